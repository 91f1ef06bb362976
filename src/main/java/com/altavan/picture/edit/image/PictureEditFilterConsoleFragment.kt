/*
 * Shows a list of picture filters read from a config resource, keeps its selected row in step with
 * the media being edited, and passes the chosen filter to the EditCallback. Loading runs on an IO
 * thread, where config entries are merged with locally known filters by URL and version. A "none"
 * entry is then put at index 0 on the main thread. Choosing an item applies it at once, or first
 * downloads it to a cache file named by the MD5 of its URL. initView must run before any
 * selection, since it binds the list, attaches the adapter and starts loading.
 */
package com.altavan.picture.edit.image

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.altavan.commlib.base.BaseFragment
import com.altavan.picture.R
import com.altavan.picture.adapter.PictureFilterItemAdapter
import com.alvaza.base.downfile.utils.DownLoadUtils
import com.alvaza.base.downfile.utils.IDownFileListener
import com.alvaza.base.http.MD5
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.publik.common.ConfigData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.ConfigReader
import unnamed.EditCallback
import unnamed.EventBus
import unnamed.FileNameUtils
import unnamed.FilterInfo

class PictureEditFilterConsoleFragment : BaseFragment() {
    companion object {
        /**
         * 获取实例
         */
        fun newInstance(): PictureEditFilterConsoleFragment {
            val args = Bundle()

            val fragment = PictureEditFilterConsoleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var filter_list: RecyclerView

    // 回调
    var mBackCall: EditCallback? = null

    //下载器
    private val downloaders = SparseArray<DownLoadUtils>()

    /**
     * 已经使用的滤镜索引
     */
    private var filterIndexMap = HashMap<String, Int>()
    override fun getLayoutId(): Int = R.layout.picture_fragment_filter_console

    override fun getName(): String = ""

    override fun initView() {
        // filter_list is lateinit, so calling syncSelection before initView throws.
        filter_list = requireView().findViewById(R.id.filter_list)
        filter_list.addItemDecoration(
            RecyclerViewLinearSpaceItemDecoration.Builder(requireContext())
                .margin(
                    AutoSizeUtils.mm2px(requireContext(), 5f)
                )
                .create()
        )

        // The adapter is lazy and is created on this first access, with its click listener already
        // set.
        filter_list.adapter = adapter

        // Loading starts only after the adapter is attached, because onNext writes its result into
        // the adapter.
        loadFilterList()
    }

    override fun initData() {

    }

    /**
     * 获取滤镜资源
     *
     * @param info 当前需要下载的滤镜
     */
    private fun downloadFilter(info: FilterInfo, index: Int, keep: Boolean) {
        val down: DownLoadUtils
        // downloaders holds at most one running downloader per adapter position, and the entry is
        // removed in Canceled or Finished. A repeat request for a position whose download is still
        // running only redraws that row and starts nothing new.
        down = if (downloaders.get(index) == null) {
            adapter.setItemProgress(index, 0)
            // The position is passed as the download id and comes back as mid in every callback,
            // where it is turned back into a row index.
            val d = DownLoadUtils(context, index, info.url, buildCachePath(info))
            downloaders.put(index, d)
            d
        } else {
            adapter.notifyItemChanged(index)
            return
        }
        down.DownFile(object : IDownFileListener {
            override fun Canceled(mid: Long) {
                downloaders.remove(mid.toInt())
                LogUtils.d("取消下载滤镜:$mid")
            }

            override fun Finished(mid: Long, path: String) {
                downloaders.remove(mid.toInt())
                // The entry was already removed above, so a later selection can retry even when
                // the fragment has been detached.
                if (!isAdded) {
                    return
                }
                LogUtils.d("滤镜下载成功的地址：$path")
                // Only a non-null result from the adapter is applied, and only if that row is
                // still selected; keep is the value captured when the download began.
                val fInfo = adapter.updateItemPath(mid.toInt(), path)

                if (fInfo != null) {
                    // 只有下载完成的仍是当前选中项时才应用
                    if (adapter.selectedPosition == mid.toInt()) {
                        mBackCall?.applyFilterInfo(fInfo, keep)
                    }
                }
            }

            override fun onProgress(mid: Long, progress: Int) {
                if (!isAdded) {
                    return
                }
                LogUtils.d("滤镜下载进度 mid:$mid   progress:$progress")
                adapter.setItemProgress(mid.toInt(), progress)
            }
        })
    }

    /**
     * The same URL always maps to the same cache file, so a new download of that URL writes to the
     * same path.
     */
    private fun buildCachePath(info: FilterInfo): String =
        FileNameUtils.getCacheDir() + "/" + MD5.getMD5(info.url)

    /**
     * 得到滤镜列表
     */
    private fun loadFilterList() {
        showLoading()

        Observable.create<List<FilterInfo>> {
            // A null or empty config list emits nothing, so onNext never runs and the list stays
            // empty, but onComplete still fires and doFinally hides the loading view.
            val mDataList = ConfigReader.readList<FilterInfo>(context, ConfigData.resourceUrl("items"), "filter") as MutableList<FilterInfo>?

            if (mDataList != null && !mDataList.isEmpty()) {
                it.onNext(mergeFilters(mDataList))
            }
            it.onComplete()
        }.doOnNext { }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .`as`(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                    this
                ))
            )
            .subscribe(object : Observer<List<FilterInfo?>?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(value: List<FilterInfo?>) {
                    val data = value as ArrayList<FilterInfo>
                    // The "none" entry has an empty URL and path, and its cover is a drawable
                    // resource id written as a string. That digits-only cover makes selectFilter
                    // apply it without a download.
                    data.add(
                        0, FilterInfo(
                            "",
                            java.lang.String.valueOf(com.dalrivio.publik.R.drawable.vepub_camera_effect_0),
                            context!!.getString(com.dalrivio.publik.R.string.none), "", 0
                        )
                    )

                    adapter.setNewData(data)
                    // Selection is synced only after the "none" row is inserted, so the stored
                    // indexes match the final list.
                    syncSelection()
                }

                override fun onError(e: Throwable) {
                    LogUtils.e(e)
                }
                override fun onComplete() {}
            })
    }

    /**
     * 根据当前图片恢复列表的选中项
     */
    fun syncSelection() {
        // Without media, row 0 ("none") is chosen. Otherwise the index stored from a click on this
        // media's path wins. If it is absent or 0, the filter name in the edit entity is matched
        // by a linear scan and the first match is used. For example, no stored index and a
        // filterName held by row 3 selects 3, while no match keeps 0.
        val bean = mBackCall?.getMedia()
        if (bean == null) {
            adapter.setSelectedPosition(0)
            filter_list.scrollToPosition(0)
        } else {
            var select = filterIndexMap[bean.path] ?: 0
            if (select == 0) {
                val filterName: String? = bean.editEntity?.filterName
                if (!TextUtils.isEmpty(filterName)) {
                    val n = adapter.data.size
                    for (i in 0 until n) {
                        val fInfo = adapter.getItem(i)
                        if (TextUtils.equals(
                                fInfo?.name,
                                bean.editEntity?.filterName
                            )
                        ) {
                            select = i
                            break
                        }
                    }
                }
            }
            adapter.setSelectedPosition(select)
            filter_list.scrollToPosition(adapter.selectedPosition)
        }

        // keep is false here, unlike a user click, and this call may start a download for the
        // restored row.
        selectFilter(adapter.selectedPosition, false)
    }

    /**
     * 合并滤镜
     *
     * @param data 原数据
     * @return 新数据
     */
    private fun mergeFilters(data: MutableList<FilterInfo>): MutableList<FilterInfo> {
        // The output has the same order and length as the config list. A local record with another
        // version has its files deleted and its fields refreshed, its path is cleared, and its
        // store entry is removed, so it is downloaded again. A same-version record whose path is
        // empty or missing on disk is replaced by a new entry with an empty path. A record with a
        // valid file is reused with the config cover. A URL with no record gets a new entry.
        return data.map { sf ->
            val i: FilterInfo
            val localFilter = EventBus.instance().findByUrl(sf.url)
            if (localFilter != null) {
                if (sf.version != localFilter.version) {
                    FileUtils.deleteAll(localFilter.path)
                    localFilter.cover = sf.cover
                    localFilter.name = sf.name
                    localFilter.path = ""
                    localFilter.version = sf.version
                    EventBus.instance().delete(localFilter.url)
                    i = localFilter
                } else {
                    localFilter.version = sf.version
                    if (TextUtils.isEmpty(localFilter.path)
                        || !FileUtils.isExist(localFilter.path)
                    ) {
                        i = FilterInfo(
                            0, sf.url, sf.cover, sf.name, "", sf.version
                        )
                    } else {
                        localFilter.cover = sf.cover
                        i = localFilter
                    }
                }
            } else {
                i = FilterInfo(
                    0, sf.url, sf.cover, sf.name, "", sf.version
                )
            }

            i
        } as MutableList<FilterInfo>
    }

    /**
     * 选中一个滤镜
     */
    private fun selectFilter(selectedPosition: Int, keep: Boolean) {
        // A position with no item does nothing.
        val fInfo = adapter.getItem(selectedPosition) ?: return

        val cover = fInfo.cover
        // A digits-only cover marks a built-in resource, which is applied directly. Any other item
        // is applied only once it has a local path, and is downloaded otherwise.
        if (TextUtils.isDigitsOnly(cover)) {
            mBackCall?.applyFilterInfo(fInfo, keep)
        } else {
            if (TextUtils.isEmpty(fInfo.path)) {
                downloadFilter(fInfo, selectedPosition, keep)
            } else {
                mBackCall?.applyFilterInfo(fInfo, keep)
            }
        }
    }


    private val adapter: PictureFilterItemAdapter by lazy {
        PictureFilterItemAdapter()
            .apply {
                // A click saves the filter name on the media's edit entity and stores the row
                // under the media path, so syncSelection can restore it later. It then selects
                // with keep set to true.
                setOnItemClickListener { _, _, i ->
                    val fInfo = getItem(i) ?: return@setOnItemClickListener

                    mBackCall?.getMedia()?.let {
                        it.editEntity?.filterName = fInfo.name
                        filterIndexMap[it.path] = i
                    }

                    this.setSelectedPosition(i)
                    selectFilter(i, true)
                }
            }
    }
}
