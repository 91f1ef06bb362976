/*
 * Loads filter categories from typeUrl, then fetches each category's filters one at a time through
 * an EffectLoader, and shows them as a horizontal category strip above a flat filter list. Each
 * loaded category becomes a Group2, and every msgRefresh posted to the handler flattens groups
 * into filterList and rebinds filterAdapter. Picking a filter applies it when its file is already
 * on disk; otherwise the file is downloaded to a path keyed by the URL's MD5 and applied when the
 * download finishes. The handler has to exist before loading starts, so onCreateView creates it
 * and onViewCreated then calls setupSortList. onDestroyView cancels downloads and nulls the
 * handler, and the async callbacks check the handler before touching views.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.utils.RecyclerUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.EffectLoader;
import unnamed.FileNameUtils;
import unnamed.FilterInfo;
import unnamed.FilterRecorder;
import unnamed.ItemClickListener;

//查询网络滤镜数据并显示的fragment
public abstract class AbstractFilterFragmentLookup extends FilterFragmentLookupBase {

	/**
	 * Filled in load order, one entry per category that returned data; msgRefresh concatenates all
	 * entries into filterList, so a filter's adapter position is its offset across all groups.
	 */
	public ArrayList<Group2> groups = new ArrayList<>();// 获取到的分组信息

	public ArrayList<ISortApi> sortList = new ArrayList<>();
	public EffectLoader sortLoader;
	/**
	 * Set when the last category request has completed or failed, or when there is nothing to
	 * load; msgRefresh dismisses the loading dialog only when this is true.
	 */
	public boolean loadFinished = false; //是否加载完成

	/**
	 * Active downloads keyed by adapter position; the Canceled and Finished callbacks remove their
	 * entry.
	 */
	public SparseArray<DownLoadUtils> downloaders = null;

	/**
	 * Names the file after the MD5 of the filter URL inside the filter directory, so a given URL
	 * always maps to the same file.
	 */
	private String buildDownloadPath(FilterInfo subItem) {
		return FileNameUtils.getFilterPath()
				+ "/" + MD5.getMD5(subItem.getUrl());
	}

	private void setupSortList() {
		sortLayoutManager = new WrapContentLinearLayoutManager(getContext());
		sortLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		sortRecyclerView.setLayoutManager(sortLayoutManager);
		sortAdapter = new SortAdapter();
		sortRecyclerView.setAdapter(sortAdapter);
		sortList.clear();
		// Slot 0 is the fixed "no filter" entry, so real categories start at index 1 and the click
		// handler treats position 0 as clearing the filter.
		sortList.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));
		sortAdapter.setItems(sortList, -1);
		sortAdapter.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(int position, Object item) {
				// Scrolls the filter list to the first filter of the clicked category;
				// enableSortSync is cleared for the scroll and restored by msgEnableClick 800 ms
				// later, and removing the pending message first restarts that delay on repeated
				// clicks.
				if (position != 0) {
					for (int i = 0; i < filterList.size(); i++) {
						FilterInfo info = filterList.get(i);
						if (info.getSortId().equals(item) && info.isFirst()) {
							enableSortSync = false;
							RecyclerUtil.smoothScrollTo(i, filterLayoutManager, getContext());
							handler.removeMessages(msgEnableClick);
							handler.sendEmptyMessageDelayed(msgEnableClick, 800);
							break;
						}
					}
				} else {
					//无滤镜
					checkedPosition = lastPosition = -1;
					filterAdapter.setChecked(-1);
					currentSortId = "";
					switchFilter(-1);
					findViewById(R.id.ll_sbar).setVisibility(View.INVISIBLE);
					if (sureListener != null) {
						sureListener.cancel();
						sureListener.onSure();
					}
				}
				notifyRefresh();
			}
		});

		sortLoader = new EffectLoader(new EffectLoader.Callback() {
			// nextIndex is the sortList slot to request next and lastIndex the slot whose request
			// is in flight; categories are fetched one at a time, each callback starting the next.
			private int nextIndex;
			private int lastIndex;

			@Override
			public void onItemsLoaded(List list) {

			}

			@Override
			public void onFailed() {
				// Drops the failed category and shifts nextIndex back to match. Example: sortList
				// [none, A, B, C], A fails with lastIndex 1 and nextIndex 2: A is removed,
				// nextIndex becomes max(1, 1) = 1, B is requested with lastIndex 1, then
				// nextIndex++ gives 2, pointing at C.
				if (sortAdapter != null && sortAdapter.getItems().size() > lastIndex && lastIndex >= 0) {
					sortAdapter.getItems().remove(lastIndex);
					sortAdapter.notifyDataSetChanged();
				}
				if (sortList.size() > lastIndex && lastIndex >= 0) {
					sortList.remove(lastIndex);
					nextIndex = Math.max(lastIndex, nextIndex - 1);
				}
				if (nextIndex < sortList.size()) {
					ISortApi api = sortList.get(nextIndex);
					lastIndex = nextIndex;
					sortLoader.loadData(api.getId(), api.getName());
				} else {
					loadFinished = true;
					if (sortList.size() == 0) {
						onToast(R.string.network_anomaly_txt);
					}
				}
				nextIndex++;

				if (isRunning && handler != null) {
					Message message = handler.obtainMessage(msgRefresh);
					message.sendToTarget();
				}
			}

			@Override
			public void onSortLoaded(ArrayList<ISortApi> sorts) {
				sortList.clear();
				// Rebuilds the list as the "none" entry plus the server categories and immediately
				// requests the first category's data, so index 1 is in flight and index 2 is next.
				if (sorts != null && sorts.size() > 0) {
					sortList.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));
					sortList.addAll(sorts);
					ISortApi api = sorts.get(0);
					sortLoader.loadData(api.getId(), api.getName());
					// index 0 is the "none" item, index 1 is already loading
					lastIndex = 1;
					nextIndex = 2;
					// indexOfSort returns 0 when currentSortId is not found, and Math.max lifts
					// that to 1, so the first real category is selected instead of "none".
					sortAdapter.setItems(sortList, Math.max(1, indexOfSort(sortList, currentSortId)));
				} else {
					sortAdapter.setItems(sortList, 0);
					loadFinished = true;
					if (isRunning && handler != null) {
						Message message = handler.obtainMessage(msgRefresh);
						message.sendToTarget();
					}
				}
			}

			@Override
			public void onDataLoaded(List items, String sortId) {
				if (items != null) {
					addGroupItems((ArrayList<FilterInfo>) items, sortId);
				}
				// Each result triggers the request for the next category, chaining the loads; the
				// pass ends once nextIndex reaches the end of sortList.
				if (nextIndex < sortList.size()) {
					ISortApi api = sortList.get(nextIndex);
					lastIndex = nextIndex;
					sortLoader.loadData(api.getId(), api.getName());
				} else {
					loadFinished = true;
				}
				nextIndex++;
			}
		}, typeUrl, dataUrl, "filter2");

		// Without both URLs nothing is fetched, so loading is marked finished and a refresh is
		// posted directly, which dismisses the loading dialog and shows an empty list.
		if (!TextUtils.isEmpty(typeUrl) && !TextUtils.isEmpty(dataUrl)) {
			sortLoader.load();
		} else {
			loadFinished = true;
			Message message = handler.obtainMessage(msgRefresh);
			message.sendToTarget();
			onToast(R.string.net_url_error);
		}


		// In simple mode the bottom menu and slider bar are hidden and no filter is preselected.
		if (simpleMode) {
			//不显示下面的按钮
			findViewById(R.id.rlBottomMenu).setVisibility(View.GONE);
			findViewById(R.id.ll_sbar).setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_lookup).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
			selectedIndex = -1;
		} else {
			if (filterListener != null) {
				if (selectedIndex == -1) {
					findViewById(R.id.ll_sbar).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.ll_sbar).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Linear search by id returning the first match, or 0 when absent, which is also the "none"
	 * slot.
	 */
	public final int indexOfSort(List<ISortApi> sortApis, String id) {
		int result = 0;
		for (int i = 0, size = sortApis.size(); i < size; i++) {
			if (TextUtils.equals(id, sortApis.get(i).getId())) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void setSortSelection(int group, String id) {
		selectedIndex = group;
		currentSortId = id;
		onSortSelected(currentSortId);
		if (filterAdapter != null) {
			filterAdapter.setChecked(selectedIndex);
		}
		notifyRefresh();
	}

	@Override
	public void onItemSelected(int position) {
		// Applies immediately only when the filter file exists; otherwise it keeps the previous
		// check and shows a toast when there is no network, or clears checkedPosition and
		// downloads, with Finished re-entering this method.
		sortAdapter.selectByValue(currentSortId);
		if (position >= 0) {
			FilterInfo item = filterAdapter.getItem(position);
			// Selecting the filter that is already applied does nothing.
			if (checkedPosition != position && item != null) {
				if (FileUtils.isExist(item.getLocalPath())) {
					switchFilter(position);
					checkedPosition = position;
					filterAdapter.setChecked(position);
					FilterRecorder.getInstance().record(item.getUrl());
				} else {
					//无网络
					if (CoreUtils.checkNetworkInfo(context) == 0) {
						//显示选中
						filterAdapter.setChecked(checkedPosition);
						onToast(getString(R.string.please_open_wifi));
					} else {
						checkedPosition = -1;
						//无缓存
						startDownload(position, item);
					}
				}
			}
		} else {
			//无滤镜
			checkedPosition = position;
			switchFilter(position);
			filterAdapter.setChecked(checkedPosition);
		}
	}

	//开始下载
	public final void startDownload(final int position, final FilterInfo item) {
		if (downloaders == null) {
			downloaders = new SparseArray<>();
		}

		// A new download starts only when no download is in progress; otherwise the adapter is
		// just refreshed.
		if (downloaders.size() <= 0 && downloaders.get(position) == null) {
			final DownLoadUtils downloader = new DownLoadUtils(getContext(), position, item.getUrl(), buildDownloadPath(item));
			downloader.DownFile(new IDownFileListener() {
				@Override
				public void Canceled(long index) {
					if (downloaders != null) {
						downloaders.remove((int) index);
					}
					if (isRunning && handler != null) {
						if (filterAdapter != null) {
							filterAdapter.onDownFailed((int) index);

						}
					}
				}

				@Override
				public void Finished(long index, String path) {
					if (downloaders != null) {
						downloaders.remove((int) index);
					}
					if (isRunning && handler != null) {
						// Stores the downloaded path and saves the item, then calls onItemSelected
						// again so its file-exists branch now applies the filter.
						item.setLocalPath(path);
						FilterRecorder.getInstance().save(item);

						if (filterAdapter != null) {
							filterAdapter.onDownSuccess((int) index);
							filterRecyclerView.smoothScrollToPosition((int) index);
							onItemSelected((int) index);
						}
					}
				}

				@Override
				public void onProgress(long index, int progress) {
					if (isRunning && handler != null) {
						if (filterAdapter != null) {
							filterAdapter.setProgress((int) index, progress);
						}
					}
				}
			});

			// The downloader is tracked only while the fragment is running with a live handler.
			if (isRunning && handler != null) {
				downloaders.put(position, downloader);
				if (filterAdapter != null) {
					filterAdapter.onDownStart(position);
				}
			}
		} else {
			filterAdapter.notifyDataSetChanged();
		}

	}

	public Handler handler = null;
	public final int msgLoading = 51;
	public final int msgRefresh = 53;
	public final int msgEnableClick = 54;

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case msgLoading:
						DialogUtils.showLoading(context, R.string.isloading);
						break;
					// Rebuilds filterList from every group. Scroll target: selectedIndex 7 scrolls
					// to position 10, and anything below 5 scrolls to the top.
					case msgRefresh:
						if (loadFinished) {
							DialogUtils.dismissLoading();
						}
						filterLayout.setVisibility(View.VISIBLE);
						ArrayList<FilterInfo> tempFiltersList = new ArrayList<>();
						for (int i = 0, size = groups.size(); i < size; i++) {
							tempFiltersList.addAll(groups.get(i).items);
						}

						filterList = tempFiltersList;
						checkedPosition = selectedIndex;
						filterAdapter.addAll(true, filterList, checkedPosition);
						if (selectedIndex >= 5) {
							RecyclerUtil.scrollTo(selectedIndex + 3, filterLayoutManager, getContext(), false);
						} else {
							RecyclerUtil.scrollTo(0, filterLayoutManager, getContext(), false);
						}
						break;
					case msgEnableClick:
						enableSortSync = true;
						break;
				}
				// Returning false lets the Handler also run its own handleMessage after this
				// callback.
				return false;
			}

		});
	}

	/**
	 * The name argument is not stored; groups keep arrival order.
	 */
	public final void addGroupItems(ArrayList<FilterInfo> filters, String name) {
		groups.add(new Group2(filters));

		if (isRunning && handler != null) {
			Message message = handler.obtainMessage(msgRefresh);
			message.sendToTarget();
		}
	}

	public static class Group2 {
		public Group2(ArrayList<FilterInfo> filters) {
			items = filters;
		}

		public ArrayList<FilterInfo> items;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.filter);
		// getArguments() must be non-null, with the data URL under "param_url".
		dataUrl = getArguments().getString("param_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Clears groups left from an earlier view so a recreated view does not list filters twice.
		if (groups != null && groups.size() > 0) {
			groups.clear();
		}

		// Must run before setupSortList in onViewCreated, because the URL-error path there posts
		// to handler without a null check.
		createHandler();
		if (!simpleMode) {
			handler.removeMessages(msgLoading);
			Message message = handler.obtainMessage(msgLoading);
			message.sendToTarget();
		}

		// Assigned here because setupSortList uses it in onViewCreated.
		sortRecyclerView = (RecyclerView) findViewById(R.id.filter_sort);

		// Stays hidden until the first msgRefresh makes it visible.
		filterLayout.setVisibility(View.INVISIBLE);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupSortList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels every download, then empties the map.
		if (downloaders != null) {
			DownLoadUtils.forceCancelAll();
			downloaders.clear();
		}
		// With handler null, pending loader and download callbacks that check handler != null skip
		// their view updates.
		if (handler != null) {
			handler.removeMessages(msgLoading);
			handler.removeMessages(msgRefresh);
			handler = null;
		}

		if (filterAdapter != null) {
			filterAdapter.setOnItemClickListener(null);
			filterAdapter = null;
		}
		rootView = null;
	}
}
