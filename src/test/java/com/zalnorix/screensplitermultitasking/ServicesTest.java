/*
 * Robolectric tests for SplitScreenService, the accessibility service, and Floatingclass, the
 * overlay bubble service. Settings are written through SharedPrefs before a service is created,
 * because that is when the services read them. Global actions are read back from the accessibility
 * service's shadow, and the bubble's views, window manager and screen size from its public fields.
 * Touches go straight to the bubble icon, and idle advances the main looper clock so that delayed
 * tap and long-press handling runs.
 */
package com.zalnorix.screensplitermultitasking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.zalnorix.screensplitermultitasking.Activity.FloatingActivity;
import com.zalnorix.screensplitermultitasking.Activity.StartActivity;
import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;
import com.zalnorix.screensplitermultitasking.Service.SplitScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The accessibility service and the floating bubble. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The global action id the service is expected to perform for each split.
     */
    private static final Integer SPLIT = AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN;
    private final Application app = RuntimeEnvironment.getApplication();

    private SplitScreenService connect() {
        SplitScreenService service = Robolectric.setupService(SplitScreenService.class);
        // setupService only runs onCreate; onServiceConnected is normally called by the system
        // when the service binds, so it is called here by hand.
        service.onServiceConnected();
        return service;
    }

    private static AccessibilityEvent event(int type, String text, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        // Null text leaves the event's text list empty, and a null package also leaves the class
        // name null.
        if (text != null) event.getText().add(text);
        event.setPackageName(packageName);
        // For example, "com.example.notes" gets the class name "com.example.notes.Main".
        event.setClassName(packageName == null ? null : packageName + ".Main");
        return event;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, so each event stands alone in
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long millis) {
        // idleFor advances the paused main looper clock and runs every task that falls due, which
        // is what lets delayed handler work in the bubble run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void connectedServiceStartsBubbleAndSplitsOnLongPressedKeys() {
        SharedPrefs.save(app, SharedPrefs.SERVICE_STATUS, true);
        SharedPrefs.save(app, SharedPrefs.BACK_KEY, true);
        SplitScreenService service = connect();
        // Connecting with the service switched on starts the bubble and stores FLOATING_KEY as
        // true.
        assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.FLOATING_KEY));
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, "Back", null));
        assertEquals(Collections.singletonList(SPLIT), shadowOf(service).getGlobalActionsPerformed());
        // Without a stored VIBRATION_TIME the vibrator records 1 ms; once 40 is saved below, the
        // next split vibrates for 40.
        assertEquals(1, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A Home long press before HOME_KEY is enabled performs nothing, so only one split is
        // recorded before the next one.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, "Home", null));
        SharedPrefs.save(app, SharedPrefs.HOME_KEY, true);
        SharedPrefs.save(app, SharedPrefs.VIBRATION_TIME, 40);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, "Home", null));
        assertEquals(Arrays.asList(SPLIT, SPLIT), shadowOf(service).getGlobalActionsPerformed());
        assertEquals(40, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void serviceOffLeavesBubbleAndListedForegroundPackageToasts() {
        SplitScreenService service = connect();
        // With SERVICE_STATUS never saved, connecting starts no bubble.
        assertNull(shadowOf(app).getNextStartedService());
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, null, "com.android.systemui"));
        // The last foreground package is com.android.systemui, so doAction shows a toast instead
        // of splitting.
        service.doAction();
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        assertEquals("Please open any app for split the screen", ShadowToast.getTextOfLatestToast());
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, null, "com.example.notes"));
        // Any other foreground package lets the split go through.
        service.doAction();
        assertEquals(Collections.singletonList(SPLIT), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void bubbleTapShowsSettingsAndSplits() {
        SplitScreenService split = connect();
        Floatingclass bubble = Robolectric.setupService(Floatingclass.class);
        // The bubble adds two windows in this order: the floating view, then the remove target.
        assertEquals(Arrays.asList(bubble.mFloatingView, bubble.removeView),
                ((ShadowWindowManagerImpl) Shadow.extract(bubble.mWindowManager)).getViews());
        assertEquals(View.GONE, bubble.removeView.getVisibility());
        View icon = bubble.mFloatingView.findViewById(R.id.collapsed_iv);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        // Tap handling is delayed, so the clock has to move before the settings icon appears and
        // the split is recorded.
        idle(500);
        assertEquals(View.VISIBLE, bubble.mFloatingView.findViewById(R.id.settings).getVisibility());
        assertEquals(Collections.singletonList(SPLIT), shadowOf(split).getGlobalActionsPerformed());
    }

    @Test
    public void doubleTapSettingSplitsOnDoubleTapOnly() {
        // Setting TAP_POSITION to 1 switches the bubble to double-tap mode.
        SharedPrefs.save(app, SharedPrefs.TAP_POSITION, 1);
        SplitScreenService split = connect();
        View icon = Robolectric.setupService(Floatingclass.class).mFloatingView.findViewById(R.id.collapsed_iv);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        idle(500);
        // A single tap followed by 500 ms of idling performs nothing in this mode.
        assertTrue(shadowOf(split).getGlobalActionsPerformed().isEmpty());
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        // The second tap arrives 50 ms after the first, inside the double-tap window.
        idle(50);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_UP, 10, 110);
        idle(500);
        assertEquals(Collections.singletonList(SPLIT), shadowOf(split).getGlobalActionsPerformed());
    }

    @Test
    public void bubbleSettingsIconOpensStartActivityInNewTask() {
        Floatingclass bubble = Robolectric.setupService(Floatingclass.class);
        bubble.mFloatingView.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK is required to start an activity from a service context; the flags must be
        // exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void bubbleFollowsFingerAndDropOnRemoveTargetEndsIt() {
        Floatingclass bubble = Robolectric.setupService(Floatingclass.class);
        View icon = bubble.mFloatingView.findViewById(R.id.collapsed_iv);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        touch(icon, MotionEvent.ACTION_MOVE, 70, 150);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.mFloatingView.getLayoutParams();
        // Moving the finger by (60, 40) from the down point leaves the window's layout params at
        // (60, 140).
        assertEquals(60, params.x);
        assertEquals(140, params.y);
        touch(icon, MotionEvent.ACTION_UP, 70, 150);
        // Releasing after a drag leaves the remove target hidden.
        assertEquals(View.GONE, bubble.removeView.getVisibility());
        idle(500);
        touch(icon, MotionEvent.ACTION_DOWN, 70, 150);
        // Holding still for 1000 ms counts as a long press and reveals the remove target.
        idle(1000);
        assertEquals(View.VISIBLE, bubble.removeView.getVisibility());
        // szWindow holds the screen size, so this point is the bottom centre, where the remove
        // target sits.
        touch(icon, MotionEvent.ACTION_MOVE, bubble.szWindow.x / 2f, bubble.szWindow.y);
        assertEquals(View.GONE, bubble.mFloatingView.getVisibility());
        // true is passed as the default, so reading false proves that false was written.
        assertFalse(SharedPrefs.getBoolean(app, SharedPrefs.FLOATING_KEY, true));
        touch(icon, MotionEvent.ACTION_UP, bubble.szWindow.x / 2f, bubble.szWindow.y);
        // Releasing over the target makes the bubble stop itself.
        assertTrue(shadowOf(bubble).isStoppedBySelf());
        // The FloatingActivity switch can start the bubble again after it was removed.
        Robolectric.buildActivity(FloatingActivity.class).setup().get().findViewById(R.id.iv_switch_onoff).performClick();
        assertEquals(Floatingclass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void longPressReleasedAwayFromTargetKeepsBubble() {
        Floatingclass bubble = Robolectric.setupService(Floatingclass.class);
        View icon = bubble.mFloatingView.findViewById(R.id.collapsed_iv);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 110);
        idle(1000);
        // After a long press, a short move that stays away from the target keeps the bubble when
        // the finger lifts.
        touch(icon, MotionEvent.ACTION_MOVE, 20, 120);
        touch(icon, MotionEvent.ACTION_UP, 20, 120);
        assertEquals(View.VISIBLE, bubble.mFloatingView.getVisibility());
        assertEquals(View.GONE, bubble.removeView.getVisibility());
        assertFalse(shadowOf(bubble).isStoppedBySelf());
    }
}
