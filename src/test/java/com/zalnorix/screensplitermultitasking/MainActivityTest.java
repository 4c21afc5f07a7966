/*
 * Robolectric tests for MainActivity and the screens it leads to: Start, rate, share, policy,
 * Exit, and the brand-specific autostart prompt. Each test builds the activity through setup,
 * clicks views and reads the intents it started from the activity shadow's queue. The interstitial
 * ad is swapped by reflection to test the path where an ad is shown first. The device brand or
 * manufacturer is set through ShadowBuild before launch, and that choice decides whether a dialog
 * or a settings screen appears.
 */
package com.zalnorix.screensplitermultitasking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalnorix.screensplitermultitasking.Activity.ExitActivity;
import com.zalnorix.screensplitermultitasking.Activity.MainActivity;
import com.zalnorix.screensplitermultitasking.Activity.PolicyActivity;
import com.zalnorix.screensplitermultitasking.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The launcher screen, its buttons, Exit and the autostart dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application, so shared preferences and the
     * started-intent queues start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // setup runs the lifecycle up to resume, so anything MainActivity does on create, such as
        // showing the autostart dialog, has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent tap(Activity activity, int id) {
        // getNextStartedActivity removes the oldest started intent from the queue and returns null
        // when none is left, so each call consumes one intent.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherIntentShowsMainScreenWithEmptyAdAreas() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), name);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.logo, R.id.title, R.id.start, R.id.rateapp, R.id.shareapp, R.id.policyapp}) {
            assertTrue(main.findViewById(id).isShown());
        }
        // No ad loads, so the native ad area's first child stays GONE and the banner container
        // holds exactly one child.
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildAt(0).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void startWithOverlayPermissionOpensStartActivity() {
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission granted, Start goes straight to StartActivity without asking for
        // anything.
        assertEquals(StartActivity.class.getName(), tap(launch(), R.id.start).getComponent().getClassName());
    }

    @Test
    public void startWithLoadedInterstitialOpensStartActivityOnceDismissed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = launch();
        LoadedInterstitial ad = new LoadedInterstitial(main);
        // The field is private, so reflection replaces whatever interstitial the activity created
        // with one that reports itself loaded.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        field.set(main, ad);
        // While a loaded ad is showing, the tap starts nothing; StartActivity has to wait for the
        // dismissal.
        assertNull(tap(main, R.id.start));
        // Fires the listener MainActivity registered, as happens when the user closes the ad.
        ad.listener.onInterstitialDismissed(ad);
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interstitial that has loaded and keeps the listener it is handed. */
    private static class LoadedInterstitial extends InterstitialAd {
        /**
         * Null until setAdListener is called; it is kept so the test can fire the dismissal by
         * hand.
         */
        InterstitialAdListener listener;

        LoadedInterstitial(Context context) {
            super(context, "test");
        }

        @Override
        public boolean isAdLoaded() {
            // The base class always returns false here, so this override is what sends
            // MainActivity down its ad path.
            return true;
        }

        @Override
        public void setAdListener(InterstitialAdListener listener) {
            // The base setAdListener does nothing; this override captures the listener instead.
            this.listener = listener;
        }
    }

    @Test
    public void startWithoutOverlayPermissionAsksForItAndGoesOnOnlyOnceGranted() {
        MainActivity main = launch();
        main.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), request.intent.getData());
        // 111 is the request code MainActivity passes, and receiveResult routes the reply back
        // under the same code.
        assertEquals(111, request.requestCode);
        // startActivityForResult also lands in the started-activities queue, so it is popped here
        // to leave that queue empty for the next null check.
        assertEquals(request.intent, shadowOf(main).getNextStartedActivity());
        // A reply while the permission is still denied starts nothing.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        // The same RESULT_CANCELED now leads on to StartActivity, which shows that MainActivity
        // checks the permission itself rather than the result code.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensStorePage() {
        Intent intent = tap(launch(), R.id.rateapp);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link is built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void shareOffersTextWithLink() {
        Intent chooser = tap(launch(), R.id.shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending is checked, so the wording before the link can change without breaking
        // the test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void policyOpensPolicyText() {
        Intent intent = tap(launch(), R.id.policyapp);
        // The intent from the tap is used, so PolicyActivity starts exactly as MainActivity
        // requested.
        Activity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        ArrayList<View> found = new ArrayList<>();
        policy.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view carries the privacy_policy text.
        assertEquals(1, found.size());
    }

    @Test
    public void backOpensExitWhoseYesClosesTheAppAndNoReturns() {
        MainActivity main = launch();
        // Back opens ExitActivity instead of finishing MainActivity.
        main.onBackPressed();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        Activity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        exit.findViewById(R.id.img_yes).performClick();
        assertTrue(exit.isFinishing());
        // A new ExitActivity is built for the No path because the first one is already finishing.
        exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        exit.findViewById(R.id.img_no).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void xiaomiAutostartDialogStoresChoiceAndOpensBrandScreen() {
        // Xiaomi is set as the manufacturer; the other brands in these tests are set through
        // Build.BRAND.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
        dialog.findViewById(R.id.tvallow).performClick();
        assertEquals("checked", app.getSharedPreferences("auto", 0).getString("skipMessage", null));
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                shadowOf(main).getNextStartedActivity().getComponent());
        assertTrue(!dialog.isShowing());
        launch();
        // The second launch reads the stored choice and shows no dialog, so the list of dialogs
        // shown in this test still holds one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void autostartDialogBackClosesAppAndUntickedAllowKeepsAsking() {
        ShadowBuild.setBrand("vivo");
        MainActivity main = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvallow).performClick();
        // With skip left unticked, Allow stores "NOT checked", so the next launch asks again and
        // two dialogs have been shown.
        assertEquals("NOT checked", app.getSharedPreferences("auto", 0).getString("skipMessage", null));
        assertEquals("com.vivo.permissionmanager", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        main = launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The dialog's back control finishes MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void allowWithoutTheBrandScreenKeepsTheAppRunning() {
        ShadowBuild.setBrand("Honor");
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for a
        // component the package manager does not know, so this test covers Allow when the brand
        // screen is missing: the app stays up and the dialog still closes.
        shadowOf(app).checkActivities(true);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvallow).performClick();
        assertEquals("NOT checked", app.getSharedPreferences("auto", 0).getString("skipMessage", null));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void oppoTriesItsScreensInTurnWithoutDialog() throws Exception {
        ShadowBuild.setBrand("oppo");
        shadowOf(app).checkActivities(true);
        ComponentName third = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        // Only this candidate screen is registered, with an intent filter so it resolves; every
        // candidate tried before it fails, and this one is started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(third);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(third, new IntentFilter("com.coloros.safecenter"));
        assertEquals(third, shadowOf(launch()).getNextStartedActivity().getComponent());
        // The oppo path opens a screen directly and never shows a dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void otherBrandsGetNothing() {
        MainActivity main = launch();
        // The default test build matches none of the handled brands, so launch shows no dialog and
        // starts nothing.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
