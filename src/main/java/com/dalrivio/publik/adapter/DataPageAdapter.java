/*
 * Builds one DataSelectionFragment per sort entry for a pager and forwards page-indexed operations
 * to the fragment at that page index. Each fragment is set up with the module, d, its sort entry
 * and its page index, and all of them share one callback. Most forwarding methods return nothing,
 * null or -1 for a page index outside the list instead of throwing, so callers may pass
 * neighbouring or unset indices.
 */
package com.dalrivio.publik.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrivio.publik.fragment.DataSelectionFragment;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;

import unnamed.StickerStyle;

public class DataPageAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public DataPageAdapter(FragmentManager fm, ArrayList<ISortApi> title, String d, String mModule, DataSelectionFragment.Callback listener) {
        super(fm);
        // Pages follow the order of the title list, and each fragment learns its own index.
        for (int i = 0; i < title.size(); i++) {
            DataSelectionFragment fragment = DataSelectionFragment.newInstance();
            fragment.initData(mModule, d, title.get(i), i);
            fragment.setListener(listener);
            fragments.add(fragment);
        }
    }
    /**
     * Null for an out-of-range page; what a bad position gives is up to the fragment.
     */
    public StickerStyle getStyle(int currentItem, int position) {
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return null;
        }
        DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(currentItem);
        return fragment.getData(position);
    }

    /**
     * -1 for an out-of-range page; setCheckedStyle passes a style id in as position.
     */
    public int indexOf(int currentItem, int position) {
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return -1;
        }
        DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(currentItem);
        return fragment.getIndex(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void scrollToPosition(int currentItem, int position) {
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return;
        }
        DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(currentItem);
        fragment.setCurrentPosition(position);
    }

    /**
     * @param currentItem 当前显示的Fragment位置
     * @param position    选择数据的位置
     */
    public void setFragmentSelection(int currentItem, int position) {
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return;
        }
        DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(currentItem);
        fragment.setSelection(position);
    }

    /**
     * Selects index 0 on that page.
     */
    public void resetFragmentSelection(int currentItem) {
        setFragmentSelection(currentItem, 0);
    }

    public void refreshFragment(int currentItem) {
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return;
        }
        DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(currentItem);
        fragment.refresh();
    }

    /**
     * 设置显示的Fragment
     */
    public void onPageChanged(int currentItem, int nextItem) {
        if (currentItem < 0 || nextItem < 0) {
            return;
        }
        Fragment fragment = fragments.get(currentItem);
        if (fragment != null) {
            fragment.onPause();
        }
        Fragment nextFragment = fragments.get(nextItem);
        if (nextFragment != null) {
            nextFragment.onResume();
        }
        //刷新前面和后面的Fragment
        refreshFragment(nextItem - 1);
        refreshFragment(nextItem + 1);
    }

    /**
     * 设置指定Fragment的显示模式
     */

    public void setFragmentMode(int pos,int mode){
        if(pos >= 0 && pos < fragments.size()) {
            DataSelectionFragment fragment = (DataSelectionFragment) fragments.get(pos);
            fragment.setMode(mode);
        }

    }

    public void updateFragments(String mModule,int mode){
        // Applies the module and mode to every page.
        for (Fragment fragment: fragments) {
            DataSelectionFragment f = (DataSelectionFragment) fragment;
            f.update(mModule,mode);
        }
    }

    /** Checks the style at the position on the page of that sort and unchecks the other pages. */
    public void setChecked(String sortId, int position) {
        for (Fragment fragment : fragments) {
            DataSelectionFragment f = (DataSelectionFragment) fragment;
            // A page with a null sortApi also gets -1, and if several pages share the id, each
            // gets the position.
            f.setSelection(f.sortApi != null && TextUtils.equals(f.sortApi.getId(), sortId) ? position : -1);
        }
    }

    /** Checks the style with that style id on a page. */
    public void setCheckedStyle(int currentItem, int styleId) {
        // The lookup and the selection use the same page, so an out-of-range page is rejected by
        // setFragmentSelection too.
        setFragmentSelection(currentItem, indexOf(currentItem, styleId));
    }

    public void download(int currentItem, int position) {
        if (currentItem >= 0 && currentItem < fragments.size()) {
            ((DataSelectionFragment) fragments.get(currentItem)).download(position);
        }
    }
}
