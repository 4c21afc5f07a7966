/*
 * Settings screen with two switches: the first mirrors whether the split-screen accessibility
 * service is enabled, and the second starts or stops the floating button service. Each switch
 * keeps its state in two places that must stay in step. One is the ImageView tag ("on" or "off"),
 * which the click handlers read. The other is a set of booleans in SharedPrefs, which onResume and
 * initAction read to redraw the switches. setView must run before the other setup calls because
 * they use the views and mActivity it assigns. onResume rebuilds both switches each time the user
 * returns, for example from the accessibility settings that adjustOnOff opens.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;
import com.zalnorix.screensplitermultitasking.Service.SplitScreenService;

public class StartActivity extends AppCompatActivity {
    /**
     * Dual screen switch; its tag, "on" or "off", decides which branch adjustOnOff takes.
     */
    ImageView ivOnOff_1;
    Activity mActivity;
    private com.facebook.ads.AdView adView;
    /**
     * Chooses which preference the second switch controls: "back", "home" or "floating";
     * initAction assigns it.
     */
    public String mFrom;
    public ImageView back;
    public ImageView ivLogo;
    public TextView tvDescription;
    public ImageView ivOnOff_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: initAction, setClick and initBannerAd all use views or mActivity that
        // setView assigns.
        setView();
        initAction();
        setClick();
        initBannerAd();
    }

    public void setView() {
        mActivity = StartActivity.this;
        back = findViewById(R.id.back);
        ivOnOff_1 = findViewById(R.id.iv_switch_onoff_1);
        ivLogo = findViewById(R.id.iv_logo);
        tvDescription = findViewById(R.id.tv_discription);
        ivOnOff_2 = findViewById(R.id.iv_switch_onoff);
        MainActivity.SetUILinear(StartActivity.this, findViewById(R.id.layout1), 998, 265, 0);
        MainActivity.SetUILinear(StartActivity.this, findViewById(R.id.layout2), 998, 265, 60);
        MainActivity.SetUILinear(StartActivity.this, findViewById(R.id.icon1), 195, 195, 0);
        MainActivity.SetUILinear(StartActivity.this, findViewById(R.id.icon2), 195, 195, 0);
    }

    public void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivOnOff_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustOnOff();
            }
        });
        ivOnOff_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatOnOff();
            }
        });
    }

    //==============  Dual Screen

    public void adjustOnOff() {
        // onResume sets this tag through SetImg or adjustOffStatus before the user can tap, so it
        // is "on" or "off" here.
        if (ivOnOff_1.getTag().equals("off")) {
            if (isAccessibilitySettingsOn(mActivity)) {
                SetImg(ivOnOff_1);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
            } else {
                // The switch and SERVICE_STATUS are set on before the user acts in the opened
                // settings. The SERVICE_STATUS fallback in onResume keeps the switch showing on
                // after return.
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                SetImg(ivOnOff_1);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
            }
        } else {
            // Turning off clears every dependent flag and stops the floating service. It then
            // opens accessibility settings, where the user turns the service itself off.
            adjustOffStatus(ivOnOff_1);
            SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, false);
            SharedPrefs.save(mActivity, SharedPrefs.FLOATING_KEY, false);
            SharedPrefs.save(mActivity, SharedPrefs.BACK_KEY, false);
            SharedPrefs.save(mActivity, SharedPrefs.HOME_KEY, false);
            stopService(new Intent(mActivity, Floatingclass.class));
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }
    }

    /**
     * Sets drawable and tag together because the click handlers read the tag, not the image.
     */
    private void adjustOffStatus(ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_off));
        imageView.setTag("off");
    }

    private void SetImg(ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_on));
        imageView.setTag("on");
    }

    /**
     * Get the status of accessibility
     */
    // TO CHECK WHETHER APP ACCESSIBILITY SETTINGS ON OR OFF
    private boolean isAccessibilitySettingsOn(Context context) {


        // Stays 0 unless the read succeeds; when the setting is absent the catch returns false
        // first.
        int accessibilityEnabled = 0;
        // Entry format matched, e.g.
        // "com.zalnorix.screensplitermultitasking/com.zalnorix.screensplitermultitasking.Service.SplitScreenService".
        final String service = getPackageName() + "/" + SplitScreenService.class.getCanonicalName();

        try {

            // Without a default argument, getInt throws SettingNotFoundException when the key is
            // missing, which the catch handles.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

            Log.e("ttt", "accessibilityEnabled = " + accessibilityEnabled);

        } catch (Settings.SettingNotFoundException e) {

            Log.e("ttt", "Error finding setting, default accessibility to not found: ");
            return false;

        }

        // ENABLED_ACCESSIBILITY_SERVICES holds component names joined by ':'. For example,
        // "a/a.X:b/b.Y" yields "a/a.X" and then "b/b.Y", and each is compared with service.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The enabled service list is only searched when the global flag is 1
        if (accessibilityEnabled == 1) {

            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),

                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {

                mStringColonSplitter.setString(settingValue);

                while (mStringColonSplitter.hasNext()) {

                    String accessibilityService = mStringColonSplitter.next();


                    Log.e("ttt", accessibilityService + " " + service);
                    // Comparison ignores case; the first match returns true at once.
                    if (accessibilityService.equalsIgnoreCase(service)) {


                        Log.e("ttt", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }

                }


            }

        }

        // Reached when the global flag is not 1, the list is null, or no entry matches.
        return false;
    }

    // ======================== End ====================

    private void FloatOnOff() {
        // initAction sets the image and the tag together, so the tag matches what the switch shows.
        if (ivOnOff_2.getTag().equals("off")) {
            if (mFrom.equals("back")) {
                SharedPrefs.save(mActivity, SharedPrefs.BACK_KEY, true);
            } else if (mFrom.equals("home")) {
                SharedPrefs.save(mActivity, SharedPrefs.HOME_KEY, true);
            } else if (mFrom.equals("floating")) {
                // The floating button requires SERVICE_STATUS; with a default of true, an unset
                // key counts as enabled. On success it returns early and skips the off path below.
                if (SharedPrefs.getBoolean(mActivity, SharedPrefs.SERVICE_STATUS, true)) {
                    Log.e("Gayle", "Gayle: 1");
                    mActivity.startService(new Intent(mActivity, Floatingclass.class));
                    SharedPrefs.save(mActivity, SharedPrefs.FLOATING_KEY, true);
                    ivOnOff_2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_on));
                    ivOnOff_2.setTag("on");
                    return;
                }
                // After the toast, control falls through to the off path, so the switch stays off
                // and the floating service is stopped.
                Toast.makeText(mActivity, "Please Enable Split Sreen Service..", Toast.LENGTH_LONG).show();
            }
        }
        // Reached when the switch was on, or when turning on did not return early. It clears the
        // flag for mFrom and shows the switch off.
        if (mFrom.equals("back")) {
            SharedPrefs.save(mActivity, SharedPrefs.BACK_KEY, false);
        } else if (mFrom.equals("home")) {
            SharedPrefs.save(mActivity, SharedPrefs.HOME_KEY, false);
        } else if (mFrom.equals("floating")) {
            mActivity.stopService(new Intent(mActivity, Floatingclass.class));
            SharedPrefs.save(mActivity, SharedPrefs.FLOATING_KEY, false);
        }
        ivOnOff_2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_off));
        ivOnOff_2.setTag("off");
    }

    private void initAction() {
        // mFrom is assigned "floating" here, so the switch below takes the floating case.
        mFrom = "floating";
        if (mFrom != null) {
            switch (mFrom) {
                case "back":
                    break;
                case "home":
                    break;
                case "floating":
                    ivLogo.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_floating_logo));
                    tvDescription.setText("Allow access to floating button on Home Screen");
                    // FLOATING_KEY defaults to false, so on first launch the switch shows off.
                    // This branch also gives ivOnOff_2 the tag that FloatOnOff reads.
                    if (SharedPrefs.getBoolean(mActivity, SharedPrefs.FLOATING_KEY, false)) {
                        ivOnOff_2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_on));
                        ivOnOff_2.setTag("on");
                    } else {
                        ivOnOff_2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_off));
                        ivOnOff_2.setTag("off");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initAction lets the floating switch pick up changes made elsewhere, such as
        // adjustOnOff clearing FLOATING_KEY.
        initAction();
        // Live accessibility state wins. When it is off, the saved SERVICE_STATUS decides, so a
        // switch turned on in adjustOnOff stays on before the user enables the service.
        if (isAccessibilitySettingsOn(mActivity)) {
            SetImg(ivOnOff_1);
            SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
        } else {
            if (SharedPrefs.getBoolean(mActivity, SharedPrefs.SERVICE_STATUS, false)) {
                SetImg(ivOnOff_1);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
            } else {
                adjustOffStatus(ivOnOff_1);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, false);
            }
        }
    }

    /**
     * Creates a RECTANGLE_HEIGHT_250 ad using the placement id from resources, adds it to
     * banner_container and starts loading. adView is kept so onDestroy can release it.
     */
    private void initBannerAd() {
        adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_rectangle_id), AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ad holds this activity, so it is released with it.
        adView.destroy();
        super.onDestroy();
    }

}
