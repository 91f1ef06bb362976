/*
 * Shows sound-effect categories as a horizontal tab list above a pager of CloudSoundFragment
 * pages, one page per category. onCreateView finds the views and starts a SoundLoader for the type
 * argument. When the loader returns non-empty path and category lists, they replace the stored
 * ones, feed the tab adapter and build the pager. Tab taps and page swipes both go through
 * switchPage, which calls onPause on the page being left and onResume on the one shown, while
 * currentPage holds the last shown index. The listener is handed to each page when the pager
 * adapter is built, so it must be set before that happens.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SoundSortAdapter;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.ui.ExtViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.MusicList;
import unnamed.SoundLoader;

/**
 * 选择音效的Fragment
 */
public class SoundSelectionFragment extends BaseFragment {
    /**
     * Given to each CloudSoundFragment when the pager adapter is built, and called here only for
     * cancel; a later setListener does not reach pages already built.
     */
    public SoundSelectionListener listener;

    public RecyclerView sortRecyclerView;
    public ExtViewPager viewPager;
    public SoundSortAdapter sortAdapter;
    public SoundPagerAdapter pagerAdapter;
    public SoundLoader soundLoader;

    // 音效分类数据
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<MusicList> soundList = new ArrayList<>();

    // 当前页位置
    public int currentPage;

    /**
     * Both come from the arguments and stay null without them; type picks what the loader fetches,
     * and data goes into every page's search.
     */
    public String type;
    public String data;


    public static SoundSelectionFragment newInstance(String type, String data) {
        SoundSelectionFragment fragment = new SoundSelectionFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            data = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_sound_selection, container, false);
        // initViews must run first, since setupSortList uses the views it finds.
        initViews();
        setupSortList();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        findView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        sortRecyclerView = (RecyclerView) findView(R.id.rv_sort_sound);
        viewPager = (ExtViewPager) findView(R.id.viewpager);
    }

    /**
     * 设置分类列表
     */
    private void setupSortList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sortRecyclerView.setLayoutManager(layoutManager);

        sortAdapter = new SoundSortAdapter();
        sortAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // A tab tap moves the pager to that category.
                onSortItemSelected(position);
            }
        });
        sortRecyclerView.setAdapter(sortAdapter);

        // 加载音效数据
        soundLoader = new SoundLoader(new SoundLoader.LoadCallback() {
            @Override
            public void onSoundsLoaded(ArrayList<String> paths, ArrayList<MusicList> lists) {
                // The lists are cleared before the check, so a null or empty result leaves both
                // empty and skips the adapter and pager updates.
                pathList.clear();
                soundList.clear();

                if (paths != null &&paths.size() > 0 && lists != null && lists.size() > 0) {
                    pathList.addAll(paths);
                    soundList.addAll(lists);
                    sortAdapter.setCategories(soundList);
                    refreshPages();
                }
            }

            @Override
            public void onMusicLoaded(ArrayList<MusicList> categories) {
            }

            @Override
            public void onPathsLoaded(List paths) {
            }

            @Override
            public void onLoadFailed() {
            }
        });
        soundLoader.load(type, "audio");
    }

    /**
     * 刷新ViewPager页面
     */
    private void refreshPages() {
        // Built only on the first successful load, from the lists as they are then; later loads
        // keep its pages.
        if (pagerAdapter == null) {
            pagerAdapter = new SoundPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps every category's page alive; for example, 6 categories allow 6 offscreen pages.
        viewPager.setOffscreenPageLimit(pathList.size());

        // Matches the pager's first page after a new adapter is set.
        currentPage = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                sortAdapter.setSelectedPosition(position);
                sortRecyclerView.scrollToPosition(position);
                // Skips the switch when onSortItemSelected has already moved currentPage to this
                // position.
                if (pagerAdapter != null && currentPage != position) {
                    pagerAdapter.switchPage(currentPage, position);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 处理分类选择
     */
    private void onSortItemSelected(int position) {
        if (viewPager.getCurrentItem() != position) {
            // Smooth scroll; onPageSelected then fires too and updates the tab highlight.
            viewPager.setCurrentItem(position, true);
        }
        if (pagerAdapter != null && currentPage != position) {
            // currentPage still holds the previous tab here unless onPageSelected has already
            // switched pages, so the old page is paused before the new one resumes.
            pagerAdapter.switchPage(currentPage, position);
        }
        currentPage = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(SoundSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 音效选择监听器
     */
    public interface SoundSelectionListener {
        void onSoundSelected(AudioMusicInfo sound);
        void onCancel();
    }

    /**
     * 音效列表适配器
     */
    public class SoundPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments;

        public SoundPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // One page per entry of soundList, each reading pathList at the same index.
            for (int i = 0; i < soundList.size(); i++) {
                CloudSoundFragment cloudSoundFragment = new CloudSoundFragment();
                cloudSoundFragment.setSearchParams(pathList.get(i), data, "audio");
                cloudSoundFragment.setListener(listener);
                fragments.add(cloudSoundFragment);
            }
        }

        /**
         * For example, moving from tab 0 to tab 2 calls onPause on page 0 and onResume on page 2;
         * both indexes must be within the page count.
         */
        public void switchPage(int oldPosition, int position) {
            Fragment oldFragment = fragments.get(oldPosition);
            if (oldFragment != null) {
                oldFragment.onPause();
            }

            Fragment newFragment = fragments.get(position);
            if (newFragment != null) {
                newFragment.onResume();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page, so the pager reuses these instances instead of creating
            // new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
