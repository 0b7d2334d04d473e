/*
 * Maps a stored theme number to resource ids: drawables, colors, styles and layouts for each look.
 * Every getter except getThumbSeekbar checks for the same two theme numbers. Any other number
 * returns 0, which Android treats as no resource. Adding a theme means adding a branch to each
 * getter.
 */
package com.norneren.zmusicplayer.utils;

import com.norneren.zmusicplayer.R;

// theme 0 is the dark theme, theme 1 the light theme
public class ThemeManager {
    public static int getIconThumbSeekbar(int theme) {
        if (theme == 0) {
            return R.drawable.thumb_seekbar;
        } else if (theme == 1) {
            return R.drawable.thumb_seekbar_light;
        }
        return 0;
    }

    /**
     * Returns a color resource id, not a color value, so the caller must resolve it through a
     * Context before drawing.
     */
    public static int getColorBackground(int theme) {
        if (theme == 0) {
            return R.color.colorGrayBackground;
        } else if (theme == 1) {
            return R.color.colorGrayBackground_Light;
        }
        return 0;
    }

    public static int getColorText(int theme) {
        if (theme == 0) {
            return R.color.colorNormal;
        } else if (theme == 1) {
            return R.color.colorNormal_Light;
        }
        return 0;
    }

    public static int getColorSelectedText(int theme) {
        if (theme == 0) {
            return R.color.colorAccent;
        } else if (theme == 1) {
            return R.color.colorPrimaryDark_Light;
        }
        return 0;
    }

    /**
     * The light title color is colorPrimary_Light, the same id getColorProgressSeekbar returns for
     * the light theme.
     */
    public static int getColorTextTitle(int theme) {
        if (theme == 0) {
            return R.color.colorWhite;
        } else if (theme == 1) {
            return R.color.colorPrimary_Light;
        }
        return 0;
    }

    /**
     * Returns a style resource id, not a color id, so it must be used where a style is expected.
     */
    public static int getColorArrowBack(int theme) {
        if (theme == 0) {
            return R.style.ToolbarColoredBackArrow;
        } else if (theme == 1) {
            return R.style.ToolbarColoredBackArrow_Light;
        }
        return 0;
    }

    /**
     * The light branch returns colorPrimary, not a _Light color as most light branches here do.
     */
    public static int getColorTextNumberPicker(int theme) {
        if (theme == 0) {
            return R.color.colorWhite;
        } else if (theme == 1) {
            return R.color.colorPrimary;
        }
        return 0;
    }

    /**
     * The dark branch reuses colorAccent, the same id as dark selected text.
     */
    public static int getColorSelectedTab(int theme) {
        if (theme == 0) {
            return R.color.colorAccent;
        } else if (theme == 1) {
            return R.color.colorWhite_Light;
        }
        return 0;
    }

    public static int getColorProgressSeekbar(int theme) {
        if (theme == 0) {
            return R.color.colorAccent;
        } else if (theme == 1) {
            return R.color.colorPrimary_Light;
        }
        return 0;
    }

    public static int getImageSong(int theme) {
        if (theme == 0) {
            return R.drawable.ic_song_dark;
        } else if (theme == 1) {
            return R.drawable.ic_song_light;
        }
        return 0;
    }

    public static int getImageArtist(int theme) {
        if (theme == 0) {
            return R.drawable.ic_artist_dark;
        } else if (theme == 1) {
            return R.drawable.ic_artist_light;
        }
        return 0;
    }

    public static int getImageAlbum(int theme) {
        if (theme == 0) {
            return R.drawable.ic_album_dark;
        } else if (theme == 1) {
            return R.drawable.ic_album_light;
        }
        return 0;
    }

    public static int getImagePlaylist(int theme) {
        if (theme == 0) {
            return R.drawable.ic_playlist_dark;
        } else if (theme == 1) {
            return R.drawable.ic_playlist_light;
        }
        return 0;
    }

    public static int getBackgroundEqualizer(int theme) {
        if (theme == 0) {
            return R.drawable.dialog_equalizer;
        } else if (theme == 1) {
            return R.drawable.dialog_equalizer_light;
        }
        return 0;
    }

    /**
     * Returns a layout id, so each theme inflates its own home layout file rather than restyling
     * one shared layout.
     */
    public static int getThemeHome(int theme) {
        if (theme == 0) {
            return R.layout.activity_home;
        } else if (theme == 1) {
            return R.layout.activity_home_light;
        }
        return 0;
    }

    /**
     * Returns the application-level style; getThemeActivity below gives the NoActionBar variant
     * for each theme.
     */
    public static int getThemeApplication(int theme) {
        if (theme == 0) {
            return R.style.AppTheme;
        } else if (theme == 1) {
            return R.style.AppTheme_Light;
        }
        return 0;
    }

    public static int getThemeActivity(int theme) {
        if (theme == 0) {
            return R.style.AppTheme_NoActionBar;
        } else if (theme == 1) {
            return R.style.AppTheme_NoActionBar_Light;
        }
        return 0;
    }

    /**
     * Returns the drawable for navigation drawer items, one per theme.
     */
    public static int getThemeNavigationDrawer(int theme) {
        if (theme == 0) {
            return R.drawable.item_draw_color;
        } else if (theme == 1) {
            return R.drawable.item_draw_color_light;
        }
        return 0;
    }

    public static int getThumbSeekbar(int theme) {
        return 0;
    }
}
