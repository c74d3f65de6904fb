/*
 * Gives a ViewPager a cover-flow look: setting a page margin and a transformer that shrinks pages
 * and pulls them toward the center according to their distance from it. Builder collects the pager
 * and three values, and build applies them to the pager right away. with must be called before
 * build, because the constructor uses the pager directly.
 */
package com.britetix.androidlib.features.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager的封面流效果：离中心越远的页缩得越小
 */
public final class CoverFlow {

    private CoverFlow(Builder builder) {
        ViewPager pager = builder.viewPager;
        // The margin is truncated to int; a negative margin makes neighbouring pages overlap.
        pager.setPageMargin((int) builder.pagerMargin);
        pager.setPageTransformer(false, new Transformer(builder.scale, builder.spaceSize));
    }

    private static final class Transformer implements ViewPager.PageTransformer {
        private final float mScale;
        private final float mSpace;

        Transformer(float scale, float space) {
            mScale = scale;
            mSpace = space;
        }

        @Override
        public void transformPage(View page, float position) {
            // position: 0为居中页，±1为相邻页；超出±1按±1处理
            float offset = Math.max(-1f, Math.min(1f, position));
            float scale = 1f - mScale * Math.abs(offset);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // The sign is opposite to the offset, so a page on the right (positive offset) moves
            // left toward the center, by up to mSpace pixels.
            page.setTranslationX(-offset * mSpace);
        }
    }

    public static final class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /**
         * 相邻页比居中页缩小的比例，例如0.14表示相邻页为86%
         */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * 页间距（像素），负值使相邻页重叠
         */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /**
         * 相邻页向中心额外平移的距离（像素）
         */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
