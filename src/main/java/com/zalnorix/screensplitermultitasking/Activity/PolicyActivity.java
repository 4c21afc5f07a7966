/*
 * PolicyActivity is a screen that only shows the activity_policy layout and has no behaviour of
 * its own.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.screensplitermultitasking.R;

/**
 * Shows the app's privacy policy from activity_policy.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
