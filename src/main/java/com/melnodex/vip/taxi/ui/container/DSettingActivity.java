/*
 * Shows the settings layout and fills three annotated view fields through ViewInjector. It then
 * attaches one listener per control: the debug toggle switches logging, the clean button starts a
 * background database pass, and the close button finishes the screen and posts an event.
 */
package com.melnodex.vip.taxi.ui.container;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ToggleButton;

import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;
import com.melnodex.vip.taxi.R;

public class DSettingActivity extends FragmentActivity {

    @ViewInject(viewId = R.id.setting_debug_switch)
    private ToggleButton toggleSwitch;
    @ViewInject(viewId = R.id.setting_db_clean)
    private Button cleanDataButton;
    @ViewInject(viewId = R.id.setting_close_button)
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The three annotated fields are assigned nowhere in this class, so listeners are attached
        // only after ViewInjector.inject(this).
        ViewInjector.inject(this);

        toggleSwitch.setOnCheckedChangeListener(new DSettingToggleListener(this));
        cleanDataButton.setOnClickListener(new DbCleanClickListener(this));
        // Each listener keeps this activity, so the listeners must be created here, after
        // injection, and never earlier.
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * The back key finishes the screen without posting the close event. Returning true consumes
     * the key, so the default back handling does not run a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
