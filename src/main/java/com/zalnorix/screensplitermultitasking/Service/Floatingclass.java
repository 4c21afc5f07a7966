/*
 * Shows a draggable floating bubble and a hidden remove target as two system overlay windows, and
 * runs split-screen requests through the accessibility service. Every touch on the bubble goes to
 * a GestureDetector for taps and long press, then to a switch that drags the bubble. A single or
 * double tap, chosen by the TAP_POSITION preference, shows the settings icon and calls
 * SplitScreenService.myInstance.doAction(). A long press shows the remove target, dragging onto it
 * snaps and hides the bubble, and lifting there stops the service. The service registers itself in
 * SettingsActivity.mChange for re-tinting and clears that reference in onDestroy.
 */
package com.zalnorix.screensplitermultitasking.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.zalnorix.screensplitermultitasking.Activity.SettingsActivity;
import com.zalnorix.screensplitermultitasking.Activity.StartActivity;
import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;

/**
 * Implements SettingsActivity's colour callback so a colour saved in settings can re-tint the
 * running bubble through changeColor().
 */
public class Floatingclass extends Service implements SettingsActivity.changeFloatColor {
    public WindowManager mWindowManager;
    public View mFloatingView, removeView;
    public WindowManager.LayoutParams layoutParams, removeLayoutParams;
    public Context mContext;
    public ImageView settings;

    /**
     * Window position and raw touch point saved at ACTION_DOWN; each ACTION_MOVE adds the finger's
     * displacement to this start position.
     */
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;
    public ImageView imageView;
    public int screenWidth, screenHeight;
    public ImageView removeImg;
    /**
     * Set during ACTION_MOVE while the finger is inside the remove hit area, and read at ACTION_UP
     * to decide whether to stop the service.
     */
    public boolean isOverRemove;
    /**
     * Turned on only by a long press, so an ordinary drag never shows the remove target or tests
     * the hit area.
     */
    public boolean removeEnabled = false;
    /**
     * Unenlarged size of the remove icon, read at each ACTION_DOWN and used to size the hit area
     * and to undo the 1.5× enlargement.
     */
    public int removeImgBaseWidth = 0;
    public int removeImgBaseHeight = 0;

    /**
     * Display size, filled once in onCreate and used to place the remove target at the bottom
     * centre.
     */
    public Point szWindow = new Point();

    /**
     * Approximates the status bar as 25 dp, rounded up to whole pixels; at density 2.75 this gives
     * ceil(68.75) = 69 px.
     */
    public int getStatusBarHeight() {
        return (int) Math.ceil(25 * this.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the saved colour with no fallback and applies it as the bubble's tint;
     * SettingsActivity reaches this through the mChange reference.
     */
    @Override
    public void changeColor() {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(SharedPrefs.getInt(mContext, SharedPrefs.COLOR_KEY)));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("abcd", "onCreate: Service Started");
        mContext = Floatingclass.this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Registered before the views exist, so a colour change in this window of time would reach
        // changeColor() while imageView is still null.
        SettingsActivity.mChange = this;
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.raw_floting, null);
        // Uses TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE below it; FLAG_NOT_FOCUSABLE
        // leaves key input with the app underneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // TOP|LEFT gravity makes x and y plain pixel offsets from the top-left corner, so the
        // bubble starts at (0, 100).
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 100;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, layoutParams);
        imageView = mFloatingView.findViewById(R.id.collapsed_iv);
        settings = mFloatingView.findViewById(R.id.settings);

        // Falls back to the built-in colour 0xFF545FE1 when no colour has been saved yet.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(SharedPrefs.getInt(mContext, SharedPrefs.COLOR_KEY, 0xFF545FE1)));

        // The remove target is a second overlay, added hidden and shown only after a long press;
        // FLAG_LAYOUT_NO_LIMITS lets it sit at the very bottom edge.
        removeView = LayoutInflater.from(this).inflate(R.layout.remove_view, null);
        removeLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        removeLayoutParams.gravity = Gravity.CENTER;
        removeView.setVisibility(View.GONE);
        removeImg = removeView.findViewById(R.id.remove_img);
        mWindowManager.addView(removeView, removeLayoutParams);
        mWindowManager.getDefaultDisplay().getSize(szWindow);

        imageView.setOnTouchListener(new View.OnTouchListener() {

            // Created once per listener, so double-tap and long-press timing holds across the
            // events of one gesture.
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // TAP_POSITION 1 selects double tap as the trigger, and 0 selects single tap
                    // (see onSingleTapConfirmed); only one of the two fires.
                    if (SharedPrefs.getInt(mContext, SharedPrefs.TAP_POSITION, 0) == 1) {
                        settings.setVisibility(View.VISIBLE);
                        SplitScreenService.myInstance.doAction();
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    // Enables the remove hit test for the rest of this drag; ACTION_UP turns it
                    // off again.
                    removeEnabled = true;
                    removeView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Catches any exception from the split request, such as the accessibility
                    // service not being connected, so a tap cannot crash the overlay.
                    try {
                        if (SharedPrefs.getInt(mContext, SharedPrefs.TAP_POSITION, 0) == 0) {
                            settings.setVisibility(View.VISIBLE);
                            SplitScreenService.myInstance.doAction();
                        }
                        return false;
                    } catch (Exception e2) {
                        return false;
                    }
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams parameters = (WindowManager.LayoutParams) mFloatingView.getLayoutParams();
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int action = event.getAction();
                // The detector sees each event before the switch, so taps and long press are
                // recognised while the same events also drive dragging.
                gestureDetector.onTouchEvent(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Records the remove icon's current size so that ACTION_UP and leaving the
                        // hit area can restore it after enlargement.
                        removeImgBaseWidth = removeImg.getLayoutParams().width;
                        removeImgBaseHeight = removeImg.getLayoutParams().height;
                        return true;

                    case MotionEvent.ACTION_UP:
                        // A bubble dropped on the target ends the service; onDestroy removes both views.
                        if (isOverRemove) stopSelf();
                        // Resets remove state after every lift: the target is hidden, the icon is
                        // returned to its base size and the next drag starts with the hit test
                        // off.
                        removeEnabled = false;
                        removeView.setVisibility(View.GONE);
                        removeImg.getLayoutParams().height = removeImgBaseHeight;
                        removeImg.getLayoutParams().width = removeImgBaseWidth;
                        isOverRemove = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // New position is the start position plus the finger's movement; starting
                        // at x=0 with the finger moving from 200 to 350 gives x=150.
                        layoutParams.x = initialX
                                + (int) (event.getRawX() - initialTouchX);
                        layoutParams.y = initialY
                                + (int) (event.getRawY() - initialTouchY);

                        if (removeEnabled) {

                            // Touch area around the remove target at the bottom centre of the screen
                            int baseX = szWindow.x / 2;
                            // Hit area spans 1.5× the icon width either side of the centre and
                            // 1.5× its height above the bottom edge; for a 1080×1920 screen and a
                            // 100×100 icon, x runs from 390 to 690 and y ≥ 1770.
                            int xAccuracy = (int) (removeImgBaseWidth * 1.5);
                            int baseY = szWindow.y;
                            int yAccuracy = (int) (removeImgBaseHeight * 1.5);
                            if (x >= (baseX - xAccuracy) && x <= (baseX + xAccuracy) && y >= (baseY - yAccuracy)) {
                                isOverRemove = true;
                                // Top-left corner for the enlarged icon: centred horizontally and
                                // raised by its enlarged height plus the status-bar estimate.
                                int x_cordInside = (int) ((szWindow.x - removeImgBaseWidth * 1.5) / 2.0);
                                int y_cordInside = (int) (baseY - (removeImgBaseHeight * 1.5 + getStatusBarHeight()));
                                // The base-height check means enlarging, moving the target and
                                // clearing FLOATING_KEY happen once per entry into the area, not
                                // on every move.
                                if (removeImg.getLayoutParams().height == removeImgBaseHeight) {
                                    removeImg.getLayoutParams().height = (int) (removeImgBaseHeight * 1.5);
                                    removeImg.getLayoutParams().width = (int) (removeImgBaseWidth * 1.5);
                                    WindowManager.LayoutParams removeParam = (WindowManager.LayoutParams) removeView.getLayoutParams();
                                    removeParam.x = x_cordInside;
                                    removeParam.y = y_cordInside;
                                    mWindowManager.updateViewLayout(removeView, removeParam);
                                    SharedPrefs.save(mContext, SharedPrefs.FLOATING_KEY, false);
                                }
                                // Centres the bubble over the remove target by offsetting by half
                                // the difference in their sizes.
                                int x_cord = x_cordInside + (Math.abs(removeView.getWidth() - mFloatingView.getWidth()) / 2);
                                int y_cord = y_cordInside + (Math.abs(removeView.getHeight() - mFloatingView.getHeight()) / 2);
                                parameters.x = x_cord;
                                parameters.y = y_cord;
                                // Hides the bubble while it is over the target and resets
                                // layoutParams to the start position (0, 100).
                                mFloatingView.setVisibility(View.GONE);
                                layoutParams.x = 0;
                                layoutParams.y = 100;
                                mWindowManager.updateViewLayout(mFloatingView, parameters);
                            } else {
                                // Outside the area: the icon returns to base size and the target
                                // goes back to bottom centre, 2/3 of the way; for a 1080-wide
                                // screen and a 200-wide view, x = 440.
                                isOverRemove = false;
                                removeImg.getLayoutParams().height = removeImgBaseHeight;
                                removeImg.getLayoutParams().width = removeImgBaseWidth;
                                WindowManager.LayoutParams removeParam = (WindowManager.LayoutParams) removeView.getLayoutParams();

                                int x_cord = (szWindow.x - removeView.getWidth()) / 2;
                                int y_cord = szWindow.y -
                                        (getStatusBarHeight() + removeView.getHeight());
                                removeParam.x = x_cord;
                                removeParam.y = y_cord;
                                mWindowManager.updateViewLayout(removeView, removeParam);
                            }
                        }
                        // Applies the dragged or snapped position on every move, whether or not
                        // the remove target is active.
                        mWindowManager.updateViewLayout(mFloatingView, parameters);
                        break;

                    default:
                        // Other actions, such as ACTION_CANCEL, return false after the gesture
                        // detector has seen them.
                        return false;
                }
                return true;
            }
        });
        // Opens StartActivity in a fresh task; NEW_TASK is needed because a Service is not an
        // Activity context, and CLEAR_TASK drops any existing task.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("abcd", "onCreate: Service Destroyed");
        // Both overlays are removed here, so stopSelf() from a drop on the target also clears the
        // screen.
        if (mFloatingView != null)
            mWindowManager.removeView(mFloatingView);
        if (removeView != null)
            mWindowManager.removeView(removeView);
        // Drops the callback so SettingsActivity stops calling into a destroyed service.
        SettingsActivity.mChange = null;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
