/*
 * Stand-in for PagerContainer of the me.crosswall.lib.coverflow library, which no registry serves:
 * a FrameLayout around a ViewPager, its first child, with clipping off so the side pages show
 * beside the pager.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private ViewPager mPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) getChildAt(0);
        mPager.setClipChildren(false);
    }

    public ViewPager getViewPager() {
        return mPager;
    }
}
