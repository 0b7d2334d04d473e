/*
 * Displays one introduction image whose drawable resource id comes from the INT_IMAGE_INTRO
 * argument, loaded through Picasso at a fixed 720x1280 size. The host is kept only when it is an
 * IntroductionActivity, and it serves as Picasso's context.
 */
package com.norneren.zmusicplayer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.views.IntroductionActivity;

public class IntroductionFragment extends Fragment {
    //Variable
    private IntroductionActivity mContext;
    private int mResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing argument leaves mResId
            // at 0, the same as no arguments at all.
            mResId = getArguments().getInt("INT_IMAGE_INTRO");
            Log.e("RESID", "" + mResId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_intro);
        // resize scales the bitmap to 720 by 1280 pixels regardless of the source's aspect ratio,
        // so images of other proportions are stretched.
        Picasso.with(mContext).load(mResId).resize(720, 1280).into(imageView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntroductionActivity) {
            mContext = (IntroductionActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
