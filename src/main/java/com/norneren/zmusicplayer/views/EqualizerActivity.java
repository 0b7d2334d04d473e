/*
 * Drives a five-band equalizer screen on top of an audio session whose id, along with the playing
 * state, the enable switch, the chosen preset and the custom and saved band data, is kept in
 * preferences. onResume rebuilds everything from those preferences: it creates the Equalizer and
 * visualizer, builds one preset name list (custom, then built-in, then user-saved), and moves the
 * seek bars to the chosen preset. Seek bar drags, the preset popup, the save dialog and the
 * toolbar switch each change the shared fields and write the result back to preferences. onResume
 * must run before any of these, because they rely on the Equalizer, the name list and the saved
 * presets it sets up.
 */
package com.norneren.zmusicplayer.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.PresetAdapter;
import com.norneren.zmusicplayer.entities.Preset;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;
import com.norneren.zmusicplayer.widget.visualizer.BarVisualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own seek bars and clicks; the toolbar back arrow, the ads callbacks, the popup
 * list and the save dialog use inner listeners.
 */
public class EqualizerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    /**
     * onResume configures it and onPause releases it.
     */
    public BarVisualizer mVisualizer;
    private RelativeLayout layoutSpinerPreset, layoutDisable;
    /**
     * Fixed at five bars, and the loops below use indices 0 to 4 as Equalizer band ids, so each
     * bar drives the band with the same index.
     */
    private SeekBar[] seekBars = new SeekBar[5];
    private PopupWindow windowEqualizer;
    /**
     * Public static; it is recreated in every onResume while playing, the previous one released,
     * and is null until then.
     */
    public static Equalizer mEqualizer;
    /**
     * Band level limits from getBandLevelRange, used to convert between Equalizer levels and 0 to
     * 100 seek bar progress.
     */
    private short minLevel, maxLevel;
    private int mSessionId;
    /**
     * Single list shown in the preset popup: index 0 is the custom entry, then the Equalizer's own
     * presets, then the names of user-saved presets in mPresetSave order.
     */
    private List<String> mPresetNames;
    private TextView tvPresetName;
    /**
     * Index into mPresetNames; 0 means custom, 1 to mPresetCount map to built-in preset position
     * minus 1, and the ones above map to mPresetSave at position minus mPresetCount minus 1.
     */
    private int mPresetPos;
    /**
     * Number of the Equalizer's built-in presets, read in createEqualizer.
     */
    private short mPresetCount;
    /**
     * User-saved presets, kept in sync with the JSON under SAVE_PRESET.
     */
    private List<Preset> mPresetSave;
    private String mSavePresetString;
    private Context mContext;
    private Gson mGson;
    private boolean isEqualizerEnable;
    private RelativeLayout layoutAds;
    private MenuItem itemEq;
    private String mCustomPresetString;
    /**
     * Five seek bar percentages for the custom entry, persisted as JSON under CUSTOM_PRESET_DATA.
     */
    private List<Integer> customPreset;
    private int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme index 0 or 1 selects the resource pair used throughout; theme 1 uses the resources
        // with the _light suffix.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(R.layout.activity_equalizer);
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mGson = new Gson();
        // Runs after setContentView because it looks up the views, and it sets the seek bar colors
        // from mTheme, which must already be read.
        mappingControl();

        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        // The ad container is hidden when loading fails and shown once an ad loads or opens.
        Ads.load(this, layoutAds, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layoutAds.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the switch state and the preset shown follow the stored values
        // even if other code changed them.
        isEqualizerEnable = PreferencesUtils.getBooleanPreference("BOOLEAN_EQUALIZER", this, false);
        mPresetPos = PreferencesUtils.getIntPreference("CURRENT_PRESET", this, 0);
        // With nothing playing there is no audio session to attach to, so a translucent overlay
        // covers the controls and no Equalizer is built.
        if (!PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", mContext, false)){
            // The overlay color depends on the theme; any other theme value keeps the layout's own
            // background.
            if (mTheme == 0){
                layoutDisable.setBackgroundColor(Color.parseColor("#80000000"));
            }
            else if (mTheme == 1){
                layoutDisable.setBackgroundColor(Color.parseColor("#80ffffff"));
            }
            layoutDisable.setVisibility(View.VISIBLE);
        }
        else {
            layoutDisable.setVisibility(View.GONE);
            mSessionId = PreferencesUtils.getIntPreference("INT_AUDIO_SESSION_ID", mContext, 0);
            mSavePresetString = PreferencesUtils.getStringPreference("SAVE_PRESET", this, "");
            if (mSavePresetString.equals("")){
                mPresetSave = new ArrayList<>();
            }else {
                // Gson rebuilds the typed List<Preset> from the JSON array through the TypeToken.
                mPresetSave = mGson.fromJson(mSavePresetString, new TypeToken<List<Preset>>(){}.getType());
            }
            // Saved presets must be loaded first, because createEqualizer appends their names to
            // mPresetNames; the visualizer then reuses the same session id.
            createEqualizer();
            createVisualizer();
            // The first run has no custom data, so it seeds five bars at 50, the midpoint of the
            // band range, and stores them straight away so later reads find valid JSON.
            if (PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", this, "").equals("")){
                customPreset = new ArrayList<>();
                for (int i=0; i < 5; i++){
                    customPreset.add(50);
                }
                mCustomPresetString = mGson.toJson(customPreset);
                Log.e("PresetData", mCustomPresetString);
                PreferencesUtils.saveStringPreferences("CUSTOM_PRESET_DATA", mCustomPresetString, this);
            }
            else {
                mCustomPresetString = PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", this, "");
                customPreset = mGson.fromJson(mCustomPresetString, new TypeToken<List<Integer>>(){}.getType());
                Log.e("PresetData", mCustomPresetString);
            }
            Log.e("PresetData", PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", this, ""));
            // mPresetNames exists only after createEqualizer, so this must follow it.
            tvPresetName.setText(mPresetNames.get(mPresetPos));

            // Custom data only sets the bars; setProgress reports fromUser false, so
            // onProgressChanged does not fire its logic, and each band has to be applied here by
            // updateEqualizer.
            if (mPresetPos==0){
                for (int i=0; i < 5; i++){
                    seekBars[i].setProgress(customPreset.get(i));
                    updateEqualizer((short) i, customPreset.get(i));
                }
            }
            else if (mPresetPos > 0 && mPresetPos <= mPresetCount){
                int[] levelBand = getLevelBandByPreset(mPresetPos-1);
                for (int i=0; i < levelBand.length; i++){
                    seekBars[i].setProgress(levelBand[i]);
                }
            }
            else if (mPresetPos > mPresetCount){
                Preset preset = mPresetSave.get(mPresetPos-mPresetCount-1);
                for (int i=0; i < 5; i++){
                    seekBars[i].setProgress(preset.getPresetData().get(i));
                    updateEqualizer((short) i, preset.getPresetData().get(i));
                }
            }
        }
    }

    private void mappingControl(){
        seekBars[0] = (SeekBar) findViewById(R.id.seek_bar_1);
        seekBars[1] = (SeekBar) findViewById(R.id.seek_bar_2);
        seekBars[2] = (SeekBar) findViewById(R.id.seek_bar_3);
        seekBars[3] = (SeekBar) findViewById(R.id.seek_bar_4);
        seekBars[4] = (SeekBar) findViewById(R.id.seek_bar_5);
        // Each bar gets the theme's progress tint and thumb drawable before the listener is
        // attached.
        for (int i=0; i < 5; i++){
            seekBars[i].getProgressDrawable().setColorFilter(getResources().getColor(ThemeManager.getColorProgressSeekbar(mTheme)), PorterDuff.Mode.MULTIPLY);
            seekBars[i].setThumb(getResources().getDrawable(ThemeManager.getIconThumbSeekbar(mTheme)));
        }
        for (int i=0; i<seekBars.length; i++){
            seekBars[i].setOnSeekBarChangeListener(this);
        }
        mVisualizer = (BarVisualizer) findViewById(R.id.bar_visualizer);
        tvPresetName = (TextView) findViewById(R.id.tv_preset_name);
        layoutSpinerPreset = (RelativeLayout) findViewById(R.id.layout_spinner_eq);
        layoutDisable = (RelativeLayout) findViewById(R.id.layout_disable);
        // Theme colors depend on the views above, so this call runs last.
        changeTheme();
    }

    private void createVisualizer(){
        mVisualizer.setColor(getResources().getColor(ThemeManager.getColorProgressSeekbar(mTheme)));
        // Attaches the bar visualizer to the same audio session that the Equalizer uses.
        mVisualizer.setPlayer(mSessionId);
    }

    /**
     * Builds mEqualizer at priority 0 on mSessionId, reads its level range, and fills
     * mPresetNames; mPresetSave must be non-null before the call.
     */
    private void createEqualizer() {
        // The one built on the previous resume is let go before a new one takes its place.
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        try {
            mEqualizer = new Equalizer(0, mSessionId);
        }catch (Exception e){
            mSessionId = PreferencesUtils.getIntPreference("INT_AUDIO_SESSION_ID", mContext, 0);
            mEqualizer = new Equalizer(0, mSessionId);
        }
        if (mEqualizer != null) {
            mEqualizer.setEnabled(isEqualizerEnable);
        }

        mEqualizer.getNumberOfBands();

        // Index 0 holds the lowest and index 1 the highest band level; both are used by the
        // percentage conversions.
        short[] bandRange = mEqualizer.getBandLevelRange();
        minLevel = bandRange[0];
        maxLevel = bandRange[1];
        mPresetCount = mEqualizer.getNumberOfPresets();

        mPresetNames = new ArrayList<>();
        // The custom entry goes first, so built-in presets begin at index 1 and saved presets
        // begin after the last built-in one.
        mPresetNames.add(getString(R.string.custom));
        for (int i=0; i < mPresetCount; i++){
            mPresetNames.add(mEqualizer.getPresetName((short) i));
        }
        for (int i=0; i < mPresetSave.size(); i++){
            mPresetNames.add(mPresetSave.get(i).getPresetName());
        }
        Log.e("PresetSize", ""+mPresetNames.size());

        Log.e("NUMSEEK", ""+minLevel);
        Log.e("NUMSEEK", ""+maxLevel);
    }

    /**
     * Converts a 0 to 100 percentage into a band level and applies it. With a range of -1500 to
     * 1500, level 75 gives -1500 + 3000 * 75 / 100 = 750; the multiplication runs before the
     * integer division, so precision is kept.
     */
    private void updateEqualizer(short bandId, int level){
        if (mEqualizer!=null){
            // Does nothing while no Equalizer exists.
            short levelBand = (short) (minLevel + (maxLevel - minLevel) * level/100);
            Log.e("PROGRESS", levelBand+"/"+bandId);
            Log.e("BANDLEVEL", ""+bandId);
            mEqualizer.setBandLevel(bandId, levelBand);
        }
    }

    /**
     * Applies built-in preset pos directly to the Equalizer, then reads back each band's level as
     * a percentage for the seek bars; pos is already zero-based.
     */
    private int[] getLevelBandByPreset(int pos){
        mEqualizer.usePreset((short) pos);
        int[] mLevel = new int[5];
        for (int i=0; i < mLevel.length; i++){
            // This inverts updateEqualizer: with range -1500 to 1500, a level of 750 gives (750 +
            // 1500) * 100 / 3000 = 75. Integer division rounds down, so one round trip can drop a
            // unit.
            mLevel[i] = (short) ((mEqualizer.getBandLevel((short) i)-minLevel)*100/(maxLevel-minLevel));
        }
        return mLevel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_equalizer, menu);
        // Keeps the first menu item, the switch, for later icon changes.
        itemEq = menu.getItem(0);
        isEqualizerEnable = PreferencesUtils.getBooleanPreference("BOOLEAN_EQUALIZER", this, false);

        // With nothing playing, the stored enable flag is forced to false and saved, so the switch
        // shows off the next time playback starts.
        if (!PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", this, false)){
            isEqualizerEnable = false;
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_EQUALIZER", isEqualizerEnable, this);
            itemEq.setIcon(R.drawable.ic_switch_off);
            layoutDisable.setVisibility(View.VISIBLE);
        }
        else if (isEqualizerEnable){
            itemEq.setIcon(R.drawable.ic_switch_on);
            layoutDisable.setVisibility(View.GONE);
        }
        else if (!isEqualizerEnable){
            itemEq.setIcon(R.drawable.ic_switch_off);
            layoutDisable.setVisibility(View.VISIBLE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles the effect. Turning it on needs BOOLEAN_PLAYING, since mEqualizer is only built
        // while playing; otherwise a toast is shown and the flag stays false.
        if (item.getItemId() == R.id.action_switch){
            if (isEqualizerEnable){
                isEqualizerEnable = false;
                item.setIcon(R.drawable.ic_switch_off);
                layoutDisable.setVisibility(View.VISIBLE);
                mEqualizer.setEnabled(false);
            }
            else if (!isEqualizerEnable){
                if (PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", this, false)){
                    isEqualizerEnable = true;
                    item.setIcon(R.drawable.ic_switch_on);
                    layoutDisable.setVisibility(View.GONE);
                    mEqualizer.setEnabled(true);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.you_can_play), Toast.LENGTH_LONG).show();
                }

            }
            // Saved on every press, including a refused enable, so the preference always matches
            // the icon.
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_EQUALIZER", isEqualizerEnable, this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_spinner_eq:
                // Tapping the preset spinner while its popup is open closes the popup, and
                // otherwise builds and shows a new one.
                if (windowEqualizer != null && windowEqualizer.isShowing()){
                    windowEqualizer.dismiss();
                }
                else {
                    createPopupEqualizer();
                }
                break;
            case R.id.layout_edit:
            case R.id.layout_save:
                // The save dialog layout depends on the theme; its title and button text are set
                // in code because the layout is shared with editing.
                final Dialog saveDialog = new Dialog(this);
                saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (mTheme ==0){
                    saveDialog.setContentView(R.layout.dialog_edit_name_preset);
                }
                else if (mTheme ==1){
                    saveDialog.setContentView(R.layout.dialog_edit_name_preset_light);
                }
                ((TextView) saveDialog.findViewById(R.id.tv_title)).setText(R.string.save);
                TextView tvOk = (TextView) saveDialog.findViewById(R.id.tv_ok);
                final EditText edtName = (EditText) saveDialog.findViewById(R.id.edt_preset_name);
                tvOk.setText(getResources().getString(R.string.save_cap));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new preset takes the current custom band list; the name is appended
                        // to mPresetSave and mPresetNames in the same order, so the index mapping
                        // past the built-in presets stays aligned.
                        Preset preset = new Preset(edtName.getText().toString(), customPreset);
                        mPresetSave.add(preset);
                        mPresetNames.add(edtName.getText().toString());
                        mSavePresetString = mGson.toJson(mPresetSave);
                        PreferencesUtils.saveStringPreferences("SAVE_PRESET", mSavePresetString, mContext);
                        saveDialog.dismiss();

                        tvPresetName.setText(edtName.getText().toString());
                        // The new entry is last in mPresetNames, so its index becomes the current
                        // preset, is shown, and is stored.
                        mPresetPos = mPresetNames.size()-1;
                        PreferencesUtils.saveIntPreferences("CURRENT_PRESET", mPresetPos, EqualizerActivity.this);
                    }
                });
                saveDialog.show();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; bars moved by preset selection report fromUser false and must not
        // overwrite the custom data.
        if (fromUser){
            customPreset = new ArrayList<>();
            int bandId = 0;
            // Finds which bar fired and takes a snapshot of all five progresses as the new custom
            // preset.
            for (int i=0; i< seekBars.length; i++){
                if (seekBar == seekBars[i]){
                    bandId = i;
                }
                customPreset.add(i, seekBars[i].getProgress());
            }

            Log.e("BANDID", bandId+"");
            // Sends the band id and raw 0 to 100 progress as a broadcast with action
            // ACTION_CHANGE_EQUALIZER, for any receiver registered for it.
            Intent intent = new Intent("ACTION_CHANGE_EQUALIZER");
            intent.putExtra("BAND_ID", bandId);
            intent.putExtra("BAND_LEVEL", progress);
            sendBroadcast(intent);

            updateEqualizer((short) bandId, progress);
            mCustomPresetString = mGson.toJson(customPreset);
            PreferencesUtils.saveStringPreferences("CUSTOM_PRESET_DATA", mCustomPresetString, this);
            tvPresetName.setText(getString(R.string.custom));
            // Any manual change turns the selection into the custom entry, both on screen and in
            // preferences.
            mPresetPos = 0;
            PreferencesUtils.saveIntPreferences("CURRENT_PRESET", mPresetPos, this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * The visualizer is disabled and released while the screen is hidden, and a release error is
     * ignored; onResume attaches it again.
     */
    @Override
    protected void onPause() {
        if (mVisualizer!=null && mVisualizer.isEnabled()){
            mVisualizer.setEnabled(false);
            try {
                mVisualizer.release();
            }catch (Exception e){}

            Log.e("VISUAEQ", "release");
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a new popup each time it is shown, listing mPresetNames with the theme's layout, and
     * anchors it below the spinner.
     */
    private void createPopupEqualizer(){
        View mView = null;
        if (mTheme ==0){
             mView = LayoutInflater.from(this).inflate(R.layout.dialog_preset_eq, null);
        }
        else if (mTheme ==1){
            mView = LayoutInflater.from(this).inflate(R.layout.dialog_preset_eq_light, null);
        }
        windowEqualizer = new PopupWindow(mView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView mRecyclerView = (RecyclerView) windowEqualizer.getContentView().findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        PresetAdapter mAdapter = new PresetAdapter(mContext, mPresetNames);
        mAdapter.setOnClickItem(new Callback.OnClickItem() {
            @Override
            public void onItemClick(int position, int type) {
                windowEqualizer.dismiss();
                mPresetPos = position;
                if (position > 0 && position <= mPresetCount){
                    int[] levelBand = getLevelBandByPreset(position-1);
                    for (int i=0; i < levelBand.length; i++){
                        seekBars[i].setProgress(levelBand[i]);
                    }
                }
                else if (position==0){
                    if (PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", mContext, "").equals("")){
                        customPreset = new ArrayList<>();
                        for (int i=0; i < 5; i++){
                            customPreset.add(50);
                        }
                        mCustomPresetString = mGson.toJson(customPreset);
                        PreferencesUtils.saveStringPreferences("CUSTOM_PRESET_DATA", mCustomPresetString, mContext);
                    }
                    else {
                        mCustomPresetString = PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", mContext, "");
                        customPreset = mGson.fromJson(mCustomPresetString, new TypeToken<List<Integer>>(){}.getType());
                    }
                    // The list is turned back into JSON only to keep the field current; nothing is
                    // saved here.
                    mCustomPresetString = mGson.toJson(customPreset);

                    for (int i=0; i < 5; i++){
                        seekBars[i].setProgress(customPreset.get(i));
                        updateEqualizer((short) i, customPreset.get(i));
                    }
                }
                else if (position > mPresetCount) {
                    Preset preset = mPresetSave.get(position-mPresetCount-1);
                    for (int i=0; i < 5; i++){
                        seekBars[i].setProgress(preset.getPresetData().get(i));
                        updateEqualizer((short) i, preset.getPresetData().get(i));
                    }
                }
                // The chosen name and index are stored, so the next onResume restores this preset.
                tvPresetName.setText(mPresetNames.get(position));
                PreferencesUtils.saveIntPreferences("CURRENT_PRESET", position, mContext);
            }

            @Override
            public void onItemClick(String id, int type) {

            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            windowEqualizer.setElevation(10);
        }
        windowEqualizer.showAsDropDown(layoutSpinerPreset);
    }

    /**
     * Colors the five level labels and five frequency labels with the theme text color, then picks
     * the spinner, save button and visualizer backgrounds for theme 0 or theme 1.
     */
    private void changeTheme(){
        ((TextView) findViewById(R.id.tv_db_1)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_db_2)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_db_3)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_db_4)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_db_5)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_freq_1)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_freq_2)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_freq_3)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_freq_4)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        ((TextView) findViewById(R.id.tv_freq_5)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
        if (mTheme ==0){
            layoutSpinerPreset.setBackground(getResources().getDrawable(R.drawable.bg_spiner_eq));
            findViewById(R.id.layout_save).setBackground(getResources().getDrawable(R.drawable.bg_button_eq));
            findViewById(R.id.layout_visualizer).setBackgroundResource(R.drawable.dialog_equalizer);
        }
        else if (mTheme ==1){
            layoutSpinerPreset.setBackground(getResources().getDrawable(R.drawable.bg_spiner_eq_light));
            findViewById(R.id.layout_save).setBackground(getResources().getDrawable(R.drawable.bg_button_eq_light));
            findViewById(R.id.layout_visualizer).setBackgroundResource(R.drawable.dialog_equalizer_light);
        }
    }
}
