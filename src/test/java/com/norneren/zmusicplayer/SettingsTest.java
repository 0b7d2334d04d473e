/*
 * Checks the settings screen opened from the home drawer. openFromDrawer selects the settings
 * item, checks the started intent and builds SettingsActivity from it, while checked and ticked
 * read the radio groups and checkboxes. Tapping a control writes its preference at once, so a
 * second opening shows the saved values. After a theme change, Back restarts home with
 * FLAG_ACTIVITY_CLEAR_TOP in the light layout instead of only finishing.
 */
package com.norneren.zmusicplayer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppHost {

    private SettingsActivity openFromDrawer() {
        HomeActivity home = startHome();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_settings));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return start(SettingsActivity.class, intent);
    }

    private static int checked(SettingsActivity settings, int groupId) {
        return ((RadioGroup) settings.findViewById(groupId)).getCheckedRadioButtonId();
    }

    private static boolean ticked(SettingsActivity settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    @Test
    public void drawerOpensSettingsThatShowAndSaveThePreferences() {
        SettingsActivity settings = openFromDrawer();
        // With nothing saved, the screen shows the dark theme, the cover-flow view and both boxes
        // ticked.
        assertEquals(R.id.rb_theme_dark, checked(settings, R.id.rg_theme));
        assertEquals(R.id.rb_view_cover_flow, checked(settings, R.id.rg_view_play));
        assertTrue(ticked(settings, R.id.cb_shaking_change_song));
        assertTrue(ticked(settings, R.id.cb_lock_screen));

        settings.findViewById(R.id.rb_view_circle_visualizer).performClick();
        settings.findViewById(R.id.cb_shaking_change_song).performClick();
        settings.findViewById(R.id.cb_lock_screen).performClick();
        // The circle visualizer is stored as 2 under INT_VIEW_PLAY. Each default is the opposite
        // of the expected value, so every assertion needs a write.
        assertEquals(2, PreferencesUtils.getIntPreference("INT_VIEW_PLAY", context, 0));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_SHAKING_CHANGE_SONG", context, true));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN", context, true));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // With no theme change, Back only finishes the screen and starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());

        SettingsActivity again = openFromDrawer();
        assertEquals(R.id.rb_view_circle_visualizer, checked(again, R.id.rg_view_play));
        assertFalse(ticked(again, R.id.cb_shaking_change_song));
        assertFalse(ticked(again, R.id.cb_lock_screen));
    }

    @Test
    public void themeChangeBringsBackHomeInTheLightLayout() {
        SettingsActivity settings = openFromDrawer();
        settings.findViewById(R.id.rb_theme_light).performClick();
        // The light theme is stored as 1 under INT_THEME_APP.
        assertEquals(1, PreferencesUtils.getIntPreference("INT_THEME_APP", context, 0));

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The flag is tested as a bit, so other flags on the intent do not affect the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        HomeActivity home = start(HomeActivity.class, intent);
        ColorDrawable drawer = (ColorDrawable) home.findViewById(R.id.nav_view).getBackground();
        // A drawer background in the light gray shows that the new home actually applied the light
        // theme.
        assertEquals(context.getColor(R.color.colorGrayBackground_Light), drawer.getColor());
        // A fresh settings screen opened from that home shows the light theme selected.
        assertEquals(R.id.rb_theme_light, checked(openFromDrawer(), R.id.rg_theme));
    }
}
