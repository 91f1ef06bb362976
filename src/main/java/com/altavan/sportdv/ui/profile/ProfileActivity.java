/*
 * Shows and edits the signed-in user's profile: names, sex, birthday, location and avatar.
 * onResume reads the stored user into userInfo and fills the views through bindUserInfo. Each edit
 * dialog changes that same object and hands it to saveUserInfo, which sends it to the server; only
 * when that succeeds does it store the user locally and redraw. Edits stay blocked until the first
 * load has set userInfo. The date format and the DAO come from initData, so loading, binding and
 * saving all rely on it having run first.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommDialog;
import com.altavan.commlib.dialog.CommInputDialog;
import com.altavan.sportdv.R;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.widgets.DatePickerDialog;
import com.altavan.user.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AddressFormatter;
import unnamed.ApiClient;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.LocationUtils;
import unnamed.LogHelper;
import unnamed.ToastUtils;
import com.bumptech.glide.request.RequestOptions;
import unnamed.UserDao;

public class ProfileActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_first_name_content)
    TextView tvFirstNameContent;
    @BindView(R.id.tv_last_name_content)
    TextView tvLastNameContent;
    @BindView(R.id.tv_sex_content)
    TextView tvSexContent;
    @BindView(R.id.tv_birthday_content)
    TextView tvBirthdayContent;
    @BindView(R.id.tv_modify_avatar)
    TextView tvModifyAvatar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_title_bar)
    ConstraintLayout clTitleBar;
    @BindView(R.id.tv_location_content)
    TextView tvLocationContent;

    /**
     * Null until the load in onResume delivers. Every edit branch of onViewClicked checks it, and
     * the edit callbacks change this same instance before saving it.
     */
    public UserInfo userInfo;
    public CommInputDialog inputDialog;
    public CommDialog sexDialog;
    public DatePickerDialog birthdayDialog;
    /**
     * These are the option views inside the sex dialog. Their selected state marks the current
     * choice; a click sets it, and so does bindUserInfo for codes 1 and 2.
     */
    public TextView boyView;
    public TextView girlView;
    /**
     * The pattern yyyy-MM-dd is shared by three steps: parsing the stored birthday, formatting a
     * picked date, and formatting the displayed one.
     */
    public SimpleDateFormat dateFormat;
    public UserDao userDao;

    @Override
    public void initView() {
        initWindow();
        this.inputDialog = new CommInputDialog();
        // The sex layout is inflated once with no parent and wrapped in a dialog placed at the
        // bottom. The same option views, with their selection state, are reused every time the
        // dialog opens.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_modify_sex, null, false);
        this.sexDialog = new CommDialog(inflate, Gravity.BOTTOM);
        this.boyView = inflate.findViewById(R.id.tv_boy);
        this.girlView = inflate.findViewById(R.id.tv_girl);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(view -> this.sexDialog.dismiss());
        this.boyView.setOnClickListener(sexClickListener);
        this.girlView.setOnClickListener(sexClickListener);
        this.birthdayDialog = new DatePickerDialog();
    }

    //性别弹窗点击监听
    public View.OnClickListener sexClickListener = view -> {
        // This field initializer runs before initView. The lambda reads boyView and girlView only
        // on a click, and by then initView has assigned them. Only the clicked option ends up
        // selected.
        this.boyView.setSelected(R.id.tv_boy == view.getId());
        this.girlView.setSelected(R.id.tv_girl == view.getId());
        // The codes are 1 for tv_boy, 2 for tv_girl and 0 for any other id. bindUserInfo maps the
        // same numbers back to labels.
        int sex = 0;
        switch (view.getId()) {
            case R.id.tv_boy:
                sex = 1;
                break;
            case R.id.tv_girl:
                sex = 2;
                break;
            default:
                break;
        }
        // userInfo is changed before the request returns. If the save fails, the label keeps its
        // old text while the in-memory object holds the new code, until the next load replaces it.
        this.userInfo.setSex(sex);
        saveUserInfo(this.userInfo);
        // The dialog closes at once, without waiting for the save result.
        this.sexDialog.dismiss();
    };

    @Override
    public void initData() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvTitle.setText(R.string.profile_page);
        // The DAO is used by the load in onResume and by each successful save.
        userDao = LocalDataBase.getDatabase().userInfoDao();
    }

    @OnClick({R.id.iv_avatar, R.id.tv_modify_avatar, R.id.iv_left_button, R.id.tv_first_name, R.id.tv_last_name, R.id.tv_sex, R.id.tv_birthday, R.id.tv_location})
    public void onViewClicked(View view) {
        // The edit branches do nothing while userInfo is still null. The avatar, back and location
        // branches act regardless.
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_modify_avatar:
                AvatarActivity.start(ProfileActivity.this);
                break;
            case R.id.iv_left_button:
                finish();
                break;
            // A single CommInputDialog instance serves both name fields. Each time it opens, the
            // title, the content and both button callbacks are set again, and the fragment tag
            // tells the two uses apart.
            case R.id.tv_first_name:
                if (userInfo == null) {
                    break;
                }
                //弹出修改firstName的窗口
                this.inputDialog.setTitle(getString(R.string.profile_first_name))
                        .setContent(userInfo.getFirstName())
                        .setNegativeButton(getString(R.string.cancel), (dialog, v) -> cancelFirstNameEdit(dialog, v))
                        .setPositiveButton(getString(R.string.ok), this::confirmFirstName)
                        .show(getSupportFragmentManager(), "firstName");
                break;
            case R.id.tv_last_name:
                if (userInfo == null) {
                    break;
                }
                //弹出修改lastName的窗口
                this.inputDialog.setTitle(getString(R.string.profile_last_name))
                        .setContent(userInfo.getLastName())
                        .setNegativeButton(getString(R.string.cancel), (dialog, v) -> cancelLastNameEdit(dialog, v))
                        .setPositiveButton(getString(R.string.ok), this::confirmLastName)
                        .show(getSupportFragmentManager(), "lastName");
                break;
            case R.id.tv_sex:
                if (userInfo == null) {
                    break;
                }
                //弹出修改性别窗口
                this.sexDialog.show(getSupportFragmentManager(), "sex");
                break;
            case R.id.tv_birthday:
                if (userInfo == null) {
                    break;
                }
                //弹出修改生日对话框;
                Date date = parseBirthday(this.userInfo.getBirthday());
                Calendar calendar = Calendar.getInstance();
                if (date != null) {
                    calendar.setTime(date);
                }
                // Calendar months run 0 to 11 while the picker uses 1 to 12, so 1 is added here
                // and subtracted in onDateSet. For example, March is MONTH 2 and is shown as 3.
                this.birthdayDialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                // A new listener is set on every open, so the callback always writes into the
                // userInfo that is current at that moment.
                this.birthdayDialog.setOnDatePickerListener(new DatePickerDialog.OnDatePickerListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        LogHelper.logVerbose("ProfileActivity", " result year " + year + " month " + month + " day  " + day);
                        // A fresh Calendar keeps the current time of day, but dateFormat keeps
                        // only the date. For example, picking 1990, 5, 17 sets MONTH to 4 and
                        // formats as 1990-05-17.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DATE, day);
                        String format = dateFormat.format(calendar.getTime());
                        ProfileActivity.this.userInfo.setBirthday(format);
                        // The save starts at once, and the picker closes whether or not the
                        // request later succeeds.
                        saveUserInfo(ProfileActivity.this.userInfo);
                        birthdayDialog.dismiss();
                    }
                });
                this.birthdayDialog.show(getSupportFragmentManager(), "datapicker");
                break;
            case R.id.tv_location:
                LocationCountryActivity.start(this);
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    /**
     * Keeps the loaded user for the edit dialogs, then fills every view from it.
     */
    private void onUserInfoLoaded(UserInfo user) throws Exception {
        this.userInfo = user;
        LogHelper.logVerbose("ProfileActivity", user.toString());
        bindUserInfo(userInfo);
    }

    /**
     * A failed load is only printed. userInfo keeps its earlier value, which is null on first
     * entry, so the edit dialogs stay closed.
     */
    private void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the locally stored user on an IO thread, again on coming back from the avatar and
        // location screens, which save it. The result goes to onUserInfoLoaded, and
        // errors are only printed.
        userDao.getUserInfo()
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::onUserInfoLoaded, this::logError);
    }

    private void cancelFirstNameEdit(DialogFragment dialog, View v) {
        dialog.dismiss();
    }


    private void cancelLastNameEdit(DialogFragment dialog, View v) {
        dialog.dismiss();
    }


    /**
     * An empty entry changes nothing and leaves the dialog open. Any non-empty text is accepted,
     * even spaces only, because TextUtils.isEmpty checks only for null or zero length.
     */
    private void confirmFirstName(DialogFragment dialog, View v) {
        String inputText = this.inputDialog.getInputText();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        userInfo.setFirstName(inputText);
        saveUserInfo(userInfo);
        dialog.dismiss();
    }

    private void confirmLastName(DialogFragment dialog, View v) {
        String inputText = this.inputDialog.getInputText();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        userInfo.setLastName(inputText);
        saveUserInfo(userInfo);
        dialog.dismiss();
    }


    /**
     * Returns null for null, empty or non-matching text, so callers fall back to today or a blank
     * label. SimpleDateFormat is lenient by default, so 1990-13-01 parses as 1991-01-01 instead of
     * failing.
     */
    public Date parseBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        try {
            return dateFormat.parse(birthday);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The name labels keep their previous text when the stored name is empty. Sex code 0 blanks
     * its label, and any code other than 0, 1 or 2 leaves the label untouched. The birthday is
     * parsed and formatted again, and it is cleared when it doesn't parse.
     */
    public final void bindUserInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getFirstName())) {
            tvFirstNameContent.setText(userInfo.getFirstName());
        }
        if (!TextUtils.isEmpty(userInfo.getLastName())) {
            tvLastNameContent.setText(userInfo.getLastName());
        }
        if (null != userInfo.getSex()) {
            int sex = userInfo.getSex();
            switch (sex) {
                case 0:
                    tvSexContent.setText("");
                    break;
                case 1:
                    boyView.setSelected(true);
                    girlView.setSelected(false);
                    tvSexContent.setText(R.string.profile_sex_man);
                    break;
                case 2:
                    boyView.setSelected(false);
                    girlView.setSelected(true);
                    tvSexContent.setText(R.string.profile_sex_girl);
                    break;
                default:
                    break;
            }
        }
        Date birthdayDate = parseBirthday(userInfo.getBirthday());
        if (null != birthdayDate) {
            String birthday = dateFormat.format(birthdayDate);
            tvBirthdayContent.setText(birthday);
        } else {
            tvBirthdayContent.setText("");
        }
        // AddressFormatter builds the location text from the stored code and the parsed location,
        // and it is rebuilt on every bind.
        String addressInfo = AddressFormatter.formatAddress(userInfo.getLocationCode(), LocationUtils.toLocation(userInfo.getLocation()), true);
        tvLocationContent.setText(addressInfo);
        // Glide shows the default round avatar while the image loads, then crops the loaded image
        // to a circle.
        com.bumptech.glide.Glide.with(this)
                .load(userInfo.getAvatar())
                .placeholder(R.drawable.default_round_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);
    }

    /**
     * Only onNext stores the user in the database and redraws, so the local copy is updated only
     * after a successful request. Errors go to onErrorMsg, which shows the server's message as a
     * toast. The info object passed in is the same one the callers have already changed.
     */
    public final void saveUserInfo(final UserInfo info) {
        ApiClient
                .getInstance()
                .getApiService()
                .updateUserInfo(info)
                .compose(RxUtils.checkDataResultError())
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<Object>(this) {
                    @Override
                    public void onNext(Object object) {
                        userDao.save(info);
                        bindUserInfo(info);
                    }
                    @Override
                    public void onErrorMsg(int code, String message) {
                        ToastUtils.showToast(ProfileActivity.this, message);
                    }
                });
    }

    /**
     * Starts this screen from any Context. SettingActivity calls it only once its own user load
     * has finished.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }
}
