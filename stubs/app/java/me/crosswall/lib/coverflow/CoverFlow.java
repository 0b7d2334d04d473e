/*
 * Stand-in for CoverFlow of the me.crosswall.lib.coverflow library, which no registry serves.
 * PlayActivity builds one over its cover pager: the pager gets its page margin and a page
 * transformer that shrinks, shifts and turns the side pages.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow implements ViewPager.PageTransformer {
    private float mScale;
    private float mSpaceSize;
    private float mRotationY;

    private CoverFlow(Builder builder) {
        mScale = builder.mScale;
        mSpaceSize = builder.mSpaceSize;
        mRotationY = builder.mRotationY;
        builder.mViewPager.setPageMargin((int) builder.mPagerMargin);
        builder.mViewPager.setPageTransformer(false, this);
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages further than one page from the centre look like the pages next to it.
        float offset = Math.max(-1f, Math.min(1f, position));
        float scale = 1f - mScale * Math.abs(offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(mSpaceSize * offset);
        page.setRotationY(-mRotationY * offset);
    }

    public static class Builder {
        private ViewPager mViewPager;
        private float mScale;
        private float mPagerMargin;
        private float mSpaceSize;
        private float mRotationY;

        public Builder with(ViewPager viewPager) {
            mViewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            mPagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            mSpaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            mRotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
