/*
 * Lets the user choose one report reason and send it. start passes an optional request as the
 * "REPORT" extra, and initData reads it back and builds the list of reasons. The adapter keeps at
 * most one reason selected. submitReport checks login and selection, then sends reasons 9 and 10
 * through report(id, type) and every other reason through reportDynamic. On success, both paths
 * show the same toast and close the screen.
 */
package com.altavan.community.ui.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.base.BaseActivity
import com.altavan.community.R
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.ReportEvent
import com.altavan.community.bean.ReportReasonItem
import com.altavan.community.bean.req.ReqReportDynamic
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AppNavigator
import unnamed.RxBus
import unnamed.RemoteDataSource
import unnamed.ResponseObserver
import unnamed.UserSession
import unnamed.applySchedulers


@AndroidEntryPoint
class ReportActivity : Hilt_ReportActivity() {

    companion object {
        /**
         * When data is null, no extra is written, reportRequest stays null, and a later submit
         * stops silently.
         */
        fun start(context: Context, data: ReqReportDynamic?) {
            val intent = Intent(context, ReportActivity::class.java)
            if (data != null) {
                intent.putExtra("REPORT", data)
            }
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var remoteDataSource: RemoteDataSource

    @Inject
    lateinit var start: AppNavigator

    private lateinit var rvReport: RecyclerView
    private lateinit var btnCommit: Button
    private lateinit var ivBack: ImageView
    private var reportRequest: ReqReportDynamic? = null

    private val adapter: BaseQuickAdapter<ReportReasonItem, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ReportReasonItem, BaseViewHolder>(R.layout.item_report_dynamic) {
            override fun convert(
                helper: BaseViewHolder,
                item: ReportReasonItem
            ) {
                helper.setText(R.id.tv_name, item.name)
                    .setSelected(R.id.iv_check, item.select)
            }
        }.apply {
            // Each tap marks only the tapped position as selected. The whole list is redrawn
            // because the previous selection could be on any row.
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, item ->
                    item.select = position == index
                }
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun submitReport() {
        // A user who is not signed in is sent to login before any validation takes place.
        if (!UserSession.isLogin()) {
            start.openLoginFromActivity(this,"举报")
            return
        }

        //校验
        val selectedItem = adapter.data.find { it.select }
        if (selectedItem == null) {
            showToast(getString(R.string.s_172))
            return
        }

        // Without a request from the intent there is nothing to send, so this returns without a
        // toast.
        val data = reportRequest ?: return
        data.type = selectedItem.type

        // Reason 9 reports the dynamic itself with type 0. Reason 10 reports a user with type 2:
        // the user id comes from toId when no dynamic is attached, and from the dynamic's uid
        // otherwise.
        when (data.type) {
            9 -> {
                // initData lists reason 9 only when dynamic?.id is non-empty, so the id is present
                // here.
                reportTarget(data.dynamic?.id!!, 0)
            }
            10 -> {
                if (data.dynamic == null) {
                    reportTarget(data.toId, 2)
                } else {
                    reportTarget(data.dynamic?.uid!!, 2)
                }
            }
            else -> {
                data.sendReportAnalytics(selectedItem.name)

                remoteDataSource.reportDynamic(data)
                    .applySchedulers()
                    .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                    .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                        override fun onNext(t: BaseResponse<String>) {
                            showToast(getString(R.string.s_175))
                            finish()
                        }

                        override fun onErrorMsg(code: Int, msg: String?) {
                            // Code 651 shows its own message, and every other failure shows the
                            // generic one.
                            if (code == 651) {
                                showToast(getString(R.string.s_174))
                            } else {
                                showToast(getString(R.string.s_173))
                            }
                        }

                    })
            }
        }
    }

    private fun reportTarget(id: String, type: Int) {
        remoteDataSource.report(id, type)
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                override fun onNext(t: BaseResponse<String>) {
                    showToast(getString(R.string.s_175))
                    // Only this path also posts a ReportEvent on the RxBus after success.
                    RxBus.getDefault().post(ReportEvent())
                    finish()
                }

                override fun onErrorMsg(code: Int, msg: String?) {
                    if (code == 651) {
                        showToast(getString(R.string.s_174))
                    } else {
                        showToast(getString(R.string.s_173))
                    }
                }

            })
    }

    override fun initViews() {

        rvReport = findViewById(R.id.rv_report)
        btnCommit = findViewById(R.id.btn_commit)
        ivBack = findViewById(R.id.iv_back)

        rvReport.adapter = adapter

        btnCommit.setOnClickListener {
            submitReport()
        }

        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Must run before the list is built, because whether reason 9 is offered depends on this
        // request.
        reportRequest = intent.getParcelableExtra("REPORT")
        val temp = mutableListOf<ReportReasonItem>()
        temp.add(ReportReasonItem(getString(R.string.s_162), 1))
        temp.add(ReportReasonItem(getString(R.string.s_163), 2))
        temp.add(ReportReasonItem(getString(R.string.s_164), 3))
        temp.add(ReportReasonItem(getString(R.string.s_165), 4))
        temp.add(ReportReasonItem(getString(R.string.s_166), 5))
        temp.add(ReportReasonItem(getString(R.string.s_167), 6))
        temp.add(ReportReasonItem(getString(R.string.s_168), 7))
        temp.add(ReportReasonItem(getString(R.string.s_169), 8))
        // Reason 9 needs a dynamic id to report, so it is offered only when there is one.
        if (!reportRequest?.dynamic?.id.isNullOrEmpty()) {
            temp.add(ReportReasonItem(getString(R.string.s_250), 9))
        }
        temp.add(ReportReasonItem(getString(R.string.s_251), 10))
        // No reason starts out selected, so submitting right away shows the selection toast.
        adapter.setNewData(temp)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

}
