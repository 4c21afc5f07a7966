/*
 * Shows a single on/off switch for the floating button. initAction fixes mFrom to "floating",
 * fills the title, logo and description, and sets the switch image and its "on"/"off" tag from the
 * stored FLOATING_KEY flag. Each tap runs adjustOnOff, which reads that tag, starts or stops the
 * Floatingclass service, saves the new flag and flips the image and tag. The tag is therefore the
 * only in-memory copy of the switch state. onCreate binds the views, then the listeners, then runs
 * initAction, so the tag is set before any tap can be handled.
 */
package com.zalnorix.screensplitermultitasking.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;

public class FloatingActivity extends AppCompatActivity {
    public Activity mActivity;
    /**
     * Chooses which preference the switch edits. initAction fixes it to "floating", so only that
     * branch of adjustOnOff is reached from this screen.
     */
    public String mFrom;
    public ImageView ivBack;
    public ImageView ivLogo;
    public ImageView ivOnOff;
    public TextView tvDescription;
    public TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setView();
        setClick();
        initAction();
    }

    private void setView() {
        this.mActivity = this;
        this.tvTitle = findViewById(R.id.tv_title);
        this.ivBack = findViewById(R.id.back);
        this.ivLogo = findViewById(R.id.iv_logo);
        this.tvDescription = findViewById(R.id.tv_discription);
        this.ivOnOff = findViewById(R.id.iv_switch_onoff);
    }

    public void setClick() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FloatingActivity.this.onBackPressed();
            }
        });
        this.ivOnOff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FloatingActivity.this.adjustOnOff();
            }
        });
    }

    /**
     * Decides from the view tag, not from SharedPrefs. A tag of "off" turns the switch on and
     * returns early; any other tag turns it off. For "floating", turning on starts the service
     * before saving true, and turning off stops it before saving false. The image and tag are
     * changed only after the preference is written.
     */
    private void adjustOnOff() {
        if (this.ivOnOff.getTag().equals("off")) {
            if (this.mFrom.equals("back")) {
                SharedPrefs.save(this.mActivity, SharedPrefs.BACK_KEY, true);
            } else if (this.mFrom.equals("home")) {
                SharedPrefs.save(this.mActivity, SharedPrefs.HOME_KEY, true);
            } else if (this.mFrom.equals("floating")) {
                Log.e("FloatTag", "FloatTag: 1");
                startService(new Intent(this.mActivity, Floatingclass.class));
                SharedPrefs.save(this.mActivity, SharedPrefs.FLOATING_KEY, true);
            }
            this.ivOnOff.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_switch_on));
            this.ivOnOff.setTag("on");
            return;
        }
        if (this.mFrom.equals("back")) {
            SharedPrefs.save(this.mActivity, SharedPrefs.BACK_KEY, false);
        } else if (this.mFrom.equals("home")) {
            SharedPrefs.save(this.mActivity, SharedPrefs.HOME_KEY, false);
        } else if (this.mFrom.equals("floating")) {
            stopService(new Intent(this.mActivity, Floatingclass.class));
            SharedPrefs.save(this.mActivity, SharedPrefs.FLOATING_KEY, false);
        }
        this.ivOnOff.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_switch_off));
        this.ivOnOff.setTag("off");
    }

    private void initAction() {
        this.mFrom = "floating";
        if (this.mFrom != null) {
            // Only the floating screen is set up here; "back", "home" or any other string sets
            // nothing up.
            if (this.mFrom.equals("floating")) {
                this.tvTitle.setText("Floating Button");
                this.ivLogo.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_floating_logo));
                this.tvDescription.setText("Allow access to floating button on Home Screen");
                // The default is false, so with no saved flag the switch starts off and its first
                // tap turns the service on.
                if (SharedPrefs.getBoolean(this.mActivity, SharedPrefs.FLOATING_KEY, false)) {
                    this.ivOnOff.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_switch_on));
                    this.ivOnOff.setTag("on");
                } else {
                    this.ivOnOff.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_switch_off));
                    this.ivOnOff.setTag("off");
                }
            }
        }
    }
}
