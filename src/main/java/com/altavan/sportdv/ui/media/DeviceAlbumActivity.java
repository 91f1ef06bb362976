/*
 * Shows the media stored on a connected camera as a three-column grid, where the user can browse,
 * multi-select, download or delete items. The device model comes in through the "DEVICE_MODE"
 * extra and selects the repository from ConnectionManager. That repository supplies the list,
 * later streams durations and deletions, and is released when the page is destroyed. RxBus events
 * from other pages keep the list current: deleted files are removed and super-steady flags are
 * updated. Rows are refreshed with partial-update payloads, so selection, duration and
 * super-steady changes rebind only their own views. Selection state lives on each MediaBean and is
 * counted in selectedCount.
 */
package com.altavan.sportdv.ui.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommonTipsDialog;
import com.altavan.commlib.widget.StatusBarHolderView;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.MediaDeletedEvent;
import com.altavan.sportdv.event.NovatekEvent;
import com.altavan.sportdv.event.SupportSuperSteadyEvent;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.widgets.MediaDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.DeviceController;
import unnamed.DeviceManager;
import unnamed.DeviceModelResolver;
import unnamed.DialogButtonListener;
import unnamed.RxBus;
import unnamed.LayoutConfigurator;
import unnamed.LogHelper;
import unnamed.CameraDevice;
import com.bumptech.glide.signature.ObjectKey;
import unnamed.SuperSteadyDialogs;
import unnamed.ToastUtils;

public class DeviceAlbumActivity extends BaseActivity {

  @BindView(R.id.statebar)
  StatusBarHolderView statebar;
  @BindView(R.id.iv_left_button)
  ImageView ivLeftButton;
  @BindView(R.id.tv_cancel)
  TextView tvCancel;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.rv_media)
  RecyclerView rvMedia;
  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout refreshLayout;
  @BindView(R.id.iv_select_menu)
  ImageView ivSelectMenu;
  @BindView(R.id.tv_select_all)
  TextView tvSelectAll;
  @BindView(R.id.tv_selected_count)
  TextView tvSelectedCount;
  @BindView(R.id.iv_download)
  ImageView ivDownload;
  @BindView(R.id.iv_delete)
  ImageView ivDelete;
  @BindView(R.id.barrier)
  Barrier barrier;
  @BindView(R.id.group_bottom_menu)
  Group groupBottomMenu;

  // Partial-update payloads for the media adapter
  public String payloadSelect = "PLALOAD_SELECT";
  /**
   * convertPayloads matches these payloads by reference (==), so any notify call must pass these
   * same fields and not an equal string built elsewhere.
   */
  public String payloadSuperSteady = "PLALOAD_SUPER_STEADY";
  public String payloadDuration = "PAYLOAD_DURATION";

  /**
   * Holds the live list that every selection, deletion and lookup reads and changes; its data list
   * is the single source of truth for what the grid shows.
   */
  public BaseQuickAdapter<MediaBean, BaseViewHolder> mediaAdapter;
  /**
   * Set in initData from the device model; list, delete, duration and release calls all go through
   * it.
   */
  public CameraDevice mediaRepository;
  /**
   * When true, row taps toggle selection instead of opening details, and pull-to-refresh is
   * disabled.
   */
  public boolean isSelectMode;
  public CommonTipsDialog deleteTipsDialog;
  public String deviceModel;
  /**
   * Kept in step by hand with the beans' selected flags; applySelectMode and toggleSelectAll reset
   * it outright, and toggleItemSelection moves it by one.
   */
  public int selectedCount;
  /**
   * Becomes true once the first load succeeds or fails, so the empty layout is not shown while the
   * first request is still running.
   */
  public boolean isLoaded;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_album;
  }

  @Override
  public void initView() {
    // Both initView and initData read the model extra; initView needs it early because the
    // super-steady subscription below is registered only for certain platforms.
    initWindow();
    ViewCompat.setOnApplyWindowInsetsListener(rvMedia, (v, insets) -> {
      return applyNavigationBarInsets(v, insets);
    });
    // Held false while this page is open; onDestroy sets it back to true.
    DeviceModelResolver.enabled = false;
    deviceModel = getIntent().getStringExtra("DEVICE_MODE");
    tvTitle.setText(R.string.device_album);

    LayoutConfigurator layoutConfigurator = new LayoutConfigurator(10);
    layoutConfigurator.apply(true, true, false, false);
    layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
    rvMedia.setLayoutManager(layoutManager);
    rvMedia.addItemDecoration(new MediaDecoration(getContext()));
    mediaAdapter = new BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.layout_media_item) {

      @Override
      public void convert(@NonNull BaseViewHolder holder, MediaBean item) {
        try {
          ImageView view = holder.getView(R.id.item_media_img);
          Glide.with(DeviceAlbumActivity.this)
              .load(item.getThumbUrl())
              .signature(new ObjectKey(item.getThumbUrl().hashCode()))
              .placeholder(R.drawable.pic_default_img)
              .error(R.drawable.pic_default_img)
              .centerCrop()
              .into(view);
          holder
              .setGone(R.id.item_media_duration, item.isVideo() && item.getDuration() != 0)
              .setGone(R.id.iv_super_steady_symbol, item.isSuperSteady())
              .setGone(R.id.item_selected_status, isSelectMode)
              .setGone(R.id.iv_video_symbol, item.isVideo())
              .getView(R.id.item_selected_status)
              .setSelected(item.isSelected());
          if (item.isVideo()) {
            holder.setText(R.id.item_media_duration, formatDuration(item.getDuration()));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void convertPayloads(@NonNull BaseViewHolder holder, MediaBean item,
          @NonNull List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        for (Object p : payloads) {
          if (p == payloadSelect) {
            holder.setVisible(R.id.item_selected_status, isSelectMode).getView(R.id.item_selected_status).setSelected(item.isSelected());
          } else if (p == payloadSuperSteady) {
            holder.setGone(R.id.iv_super_steady_symbol, item.isSuperSteady());
          } else if (p == payloadDuration && item.isVideo()) {
            holder.setGone(R.id.item_media_duration, item.getDuration() != 0)
                .setText(R.id.item_media_duration, formatDuration(item.getDuration()));
          }
        }
      }
    };

    rvMedia.setAdapter(mediaAdapter);
    // Pauses image loads while the list moves and resumes them once it settles; nothing happens while the page is
    // finishing.
    rvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (isFinishing()) {
          return;

        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          Glide.with(DeviceAlbumActivity.this).resumeRequests();
        } else {
          Glide.with(DeviceAlbumActivity.this).pauseRequests();
        }
      }
    });
    refreshLayout.setOnRefreshListener(this::onRefresh);

    mediaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MediaBean item = mediaAdapter.getItem(position);
        if (isSelectMode) {
          // The item and position are both passed so that only the tapped row is rebound with the
          // select payload.
          toggleItemSelection(item, position);
        } else {
          openMediaDetails(item, position);
        }
      }
    });

    // A file deleted on the details page leaves this list too (the page's beans are its own, so
    // it is matched by its path).
    RxBus.getInstance()
        .toObservable(MediaDeletedEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .as(RxUtils.autoDispose(this))
        .subscribe(this::removeDeletedMedia, e -> logError(e));

    // Super-steady updates are only listened for on these two platforms; other models never change
    // the flag after loading.
    if (DevicePlatform.KEYCHAIN_ICATCH.getDevicelModel().equals(deviceModel) || DevicePlatform.SNX91.getDevicelModel().equals(deviceModel)) {
      RxBus.getInstance()
          .toObservable(SupportSuperSteadyEvent.class)
          .subscribeOn(Schedulers.computation())
          .map(this::findAndUpdateSuperSteady)
          .observeOn(AndroidSchedulers.mainThread())
          .as(RxUtils.autoDispose(this))
          .subscribe(new Consumer<MediaBean>() {
            @Override
            public void accept(MediaBean mediaBean) throws Exception {
              // indexOf can return -1 when the returned bean is not in the list, for example the
              // event's own bean from an unmatched lookup; that case is skipped.
              int index = mediaAdapter.getData().indexOf(mediaBean);
              if (index >= 0) {
                mediaAdapter.notifyItemChanged(index, payloadSuperSteady);
              }
            }
          }, e -> logError(e));
    }
  }

  @Override
  public void initData() {
    initWindow();
    deviceModel = getIntent().getStringExtra("DEVICE_MODE");
    mediaRepository = ConnectionManager.getInstance().getDevice(deviceModel);
    loadMedia();
  }

  public void loadMedia() {
    // The refresh indicator is forced on for loads that did not start from a pull gesture, such as
    // the first load from initData.
    if (!refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(true);
    }
    ImageView leftButton = findViewById(R.id.iv_left_button);
    // The back button stays disabled until the list arrives, fails or completes, so the page is
    // not left while the request is in flight.
    leftButton.setEnabled(false);
    mediaRepository.getMediaList()
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(this))
        .subscribe(new HttpObserver<List<MediaBean>>() {
          @Override public void onNext(List<MediaBean> mediaBeans) {
            // Replaces the whole data set; any selection on the previous beans is dropped along
            // with them.
            mediaAdapter.setNewData(mediaBeans);
            LogHelper.logVerbose("AlbumFragment", "获取媒体文件成功" + "     " + mediaBeans.size());
            refreshLayout.setRefreshing(false);
            leftButton.setEnabled(true);
            isLoaded = true;
            updateEmptyView();
            // Durations are fetched in a second pass for every model except this one, whose rows
            // keep the label hidden until a duration is set.
            if (!deviceModel.equals("EK7000 V316")) {
              loadItemDurations(mediaBeans);
            }
          }

          @Override public void onErrorMsg(int errorCode, String errorMsg) {
            LogHelper.logVerbose("AlbumFragment", "获取媒体文件失败: " + errorMsg+"\n设备型号:"+deviceModel);
            refreshLayout.setRefreshing(false);
            leftButton.setEnabled(true);
            isLoaded = true;
            updateEmptyView();
          }

          @Override public void onComplete() {
            super.onComplete();
            leftButton.setEnabled(true);
          }
        });
  }

  /**
   * Matches by file path because the event carries another page's bean. The loop walks a copy so
   * entries can be removed from the live list, and every bean with that path is removed,
   * duplicates included.
   */
  public final void removeDeletedMedia(MediaDeletedEvent event) {
    for (MediaBean mediaBean : new ArrayList<>(mediaAdapter.getData())) {
      if (mediaBean.getFilePath().equals(event.getMediaBean().getFilePath())) {
        mediaAdapter.getData().remove(mediaBean);
      }
    }
    mediaAdapter.notifyDataSetChanged();
    updateEmptyView();
  }

  /**
   * Rebinds every row with a single payload, so only the view that the payload names is touched,
   * for example the selection markers when select mode changes.
   */
  public final void notifyPayloadChanged(String payload) {
    mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.getItemCount(), payload);
  }

  @OnClick({
      R.id.iv_left_button, R.id.iv_select_menu, R.id.tv_select_all,
      R.id.tv_cancel, R.id.iv_download, R.id.iv_delete
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_left_button:
        onBackPressed();
        break;
      case R.id.iv_select_menu:
        applySelectMode(true);
        break;
      case R.id.tv_select_all:
        toggleSelectAll();
        break;
      case R.id.tv_cancel:
        applySelectMode(false);
        break;
      case R.id.iv_download:
        // The limit is checked before the permission request. With 200 or more selected, only a
        // toast is shown and nothing is downloaded.
        if (getSelectedMedia().size() >= 200) {
          ToastUtils.show(this, getString(R.string.cg_200));
          return;
        }
        requestPermissionsAndDownload(getSelectedMedia());
        break;
      case R.id.iv_delete:
        // An empty selection gives a toast instead of the dialog, because the dialog's confirm
        // action deletes whatever is selected at that moment.
        if (getSelectedMedia().size() > 0) {
          showDeleteDialog();
        } else {
          showToast(getString(R.string.album_media_select_empty_tips));
        }
        break;
      default:
        break;
    }
  }

  public final void openMediaDetails(MediaBean item, int index) {
    // Only the device model and position are passed, so the details page builds its own list; for
    // that reason deletions made there return through MediaDeletedEvent.
    MediaDetailsListActivity.start(getContext(), deviceModel, index);
  }

  public void onRefresh() {
    loadMedia();
  }

  @Override
  public void onBackPressed() {
    // Back first leaves select mode. Only a second press, outside select mode, starts leaving the
    // page.
    if (isSelectMode) {
      applySelectMode(false);
    } else {
      showLoading();
      // Leave the page after a short delay
      Observable.timer(200, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .as(RxUtils.autoDispose(this))
          .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
              hideLoading();
              DeviceAlbumActivity.super.onBackPressed();
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
          });
    }
  }

  /**
   * Splits seconds into hours, minutes and seconds, each padded to two digits and joined by ":"
   * plus two spaces. Example: 3725 gives h=1, m=3725%3600/60=2, s=5, so the result is "01:  02:
   * 05". Hours of 100 or more print at full width.
   */
  public String formatDuration(int duration) {
    StringBuilder builder = new StringBuilder();
    int h = duration / 3600;
    builder.append(h < 10 ? "0" : "").append(h).append(":  ");
    int m = duration % 3600 / 60;
    builder.append(m < 10 ? "0" : "").append(m).append(":  ");
    int s = duration % 3600 % 60;
    builder.append(s < 10 ? "0" : "").append(s);
    return builder.toString();
  }

  public final void applySelectMode(boolean show) {
    // Whether the list can still scroll down is read before the bottom menu is shown. If it
    // cannot, the list is jumped to its last item on entering select mode.
    boolean moreH = rvMedia.canScrollVertically(1);
    LogHelper.logVerbose("AlbumFragment", "是否能向上滚动" + moreH);
    groupBottomMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    if (show && !moreH) {
      rvMedia.scrollToPosition(mediaAdapter.getItemCount() - 1);
    }
    // Pull-to-refresh is off during selection, because a reload would replace the beans that hold
    // the selection.
    refreshLayout.setEnabled(!show);
    isSelectMode = show;
    tvSelectAll.setVisibility(show ? View.VISIBLE : View.GONE);
    tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
    ivLeftButton.setVisibility(show ? View.GONE : View.VISIBLE);
    ivSelectMenu.setVisibility(show ? View.GONE : View.VISIBLE);
    if (ivSelectMenu.getVisibility() == View.VISIBLE) {
      // For this one model string the select button stays hidden, so select mode cannot be entered
      // from the toolbar.
      ivSelectMenu.setVisibility(deviceModel.equals("Brave4Pro Icatch") ? View.GONE : View.VISIBLE);
    }
    List<MediaBean> all = mediaAdapter.getData();
    // Selections are cleared on both entering and leaving, so every session of select mode starts
    // from zero.
    for (MediaBean mediaBean : all) {
      mediaBean.setSelected(false);
    }
    selectedCount = 0;
    tvSelectAll.setText(R.string.action_selectAll);
    tvSelectedCount.setText(getString(R.string.album_selected_count, selectedCount));
    notifyPayloadChanged(payloadSelect);
  }

  public final void toggleSelectAll() {
    List<MediaBean> all = mediaAdapter.getData();
    // If every item is already selected the action deselects all; otherwise it selects all.
    // Example: with 5 of 8 selected, all 8 become selected and the count becomes 8.
    boolean toSelection = selectedCount != mediaAdapter.getItemCount();
    for (MediaBean mediaBean : all) {
      mediaBean.setSelected(toSelection);
    }
    if (toSelection) {
      selectedCount = mediaAdapter.getItemCount();
      tvSelectAll.setText(R.string.action_un_select_all);
    } else {
      selectedCount = 0;
      tvSelectAll.setText(R.string.action_selectAll);
    }
    tvSelectedCount.setText(getString(R.string.album_selected_count, selectedCount));

    notifyPayloadChanged(payloadSelect);
  }

  /**
   * The layout manager is created in initView; the tips dialog below is built lazily by
   * showBatchSelectError and reused.
   */
  public GridLayoutManager layoutManager;
  public CommonTipsDialog batchSelectTipsDialog;
  public final void toggleItemSelection(MediaBean item, int index) {
    // The 200 cap blocks only adding a selection; deselecting always works, so the count can never
    // pass 200 through single taps.
    if (!item.isSelected() && selectedCount >= 200) {
      ToastUtils.show(this, getString(R.string.cg_200));
      return;
    }
    item.setSelected(!item.isSelected());
    if (item.isSelected()) {
      selectedCount++;
    } else {
      selectedCount--;
    }
    LogHelper.logVerbose("AlbumFragment", "mSelectedCount " + selectedCount);
    // The toggle label reads "unselect all" exactly when the count equals the item count, matching
    // the test in toggleSelectAll.
    tvSelectAll.setText(
        selectedCount == mediaAdapter.getItemCount() ? R.string.action_un_select_all : R.string.action_selectAll);
    tvSelectedCount.setText(getString(R.string.album_selected_count, selectedCount));
    mediaAdapter.notifyItemChanged(index, payloadSelect);
  }

  public final void updateEmptyView() {
    // The empty layout needs the adapter, an empty list and a finished load. Otherwise the select
    // button follows select mode, hidden while selecting and shown when not.
    if (mediaAdapter != null && mediaAdapter.getData().size() == 0 && isLoaded) {
      mediaAdapter.setEmptyView(R.layout.empty_media_view, rvMedia);
      ivSelectMenu.setVisibility(View.GONE);
    } else {
      ivSelectMenu.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Pads the list by the navigation-bar insets so the last rows can scroll clear of the bar; the
   * insets are returned unconsumed.
   */
  private static WindowInsetsCompat applyNavigationBarInsets(View view, WindowInsetsCompat insets) {
    Insets typeInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
    view.setPadding(typeInsets.left, typeInsets.top, typeInsets.right, typeInsets.bottom);
    return insets;
  }

  public final void showDeleteDialog() {
    // The dialog is built once and reused. Its confirm action reads the selection when tapped, not
    // when the dialog was built.
    if (deleteTipsDialog == null) {
      deleteTipsDialog = new CommonTipsDialog(getContext(), android.view.Gravity.BOTTOM).setTitle(
          getString(R.string.action_delete))
          .setMessage(getString(R.string.deletefile_msg))
          .setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
            @Override
            public void onClick(DialogFragment dialog, View v) {
              dialog.dismiss();
              deleteMedia(getSelectedMedia());
            }
          })
          .setNegativeButton(getString(R.string.cancel), new DialogButtonListener() {
            @Override
            public void onClick(DialogFragment dialog, View v) {
              dialog.dismiss();
            }
          });
    }
    deleteTipsDialog.show(getSupportFragmentManager(), "deleteTips");
  }

  @SuppressLint("AutoDispose")
  public final void deleteMedia(List<MediaBean> medias) {
    // This chain is not tied to the page lifecycle. Each deleted bean is emitted once and removed
    // from the list at once, and the grid is redrawn on completion.
    mediaRepository.delete(medias)
        .compose(RxUtils.composeIoScheduler())
        .subscribe(new HttpObserver<MediaBean>(this) {
          @Override public void onNext(MediaBean mediaBean) {
            LogHelper.logVerbose("AlbumFragment", "deleted: " + mediaBean.getFileName());
            mediaAdapter.getData().remove(mediaBean);
          }

          @Override public void onComplete() {
            super.onComplete();
            mediaAdapter.notifyDataSetChanged();
            applySelectMode(false);
            updateEmptyView();
            // Any requested bean still in the list after completion means at least one delete did
            // not happen, so the failure toast is shown and the success toast is skipped.
            if (medias != null && medias.size() > 0) {
              for (MediaBean media : medias) {
                if (mediaAdapter.getData().contains(media)) {
                  showToast(getString(R.string.preview_set_fail));
                  return;
                }
              }
              showToast(getString(R.string.deletefile_success));
            } else {
              showToast(getString(R.string.deletefile_success));
            }
          }

          // On error only the grid is redrawn, showing the beans already removed; select mode and
          // the selection are left as they were.
          @Override public void onErrorMsg(int errorCode, String errorMsg) {
            mediaAdapter.notifyDataSetChanged();
          }
        });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Rebinds all rows when the page returns to the foreground, picking up changes such as flags
    // set by other pages while it was hidden.
    if (mediaAdapter != null) {
      mediaAdapter.notifyDataSetChanged();
      updateEmptyView();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Glide.with(this).pauseRequests();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes only if paused, matching the pause in onPause and the scroll listener's pause while
    // the list moves.
    if (Glide.with(this).isPaused()) {
      Glide.with(this).resumeRequests();
    }
  }

  @SuppressLint("AutoDispose")
  @Override
  public void onDestroy() {
    // The device is looked up before disconnect runs, and an event is posted only when it is a
    // DeviceController.
    if (ConnectionManager.getInstance().getDevice(deviceModel) instanceof DeviceController) {
      RxBus.getInstance().post(new NovatekEvent());
    }
    super.onDestroy();
    DeviceModelResolver.enabled = true;
    DeviceManager.getInstance().disconnect(deviceModel);
    // Release is fire-and-forget and its result and error are both ignored.
    mediaRepository.release().subscribe(new HttpObserver<Boolean>() {
      @Override public void onNext(@NonNull Boolean aBoolean) {

      }

      @Override public void onErrorMsg(int errorCode, String errorMsg) {

      }
    });
  }

  public final void requestPermissionsAndDownload(List<MediaBean> medias) {
    String[] storagePermissions;
    // Android 13 (TIRAMISU) and later use the per-type media read permissions; older versions use
    // the general storage read and write permissions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      storagePermissions = new String[]{
          Manifest.permission.READ_MEDIA_AUDIO,
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.READ_MEDIA_VIDEO
      };
    } else {
      storagePermissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE
      };
    }
    requestRuntimePermissions(storagePermissions).as(RxUtils.autoDispose(this))
        .subscribe(aBoolean -> handlePermissionResult(medias, aBoolean), Throwable::printStackTrace);
  }

  /**
   * The dialog instance is reused, but its title, message and button are set again on every call.
   */
  public final void showBatchSelectError() {
    if (batchSelectTipsDialog == null){
      batchSelectTipsDialog = new CommonTipsDialog(getContext(), android.view.Gravity.BOTTOM);
    }
    batchSelectTipsDialog
        .setTitle(getString(R.string.tips_title))
        .setMessage(getString(R.string.device_playback_down_video_error_message))
        .setPositiveButton(getString(R.string.album_dialog_ok), new DialogButtonListener() {
          @Override
          public void onClick(DialogFragment dialog, View v) {
            dialog.dismiss();
          }
        })
        .show(getSupportFragmentManager(), "notSupportBatchSelect");
  }

  public static void openPermissionSettings(View view) {
    AppUtils.openAppSettings();
  }

  /**
   * Builds a new list each call from the selected flags, in list order; callers get a snapshot,
   * not a live view.
   */
  public final List<MediaBean> getSelectedMedia() {
    List<MediaBean> media = new ArrayList<>();
    for (MediaBean mediaBean : mediaAdapter.getData()) {
      if (mediaBean.isSelected()) {
        media.add(mediaBean);
      }
    }
    return media;
  }

  public Disposable durationDisposable;
  public final void loadItemDurations(List<MediaBean> mediaBeans) {
    if (mediaBeans == null || mediaBeans.size() == 0){
      return;
    }
    if (TextUtils.isEmpty(deviceModel)){
      return;
    }
    // A pending duration load from an earlier refresh is cancelled first, so two streams never
    // update the same rows.
    if (durationDisposable != null && !durationDisposable.isDisposed()){
      durationDisposable.dispose();
    }
    durationDisposable = mediaRepository.loadDurations(mediaBeans)
        .compose(RxUtils.composeIoScheduler())
        .as(RxUtils.autoDispose(this))
        .subscribe(new Consumer<MediaBean>() {
          @Override public void accept(MediaBean mediaBean) throws Exception {
            // Each emitted bean already carries its new duration; only its row is rebound, and
            // beans no longer in the list are skipped. Errors end the stream silently.
            int index = mediaAdapter.getData().indexOf(mediaBean);
            if (index >= 0) {
              mediaAdapter.notifyItemChanged(index, payloadDuration);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {

          }
        });
  }

  public static void logError(Throwable throwable) throws Exception {
    LogHelper.logError("AlbumFragment", throwable.getMessage(), throwable);
  }

  /**
   * A granted request still needs a selection. Super-steady items must be downloaded alone: a
   * selection that mixes them with others opens the error dialog. Example: 3 selected with 1
   * super-steady gives count 1 ≠ 3, so the error dialog; 3 of 3 opens the super-steady dialog; 0
   * of 3 opens the download page and leaves select mode.
   */
  public final void handlePermissionResult(List medias, Boolean aBoolean) throws Exception {
    if (aBoolean) {
      if (medias == null || medias.size() == 0) {
        showToast(getString(R.string.album_media_select_empty_tips));
        return;
      }
      int count = 0;
      for (MediaBean media : (List<MediaBean>) medias) {
        if (media.isSuperSteady()) {
          ++count;
        }
      }
      if (count > 0) {
        if (medias.size() == count) {
          SuperSteadyDialogs.show(getContext(), getSupportFragmentManager(), deviceModel, medias);
        } else {
          showBatchSelectError();
        }
      } else {
        DownloadManagerActivity.start(getContext(), medias, deviceModel);
        applySelectMode(false);
      }
    } else {
      // On denial, a tips dialog offers a button that opens the app's system settings.
      showTipsDialog(
          R.string.app_prompt,
          getString(R.string.permission_strorage_not),
          R.string.to_set, DeviceAlbumActivity::openPermissionSettings);
    }
  }

  /**
   * Matches by file name and copies the flag onto the list's own bean, which is returned so the
   * main-thread subscriber can find its index. With no match, the event's bean is returned
   * unchanged.
   */
  public final MediaBean findAndUpdateSuperSteady(SupportSuperSteadyEvent event) throws Exception {
    MediaBean sourceMediaBean = event.getMediaBean();
    for (int i = 0; i < mediaAdapter.getData().size(); i++) {
      MediaBean mediaBean = mediaAdapter.getItem(i);
      if (mediaBean.getFileName().equals(event.getMediaBean().getFileName())){
        mediaBean.setSuperSteady(event.getMediaBean().isSuperSteady());
        return mediaBean;
      }
    }
    return sourceMediaBean;
  }

  public static void start(Context context, String deviceModel){
    // The model is passed under the "DEVICE_MODE" key that initView and initData read back.
    AnalyticsTracker.INSTANCE.trackEvent("进入回放页面", null);
    Intent intent = new Intent(context, DeviceAlbumActivity.class);
    intent.putExtra("DEVICE_MODE", deviceModel);
    context.startActivity(intent);
  }
}
