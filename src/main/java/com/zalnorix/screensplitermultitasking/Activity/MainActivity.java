/*
 * Serves as the home screen. It sizes its views against a 1080×1920 design grid, loads a banner, a
 * native and an interstitial ad, and wires the rate, share, policy and start buttons. Start leads
 * to StartActivity only once the app may draw overlays; without that permission it opens the
 * system settings screen with request code 111 and continues in onActivityResult. When an
 * interstitial is ready it is shown first, and navigation waits for its dismissal. At creation,
 * deviceCheck may also show a full-screen dialog that leads to a device brand's auto-start
 * settings. The user's choice to skip it is kept in the "auto" preferences.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zalnorix.screensplitermultitasking.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * These hold the screen size in pixels. initFacebookNativeAds stores them before its ad
     * request, so inflateAd, which only runs after that request succeeds, can scale the
     * call-to-action button from widths.
     */
    static int heights;
    static int widths;
    LinearLayout adChoicesContainer;
    ImageView logo;
    @Nullable
    private LinearLayout adView;
    private AdView adViews;
    /**
     * Target of the dialog's Allow button. deviceCheck sets it together with PACKAGE_NAME in every
     * branch that can show the dialog, so the button cannot run before both are set.
     */
    private String PACKAGE_ACITIVITY;

    private String PACKAGE_NAME;
    private String TITLE;
    ImageView policyapp,rateapp,shareapp,start,title;
    @Nullable
    private NativeAd nativeAd;
    @Nullable
    private NativeAdLayout nativeAdContainer;

    private FrameLayout flNativeAds;
    public static final int NUMBER_OF_ADS = 1;
    /**
     * Created and loaded in onCreate. The start button shows it only when it has already loaded,
     * and it is reloaded after each dismissal.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initFacebookNativeAds();
        initBannerAd();
        interstitialAd= new InterstitialAd(getApplicationContext(),getResources().getString(R.string.facebook_fullscreen_id));
        interstitialAd.loadAd();
        start=findViewById(R.id.start);
       logo=findViewById(R.id.logo);
        title=findViewById(R.id.title);
        rateapp=findViewById(R.id.rateapp);
        policyapp=findViewById(R.id.policyapp);
        shareapp=findViewById(R.id.shareapp);
        // Sizes are in units of the 1080×1920 design. On a 720×1280 screen, for example, the logo
        // becomes 720*918/1080 = 612 by 1280*860/1920 = 573 pixels, with a top margin of
        // 1280*80/1920 = 53.
        SetUILinear(MainActivity.this,logo,918,860,80);
        SetUILinear(MainActivity.this,start,623,272,90);
        SetUILinear(MainActivity.this,title,956,274,85);
        SetUILinear(MainActivity.this,rateapp,188,180,0);
        SetUILinear(MainActivity.this,shareapp,188,180,0);
        SetUILinear(MainActivity.this,policyapp,188,180,0);
        SetUILinear(MainActivity.this,findViewById(R.id.layout_more),1080,190,0);

// Runs after the main views are sized, and may put its full-screen dialog over this screen at
// once.
deviceCheck();
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store listing link is built from this app's own package name, so it follows
                // the installed package id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        policyapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j = new Intent(MainActivity.this,PolicyActivity.class);
                startActivity(j);
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text ends with the same package-based store link. The chooser lets
                // the user pick the target app each time.
                String str = "Hey Check Out this Wonderful App\n" +
                        "nAvailble On Google Play Store You can Donwload Using Below Link\n" +
                        "https://play.google.com/store/apps/details?id=" +
                        getPackageName();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(i, "Share using"));
            }
        });
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Overlay permission gates the start button. Without it, the settings screen
                    // opens and navigation resumes in onActivityResult instead.
                    if (Settings.canDrawOverlays(MainActivity.this)) {

                            // Only an ad that has already loaded is shown; otherwise the user goes
                            // on at once without waiting for one.
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                                // The listener is attached just before show(), so StartActivity
                                // opens from onInterstitialDismissed, after the user closes the
                                // ad, rather than right away.
                                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Load a new interstitial ad.
                                        interstitialAd.loadAd();

                                        // Navigate to the next page.
                                        Intent i = new Intent(MainActivity.this, StartActivity.class);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }
                                };
                                interstitialAd.setAdListener(interstitialAdListener);
                                interstitialAd.show();
                            }
                            else {
                                // ad wasn't loaded, so just go to the next page
                                Intent i = new Intent(MainActivity.this, StartActivity.class);
                                startActivity(i);
                            }
                    } else {
                        askOverlayPermission();
                    }
            }
        });

    }

    /**
     * Opens the system screen where the user lets this package draw over other apps. Code 111 lets
     * onActivityResult tell this return apart from others.
     */
    public void askOverlayPermission() {
        String packageName = getPackageName();
        startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName)), 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked again here instead of trusting resultCode, so returning
        // without granting it leaves the user on this screen.
        if (requestCode == 111 && Settings.canDrawOverlays(this)) {
            startActivity(new Intent(MainActivity.this, StartActivity.class));
        }
    }

    /**
     * Replaces itemView's layout parameters with LinearLayout ones scaled from the 1080×1920
     * design: width = screenWidth*baseWidth/1080, height = screenHeight*baseHeight/1920, and top
     * margin = screenHeight*topMargin/1920. Integer division truncates each value. For example,
     * baseWidth 188 on a 720-wide screen gives 720*188/1080 = 125. Any earlier weight, gravity or
     * other margins are dropped.
     */
    public static void SetUILinear(Context context, View itemView, int baseWidth, int baseHeight, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels * baseWidth / 1080,
                context.getResources().getDisplayMetrics().heightPixels * baseHeight / 1920);
        params.setMargins(0, context.getResources().getDisplayMetrics().heightPixels * topMargin / 1920, 0, 0);
        itemView.setLayoutParams(params);
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
    }


    /**
     * Picks an auto-start settings screen by Build.MANUFACTURER, then by Build.BRAND, and shows a
     * full-screen dialog offering to open it unless the user chose to skip it before. The first
     * matching branch wins. One brand gets no dialog; instead, three floating-window settings
     * components are tried in turn, each only after the previous start threw. Any other device
     * gets nothing.
     */
    public void deviceCheck(){
        final String manufacturer = Build.MANUFACTURER;
        View view = LayoutInflater.from(this).inflate(R.layout.auto_dialog, null);
        SharedPreferences preferences = getSharedPreferences("auto", Context.MODE_PRIVATE);
        String skipMessage = "";
        // The stored value is "checked" (never show again) or "NOT checked", which is also the
        // default when nothing has been saved yet.
        skipMessage = preferences.getString("skipMessage", "NOT checked");
        final Dialog dialog2 = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog2.setContentView(view);
        TextView tvallow=view.findViewById(R.id.tvallow);
        TextView tvptext=view.findViewById(R.id.tvptext) ;
        SetUILinear(MainActivity.this,view.findViewById(R.id.layout1),998,405,70);
        SetUILinear(MainActivity.this,view.findViewById(R.id.logo),774,733,40);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this activity and all activities below it that share its affinity, not
                // just the dialog.
                finishAffinity();
            }
        });
        tvptext.setText("Your device requires additional AUTO START permission to work efficiently.");

        final CheckBox dontShowAgain = view.findViewById(R.id.skip);
        final String finalSkipMessage = skipMessage;
        tvallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the box ticked, the earlier stored value is written back unchanged. The
                // dialog only shows when that value is not "checked", so a skip is recorded only
                // by ticking the box.
                String checkBoxResult = "NOT checked";

                if (dontShowAgain.isChecked())
                    checkBoxResult = "checked";
                else
                    checkBoxResult = finalSkipMessage;

                SharedPreferences preferences = getSharedPreferences("auto", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("skipMessage", checkBoxResult);
                // commit() writes synchronously, so the choice is saved before the settings screen
                // takes over.
                editor.commit();

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                // A device of the brand may lack this screen; that failure is only logged.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes and the toast shows whether or not the settings screen opened.
                dialog2.dismiss();
                Toast.makeText(getApplicationContext(), "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();
            }
        });
        // Each of these branches only records the target screen and shows the dialog unless it was
        // skipped; the dialog's Allow button does the launching.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            TITLE = "Honor device detected";
            PACKAGE_NAME = "com.huawei.systemmanager";
            PACKAGE_ACITIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            // This branch has no dialog and no skip check, so it runs on every creation of this
            // activity. The first component that starts without throwing ends the chain.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        Intent intent = new Intent("com.coloros.safecenter");
                        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                        startActivity(intent);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
            TITLE = "oneplus device detected";
            PACKAGE_NAME = "com.oneplus.security";
            PACKAGE_ACITIVITY = "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        } else if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            TITLE = "xiomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            if (!skipMessage.equals("checked"))
                dialog2.show();
        }
    }

    /**
     * Adds the native ad unit to its container straight away, hidden when offline, then requests
     * an ad. The listener fills the unit on success and hides it on error. The unit is inflated
     * with attachToRoot false and added by hand, so its visibility can be set before any ad
     * arrives.
     */
    private void initFacebookNativeAds() {
        widths = getResources().getDisplayMetrics().widthPixels;
        heights = getResources().getDisplayMetrics().heightPixels;

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_unit, nativeAdContainer, false);

        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
        nativeAdContainer.addView(adView);
        nativeAd = new NativeAd(MainActivity.this, getString(R.string.facebook_native_main_id));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Runs before the checks, so the logo is hidden even when the callback is for
                // another ad object. INVISIBLE keeps the logo's space in the layout.
                logo.setVisibility(View.INVISIBLE);
                // Callbacks for any ad other than the current nativeAd are ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // Clears the earlier view registration before inflateAd registers the views again.
                nativeAd.unregisterView();

                inflateAd(nativeAd, adView, MainActivity.this);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int id = view.getId();
                                break;
                        }
                        // Returning false leaves every touch to the normal click handling.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Fills adView's title, body, social context, sponsored label and button from nativeAd. It
     * then makes the icon, media and button clickable through registerViewForInteraction and tags
     * each part for the SDK. ad_choices_container is looked up in the whole activity layout and
     * emptied first, so a repeat call does not add a second options view.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
        adView.setVisibility(View.VISIBLE);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        adChoicesContainer = findViewById(R.id.ad_choices_container);

        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeAd, nativeAdContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        ViewGroup.LayoutParams layoutParams = nativeAdCallToAction.getLayoutParams();
        // Both button dimensions scale from screen width against 1080. On a 720-wide screen that
        // gives 720*850/1080 = 566 by 720*110/1080 = 73 pixels. The existing params object is
        // changed in place.
        layoutParams.width = widths * 850 / 1080;
        layoutParams.height = widths * 110 / 1080;

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Reports whether an active network is connected right now. It only sets the ad unit's initial
     * visibility; the ad request runs either way.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Places the banner view in banner_container and then asks it to load; onDestroy destroys it.
     */
    private void initBannerAd() {
        adViews = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adViews);

        // Request an ad
        adViews.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ads hold this activity, so they are released with it.
        adViews.destroy();
        // All three ad objects are created during onCreate, so each is set by the time this runs.
        nativeAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

}
