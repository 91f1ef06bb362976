/*
 * Shows the user's notification list with pull-to-refresh. initData reads the stored user and
 * fetches notifications for the current language and that user's id. The result replaces the
 * adapter's data. Tapping an unread item sends a mark-read request; on success it updates the
 * item's state and rebinds only its red dot through a partial bind with payload. Items of message
 * type 1 also open their detail page in HtmlTextActivity, with the current language added as a
 * query parameter.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.NotifcationBean;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.HtmlTextActivity;
import com.altavan.sportdv.widgets.recyclerview.MyDividerItemDecoration;
import com.altavan.user.bean.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.ApiClient;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.LocaleHelper;
import unnamed.TimeFormatter;

public class NotificationCenterActivity extends BaseActivity {


    @BindView(R.id.iv_left_button)
    ImageView ivLeftButton;
    @BindView(R.id.cl_title_bar)
    ConstraintLayout clTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    public BaseQuickAdapter<NotifcationBean, BaseViewHolder> adapter;
    public UserInfo userInfo;
    /**
     * Marker for the partial rebind. convertPayloads compares it by reference, which matches
     * because markAsRead passes this same instance to notifyItemChanged.
     */
    public String readPayload = "PAY_LOAD_READ_MSG";
    /**
     * The quoted T is literal, and ".000" is matched literally as well, so only times with zero
     * milliseconds parse. Z expects a numeric zone such as +0800. Any other text makes formatTime
     * return an empty string.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.000Z");

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_center;
    }

    @Override
    public void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        myDividerItemDecoration.setDrawable(getDrawable(R.drawable.item_divider));
        recyclerView.addItemDecoration(myDividerItemDecoration);

        adapter = new BaseQuickAdapter<NotifcationBean, BaseViewHolder>(R.layout.item_notifacation) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, NotifcationBean item) {
                holder.setText(R.id.tv_title, item.getMsgTitle())
                        .setText(R.id.tv_content, item.getMsgContext())
                        .setText(R.id.tv_time, formatTime(item.getPullTime()))
                        .setGone(R.id.reddot, item.getState() == 0);
                // Every row shows the same circular default avatar, whatever the item.
                Glide.with(getActivityContext())
                        .load(R.drawable.default_round_avatar)
                        .transform(new CircleCrop())
                        .into((ImageView) holder.getView(R.id.iv_avatar));
            }

            @Override
            public void convertPayloads(@NonNull BaseViewHolder holder, NotifcationBean item, @NonNull List<Object> payloads) {
                // The super call comes first, then only the red dot is rebound for the read
                // marker, which avoids a full rebind and a Glide reload.
                super.convertPayloads(holder, item, payloads);
                for (Object payload : payloads){
                    if (payload == readPayload){
                        holder.setGone(R.id.reddot, item.getState() == 0);
                    }
                }
            }
        };
        adapter.bindToRecyclerView(recyclerView);

        // A pull gesture refetches the whole list through the same loader used at start.
        refreshLayout.setOnRefreshListener(this::loadNotifications);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    @Override
    public void initData() {
        tvTitle.setText(R.string.notification_center);
        userInfo = LocalDataBase.getDatabase().userInfoDao().get();
        loadNotifications();
    }

    private void onItemClicked(BaseQuickAdapter<?, ?> adapter, View view, int position){
        NotifcationBean item = this.adapter.getItem(position);
        // Only state 0 sends a mark-read request, so tapping an already read item makes no network
        // call.
        if (item.getState() == 0){
            markAsRead(position);
        }

        if (item.getMsgType() == 1){
            // The detail path is opened with "?language=" and the current language name appended.
            String paramsStr = "?language=" + LocaleHelper.getLanguageName(LocaleHelper.getCurrentLanguage());
            HtmlTextActivity.start(getActivityContext(), getString(R.string.notification_center_intro_page), item.getDetailPath() + paramsStr);
        }
    }


    /**
     * Parses the server timestamp with dateFormat and hands its milliseconds to TimeFormatter. A
     * ParseException is logged and leaves the result as an empty string, so that row shows no
     * time.
     */
    public final String formatTime(String time){
        String formatTime = "";

        try {
            Date pullTime = dateFormat.parse(time);
            formatTime = TimeFormatter.format(pullTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatTime;
    }


    /**
     * Needs userInfo, which initData loads before calling this.
     */
    private void loadNotifications(){
        String lang = LocaleHelper.getLanguageName(LocaleHelper.getCurrentLanguage());
        ApiClient.getInstance().getService().getNotifications(lang, userInfo.getUserId())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<List<NotifcationBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The spinner turns on when the subscription starts and turns off on
                        // either a result or an error, so a failed load does not leave it
                        // spinning.
                        refreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onNext(List<NotifcationBean> result) {
                        refreshLayout.setRefreshing(false);
                        // Replaces the whole list rather than appending to it.
                        adapter.setNewData(result);
                    }

                    @Override
                    public void onErrorMsg(int code, String msg) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    public final void markAsRead(int position){
        NotifcationBean item = adapter.getItem(position);
        ApiClient.getInstance().getService().markNotificationRead(item.getId(), userInfo.getUserId(), 1)
                .compose(RxUtils.composeIoScheduler())
                .compose(RxUtils.checkDataResultError())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse result) {
                        // The local state changes only after the server confirms. position is
                        // captured at click time, and that index is rebound with the read payload.
                        item.setState(1);
                        adapter.notifyItemChanged(position, readPayload);
                    }

                    // Errors are ignored: the item stays unread, its dot is unchanged and no
                    // message is shown, so tapping again retries.
                    @Override
                    public void onErrorMsg(int code, String msg) {

                    }
                });
    }


    @OnClick(R.id.iv_left_button)
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_left_button) {
            finish();
        }
    }
}
