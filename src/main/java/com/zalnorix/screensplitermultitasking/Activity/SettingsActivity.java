/*
 * Shows the settings layout only; its static changeFloatColor callback slot is neither set nor
 * called by this activity.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.screensplitermultitasking.R;

public class SettingsActivity extends AppCompatActivity {
    public static changeFloatColor mChange;

    public interface changeFloatColor {
        void changeColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
