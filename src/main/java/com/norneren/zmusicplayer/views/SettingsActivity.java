/*
 * Shows and changes the settings that the other screens read: the theme (INT_THEME_APP, 0 dark,
 * 1 light), the player's view (INT_VIEW_PLAY, 0 cover flow, 1 turned cover flow, 2 circle
 * visualizer), shaking to change song (BOOLEAN_SHAKING_CHANGE_SONG) and the lock-screen player
 * (BOOLEAN_LOCK_SCREEN). Each change is saved at once. The other screens read the theme only when
 * they are created, so after a theme change going back creates HomeActivity anew.
 */
package com.norneren.zmusicplayer.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

public class SettingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private RadioGroup rgTheme, rgViewPlay;
    private CheckBox cbShakingChangeSong, cbLockScreen;
    /**
     * The theme this screen, and the HomeActivity below it, were created with.
     */
    private int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mappingControl();
    }

    private void mappingControl() {
        rgTheme = (RadioGroup) findViewById(R.id.rg_theme);
        rgViewPlay = (RadioGroup) findViewById(R.id.rg_view_play);
        cbShakingChangeSong = (CheckBox) findViewById(R.id.cb_shaking_change_song);
        cbLockScreen = (CheckBox) findViewById(R.id.cb_lock_screen);
        // The radio buttons stand in each group in the order of the values they save, so a value
        // is the index of its button. The saved values are shown before the listeners are set.
        ((RadioButton) rgTheme.getChildAt(mTheme)).setChecked(true);
        ((RadioButton) rgViewPlay.getChildAt(PreferencesUtils.getIntPreference("INT_VIEW_PLAY", this, 0))).setChecked(true);
        cbShakingChangeSong.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHAKING_CHANGE_SONG", this, true));
        cbLockScreen.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN", this, true));
        rgTheme.setOnCheckedChangeListener(this);
        rgViewPlay.setOnCheckedChangeListener(this);
        cbShakingChangeSong.setOnCheckedChangeListener(this);
        cbLockScreen.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int value = group.indexOfChild(findViewById(checkedId));
        if (group == rgTheme) {
            PreferencesUtils.saveIntPreferences("INT_THEME_APP", value, this);
        } else if (group == rgViewPlay) {
            PreferencesUtils.saveIntPreferences("INT_VIEW_PLAY", value, this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbShakingChangeSong) {
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHAKING_CHANGE_SONG", isChecked, this);
        } else if (buttonView == cbLockScreen) {
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN", isChecked, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (PreferencesUtils.getIntPreference("INT_THEME_APP", this, 0) != mTheme) {
            // HomeActivity reads the theme only in onCreate. CLEAR_TOP finishes the HomeActivity
            // below this screen and creates a new one in the new theme.
            Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
