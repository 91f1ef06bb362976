/*
 * Shows prebuilt Views as ViewPager pages. instantiateItem adds the view and returns that same
 * view as the page key, so isViewFromObject compares by identity and destroyItem removes it. A
 * null list gives zero pages.
 */
package com.dalrivio.publik.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * viewpager+view的适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

    public List<View> views;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

}
