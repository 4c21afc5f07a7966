/*
 * Shows a full-screen page with a back button and one on/off switch image whose string tag ("on"
 * or "off") holds the switch state. Tapping the switch runs adjustOnOff. Turning it on checks
 * whether SplitScreenService is among the system's enabled accessibility services and opens the
 * accessibility settings screen when it is not; either way it then shows the "on" image and saves
 * SERVICE_STATUS as true. Turning it off resets the image and tag, clears SERVICE_STATUS,
 * FLOATING_KEY, BACK_KEY and HOME_KEY, and stops Floatingclass. setView must run before setClick,
 * because the listeners attach to the views it looks up.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;
import com.zalnorix.screensplitermultitasking.Service.SplitScreenService;

public class EnableServiceActivity extends AppCompatActivity {

    public ImageView ivOnOff;
    public ImageView back;

    /**
     * This activity, used as the Context for SharedPrefs, ContextCompat and the accessibility
     * check; it is set in setView.
     */
    public Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_service);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setView();
        setClick();
    }

    public void setView() {
        mActivity = EnableServiceActivity.this;
        back = findViewById(R.id.back);
        ivOnOff = findViewById(R.id.iv_switch_onoff);
    }

    public void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustOnOff();
            }
        });
    }

    /**
     * The tag, not the drawable, picks the branch, so SetImg and the off branch must always change
     * tag and image together; the first tag comes from the layout.
     */
    public void adjustOnOff() {
        if (ivOnOff.getTag().equals("off")) {
            if (isAccessibilitySettingsOn(mActivity)) {
                SetImg(ivOnOff);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
            } else {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                SetImg(ivOnOff);
                SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, true);
            }
        } else {
            ivOnOff.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_off));
            ivOnOff.setTag("off");
            SharedPrefs.save(mActivity, SharedPrefs.SERVICE_STATUS, false);
            // The floating, back and home options are saved as off together with the service, so
            // none stays stored as enabled while SERVICE_STATUS is false.
            SharedPrefs.save(mActivity, SharedPrefs.FLOATING_KEY, false);
            SharedPrefs.save(mActivity, SharedPrefs.BACK_KEY, false);
            SharedPrefs.save(mActivity, SharedPrefs.HOME_KEY, false);
            stopService(
                    new Intent(mActivity, Floatingclass.class));
        }
    }

    private void SetImg(ImageView v){
        v.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_switch_on));
        v.setTag("on");
    }


    /**
     * Returns true only when ACCESSIBILITY_ENABLED reads 1 and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES value holds an entry equal, ignoring case, to
     * "<package>/com.zalnorix.screensplitermultitasking.Service.SplitScreenService".
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/" + SplitScreenService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.e("ttt", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("ttt", "Error finding setting, default accessibility to not found: ");
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null service list also ends in false, as does a list with no matching entry.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    Log.e("ttt", accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.e("ttt", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
