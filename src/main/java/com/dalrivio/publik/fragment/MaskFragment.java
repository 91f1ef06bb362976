/*
 * Edits the mask of one media item in place. setupMaskView reads the media's existing mask, or
 * starts a new one at mode 0, then builds or reuses a MaskMediaView sized to the media's on-screen
 * rect and adds it to the caller's container. Type taps, the strength bar, drags in the mask view
 * and setInvert all edit one MaskObject using the shared geometry fields, and every write except a
 * type tap stores it on the media and signals the listener. setContainer, setMediaObject and
 * setTouchListener must come before the view is created, since setupMaskView reads the first two
 * and the listener is called without a null check.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MaskAdapter;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.edit.MaskMediaView;

import unnamed.DialogUtils;
import unnamed.MaskConfig;

/**
 * 遮罩
 */
public class MaskFragment extends BaseFragment {

    /**
     * Host layout from the caller; its size scales the media's show rect, and it holds the mask
     * view until confirm or discard removes it.
     */
    public FrameLayout container;
    public MediaObject mediaObject;
    public MaskMediaView maskView;
    public MaskObject maskObject;
    /**
     * Mask taken in setMediaObject from the media's mask, or null if the media had none;
     * discardChanges puts it back on the media.
     */
    public MaskObject backupMaskObject;

    public RecyclerView maskList;
    public MaskAdapter maskAdapter;
    public ExtSeekBar2 strengthBar;
    public LinearLayout emergenceLayout;
    public TextView positionText;

    public MaskListener listener;
    /**
     * Last value the user set on the strength bar, shown in positionText once dragging stops.
     */
    public int progress = 0;
    public PointF center = new PointF(0, 0);
    /**
     * Shared mask state: every write copies all these fields into maskObject, so a change from one
     * control keeps the values last set by the others.
     */
    public float angle, disf = 0;
    public float cornerRadius = 0;
    public float feather = 0;
    public float width = 1F;
    public float height = 1F;
    public boolean invert = false;
    /**
     * Index into MaskConfig names; 0 hides emergenceLayout and is the start when the media has no
     * mask.
     */
    public int mode = 0;//0无

    public boolean hasMask = false;//当前mediaobject是否有遮罩属性

    /**
     * @return a new instance of MaskFragment with an empty argument bundle.
     */
    public static MaskFragment newInstance() {
        Bundle args = new Bundle();
        MaskFragment fragment = new MaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_mask, container, false);
        setupMaskView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mode = 0;
    }

    @Override
    public int onBackPressed() {
        listener.onCancel();
        return super.onBackPressed();
    }

    public void setTouchListener(MaskListener listener) {
        this.listener = listener;
    }

    private void setupMaskView() {
        maskObject = mediaObject.getMaskObject();
        // The show rect holds fractions of the container, e.g. left 0.25 in an 800 px wide
        // container gives 200; an unmeasured container of size 0 collapses the rect to a point.
        int[] Wh = new int[]{container.getWidth(), container.getHeight()};
        RectF mRectF = mediaObject.getShowRectF();
        RectF rectF = new RectF(mRectF.left * Wh[0],
                mRectF.top * Wh[1], mRectF.right * Wh[0],
                mRectF.bottom * Wh[1]);
        // No mask on the media: a new MaskObject named after entry 0, and the shared fields keep
        // their defaults (centre 0,0, size 1 by 1).
        if (maskObject == null) {
            hasMask = false;
            mode = 0;
            maskObject = new MaskObject();
            maskObject.setName(MaskConfig.getInstance().names[mode]);
        } else {
            hasMask = true;
            // The slider, drag and invert writes send all these fields, so they start from the
            // media's mask.
            center = new PointF(maskObject.getCenter().x, maskObject.getCenter().y);
            angle = maskObject.getAngle();
            disf = maskObject.getDisf();
            cornerRadius = maskObject.getCornerRadius();
            feather = maskObject.getFeather();
            width = maskObject.getSize().getWidth();
            height = maskObject.getSize().getHeight();
            invert = maskObject.isInvert();
        }

        if (maskView == null) {
            if (!hasMask) {
                //若视频本身没有遮罩，则默认设置无遮罩
                maskView = new MaskMediaView(getActivity(), -mediaObject.getShowAngle(), rectF);
                maskView.setMode(mode);
                maskObject.setMaskId(0);
            } else {
                maskView = new MaskMediaView(getActivity(), -mediaObject.getShowAngle(), rectF);
                // Math.max turns any negative index from indexOfName into 0, so a name not found
                // gives mode 0.
                mode = Math.max(0, MaskConfig.getInstance().indexOfName(maskObject.getName()));
                maskView.setMode(mode);
                // Mode 0 gets id 0 without a lookup, unlike the reuse branch below.
                maskObject.setMaskId(mode > 0 ? MaskConfig.getInstance().getMaskId(MaskConfig.getInstance().names[mode]) : 0);
                maskView.setMask(-mediaObject.getShowAngle(), rectF, maskObject);
            }
        } else {
            // A reused maskView takes the media mask's mode again, as onDestroyView reset it. Here
            // the id is always looked up, even for mode 0.
            if (hasMask) {
                mode = Math.max(0, MaskConfig.getInstance().indexOfName(maskObject.getName()));
            }
            maskView.setMode(mode);
            maskObject.setMaskId(MaskConfig.getInstance().getMaskId(MaskConfig.getInstance().names[mode]));
            maskView.setMask(-mediaObject.getShowAngle(), rectF, maskObject);
        }

        maskList = (RecyclerView) findViewById(R.id.mask_type);
        emergenceLayout = (LinearLayout) findViewById(R.id.llEmergence);
        positionText = (TextView) findViewById(R.id.tvPosition);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        maskList.setLayoutManager(linearLayoutManager);

        maskAdapter = new MaskAdapter();
        // The type names are passed with the current mode, so the list starts on the media's type.
        maskAdapter.setData(MaskConfig.getInstance().getTypeNames(), mode);
        maskList.setAdapter(maskAdapter);

        // Posted, so it runs later on the UI thread and uses mode as it is at that time.
        emergenceLayout.post(this::refreshEmergenceVisibility);

        maskAdapter.setOnClickListener(new MaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                // A tap changes only the mode, the id and the view; the media's mask and its name
                // are rewritten at the next slider, drag or invert write.
                mode = p;
                setEmergenceVisibility(p);

                int maskId_ = MaskConfig.getInstance().getMaskId(MaskConfig.getInstance().names[mode]);
                maskObject.setMaskId(maskId_);

                maskView.setMode(p);
            }
        });

        strengthBar = (ExtSeekBar2) findViewById(R.id.sbarStrength);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    MaskFragment.this.progress = progress;
                    positionText.setVisibility(View.INVISIBLE);
                    // Feather is progress divided by 100, e.g. 35 gives 0.35.
                    feather = progress * 1.0f / 100;
                    mediaObject.setMaskObject(maskObject.setSize(width, height).setCenter(center.x, center.y)
                            .setAngle(angle).setCornerRadius(cornerRadius).setFeather(feather).setInvert(invert));
                    // disf and the name are set on maskObject after it was passed to the media.
                    maskObject.setDisf(disf);
                    maskObject.setName(MaskConfig.getInstance().names[mode]);
                    // All arguments are null or 0, so the listener cannot take the new mask from
                    // them.
                    listener.onMaskChanged(null, 0, 0, 0, 0, 0, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(progress + "");
            }
        });

        maskView.setTouchListener(new MaskMediaView.OnMaskChangeListener() {
            @Override
            public void onMaskChanged(PointF start, float angle, float disf, float cornerRadius, float width, float height) {
                // Drag results replace the shared fields, so later slider and invert writes keep
                // this geometry.
                MaskFragment.this.center = start;
                MaskFragment.this.angle = angle;
                MaskFragment.this.disf = disf;
                MaskFragment.this.cornerRadius = cornerRadius;
                MaskFragment.this.width = width;
                MaskFragment.this.height = height;
                mediaObject.setMaskObject(maskObject.setSize(width, height).setCenter(start.x, start.y).setAngle(angle).setCornerRadius(cornerRadius).setFeather(feather).setInvert(invert));
                maskObject.setDisf(disf);
                maskObject.setName(MaskConfig.getInstance().names[mode]);
                listener.onMaskChanged(null, 0, 0, 0, 0, 0, 0);
            }
        });

        ((TextView) findViewById(R.id.tvBottomTitle)).setText(getString(R.string.mask));
        // Cancel asks for confirmation first; only the dialog's sure button restores the backup.
        findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the edited mask on the media; clearing maskView makes the next
                // setupMaskView build a new view.
                listener.onSure();
                container.removeView(maskView);
                maskView = null;
            }
        });

        // A reused view can still have a parent, and Android's addView throws for a view that
        // already has one, so it is detached first.
        final ViewParent viewParent = maskView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(maskView);
        }
        container.addView(maskView);
    }

    private void showCancelDialog() {
        final Context context = mContext;
        DialogUtils.createAlertDialog(context, context.getString(R.string.dialog_tips), //标题
                context.getString(R.string.cancel_all_changed), //内容message
                context.getString(R.string.cancel), MaskFragment::ignoreDialogClick,  //取消
                context.getString(R.string.sure), this::discardChanges, false, null).show();

    }

    /**
     * The dialog's cancel button does nothing beyond closing it.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void discardChanges(DialogInterface dialog, int which) {
        // Restores the backup from setMediaObject, which is null if the media had no mask at the
        // start.
        mediaObject.setMaskObject(backupMaskObject);
        dialog.dismiss();
        listener.onSure();
        container.removeView(maskView);
        maskView = null;
    }

    public final void setEmergenceVisibility(int p) {
        // Hidden for mode 0, shown for any other type.
        int vis = p == 0 ? View.GONE : View.VISIBLE;
        emergenceLayout.setVisibility(vis);
    }

    public final void refreshEmergenceVisibility() {
        setEmergenceVisibility(mode);
    }

    //-----------外部调用-----------
    public void setInvert(boolean invert) {
        // Same write as a slider move, with only invert changed.
        this.invert = invert;
        mediaObject.setMaskObject(maskObject.setSize(width, height).setCenter(center.x, center.y)
                .setAngle(angle).setCornerRadius(cornerRadius).setFeather(feather).setInvert(invert));
        maskObject.setDisf(disf);
        maskObject.setName(MaskConfig.getInstance().names[mode]);
        listener.onMaskChanged(null, 0, 0, 0, 0, 0, 0);
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setMediaObject(MediaObject mediaObject, VirtualVideoView virtualVideoView) {
        this.mediaObject = mediaObject;
        // With no media or no starting mask the backup is null and mode goes back to 0.
        if (mediaObject != null && mediaObject.getMaskObject() != null) {
            backupMaskObject = new MaskObject(mediaObject.getMaskObject());
        } else {
            backupMaskObject = null;
            mode = 0;
        }
    }

    /**
     * Callbacks from the mask editor; onMaskChanged is only called here with null and zeros.
     */
    public interface MaskListener {
        void onMaskChanged(PointF start, float angle, float disf, float cornerRadius, float width, float height, float feather);

        void onSure();

        void onCancel();
    }


}
