/*
 * Lets the user pick a transition effect and its duration, choose random mode or apply-to-all, and
 * reports each change to the hosting TransitionCallback. Categories arrive asynchronously through
 * onResourcesLoaded from the download presenter configured in onCreate. updateCategories then
 * fills a sort strip whose entry 0 is a synthetic "none" tab, so strip index i maps to
 * categories[i - 1]. Choosing a tab fills the horizontal grid. Choosing an item goes through
 * loadTransitionAt, which either builds the transition or starts a download whose onResourceReady
 * re-enters applyTransitionAt. refreshTransitions turns currentTransition, randomMode, applyToAll
 * and randomCount into the list sent through callback.applyTransitions.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.TransitionAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.TransitionTagInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.ui.ParallaxRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DialogUtils;
import unnamed.ResourceChecker;
import unnamed.ResourceDownloadPresenter;
import unnamed.ResourceListener;
import unnamed.ResourceManager;
import unnamed.TransitionCallback;
import unnamed.TransitionCategory;
import unnamed.TransitionFactory;
import unnamed.TransitionResource;

/**
 * 转场
 */

public class TransitionFragment extends BaseFragment implements ResourceListener<TransitionCategory<TransitionResource>> {
    public ParallaxRecyclerView transitionGrid;

    public TextView durationText;
    public SeekBar transitionTimeBar;
    public TransitionAdapter transitionAdapter;
    /**
     * Formats durations with at least one integer digit and exactly two decimals, e.g. 1.05
     * becomes "1.05" and 0.1 becomes "0.10".
     */
    public final DecimalFormat durationFormat = new DecimalFormat("##0.00");
    public TransitionCallback callback;
    public RecyclerView sortRecyclerView;
    public SortAdapter sortAdapter;
    /**
     * Message what code for the delayed category-load messages posted to loadHandler;
     * onDestroyView removes pending ones by this code.
     */
    public final int loadMessageWhat = 0x65;
    /**
     * Null until onResourcesLoaded; onRandomClick and onApplyToAllChanged test it for null before
     * calling refreshTransitions.
     */
    public List<TransitionCategory<TransitionResource>> categories = null;
    public String selectedId;
    public Handler loadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is a category index. The handler selects that category's tab and shows its
            // resources, or, while the category has no resources yet, reposts the same message
            // every 1000 ms until they appear or onDestroyView removes it.
            if (msg.what == loadMessageWhat) {
                TransitionCategory<TransitionResource> data = categories.get(msg.arg1);
                selectedId = data.getType().getId();
                sortAdapter.selectByValue(selectedId);
                if (data.getResources() != null && data.getResources().size() > 0) {
                    showTransitions(data.getResources());
                } else {
                    // Resources not ready yet, try again later
                    Message message = loadHandler.obtainMessage(loadMessageWhat, msg.arg1, msg.arg1);
                    loadHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };
    /**
     * The transition being edited. It is set by setStartIndex before onCreate or defaulted there
     * to a "none" transition, and refreshTransitions replaces it with the chosen entry of the list
     * it builds.
     */
    public Transition currentTransition;
    public int startIndex = 0;
    public ResourceChecker resourceChecker = new ResourceChecker();
    public float duration;
    /**
     * Duration at creation; restoreAndBack sends it back to the callback to undo seek bar changes.
     */
    public float initialDuration;
    public int randomCount = 1;
    public boolean applyToAll = false;
    public boolean randomMode = false;
    public ExtTextView randomButton;
    public boolean ignoreNextClick = true;
    public String resourceUrl;
    public String resourceKey;
    public ResourceDownloadPresenter downloadPresenter;
    /**
     * minDuration and durationRange map the seek bar onto 0.1 to 2.0: progress 0 gives 0.1, and
     * progress equal to max gives 0.1 + 1.9 = 2.0.
     */
    public final float minDuration = 0.1f;
    public final float durationRange = 1.9f;
    /**
     * Index into the sort strip counted from 1, because 0 is the "none" tab. It is read from the
     * current transition's tag in onCreateView and reset to 1 on confirm or back.
     */
    public int sortId = 1;
    /**
     * sortPosition and itemPosition are the last clicked strip and grid positions, passed to
     * TransitionFactory by createTransition; both become -1 after confirm or back.
     */
    public int sortPosition;
    public int itemPosition;
    public ArrayList<Transition> randomTransitions = new ArrayList<>();
    /**
     * Outputs of updateSortSelection: the strip index and grid index where a transition's tag was
     * found, defaulting to 1 and -1.
     */
    public int selectedSortIndex = 1;
    public int selectedItemIndex = 0;

    /**
     * 转场特效初始位置 默认为空
     *
     * @param position 特效index
     */
    public void setStartIndex(int position, Transition transition) {
        // Must run before onCreate for the transition to be kept, since onCreate only builds a
        // default when currentTransition is null. startIndex picks which entry of a multi-item
        // list refreshTransitions keeps as current.
        this.startIndex = position;
        this.currentTransition = transition;
    }

    public void setRandomCount(int count) {
        // Number of transitions refreshTransitions emits when applyToAll is on; e.g. 5 gives five
        // copies of the current transition, or five random picks.
        this.randomCount = count;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TransitionCallback, or this cast throws
        // ClassCastException.
        callback = (TransitionCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentTag = "TransitionFragment";
        super.onCreate(savedInstanceState);

        ResourceManager.getInstance().init(getContext());
        this.title = getString(R.string.transition);
        if (transitionAdapter == null) {
            transitionAdapter = new TransitionAdapter(getContext());
        }
        // Without a preset transition, editing starts from "none" with duration 1.0.
        if (currentTransition == null) {
            currentTransition = new Transition(TransitionType.TRANSITION_NULL);
            currentTransition.setDuration(1.0f);
        }

        if (TextUtils.isEmpty(currentTransition.getTitle())) {
            currentTransition.setTitle(getString(R.string.none));
        }
        duration = currentTransition.getDuration();
        initialDuration = duration;

        downloadPresenter = new ResourceDownloadPresenter(getContext());
        downloadPresenter.setListener(this);
        // Reads resourceUrl and resourceKey as they are at this moment, so setResource has to be
        // called before onCreate for the presenter to get them. The presenter reports back through
        // this fragment's ResourceListener methods.
        downloadPresenter.configure(resourceUrl, resourceKey);
    }

    /**
     * 设置资源网络地址
     *
     * @param url    资源地址
     * @param resKey 资源标识
     */
    public void setResource(String url, String resKey) {
        this.resourceUrl = url;
        this.resourceKey = resKey;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_transition, container, false);

        // An empty url or key shows a toast and dismisses any loading dialog, but the view is
        // still built.
        if (TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(resourceKey)) {
            showToast(R.string.net_url_error);
            DialogUtils.dismissLoading();
        }

        initViews();

        // The starting tab comes from the tag; a tag that is not a TransitionTagInfo falls back to
        // 1, the first real category.
        Object tagObj = currentTransition.getTag();
        if (tagObj instanceof TransitionTagInfo) {
            TransitionTagInfo info = (TransitionTagInfo) tagObj;
            sortId = info.getSortId();
        } else {
            sortId = 1;
        }
        // initViews has already set the random button from the tag's random flag; the mode itself
        // starts off here, with apply-to-all unchecked.
        randomMode = false;
        CheckBox applyAllCheck = (CheckBox) findView(R.id.cbTransitionApplyToAll);
        applyAllCheck.setChecked(false);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        transitionGrid.setLayoutManager(manager);
        transitionGrid.setAdapter(transitionAdapter);

        // When the grid reports onPrevious or onNext, the sort strip moves its selection back or
        // forward.
        transitionGrid.setListener(new ParallaxRecyclerView.ScrollListener() {
            @Override
            public void onPrevious() {
                sortAdapter.selectPrevious();
            }

            @Override
            public void onNext() {
                sortAdapter.selectNext();
            }

            @Override
            public void onScrolled(int distanceX) {

            }
        });

        // Position -1 is ignored. A click leaves random mode, records itemPosition for
        // createTransition, applies the item and then reselects the tab of selectedId.
        transitionAdapter.setOnItemClickListener((position, bean) -> {
            if (position != -1) {
                itemPosition = position;
                randomMode = false;
                randomButton.setSelected(randomMode);
                applyTransitionAt(position);
                sortAdapter.selectByValue(selectedId);
            }
        });


        WrapContentLinearLayoutManager sortManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        sortRecyclerView.setLayoutManager(sortManager);

        sortAdapter = new SortAdapter();
        sortRecyclerView.setAdapter(sortAdapter);
        // Position 0 is the synthetic "none" tab: it resets to a "none" transition, pushes it out
        // via refreshTransitions and clears the grid highlight. Any other position carries the
        // category id as bean. The grid then shows that category, highlights the current
        // transition if indexOfTransition finds it (-1 otherwise) and scrolls back to the start.
        sortAdapter.setOnItemClickListener((position, bean) -> {
            sortPosition = position;
            if (position == 0) {
                randomMode = false;
                randomButton.setSelected(randomMode);

                resetToNone();
                refreshTransitions();
                transitionAdapter.selectPosition(-1);
            } else {
                selectedId = (String) bean;
                TransitionCategory<TransitionResource> transitionCategory = findCategory(selectedId);

                List<TransitionResource> list = transitionCategory.getResources();

                int transitionIndex = -1;
                if (currentTransition != null && currentTransition.getTag() instanceof TransitionTagInfo) {
                    TransitionTagInfo tag = (TransitionTagInfo) currentTransition.getTag();
                    if (tag != null) {
                        transitionIndex = indexOfTransition(list, tag);
                    }
                }
                transitionAdapter.setData(list, transitionIndex);
                transitionGrid.scrollToPosition(0);
            }

        });
        return rootView;
    }


    @Override
    public void onDestroy() {
        // transitionAdapter is nulled here, and showTransitions checks it for null before touching
        // the grid.
        downloadPresenter.cancelLoading();
        downloadPresenter.release();
        transitionAdapter = null;
        super.onDestroy();
        ResourceManager.getInstance().release();
        downloadPresenter = null;
        if (categories != null) {
            categories.clear();
            categories = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the 1000 ms retry loop so no category-load message runs after the view is gone.
        loadHandler.removeMessages(loadMessageWhat);
        downloadPresenter.cancelLoading();
        downloadPresenter.release();
    }

    private void initViews() {
        sortRecyclerView = findView(R.id.sort_transition);

        transitionGrid = findView(R.id.gridview_transition);

        randomButton = findView(R.id.btn_random);
        durationText = findView(R.id.tvTransitionDuration);
        transitionTimeBar = findView(R.id.sbTransitionTime);

        // The loading dialog opens only when a resource key is set; showTransitions closes it once
        // a category is shown.
        if (!TextUtils.isEmpty(resourceKey)) {
            DialogUtils.showLoading(getContext(), R.string.isloading);
        }

        if (currentTransition != null && currentTransition.getTag() instanceof TransitionTagInfo) {
            TransitionTagInfo tagInfo = (TransitionTagInfo) currentTransition.getTag();
            randomMode = tagInfo.isRandom();
        }
        updateRandomButton();

        randomButton.setOnClickListener(this::onRandomClick);
        CheckBox applyAllCheck = (CheckBox) findView(R.id.cbTransitionApplyToAll);
        applyAllCheck.setOnCheckedChangeListener(this::onApplyToAllChanged);
        findView(R.id.btnRight).setOnClickListener(this::onSureClick);
        findView(R.id.btnLeft).setOnClickListener(this::onBackClick);
        transitionTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The duration is reported to the host only when the drag ends, together with the
                // current applyToAll flag; intermediate values just update duration and the label.
                callback.updateDuration(duration, applyToAll);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress linearly onto 0.1..2.0, e.g. progress 50 of max 100 gives
                    // 50/100*1.9 + 0.1 = 1.05.
                    double durationValue = progress / (seekBar.getMax() + 0.0f) * durationRange + minDuration;
                    durationText.setText(getString(R.string.long_s, durationFormat.format(durationValue)));
                    duration = (float) durationValue;
                }
            }
        });
        durationText.setText(getString(R.string.long_s, durationFormat.format(duration)));
    }

    public final void updateRandomButton() {
        randomButton.setSelected(randomMode);
    }

    private void refreshTransitions() {
        // Builds the list sent to callback.applyTransitions. In random mode it holds random picks;
        // otherwise it holds currentTransition, repeated randomCount times when applyToAll is on
        // or given once. Each entry gets the current duration. The entry at startIndex becomes
        // current only when the list has more than one item and startIndex is inside it: three
        // items with startIndex 2 picks the third, while startIndex 5 falls back to the first.
        ArrayList<Transition> list;
        if (randomMode) {
            list = createRandomTransitions();
        } else {
            list = new ArrayList<>();
            // A null current transition is replaced by "none", so this branch never adds null.
            if (currentTransition == null) {
                resetToNone();
            }
            if (applyToAll) {
                for (int i = 0; i < randomCount; i++) {
                    list.add(currentTransition);
                }
            } else {
                list.add(currentTransition);
            }
        }

        for (Transition item : list) {
            if (item != null) {
                item.setDuration(duration);
            }
        }
        // randomTransitions is refreshed only in random mode and otherwise keeps the last random
        // list.
        if (randomMode) {
            randomTransitions.clear();
            randomTransitions.addAll(list);
        }

        if (list.size() > 0) {
            if (list.size() > 1 && list.size() > startIndex) {
                currentTransition = list.get(startIndex);
            } else {
                currentTransition = list.get(0);
            }

            // In random mode the pick may come from any category, so the strip jumps to the
            // category that contains it. The grid highlight moves only if the strip was already on
            // that tab or on "none"; otherwise the grid still lists another category's items.
            if (randomMode && currentTransition != null && currentTransition.getTag() instanceof TransitionTagInfo) {

                int oldSelectedPosition = sortAdapter.selectedPosition;
                TransitionTagInfo tag = (TransitionTagInfo) currentTransition.getTag();
                updateSortSelection(tag);
                sortAdapter.setSelectedPosition(selectedSortIndex);
                if (oldSelectedPosition == selectedSortIndex || oldSelectedPosition == 0) {
                    transitionAdapter.selectPosition(selectedItemIndex);
                }
            }


        }
        callback.applyTransitions(list, applyToAll);
    }

    public final Transition createNoneTransition() {
        // Builds a TRANSITION_NULL titled with the localized "none" string. Its TransitionTagInfo
        // has that title as path, so code that reads the tag gets an object rather than null.
        Transition ret = new Transition(TransitionType.TRANSITION_NULL);
        ret.setTitle(getString(R.string.none));
        TransitionTagInfo tag = new TransitionTagInfo();
        tag.setPath(ret.getTitle());
        ret.setTag(tag);
        return ret;
    }

    public final ArrayList<Transition> createRandomTransitions() {
        // Draws randomCount picks when applyToAll is on, or one pick otherwise, each uniform and
        // with repetition. collectTransitions always returns at least one element, so nextInt gets
        // a positive bound; when nothing is usable, that element is null and null is what
        // createRandomTransition receives.
        ArrayList<Transition> ret = new ArrayList<>();
        List<TransitionResource> collected = collectTransitions();
        Random rand = new Random();
        int len = collected.size();
        if (applyToAll) {
            for (int i = 0; i < randomCount; i++) {
                ret.add(createRandomTransition(collected.get(rand.nextInt(len))));
            }
        } else {
            ret.add(createRandomTransition(collected.get(rand.nextInt(len))));
        }
        return ret;
    }

    public final Transition createTransition(TransitionResource bean) {
        // Passes the last clicked strip and grid positions and the host's video ratio to the
        // factory.
        return TransitionFactory.getInstance().create(getContext(), bean, sortPosition, itemPosition, callback.getVideoRatio());
    }

    public final Transition createRandomTransition(TransitionResource bean) {
        // Marks the tag as random; initViews reads this flag to restore the random button.
        Transition ret = TransitionFactory.getInstance().createRandom(getContext(), bean, callback.getVideoRatio());
        if (ret.getTag() instanceof TransitionTagInfo) {
            ((TransitionTagInfo) ret.getTag()).setRandom(true);
        }
        return ret;
    }

    public final TransitionCategory findCategory(String id) {
        // Linear search by category type id; returns null when no id matches.
        int count = categories.size();
        for (int i = 0; i < count; i++) {
            TransitionCategory item = categories.get(i);
            if (item.getType().getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public final void updateCategories() {
        // Nothing can be shown until categories arrive; onViewCreated may run first, and
        // onResourcesLoaded calls this again.
        if (categories == null || categories.size() <= 0) {
            return;
        }
        ArrayList<ISortApi> list = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            TransitionCategory<TransitionResource> cat = categories.get(i);
            TypeBean type = cat.getType();
            ISortApi category = new ISortApi();
            category.setName(type.getName());
            category.setId(type.getId());
            category.setTransitions(cat.getResources());

            list.add(category);
        }
        // The "none" entry goes in front with id "0" and two drawable ids passed as strings, which
        // shifts every real category one place right in the strip.
        list.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_edit_none_p),
                Integer.toString(R.drawable.vepub_edit_none_n)));
        sortAdapter.setItems(list, sortId);
        // sortId counts strip positions from 1, so the category index is sortId - 1; e.g. sortId 3
        // shows categories[2], and sortId 0 is clamped to categories[0].
        int selectIndex = sortId - 1;
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        TransitionCategory<TransitionResource> selectCat = categories.get(selectIndex);
        selectedId = selectCat.getType().getId();
        sortAdapter.selectByValue(selectedId);
        showTransitions(selectCat.getResources());
    }

    private void showTransitions(List<TransitionResource> list) {
        // The position of the current transition in the list, or -1 when it has no
        // TransitionTagInfo or is not found; the grid highlights it and scrolls to it. This is
        // also where the loading dialog from initViews closes.
        int selectedPosition = -1;
        if (currentTransition != null) {
            if (currentTransition.getTag() instanceof TransitionTagInfo) {
                TransitionTagInfo tag = (TransitionTagInfo) currentTransition.getTag();
                selectedPosition = indexOfTransition(list, tag);
            }
        }

        DialogUtils.dismissLoading();
        if (transitionAdapter != null) {
            transitionAdapter.setData(list, selectedPosition);
            transitionGrid.scrollToPosition(selectedPosition);
        }
    }

    public final int indexOfTransition(List<TransitionResource> list, TransitionTagInfo tag) {
        // Returns the first index whose resource matches the tag, or -1 for a null list, a null
        // tag or no match.
        if (list != null && tag != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TransitionResource item = list.get(i);
                if (matchesTransition(item, tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final boolean matchesTransition(TransitionResource bean, TransitionTagInfo tag) {
        // A resource whose core filter id is anything but -1 matches on that id or on its path.
        // Any other resource matches on a non-empty file path equal to the tag path, so two empty
        // paths never match, or on its builtin type's enum name equal to the tag's builtin string.
        if (bean.getCoreFilterId() != -1) {
            boolean sameId = bean.getCoreFilterId() == tag.getCoreFilterId();
            boolean samePath = TextUtils.equals(bean.getPath(), tag.getPath());
            return samePath || sameId;
        } else {
            boolean samePath = !TextUtils.isEmpty(bean.getFilePath()) && TextUtils.equals(bean.getFilePath(), tag.getPath());
            boolean sameBuiltin = bean.getBuiltinType() != null && TextUtils.equals(bean.getBuiltinType().name(), tag.getBuiltin());
            return samePath || sameBuiltin;
        }


    }

    public final List<TransitionResource> collectTransitions() {
        // Gathers every builtin resource and every downloaded one that reports isAvailable, across
        // all categories in order; resources still needing a download are left out.
        List<TransitionResource> ret = new ArrayList<>();
        for (TransitionCategory<TransitionResource> cat : categories) {
            if (cat.getResources() != null && cat.getResources().size() > 0) {
                for (TransitionResource item : cat.getResources()) {
                    if (item.getBuiltinType() != null || item.isAvailable(getContext())) {
                        ret.add(item);
                    }
                }
            }
        }
        // Add null item as default item
        if (ret.size() == 0) {
            ret.add(null);
        }
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows categories if they arrived before the view existed; otherwise onResourcesLoaded
        // does it later.
        updateCategories();
        // Sets the bar from duration, e.g. 1.0 with a max of 100 gives (int)(100*0.9/1.9) = 47.
        transitionTimeBar.post(this::updateSeekBarProgress);
    }

    public final void onRandomClick(View view) {
        // randomMode flips on every click, but the remaining work runs only while ignoreNextClick
        // is true; otherwise the click just sets it back to true. Leaving random mode resets to
        // "none". Entering it refreshes only once categories exist, because random picks are drawn
        // from them.
        randomMode = !randomMode;
        if (ignoreNextClick) {
            transitionAdapter.selectPosition(-1);
            updateRandomButton();

            if (!randomMode) {
                resetToNone();
            }
            // Random transitions need the loaded categories.
            if (!randomMode || categories != null) {
                refreshTransitions();
            }
        } else {
            ignoreNextClick = true;
        }
    }

    public final void onApplyToAllChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-emits the list so its length follows randomCount; this is skipped until categories
        // are loaded.
        applyToAll = isChecked;
        if (categories != null) {
            refreshTransitions();
        }
    }

    public final void onSureClick(View v) {
        // Clears the remembered tab and positions before handing control to the host.
        sortId = 1;
        sortPosition = -1;
        itemPosition = -1;
        callback.onSure();
    }

    public final void onBackClick(View v) {
        restoreAndBack();
    }

    public final void applyTransitionAt(int position) {
        // A null result means a download was started or the network is off. The current transition
        // and highlight stay unchanged until onResourceReady calls this again with the same
        // position.
        Transition item = loadTransitionAt(position);
        if (item != null) {
            currentTransition = item;
            transitionAdapter.selectPosition(position);
            refreshTransitions();
        }
    }

    public final void updateSortSelection(TransitionTagInfo tag) {
        selectedSortIndex = 1;
        selectedItemIndex = -1;
        if (tag == null) {
            return;
        }
        List items = sortAdapter.getItems();
        // Scans strip entries from 1, skipping the "none" tab, and stops at the first category
        // whose transitions contain the tag.
        for (int count = items.size(), i = 1; i < count; i++) {
            ISortApi item = (ISortApi) items.get(i);
            int index = indexOfTransition(item.getTransitions(), tag);
            if (index >= 0) {
                selectedSortIndex = i;
                selectedItemIndex = index;
                break;
            }
        }
    }

    public final Transition loadTransitionAt(int position) {
        // Builtin resources are built at once, as are files that are pending in resourceChecker or
        // already available. Otherwise it shows a network toast when checkNetworkInfo returns 0,
        // or starts a download for this position, and returns null in both cases.
        TransitionResource resource = transitionAdapter.getItem(position);
        if (resource == null) {
            return null;
        }
        if (resource.getBuiltinType() != null) {
            return createTransition(resource);
        }
        if (resourceChecker.isPending(resource.getFilePath()) || resource.isAvailable(getContext())) {
            return createTransition(resource);
        }
        if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
            showToast(R.string.please_check_network);
        } else {
            downloadPresenter.download(getContext(), position, resource);
        }
        return null;
    }

    public void restoreAndBack() {
        sortId = 1;
        sortPosition = -1;
        itemPosition = -1;
        // Undoes seek bar changes by sending initialDuration to the host and the label before
        // leaving.
        callback.updateDuration(initialDuration, applyToAll);
        durationText.setText(getString(R.string.long_s, durationFormat.format(initialDuration)));
        callback.onBack();
    }

    public final void updateSeekBarProgress() {
        transitionTimeBar.setProgress((int) (transitionTimeBar.getMax() * (duration - minDuration) / durationRange));
    }

    public final void resetToNone() {
        currentTransition = createNoneTransition();
    }

    @Override
    public void onResourcesLoaded(List<TransitionCategory<TransitionResource>> categories) {
        // Stores the list, then fills the strip and the grid.
        this.categories = categories;
        updateCategories();
    }

    @Override
    public void onDownloadError(int position, int messageId) {
        showToast(messageId);
    }

    @Override
    public void onResourceReady(int position, TransitionResource resource) {
        // Retries the grid position whose download finished.
        applyTransitionAt(position);
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoading(context, R.string.isloading);
    }
}
