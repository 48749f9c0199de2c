package com.melnodex.vip.taxi.ui.container;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ToggleButton;

import com.d.a.g_2;
import com.d.a.inject.annotation.d;

/**
 * Debug settings screen with a logging switch, a data button and a close button.
 */
public class DSettingActivity extends FragmentActivity {

    @d(a = R.id.setting_debug_switch)
    private ToggleButton toggleSwitch;
    @d(a = R.id.setting_db_clean)
    private Button cleanDataButton;
    @d(a = R.id.setting_close_button)
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The three annotated fields are assigned nowhere in this class, so listeners are attached
        // only after g_2.a(this).
        g_2.a(this);

        toggleSwitch.setOnCheckedChangeListener(new DSettingToggleListener(this));
        cleanDataButton.setOnClickListener(new DbCleanClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns true, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
