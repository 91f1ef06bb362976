/*
 * A bottom panel for choosing a playback speed on a 0–100 ruler, whose four equal quarters cover
 * 0.25–0.5x, 0.5–1x, 1–2x and 2–4x. setOriginalSpeed stores the starting speed. A delayed post in
 * initSeekbar puts it on the ruler, or the call itself does once the seekbar exists. Dragging
 * updates currentSpeed and the label, and reports each change to SpeedListener with fromUser true
 * only when the drag ends. Confirm reports currentSpeed; cancel reverts to originalSpeed at once
 * when nothing changed, and otherwise only after a confirmation dialog.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.RulerSeekbar;

import java.text.DecimalFormat;

import unnamed.DialogUtils;

/**
 * 变速Fragment
 */
public class SpeedFragment extends BaseFragment {

    public RulerSeekbar speedSeekbar;
    public TextView speedText;

    // 当前速度值
    public float originalSpeed;
    /**
     * Follows the ruler during drags; cancel compares it exactly with originalSpeed to decide
     * whether to ask first.
     */
    public float currentSpeed;

    public interface SpeedListener {
        /**
         * fromUser is false for updates during a drag and true for the final value when the drag
         * ends.
         */
        void onSpeedChanged(float speed, boolean fromUser);

        void onRevert(float oldSpeed);

        void onConfirm(float newSpeed);
    }

    public SpeedListener listener;

    public static SpeedFragment newInstance() {
        Bundle args = new Bundle();
        SpeedFragment fragment = new SpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_speed, container, false);
        initViews();
        initSeekbar();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        speedSeekbar = (RulerSeekbar) findView(R.id.rs_speed);
        speedText = (TextView) findView(R.id.tv_speed);
        // 设置标题
        TextView title = (TextView) findView(R.id.tvBottomTitle);
        title.setText(getString(R.string.preview_speed));
        // 设置按钮事件
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalSpeed != currentSpeed) {
                    showCancelDialog();
                } else {

                    if (listener != null) {
                        listener.onRevert(originalSpeed);
                    }
                }
            }
        });
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(currentSpeed);
                }
            }
        });

    }

    /**
     * 初始化拖动条
     */
    private void initSeekbar() {
        // Must stay 100 to match the max passed to toProgress below and in setOriginalSpeed.
        speedSeekbar.setMax(100);  // 设置最大进度为100

        // 延迟设置初始进度
        speedSeekbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 设置初始进度为原始速度
                updateSpeedText();
                speedSeekbar.setProgress(toProgress(originalSpeed, 100));
            }
        }, 200);  // 延迟200毫秒

        // 设置拖动监听器
        speedSeekbar.setOnSeekListener(new RulerSeekbar.OnSeekListener() {
            @Override
            public void onSeeking(float progress, int max) {
                currentSpeed = toSpeed(progress, max);
                updateSpeedText();
                // 通知监听器
                if (listener != null) {
                    listener.onSpeedChanged(currentSpeed, false);
                }
            }

            @Override
            public void onSeekStart(float progress, int max) {
                // Only updates the label; listeners hear nothing until the drag moves or ends.
                currentSpeed = toSpeed(progress, max);
                updateSpeedText();
            }

            @Override
            public void onSeekEnd(float progress, int max) {
                currentSpeed = toSpeed(progress, max);
                updateSpeedText();
                // 通知监听器
                if (listener != null) {
                    listener.onSpeedChanged(currentSpeed, true);
                }
            }
        });
    }

    public void showCancelDialog() {
        DialogUtils.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // The cancel button leaves the speed as it is.
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                },
                mContext.getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (listener != null) {
                            listener.onRevert(originalSpeed);
                        }
                        dialog.dismiss();
                    }
                }, false, null).show();
    }


    /**
     * 更新速度文本
     */
    public final void updateSpeedText() {
        // For example, 1.5 shows x1.50, 0.25 shows x0.25 and 4 shows x4.00.
        DecimalFormat formatter = new DecimalFormat("##0.00");
        String speedStr = formatter.format(currentSpeed);
        speedText.setText("x" + speedStr);
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置原始速度值（会显示在界面上）
     */
    public void setOriginalSpeed(float speed) {
        // Both fields are set, so cancelling right after this reverts without a dialog.
        this.originalSpeed = speed;
        this.currentSpeed = speed;
        // Before the view exists only the fields change, and the delayed post in initSeekbar
        // displays them.
        if (speedSeekbar != null) {
            speedSeekbar.setProgress(toProgress(speed, 100));
            updateSpeedText();
        }
    }

    /**
     * 速度值转换为进度值
     * 速度范围映射：
     * 0.25x -> 0
     * 0.5x -> 25
     * 1.0x -> 50
     * 2.0x -> 75
     * 4.0x -> 100
     */
    private float toProgress(float speed, int max) {
        // max / 4 is integer division, giving 25 for max 100. For example, 1.5 falls in the third
        // branch: (0.5 * 25) / 1 + 50 = 62.5. Speeds below 0.25 map below 0, and speeds above 4
        // map above max.
        if (speed < 0.5F) {
            return (speed - 0.25F) * (max / 4) / 0.25F;
        } else if (speed < 1.0F) {
            return (speed - 0.5F) * (max / 4) / 0.5F + (max / 4);
        } else if (speed < 2.0F) {
            return (speed - 1.0F) * (max / 4) / 1.0F + (max / 2);
        } else {
            return (speed - 2.0F) * (max / 4) / 2.0F + (max * 3 / 4);
        }
    }

    /**
     * 进度值转换为速度值
     * 进度范围映射：
     * 0 -> 0.25x
     * 25 -> 0.5x
     * 50 -> 1.0x
     * 75 -> 2.0x
     * 100 -> 4.0x
     */
    private float toSpeed(float progress, int max) {
        float beginSpeed;
        // This inverts toProgress. 62.5 takes the third branch, 1 + 12.5 * 1 / 25 = 1.5, and 87.5
        // gives 2 + 12.5 * 2 / 25 = 3. A boundary such as 25 starts the next segment, giving 0.5.
        if (progress < max / 4) {
            beginSpeed = 0.25F;
        } else if (progress < max / 2) {
            beginSpeed = 0.5F;
            progress -= max / 4;
        } else if (progress < max * 3 / 4) {
            beginSpeed = 1F;
            progress -= max / 2;
        } else {
            beginSpeed = 2F;
            progress -= max * 3 / 4;
        }
        return beginSpeed + progress * beginSpeed / (max / 4);
    }
}
