/*
 * Lists preset names as text rows whose color follows the saved theme. Each string in the list
 * becomes one row. Tapping a row reports its position with type 0 to OnClickItem, which must be
 * set before the first tap.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {
    private Context mContext;
    private List<String> mPresetList;
    private final int mTheme;

    private Callback.OnClickItem onClickItem;

    public void setOnClickItem(Callback.OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public PresetAdapter(Context mContext, List<String> mPresetList) {
        this.mContext = mContext;
        this.mPresetList = mPresetList;
        // Logs the preset count at error level under the tag Size each time an adapter is built.
        Log.e("Size", mPresetList.size() + "");
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_preset_name, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, final int pos) {
        // Rows show the strings exactly as given, and the position reported on a click indexes
        // this same list.
        holder.tvPreset.setText(mPresetList.get(pos));
        holder.tvPreset.setTextColor(mContext.getResources().getColor(ThemeManager.getColorText(mTheme)));
        // A new listener is created on each bind so that it captures that bind's position.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onItemClick(pos, 0);
            }
        };
        holder.view.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return mPresetList.size();
    }

    /**
     * Keeps the row root for clicks and its single label.
     */
    class PresetViewHolder extends RecyclerView.ViewHolder {

        TextView tvPreset;
        View view;

        public PresetViewHolder(View itemView) {
            super(itemView);
            tvPreset = (TextView) itemView.findViewById(R.id.tv_preset_name);
            view = itemView;
        }
    }
}
