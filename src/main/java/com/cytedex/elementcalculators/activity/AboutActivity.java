/*
 * Fills its screen through BaseActivity's hooks. initView writes the version line, ties each
 * switch to a SpHelper boolean and opens PrivacyActivity from the privacy entry.
 */
package com.cytedex.elementcalculators.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.base.BaseActivity;
import com.cytedex.elementcalculators.utils.SpHelper;

/**
 * The app's name and version, the key sound and vibration switches that MainActivity reads, and
 * the entry to the privacy policy.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TextView versionText = findViewById(R.id.about_version);
        // If the app's own package info cannot be found, the trace is printed and the version text
        // stays as the layout set it.
        try {
            versionText.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Sound defaults to on and vibration to off when nothing has been stored yet.
        bindSwitch((Switch) findViewById(R.id.about_sound_switch), "calculation_sound", true);
        bindSwitch((Switch) findViewById(R.id.about_shock_switch), "calculation_shock", false);
        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, PrivacyActivity.class));
            }
        });
    }

    private void bindSwitch(Switch view, final String key, boolean defaultValue) {
        // The stored state is applied before the listener is attached, so this setChecked does not
        // trigger a write back.
        view.setChecked((boolean) SpHelper.get(getApplicationContext(), key, defaultValue));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written at once, so MainActivity sees the new value on its next
                // read.
                SpHelper.put(getApplicationContext(), key, isChecked);
            }
        });
    }
}
