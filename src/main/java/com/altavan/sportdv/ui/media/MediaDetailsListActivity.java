/*
 * Full-screen pager over one device's media list, opened at a chosen index, with a popup menu to
 * delete, download or share the item on screen. start passes a device mode and a position as
 * Intent extras. initData reads them, fetches the list from the CameraDevice that
 * ConnectionManager returns, and moves the ViewPager2 to that position when the list arrives.
 * pageChangeCallback keeps currentPosition and the title in step with the visible page, and the
 * menu actions act on mediaList at currentPosition. The screen also finishes when RxBus carries an
 * SD card removal or device disconnect event.
 */
package com.altavan.sportdv.ui.media;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommonTipsDialog;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DisconnectDeviceEvent;
import com.altavan.sportdv.event.MediaDeletedEvent;
import com.altavan.sportdv.event.SdCardRemoveEvent;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.ActionPopupMenu;
import unnamed.DeviceInitializer;
import unnamed.ConnectionManager;
import unnamed.DialogButtonListener;
import unnamed.RxBus;
import unnamed.LogHelper;
import unnamed.NetworkChecker;
import unnamed.CameraDevice;
import unnamed.ShareHelper;
import unnamed.SuperSteadyDialogs;
import unnamed.ToastUtils;

public class MediaDetailsListActivity extends BaseActivity {
    /**
     * Intent extra keys written by start and read in initData.
     */
    private static final String DEVICE_MODE = "DEVICE_MODE";
    private static final String CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Action ids given to the popup items and matched in onPopupItemClick; they only need to
     * differ from each other.
     */
    private static final int MENU_ITEM_ID_DELETE = 65;
    private static final int MENU_ITEM_ID_SHARE = 49;
    private static final int MENU_ITEM_ID_DOWNLOAD = 996;
    @BindView(R.id.btn_browser_back)
    ImageButton btnBrowserBack;
    @BindView(R.id.file_operation_menu)
    ImageView fileOperationMenu;
    @BindView(R.id.imageTitle)
    TextView imageTitle;
    @BindView(R.id.mViewPager)
    ViewPager2 mViewPager;
    /**
     * Taken from the intent. It selects the device in initData, and it decides the second menu
     * entry: Download when non-empty, Share when null or empty.
     */
    public String deviceMode;
    /**
     * Stays null until getMediaList emits, so the adapter, title and menu handlers all check for
     * null.
     */
    public List<MediaBean> mediaList;
    /**
     * Index of the visible page. It starts from the intent extra (0 if absent) and is then kept
     * current by pageChangeCallback.
     */
    public int currentPosition;
    public CameraDevice mediaRepo;
    public MediaPagerAdapter pagerAdapter;
    public ActionPopupMenu popupMenu;
    /**
     * Built on first use and then reused for later delete requests.
     */
    public CommonTipsDialog deleteDialog;
    /**
     * Set to true after a removal or disconnect event has closed the screen.
     */
    public boolean finishPending = false;

    /**
     * Uses only the status bar insets and returns the insets unchanged, so child views can still
     * read them. A 24 px status bar gives a top padding of 24 and usually zero on the other sides.
     */
    private static WindowInsetsCompat applyStatusBarInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        // Pad the view on all four sides by the status bar insets
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * The View argument is not used; it is there so this method fits the listener type that
     * showTipsDialog takes.
     */
    public static void openAppSettings(View view) {
        AppUtils.openAppSettings();
    }

    private void showDeleteDialog() {
        // The positive button starts the delete and then dismisses; the delete runs asynchronously
        // after the dialog closes.
        if (deleteDialog == null) {
            deleteDialog = new CommonTipsDialog(getActivityContext(), Gravity.BOTTOM).setTitle(getString(R.string.action_delete))
                    .setMessage(getString(R.string.deletefile_msg))
                    .setPositiveButton(getString(R.string.action_delete), (DialogButtonListener) (dialog, view) -> {
                        performDelete();
                        deleteDialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, view) -> {
                        dialog.dismiss();
                    });
        }
        deleteDialog.show(getSupportFragmentManager(), "delete");
    }

    /**
     * currentPosition is an index into the list the device returns in initData, not into any list
     * the caller holds.
     */
    public static void start(Context context, String mDeviceMode, int currentPosition) {
        Intent starter = new Intent(context, MediaDetailsListActivity.class);
        starter.putExtra(DEVICE_MODE, mDeviceMode);
        starter.putExtra(CURRENT_POSITION, currentPosition);
        context.startActivity(starter);
    }

    public void checkPermissionThenOpen(final MediaBean mediaBean) {
        String[] permissons;
        // From API 33 the per-type media permissions replace the storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissons = new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissons = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // The permission result goes to onStoragePermissionResult together with the chosen bean;
        // errors are only printed.
        requestRxPermissions(permissons)
                .as(RxUtils.autoDispose(this))
                .subscribe(granted -> onStoragePermissionResult(mediaBean, granted), Throwable::printStackTrace);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_details_list;
    }

    @Override
    public void initViews() {
        final View rootView = findViewById(R.id.cl_media_details);
        // Keeps the root view padded below the status bar each time insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyStatusBarInsets(v, insets));
        pagerAdapter = new MediaPagerAdapter(this);
        mViewPager.setAdapter(pagerAdapter);
        // Registered here and unregistered in onDestroy, because the callback writes
        // currentPosition.
        mViewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    public final void performDelete() {
        // Waits 1.5 s and then deletes on the IO scheduler. The item removed is the one at
        // currentPosition when the delete is confirmed.
        final int position = currentPosition;
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> buildDeleteSource(position))
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<MediaBean>(MediaDetailsListActivity.this) {
                    @Override
                    public void onErrorMsg(int code, String message) {
                        ToastUtils.show(MediaDetailsListActivity.this, getString(R.string.preview_set_fail));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Releases every Jzvd player, so a video that is playing is stopped around
                        // the time its file is deleted.
                        Jzvd.releaseAllVideos();
                    }

                    @Override
                    public void onNext(MediaBean response) {
                        // The deleted file leaves this page's list and the album's. When mediaList
                        // is empty after the delete, the screen closes instead of showing an empty
                        // pager.
                        mediaList.remove(response);
                        RxBus.getInstance().post(new MediaDeletedEvent(response));
                        if (mediaList.size() <= 0) {
                            MediaDetailsListActivity.this.finish();
                        } else {
                            // Uses the page that is selected when the result arrives. For example,
                            // deleting index 2 of 5 leaves 4 items, and the title reads "(3/4)"
                            // for the item that moved into index 2.
                            pagerAdapter.notifyItemRemoved(currentPosition);
                            pagerAdapter.notifyDataSetChanged();
                            updateTitle(currentPosition);
                        }
                        ToastUtils.show(MediaDetailsListActivity.this, getString(R.string.deletefile_success));
                    }
                });
    }

    public int getCurrentIndex() {
        return currentPosition;
    }

    @Override
    public void onBackPressed() {
        // let the video player handle back first
        try {
            // Jzvd.backPress returns true when the player consumed the press, for example to leave
            // full screen; only otherwise does the screen close.
            if (!Jzvd.backPress()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // A failure in the player is logged, and the normal back action still runs.
            LogHelper.logError("MediaDetails onBackPressed  " + e.getMessage(), e);
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (mViewPager != null && pageChangeCallback != null) {
            mViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_browser_back, R.id.file_operation_menu})
    public void onViewClicked(View v) {
        // Both ids come from the @OnClick binding, so there are only two cases.
        switch (v.getId()) {
            case R.id.btn_browser_back:
                finish();
                break;
            case R.id.file_operation_menu:
                showPopupMenu();
                break;
        }
    }

    @Override
    public void initData() {
        deviceMode = getIntent().getStringExtra(DEVICE_MODE);
        currentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // Every later list fetch and delete goes through this device object.
        mediaRepo = ConnectionManager.getInstance().getDevice(deviceMode);
        mediaRepo.getMediaList()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<List<MediaBean>>() {
                    @Override
                    public void onNext(List<MediaBean> response) {
                        mediaList = response;
                        // Jumps to the requested index without animation, then refreshes the
                        // adapter so pages are built from the new list.
                        mViewPager.setCurrentItem(currentPosition, false);
                        pagerAdapter.notifyDataSetChanged();
                    }

                    // Fetch errors are ignored, so mediaList stays null, the pager shows no pages
                    // and the title is not set.
                    @Override
                    public void onErrorMsg(int code, String message) {
                    }
                });
        //sd card removed
        RxBus.getInstance().toObservable(SdCardRemoveEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::onSdCardRemoved, Throwable::printStackTrace);
        //device disconnected
        RxBus.getInstance().toObservable(DisconnectDeviceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::onDeviceDisconnected, Throwable::printStackTrace);
    }

    /**
     * Wraps the one item in a list for the device's delete, and the MediaBean it emits is what
     * onNext removes.
     */
    public final ObservableSource<MediaBean> buildDeleteSource(int position) throws Exception {
        // This needs mediaList loaded and position inside it.
        return mediaRepo.delete(Collections.singletonList(mediaList.get(position)));
    }

    public final void onSdCardRemoved(SdCardRemoveEvent event) throws Exception {
        // Calls the base finish directly; the override above only forwards to it, so both paths
        // close the screen the same way.
        super.finish();
        finishPending = true;
    }

    public final void onDeviceDisconnected(DisconnectDeviceEvent event) throws Exception {
        super.finish();
        finishPending = true;
    }

    public final void onPopupItemClick(ActionPopupMenu.Item item, int position) {
        // The popup is dismissed before any action starts, so a dialog or loading view does not
        // open under it.
        popupMenu.dismiss();
        switch (item.getActionId()) {
            case MENU_ITEM_ID_DELETE:
                showDeleteDialog();
                break;
            case MENU_ITEM_ID_SHARE:
                // Sharing needs network access. Loading is shown on subscribe and hidden on both
                // completion and error.
                NetworkChecker.checkNetwork(getActivityContext())
                        .observeOn(AndroidSchedulers.mainThread()).as(RxUtils.autoDispose(this))
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showLoading();
                            }

                            @Override
                            public void onComplete() {
                                hideLoading();
                                // Guards against the list not yet being loaded or having shrunk
                                // after a delete.
                                if (mediaList != null && currentPosition < mediaList.size()) {
                                    ShareHelper.share(getActivityContext(), mediaList.get(currentPosition));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showToast(getString(R.string.album_share_need_internet));
                            }
                        });

                break;
            case MENU_ITEM_ID_DOWNLOAD:
                // Same guard as for share: with no list or a stale index, nothing is downloaded.
                if (mediaList == null || currentPosition >= mediaList.size()) {
                    break;
                }
                checkPermissionThenOpen(mediaList.get(currentPosition));
                break;
        }
    }

    /**
     * On grant the bean is put into a single-item list. Super-steady items go to their own dialog
     * first; other items go straight to the download manager.
     */
    public final void onStoragePermissionResult(MediaBean selected, Boolean granted) throws Exception {
        if (granted) {
            List<MediaBean> mediaBeanList = new ArrayList<>();
            mediaBeanList.add(selected);
            if (selected.isSuperSteady()) {
                SuperSteadyDialogs.show(getActivityContext(), getSupportFragmentManager(), deviceMode, mediaBeanList);
            } else {
                DownloadManagerActivity.start(getActivityContext(), mediaBeanList, deviceMode);
            }
        } else {
            // On denial, a tips dialog offers a button that opens this app's system settings.
            showTipsDialog(R.string.app_prompt, getString(R.string.permission_strorage_not), R.string.to_set, MediaDetailsListActivity::openAppSettings);
        }
    }

    /**
     * Players are released only when the page really changes. The title is updated before
     * currentPosition so that the comparison above sees the old index.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position != currentPosition) {
                Jzvd.releaseAllVideos();
            }
            updateTitle(position);
            currentPosition = position;
        }
    };

    /**
     * Shows the localized prefix plus a 1-based index and the list size; position 2 of 10 gives
     * "(3/10)". A null or empty list clears the title.
     */
    public final void updateTitle(int position) {
        if (mediaList == null || mediaList.size() == 0) {
            imageTitle.setText("");
        } else {
            String indexStr = getString(R.string.current_album_index);
            int size = mediaList.size();
            String title = indexStr + "(" + (position + 1) + "/" + size + ")";
            imageTitle.setText(title);
        }
    }

    public final void showPopupMenu() {
        // Built only once, so the Download/Share choice is fixed by deviceMode at the first
        // opening; Delete is always the first item.
        if (popupMenu == null) {
            popupMenu = new ActionPopupMenu(getActivityContext());
            popupMenu.addItem(getString(R.string.action_delete), R.drawable.menu_icon_trash, MENU_ITEM_ID_DELETE);
            if (!TextUtils.isEmpty(deviceMode)) {
                popupMenu.addItem(getString(R.string.action_download), R.drawable.menu_icon_download, MENU_ITEM_ID_DOWNLOAD);
            } else {
                popupMenu.addItem(getString(R.string.action_share), R.drawable.menu_icon_share, MENU_ITEM_ID_SHARE);
            }
            popupMenu.setOnItemCLickListener((item, position) -> {
                onPopupItemClick(item, position);
            });
        }
        popupMenu.showAsDropDown(fileOperationMenu);
    }

    /**
     * Reads the outer activity's mediaList live, so changes to that list take effect after a
     * notify call.
     */
    public class MediaPagerAdapter extends FragmentStateAdapter {
        public MediaPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Video pages also get the device mode; image pages only need their position and bean.
            MediaBean bean = mediaList.get(position);
            if (bean.isVideo()) {
                return VideoDetailFragment.newInstance(deviceMode, position, bean);
            } else {
                return ImageDetailFragment.newInstance(position, bean);
            }
        }

        @Override
        public int getItemCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public long getItemId(int position) {
            if (mediaList == null || mediaList.size() == 0) {
                return -1;
            }
            return mediaList.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            if (mediaList == null || mediaList.size() == 0) {
                return false;
            }
            for (MediaBean m : mediaList) {
                if (m.hashCode() == itemId) return true;
            }
            return false;
        }
    }
}
