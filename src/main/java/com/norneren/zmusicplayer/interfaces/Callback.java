/*
 * Groups the listener interfaces adapters use to report clicks, checks, menu picks and long clicks
 * to their host; each passes a type telling which adapter sent it.
 */
package com.norneren.zmusicplayer.interfaces;

public interface Callback {
    interface OnClickItem {
        void onItemClick(int position, int type);

        void onItemClick(String id, int type);
    }

    interface OnCheckItem {
        void onChecked(int position, boolean isChecked, int type);
    }

    interface OnClickMenuItem {
        void onClickMenu(int position, int id, int type);
    }

    interface OnLongClickItem {
        void onLongClickItem(int position, int type);
    }
}
