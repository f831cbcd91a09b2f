/*
 * Serves views that already exist in the host activity's layout as ViewPager pages, looked up by
 * id rather than inflated, so the pager only switches between them.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ActivityPageAdapter extends PagerAdapter {

    private Activity activity;

    private int[] pageIds;

    public ActivityPageAdapter(Activity activity, int[] pageIds) {
        this.activity = activity;
        this.pageIds = pageIds;
    }

    @Override
    public int getCount() {
        return pageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the existing view whose id sits at this position; an id absent from the layout
        // yields null.
        return activity.findViewById(pageIds[position]);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        /**
         * Remove the view from the container here.
         */
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so an identity check is enough.
        return view == object;
    }
}
