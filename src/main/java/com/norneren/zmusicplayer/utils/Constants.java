/*
 * Holds the shared text keys and integer codes the app passes between components. Top-level
 * strings sit beside PREFERENCES_NAME, the preferences file PreferencesUtils opens. Nested classes
 * group adapter ids, intent action strings, a notification id and view tags. Every value is a
 * compile-time literal, so it is copied into the code that uses it. Only the text of a value
 * matters when values are compared or looked up, never its Java name, so each value must stay
 * distinct from the others in its group.
 */
package com.norneren.zmusicplayer.utils;

public class Constants {
    /**
     * Values saved under this file name stay there if the name changes, so a new name starts with
     * an empty file.
     */
    public final static String PREFERENCES_NAME = "ZMUSIC_PLAYER_DATA";

    public final static String TAB_POSITION = "TAB_POSITION";

    /**
     * The text here is "INDEX_SONG", not the constant's name, and ARTIST_POS below is likewise
     * "INTEGER_ARTIST_POS". Code that uses the literal text must match that text exactly.
     */
    public final static String SONG_INDEX = "INDEX_SONG";
    public final static String LIST_PLAYING_DATA = "LIST_PLAY_DATA";
    public final static String ARTIST_POS = "INTEGER_ARTIST_POS";
    public final static String SONG_SEEK_VALUE = "SONG_SEEK_VALUE";
    public final static String SONG_CURRENT_VALUE = "SONG_CURRENT_VALUE";
    public final static String SONG_DATA = "SONG_DATA";
    public final static String SONG_TITLE = "SONG_TITLE";
    public final static String SONG_ARTIST = "SONG_ARTIST";
    public final static String SONG_DURATION = "SONG_DURATION";
    public final static String SONG_ID = "SONG_ID";
    public final static String SONG_GENRE_ID = "SONG_GENRE_ID";
    public final static String ALBUM_ID = "ALBUM_ID";
    public final static String ALBUM_NAME = "ALBUM_NAME";
    public final static String ARTIST_NAME = "ARTIST_NAME";
    public final static String BOOLEAN_PLAYING = "BOOLEAN_PLAYING";
    public final static String PLAYLIST_ID = "PLAYLIST_ID";
    public final static String PLAYLIST_NAME = "PLAYLIST_NAME";
    public final static String BOOLEAN_SHUFFLE = "BOOLEAN_SHUFFLE";
    public final static String BOOLEAN_REPEAT = "BOOLEAN_REPEAT";
    public final static String BOOLEAN_SWITCH = "BOOLEAN_SWITCH";

    public final static String VALUE_TIMER = "VALUE_TIMER";
    public final static String BOOLEAN_UNPLUGED = "BOOLEAN_UNPLUGED";

    public final static String BAND_LEVEL = "BAND_LEVEL";
    public final static String BAND_ID = "BAND_ID";
    public final static String BOOLEAN_EQUALIZER = "BOOLEAN_EQUALIZER";
    public final static String INT_AUDIO_SESSION_ID = "INT_AUDIO_SESSION_ID";
    public final static String SAVE_PRESET = "SAVE_PRESET";
    public final static String CURRENT_PRESET = "CURRENT_PRESET";
    public final static String CUSTOM_PRESET_DATA = "CUSTOM_PRESET_DATA";
    public final static String PRESET_NAMES = "PRESET_NAMES";

    public final static String BOOLEAN_LOCK_SCREEN = "BOOLEAN_LOCK_SCREEN";
    public final static String INT_IMAGE_INTRO = "INT_IMAGE_INTRO";
    public final static String INT_THEME_APP = "INT_THEME_APP";
    public final static String BOOLEAN_SHAKING_CHANGE_SONG = "BOOLEAN_SHAKING_CHANGE_SONG";
    public final static String BOOLEAN_SHOW_INTRO = "BOOLEAN_SHOW_INTRO";
    public final static String INT_VIEW_PLAY = "INT_VIEW_PLAY";
    public final static String INT_REAL_WIDTH = "INT_REAL_WIDTH";
    public final static String INT_REAL_HEIGHT = "INT_REAL_HEIGHT";
    public final static String BOOLEAN_NEVER_RATE_APP = "BOOLEAN_NEVER_RATE_APP";

    /**
     * DEFAULT_ADAPTER_ID is -1, outside the 0 to 4 range of the other ids, so it can never equal
     * any of them.
     */
    public class AdapterId {
        public final static int DEFAULT_ADAPTER_ID = -1;
        public final static int SONG_ADAPTER_ID = 0;
        public final static int ALBUM_ADAPTER_ID = 1;
        public final static int ARTIST_ADAPTER_ID = 2;
        public final static int PLAYLIST_ADAPTER_ID = 3;
        public final static int GENRE_ADAPTER_ID = 4;
    }

    /**
     * Action strings carry no package prefix and are matched as exact text, so every one must be
     * unique within this class for the code that receives them to tell them apart.
     */
    public class IntentAction {
        public final static String ACTION_PREV = "ACTION_PREV";
        public final static String ACTION_NEXT = "ACTION_NEXT";
        public final static String ACTION_PAUSE = "ACTION_PAUSE";
        public final static String ACTION_RESUME = "ACTION_RESUME";
        /**
         * The value is "ACTION_PAUSE_PLAY", shorter than the constant name, so anything matching
         * on the raw text must use that shorter form.
         */
        public final static String ACTION_REMOTEVIEW_PAUSE_PLAY = "ACTION_PAUSE_PLAY";
        public final static String ACTION_PLAY = "ACTION_PLAY";
        public final static String ACTION_CLEAR_NOTI = "ACTION_CLEAR_NOTI";
        public final static String ACTION_PLAY_SONG = "ACTION_PLAY_SONG";
        public final static String ACTION_SEEK_PROGRESS = "ACTION_SEEK_PROGRESS";
        public final static String ACTION_RESTART_SERVICE = "ACTION_RESTART_SERVICE";
        public final static String ACTION_SEND_PROGRESS = "ACTION_SEND_PROGRESS";
        public final static String ACTION_REQUEST_PROGRESS = "ACTION_REQUEST_PROGRESS";
        public final static String ACTION_CHANGE_PLAY_PAUSE = "ACTION_CHANGE_PLAY_PAUSE";
        public final static String ACTION_SEND_DURATION = "ACTION_SEND_DURATION";
        public final static String ACTION_CHANGE_SHUFFLE = "ACTION_CHANGE_SHUFFLE";
        public final static String ACTION_CHANGE_REPEAT = "ACTION_CHANGE_REPEAT";
        public final static String ACTION_CHANGE_EQUALIZER = "ACTION_CHANGE_EQUALIZER";
        public final static String ACTION_SEND_SONG_LIKE = "ACTION_SEND_SONG_LIKE";

        public final static String ACTION_SEND_SONG_LIST = "ACTION_SEND_SONG_LIST";
        public final static String ACTION_ON_RESUME_FRAGMENT = "ACTION_ON_RESUME_FRAGMENT";
        public final static String ACTION_SEND_SONG_ALBUM = "ACTION_SEND_SONG_ALBUM";
        public final static String ACTION_SEND_SONG_ARTIST = "ACTION_SEND_SONG_ARTIST";
        public final static String ACTION_SEND_SONG_PLAYLIST = "ACTION_SEND_SONG_PLAYLIST";
        public final static String ACTION_SEND_SONG_GENRE = "ACTION_SEND_SONG_GENRE";

        public final static String ACTION_SWITCH = "ACTION_SWITCH";
        public final static String ACTION_SET_TIMER = "ACTION_SET_TIMER";
        public final static String ACTION_SEND_PRESET_NAME = "ACTION_SEND_PRESET_NAME";

        public final static String SHOW_LOCK_SCREEN = "SHOW_LOCK_SCREEN";
    }

    public class SystemCode {
        /**
         * A single fixed id; every use of this constant refers to the same notification slot.
         */
        public final static int NOTIFICATION_ID = 1;
    }

    public class ViewType {
        /**
         * Tag strings, compared as text, that tell a shared screen which list of songs or grid of
         * items to show.
         */
        public final static String VIEW_SONG_PLAYLIST = "VIEW_SONG_PLAYLIST";
        public final static String VIEW_SONG_ARTIST = "VIEW_SONG_ARTIST";
        public final static String VIEW_SONG_ALBUM = "VIEW_SONG_ALBUM";
        public final static String VIEW_ALL_SONG = "VIEW_ALL_SONG";
        public final static String VIEW_GRID_ARTIST = "VIEW_GRID_ARTIST";
        public final static String VIEW_GRID_ALBUM = "VIEW_GRID_ALBUM";
        public final static String VIEW_TYPE = "VIEW_TYPE";
        public final static String VIEW_SONG_LIKE = "VIEW_SONG_LIKE";
    }
}
