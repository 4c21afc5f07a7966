package com.zalnorix.screensplitermultitasking.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalnorix.screensplitermultitasking.Classes.SharedPrefs;
import com.zalnorix.screensplitermultitasking.R;
import com.zalnorix.screensplitermultitasking.Service.Floatingclass;

/**
 * Toggle screen for one feature. mFrom picks which preference key the switch controls and whether
 * the overlay service is involved: "back", "home" or "floating".
 */
public class FloatingActivity extends AppCompatActivity {
    public Activity mActivity;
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
        getWindow().setFlags(1024, 1024);
        setView();
        setClick();
        initAction();
    }

    private void setView() {
        this.mActivity = this;
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.ivBack = (ImageView) findViewById(R.id.back);
        this.ivLogo = (ImageView) findViewById(R.id.iv_logo);
        this.tvDescription = (TextView) findViewById(R.id.tv_discription);
        this.ivOnOff = (ImageView) findViewById(R.id.iv_switch_onoff);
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
     * The view tag "on"/"off" is the switch's only state, so the drawable and tag must always
     * change together. Turning on saves true under the key matching mFrom, and turning off saves
     * false. Only "floating" also starts or stops Floatingclass. Any other mFrom value changes
     * just the image and tag.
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
            // Without this return the off branch below would run and undo the change.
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

    /**
     * Always sets mFrom to "floating", then fills title, logo, description and switch image from
     * FLOATING_KEY. FLOATING_KEY reads as false when it was never saved.
     */
    private void initAction() {
        this.mFrom = "floating";
        String str = this.mFrom;
        if (str != null) {
            // 0 = back, 1 = home, 2 = floating; only the floating screen is set up here
            char c = 65535;
            // The hash test only narrows the candidates and equals() makes the match, so a
            // colliding string cannot pick a branch. The initial 65535 matches none of 0–2, so an
            // unknown string sets nothing up.
            int hashCode = str.hashCode();
            if (hashCode != 3015911) {
                if (hashCode != 3208415) {
                    if (hashCode == 2010122246 && str.equals("floating")) {
                        c = 2;
                    }
                } else if (str.equals("home")) {
                    c = 1;
                }
            } else if (str.equals("back")) {
                c = 0;
            }
            if (c == 2) {
                this.tvTitle.setText("Floating Button");
                this.ivLogo.setImageDrawable(ContextCompat.getDrawable(this.mActivity, R.drawable.ic_floating_logo));
                this.tvDescription.setText("Allow access to floating button on Home Screen");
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
