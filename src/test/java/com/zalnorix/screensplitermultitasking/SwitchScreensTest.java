/*
 * Robolectric tests for the on/off switches on StartActivity, EnableServiceActivity and
 * FloatingActivity. Each switch keeps its state as "on" or "off" in its view tag, which the tap
 * helper reads right after a click. The tests check what each switch stores in SharedPrefs and
 * which services or settings screens it starts or stops. They also fake the system's accessibility
 * settings through Settings.Secure, because on resume the service switch is set from those
 * settings.
 */
package com.zalnorix.screensplitermultitasking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorix.screensplitermultitasking.Activity.EnableServiceActivity;
import com.zalnorix.screensplitermultitasking.Activity.FloatingActivity;
import com.zalnorix.screensplitermultitasking.Activity.SettingsActivity;
import com.zalnorix.screensplitermultitasking.Activity.StartActivity;
import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The switch screens. */
@RunWith(RobolectricTestRunner.class)
public class SwitchScreensTest {
    /**
     * The flattened component name of SplitScreenService, as the system lists it among enabled
     * accessibility services.
     */
    private static final String SERVICE = "com.zalnorix.screensplitermultitasking/com.zalnorix.screensplitermultitasking.Service.SplitScreenService";
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private Object tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // The tag read after the click is the switch's new state.
        return view.getTag();
    }

    private boolean stored(String key) {
        // The default is false, so a key that was never saved counts as off.
        return SharedPrefs.getBoolean(app, key, false);
    }

    private void enableServiceInSystem() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // A second service is listed ahead of this one, so the check has to find it inside the
        // colon-separated list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/other.A:" + SERVICE);
    }

    private void assertOffCleared(Activity activity) {
        // Turning the service off clears all four flags and stops the bubble service.
        assertFalse(stored(SharedPrefs.SERVICE_STATUS) || stored(SharedPrefs.FLOATING_KEY) || stored(SharedPrefs.BACK_KEY) || stored(SharedPrefs.HOME_KEY));
        assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceSwitchTurnsOnThroughSettingsAndOffClearingEverything() {
        StartActivity start = open(StartActivity.class);
        assertEquals("on", tap(start, R.id.iv_switch_onoff_1));
        // Turning the service on sends the user to accessibility settings and stores
        // SERVICE_STATUS as true at once.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        assertTrue(stored(SharedPrefs.SERVICE_STATUS));
        SharedPrefs.save(app, SharedPrefs.BACK_KEY, true);
        SharedPrefs.save(app, SharedPrefs.HOME_KEY, true);
        assertEquals("off", tap(start, R.id.iv_switch_onoff_1));
        assertOffCleared(start);
        // Turning it off sends the user to the same settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceSwitchShowsRealStateOnResume() {
        SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, true);
        StartActivity start = open(StartActivity.class);
        // A stored true shows the switch as on.
        assertEquals("on", start.findViewById(R.id.iv_switch_onoff_1).getTag());
        SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, false);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        start = open(StartActivity.class);
        // With stored false and accessibility enabled but this service not listed, the switch
        // shows off.
        assertEquals("off", start.findViewById(R.id.iv_switch_onoff_1).getTag());
        enableServiceInSystem();
        start = open(StartActivity.class);
        // Once the system lists the service, resume shows on and also stores SERVICE_STATUS as
        // true.
        assertEquals("on", start.findViewById(R.id.iv_switch_onoff_1).getTag());
        assertTrue(stored(SharedPrefs.SERVICE_STATUS));
    }

    @Test
    public void floatingSwitchStartsAndStopsBubbleWhileServiceOn() {
        SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, true);
        StartActivity start = open(StartActivity.class);
        assertEquals("on", tap(start, R.id.iv_switch_onoff));
        assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(stored(SharedPrefs.FLOATING_KEY));
        assertEquals("off", tap(start, R.id.iv_switch_onoff));
        assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(stored(SharedPrefs.FLOATING_KEY));
    }

    @Test
    public void floatingSwitchStaysOffWithToastWhileServiceOff() {
        SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, false);
        StartActivity start = open(StartActivity.class);
        // While the service is off, the floating switch stays off, starts nothing and shows a
        // toast instead.
        assertEquals("off", tap(start, R.id.iv_switch_onoff));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Please Enable Split Sreen Service..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingSwitchShownOnTurnsOffAtFirstTap() {
        // Both screens must behave the same; the preferences are reset on each pass because the
        // previous pass cleared FLOATING_KEY.
        for (Class<? extends Activity> cls : new Class[]{StartActivity.class, FloatingActivity.class}) {
            SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, true);
            SharedPrefs.save(app, SharedPrefs.FLOATING_KEY, true);
            assertEquals("off", tap(open(cls), R.id.iv_switch_onoff));
            assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertFalse(stored(SharedPrefs.FLOATING_KEY));
            // Turning the bubble off must not also start it.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void enableServiceSwitchTurnsOnAndOff() {
        EnableServiceActivity screen = open(EnableServiceActivity.class);
        assertEquals("on", tap(screen, R.id.iv_switch_onoff));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(stored(SharedPrefs.SERVICE_STATUS));
        assertEquals("off", tap(screen, R.id.iv_switch_onoff));
        assertOffCleared(screen);
        enableServiceInSystem();
        assertEquals("on", tap(screen, R.id.iv_switch_onoff));
        // Once the system already lists the service, turning it on opens no settings screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(stored(SharedPrefs.SERVICE_STATUS));
    }

    @Test
    public void settingsScreenOpensItsLayout() {
        SettingsActivity settings = open(SettingsActivity.class);
        // The content frame holds one child, the inflated layout.
        assertEquals(1, ((ViewGroup) settings.findViewById(android.R.id.content)).getChildCount());
    }
}
