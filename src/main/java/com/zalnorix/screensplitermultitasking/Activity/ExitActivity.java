/*
 * Presents an exit confirmation screen: "yes" finishes every activity in the task through
 * finishAffinity, and "no" acts as a normal back press. On creation it inflates a native ad unit
 * into the ad container, hidden while no network is connected, and then requests a native ad. The
 * load listener fills the unit through inflateAd, but only for the ad instance that was requested;
 * a load error hides the unit. initFacebookNativeAds stores the screen size in the static widths
 * and heights before the load starts, and inflateAd sizes the call-to-action button from widths,
 * so it relies on that order.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.zalnorix.screensplitermultitasking.R;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends AppCompatActivity {

    public static final int NUMBER_OF_ADS = 1;
    @Nullable
    private LinearLayout adView;
    private FrameLayout flNativeAds;
    @Nullable
    private NativeAdLayout nativeAdContainer;
    @Nullable
    private NativeAd nativeAd;
    LinearLayout adChoicesContainer;
    /**
     * Screen size in pixels, captured in initFacebookNativeAds and read when the call-to-action
     * button is sized.
     */
    static int widths;
    static int heights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initFacebookNativeAds();

        ImageView ads_button_native_yes = findViewById(R.id.img_yes);
        ImageView ads_button_native_no = findViewById(R.id.img_no);
        // Each button is 314x130 units of the 1080x1920 reference; on a 720x1280 screen that is
        // 720*314/1080 = 209 by 1280*130/1920 = 86 pixels.
        SetUILinear(this, ads_button_native_yes, 314, 130);
        SetUILinear(this, ads_button_native_no, 314, 130);

        ads_button_native_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });

        ads_button_native_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Sizes the view relative to a 1080x1920 reference screen.
    public static void SetUILinear(Context context, View view, int x, int y) {
        // The value is multiplied before it is divided, so integer division truncates only once;
        // for example, a width of 1440 with x = 314 gives 452160/1080 = 418.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * x / 1080, height * y / 1920);
        view.setLayoutParams(params);
    }

    private void initFacebookNativeAds() {
        widths = getResources().getDisplayMetrics().widthPixels;
        heights = getResources().getDisplayMetrics().heightPixels;
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly; its visibility follows the
        // network state before any ad has loaded.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        if (!isNetworkAvailable()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
        nativeAdContainer.addView(adView);

        nativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.facebook_native_exit_id));
        com.facebook.ads.NativeAdListener listener = new com.facebook.ads.NativeAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ignores callbacks for any ad other than the current nativeAd instance, and does
                // nothing once the unit is gone.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adView == null) {
                    return;
                }
                // Drops any earlier view registration before inflateAd registers the unit again.
                nativeAd.unregisterView();
                inflateAd(nativeAd, adView, ExitActivity.this);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // On failure the unit stays in the container but is hidden, so only the buttons
                // remain.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }
        };

        // Loading is asynchronous; the listener fills or hides the unit later.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Makes the unit visible, copies the ad's texts into its views, adds an AdOptionsView when the
     * layout has a choices container, registers the icon, media and call-to-action as clickable,
     * and tags each view with its component role.
     */
    public void inflateAd(com.facebook.ads.NativeAd nativeAd, View view, Context context) {
        view.setVisibility(View.VISIBLE);
        MediaView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        if (adChoicesContainer != null) {
            // Existing children are removed first, so repeated loads don't stack options views.
            AdOptionsView adOptionsView = new AdOptionsView(ExitActivity.this, nativeAd, nativeAdContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }
        });
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        // Both dimensions scale with widths: a 1080-wide screen gives 850x110 pixels, and a
        // 720-wide screen gives 566x73.
        nativeAdCallToAction.getLayoutParams().width = widths * 850 / 1080;
        nativeAdCallToAction.getLayoutParams().height = widths * 110 / 1080;
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // The whole unit is registered as the ad view, but only the three listed children respond
        // to clicks.
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdBody, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_BODY);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, com.facebook.ads.NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as unavailable, as does one that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
