/*
 * Accessibility service that toggles split screen with a global action. Window-state events keep
 * track of the foreground package, and a split is refused with a toast while that package is in
 * the R.array.packages list. A split is requested either by the floating bubble through the static
 * myInstance.doAction(), or by a long click on a view whose text is "Back" or "Home" when that
 * key's preference is on. On connection it publishes myInstance, loads the package list and, if
 * SERVICE_STATUS is set, starts the bubble service.
 */
package com.zalnorix.screensplitermultitasking.Service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplitScreenService extends AccessibilityService {
    /**
     * Package of the most recent window-state change; it stays null until the first such event
     * arrives.
     */
    public String packageName;
    public List<String> arrayList;
    public ArrayList<String> pacagelist;
    /**
     * Static reference set in onServiceConnected that the bubble uses to reach this service; it is
     * null until the service connects.
     */
    public static SplitScreenService myInstance;

    private void doSplitScreen() {
        Log.e("qqq", "doSplitScreen: "+packageName );
        // A null packageName is not in the list, so a split is attempted before any window event
        // has been seen.
        if (!pacagelist.contains(packageName)) {
            Log.e("qqq", "doSplitScreen: 1" );
            performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
            doVibrate();

        } else {
            Log.e("qqq", "doSplitScreen: 2" );
            Toast.makeText(myInstance, "Please open any app for split the screen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for the bubble; any exception from the split, such as a null list before
     * connection, is printed and swallowed.
     */
    public void doAction() {
        try {
            doSplitScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();

        if (eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            System.out.println("TYPE_WINDOW_STATE_CHANGED >>> " + event.getPackageName() + "\n >>> " + event.getClassName());
            boolean backKey = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.BACK_KEY, false);
            boolean menuKey = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.MENU_KEY, false);
            boolean homeKey = SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.HOME_KEY, false);
            // Matches the concatenated text of the clicked view exactly, so only views whose text
            // is precisely "Back" or "Home" trigger a split.
            if (getEventText(event).equals("Back")) {
                if (backKey) {
                    doSplitScreen();
                }
            } else if (getEventText(event).equals("Overview")) {
                // Overview does not trigger a split
            } else if (getEventText(event).equals("Home")) {
                if (homeKey) {
                    doSplitScreen();
                }
            }
        } else if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Only events with both a package and a class name update the foreground package.
            if (event.getPackageName() != null && event.getClassName() != null) {
                packageName = event.getPackageName().toString();
                Log.e("ForegroundApp", "==> " + packageName);
            }
        }
    }

    @Override
    public void onInterrupt() {
        Log.e("abcd", "onInterrupt: onInterrupt");

    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        myInstance = this;
        Log.e("Gayle", "Gayle: 2");
        fillPackageData();
        // Starting the bubble here needs myInstance already set, because its taps call
        // myInstance.doAction().
        if (SharedPrefs.getBoolean(myInstance, SharedPrefs.SERVICE_STATUS, false)) {
            startService(new Intent(myInstance, Floatingclass.class));
            SharedPrefs.save(myInstance, SharedPrefs.FLOATING_KEY, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("abcd", "onDestroy:onDestroy ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("abcd", "onCreate:onCreate ");
    }

    /**
     * Joins all text fragments of the event with no separator; an event without text gives an
     * empty string, which matches no key.
     */
    private String getEventText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence s : event.getText()) {
            sb.append(s);
        }
        return sb.toString();
    }

    private void doVibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // Vibrates for the saved duration in milliseconds, defaulting to 1 ms when none is
            // stored.
            v.vibrate(SharedPrefs.getInt(getApplicationContext(), SharedPrefs.VIBRATION_TIME, 1));
        }
    }
    private void fillPackageData() {
        // Copied into an ArrayList so the list used by contains() can change size, which the
        // fixed-size Arrays.asList view cannot.
        arrayList = Arrays.asList(getResources().getStringArray(R.array.packages));
        pacagelist = new ArrayList<String>(arrayList);
        Log.e("Gayle", "fillPackageData: " + pacagelist + "==" + pacagelist.size());
    }

}
