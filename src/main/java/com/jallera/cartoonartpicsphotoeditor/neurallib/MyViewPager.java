/*
 * Raises the offscreen page limit to the adapter's page count before the adapter reaches
 * ViewPager, so no page falls outside the kept range.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose pages are children from the layout. ActivityPageAdapter.destroyItem removes a
 * page for good, so every page is kept alive.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            // Set before super.setAdapter so the first population already keeps every page; a
            // count of 0 is below ViewPager's minimum and it falls back to its default.
            setOffscreenPageLimit(adapter.getCount());
        }
        super.setAdapter(adapter);
    }
}
