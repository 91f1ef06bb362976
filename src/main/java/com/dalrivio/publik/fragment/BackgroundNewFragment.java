/*
 * Edits the canvas background of one scene in one of three modes: a solid color, an image chosen
 * from a style list or the photo album, or a blurred copy of the scene's first media. It also
 * overlays a draggable, rotatable frame on a host container so that media can be moved and
 * resized. The host must call setSceneData (or updateScene2), setContainer and setPreviewImage
 * before the view is created or touched, because initControls reads the scene and setupDragView
 * reads the container size. Every choice is written straight into the Scene and its ExtSceneParam
 * tag and previewed through callback.getEditor().updateScene. Confirm reports the current mode's
 * value to BackgroundListener, while cancel either leaves or asks and then restores state from the
 * opening snapshot and sceneParam.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.MediaAnimParam;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.ExtSeekBar2;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimGeometry;
import unnamed.BackgroundSource;
import unnamed.DialogUtils;
import unnamed.PreviewHost;
import unnamed.ItemClickListener;
import unnamed.MattingBgItem;
import unnamed.TimeUtils;

/**
 * Panel state is shared across three groups of fields: the remembered choice per mode
 * (selectedColor, selectedPath, blurValue), the last saved values in sceneParam, and the drag
 * results (showRect, angle) that commit and back compare against.
 */
public class BackgroundNewFragment extends BaseFragment {


    /**
     * Host FrameLayout that receives the drag frame; its width and height become canvasWidth and
     * canvasHeight. In onCreateView a parameter with the same name hides this field.
     */
    FrameLayout container;
    /**
     * Switched to the play icon on every drag move, and used there without a null check.
     */
    ImageView previewImage;
    private BackgroundListener listener;
    private RecyclerView styleList;
    private TextView titleText;
    private ColorDragScrollView colorScroll;
    private LinearLayout blurPanel;
    /**
     * Replaced by loadStyleList; adapter index 0 means no background, index 1 opens the album
     * picker, and index 2 onward carry image paths.
     */
    private ArrayList<MattingBgItem> styleItems = new ArrayList<>();
    private ExtSeekBar2 blurSeekBar;
    /**
     * Milliseconds subtracted from the player position before it is converted to seconds to find
     * the active keyframe.
     */
    int startOffset = 0;
    Scene scene;
    /**
     * 颜色选取值
     */
    private int savedColor;
    /**
     * 0 : 一直没变
     * 1: 颜色
     * 2： 样式
     * 3： 模糊
     */
    int editMode;
    /**
     * Style-mode path kept across tab switches and applied again whenever the style tab opens.
     */
    private String selectedPath;
    private BackgroundSource backgroundSource;
    private ImageAdapter imageAdapter;
    /**
     * 原始 Scene
     */
    private Scene originalScene;
    /**
     * 加入了滤镜的 MediaObject
     */
    private MediaObject filterMedia;
    /**
     * 虚线框
     */
    private DragMediaView dragView;
    /**
     * 当前编辑的媒体
     */
    private MediaObject media;
    /**
     * Only one of the three panels is visible at a time; setEditMode hides all of them and then
     * shows one.
     */
    private LinearLayout colorPanel, stylePanel;
    /**
     * Host activity set in onAttach, used for pausing, preview updates, the player position and
     * the final onSure or onBack.
     */
    private PreviewHost callback;
    /**
     * Negated rotation of the drag frame; cast to int when saved and compared with
     * sceneParam.getAngle() in handleBack.
     */
    private float angle;
    /**
     * Null until the first drag move, then the frame's rectangle as fractions of the canvas;
     * commit saves it only when non-null.
     */
    private RectF showRect;
    private DragBorderLineView borderLineView;
    /**
     * Pixel size of the container, read in setupDragView and used to turn normalized coordinates
     * into pixels.
     */
    int canvasWidth;
    int canvasHeight;
    /**
     * 当前滤镜
     */
    float blurValue;
    /***
     * 初始滤镜
     */
    float initialBlur;
    /**
     * Tag stored on the scene that holds the saved color, blur, path, angle and show rect; created
     * and attached in initControls if the tag is missing.
     */
    ExtSceneParam sceneParam;
    int sceneId = 0;
    private ExtTextView colorTab;
    private ExtTextView styleTab;
    private ExtTextView blurTab;
    /**
     * Its state is passed as the last argument of every listener call made on commit.
     */
    private CheckBox applyAllCheckBox;
    /**
     * Palette position, -1 meaning none; setEditMode shows position 1 when none is chosen.
     */
    private int colorIndex = -1;
    /**
     * 选择的颜色值
     */
    private int selectedColor = -2;
    /**
     * 是否进行过修改
     */
    private boolean dirty = false;
    /**
     * 选择的样式位置
     */
    private int styleIndex = -1;
    /**
     * 点击的最后一次值
     */
    int lastAction = -1;
    /**
     * Pixel width of the active keyframe's unrotated box; rebuildAnimation divides the new drag
     * width by it to get the scale.
     */
    private float mediaScale = 0;
    /**
     * Keyframe active at the playhead, chosen in setupAnimatedDragView and edited by
     * rebuildAnimation.
     */
    int frameIndex = 0;
    /**
     * The same codes are used by editMode and lastAction; lastAction uses -1 when no option has
     * been touched.
     */
    private static final int MODE_COLOR = 1;
    private static final int MODE_STYLE = 2;
    private static final int MODE_BLUR = 3;

    /**
     * Public no-argument constructor so the framework can re-create the fragment; all data arrives
     * through setters.
     */
    public BackgroundNewFragment() {
    }

    public static BackgroundNewFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundNewFragment fragment = new BackgroundNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PreviewHost, or this cast throws.
        callback = (PreviewHost) context;
    }

    /**
     * Created here so that loadStyleList, called from onCreateView, can read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundSource = new BackgroundSource();
    }

    /**
     * Order matters: views are bound before initControls uses them, the mode panel is applied next
     * (which may apply the remembered color, path or blur again), and the drag frame is built last
     * from the container size.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_background_new, container, false);
        bindViews();
        initControls();
        // editMode survives view re-creation; it is 0 only on first open, so the color tab is the
        // default.
        if (editMode == 0) {
            editMode = MODE_COLOR;
        }
        setEditMode(editMode);
        setupDragView();
        return rootView;
    }

    private void bindViews() {
        // Resetting here means a freshly built panel starts out unmodified.
        dirty = false;
        titleText = findViewById(R.id.tvBottomTitle);
        titleText.setText(getString(R.string.canvas));
        findViewById(R.id.ivCancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.ivSure).setOnClickListener(this::onSureClicked);
        colorTab = findViewById(R.id.btn_color);
        styleTab = findViewById(R.id.btn_style);
        blurTab = findViewById(R.id.btn_blur);
        findViewById(R.id.btn_color).setOnClickListener(this::onColorTabClicked);
        findViewById(R.id.btn_style).setOnClickListener(this::onStyleTabClicked);
        findViewById(R.id.btn_blur).setOnClickListener(this::onBlurTabClicked);
        colorPanel = findViewById(R.id.ll_color);
        stylePanel = findViewById(R.id.ll_style);
        blurPanel = findViewById(R.id.ll_blur);
        applyAllCheckBox = findViewById(R.id.cb_All);
        colorScroll = findViewById(R.id.cds_color);
        styleList = findViewById(R.id.rv_style);
        blurSeekBar = findViewById(R.id.sb_blur);
    }

    /**
     * Loads the saved blur and color from sceneParam and wires the palette, the style list and the
     * blur slider.
     */
    private void initControls() {
        Object tag = scene.getTag();
        if (tag instanceof ExtSceneParam) {
            sceneParam = ((ExtSceneParam) tag);
        } else {
            sceneParam = new ExtSceneParam();
            scene.setTag(sceneParam);
        }
        blurValue = sceneParam.getBgBlur();
        initialBlur = blurValue;
        int backgroundColor = scene.getBackgroundColor();
        // Integer.MIN_VALUE means the scene has no background color. A color counts as selected
        // only when it is found in the palette, that is, when its index is 0 or more.
        if (backgroundColor != Integer.MIN_VALUE) {
            int i = colorScroll.getColorIndex(backgroundColor);
            colorIndex = i;
            if (i >= 0) {
                selectedColor = backgroundColor;
                colorScroll.setCheckIndex(colorIndex);
            }
        }
        colorScroll.setColorChangedListener(this::onColorChanged);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleList.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(getContext());
        imageAdapter.setOnItemClickListener((ItemClickListener<MattingBgItem>) this::onStyleItemClicked);
        styleList.setAdapter(imageAdapter);
        loadStyleList();
        blurSeekBar.setIsAlwayPrompt(false);
        blurSeekBar.setProgressColor(Color.WHITE);
        // The slider value divided by 100 is the blur strength, for example 35 gives 0.35. Only
        // changes made by the user update the preview filter, so the programmatic setProgress
        // calls here and in revertBlur only change blurValue.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                blurValue = (float) progress / 100;
                if (b) {
                    setBlurFilter(blurValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider makes blur the last action and saves it, clearing the saved
                // color to -1 while leaving the saved path as it is.
                lastAction = MODE_BLUR;
                blurValue = (float) seekBar.getProgress() / 100;
                sceneParam.setColor(-1);
                sceneParam.setBgBlur(blurValue);
            }
        });
        // A saved blur of 0.5 puts the slider at 50; since this change is not from the user, no
        // filter is built here.
        blurSeekBar.setProgress((int) (blurValue * 100));
    }

    private void onCancelClicked(View view) {
        handleBack();
    }

    private void onSureClicked(View view) {
        commitChanges();
    }

    /**
     * Each tab pauses playback before switching; the style and blur tabs also clear dirty, so back
     * asks only about changes made after the switch.
     */
    private void onColorTabClicked(View view) {
        callback.pause();
        setEditMode(MODE_COLOR);
    }

    private void onStyleTabClicked(View view) {
        callback.pause();
        setEditMode(MODE_STYLE);
        dirty = false;
    }

    private void onBlurTabClicked(View view) {
        callback.pause();
        dirty = false;
        setEditMode(MODE_BLUR);
    }

    /**
     * Cancel-button handler of the discard dialog; it changes no state.
     */
    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    /**
     * Confirming the dialog runs onDiscardConfirmed, which reverts the current mode and leaves the
     * panel.
     */
    private void showDiscardDialog() {
        DialogUtils.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed), mContext.getString(R.string.cancel), BackgroundNewFragment::doNothing,
                mContext.getString(R.string.sure), this::onDiscardConfirmed,
                false, null).show();
    }

    /**
     * Saves the drag geometry when a drag happened, then reports only the current mode's value to
     * the listener. With no listener nothing is reported, but the cleanup, the frame removal and
     * onSure still run.
     */
    private void commitChanges() {
        if (listener != null) {
            if (showRect != null) {
                sceneParam.setAngle((int) angle);
                sceneParam.setMediaShowRectF(showRect);
            }
            if (editMode == MODE_COLOR) {
                listener.onColorSelected(sceneId, scene, savedColor, applyAllCheckBox.isChecked());
            } else if (editMode == MODE_STYLE) {
                String path = null;
                int index = imageAdapter.getCheckedIndex();
                // Indexes 0 and 1 yield a null path; for example, checked index 3 yields the path
                // of styleItems at index 3.
                if (index >= 2) {
                    path = styleItems.get(imageAdapter.getCheckedIndex()).getPath();
                }
                styleIndex = index;
                selectedPath = path;
                sceneParam.setBgPath(path);
                listener.onPathSelected(sceneId, scene, path, applyAllCheckBox.isChecked());
            } else if (editMode == MODE_BLUR) {
                listener.onBlurSelected(sceneId, scene, blurValue, applyAllCheckBox.isChecked());
            }
        }
        // After a commit, the choices of the other modes are cleared so that only the last touched
        // option survives. editMode then follows lastAction, and keeps its value if no option was
        // touched.
        if (lastAction == MODE_COLOR) {
            // Index 0 is the no-background entry, so opening the style tab later shows nothing
            // selected.
            styleIndex = 0;
            selectedPath = null;
            initialBlur = 0;
        } else if (lastAction == MODE_STYLE) {
            initialBlur = 0;
            selectedColor = -2;
            colorIndex = -1;
        } else if (lastAction == MODE_BLUR) {
            styleIndex = 0;
            selectedColor = -2;
            colorIndex = -1;
            selectedPath = null;
        }
        if (lastAction != -1) {
            editMode = lastAction;
        }
        // 移除虚线框
        removeDragView();
        // Called after the drag frame has already been removed from the container.
        callback.onSure();
    }

    /**
     * Palette callback: makes color the last action, remembers the position and color, and
     * previews it at once.
     */
    public final void onColorChanged(int color, int position) {
        callback.pause();
        lastAction = MODE_COLOR;
        colorIndex = position;
        selectedColor = color;
        applyColor(color);
    }

    /**
     * A color excludes the other modes: blur goes to -1 and the path to null. It always marks the
     * fragment dirty, so opening the color tab with a chosen color makes back ask for confirmation.
     */
    public final void applyColor(int color) {
        dirty = true;
        savedColor = color;
        sceneParam.setColor(color);
        sceneParam.setBgBlur(-1);
        sceneParam.setBgPath(null);
        // Replaces any media background of the scene with the solid color.
        scene.setBackground(color);
        callback.getEditor().updateScene(scene, true);
    }

    /**
     * Index 1 launches the album picker with request code 878; its result is handled in
     * onActivityResult, which inserts the photo and applies it.
     */
    public final void onStyleItemClicked(int index, MattingBgItem item) {
        callback.pause();
        lastAction = MODE_STYLE;

        if (index == 0) {
            applyBackgroundPath(null);
        } else if (index == 1) {
            SelectMediaActivity.start(getContext(), true, 2, 1, 878);
        } else {
            applyBackgroundPath(item.getPath());
        }
    }

    /**
     * Clears the saved color and blur to -1 but writes bgPath only for an empty path; a non-empty
     * path is saved on commit. If the media cannot be built, the old background stays and the
     * scene is still refreshed.
     */
    private void applyBackgroundPath(String path) {
        sceneParam.setColor(-1);
        sceneParam.setBgBlur(-1);
        if (TextUtils.isEmpty(path)) {
            scene.setBackground(null);
            sceneParam.setBgPath(null);
        } else {
            try {
                MediaObject object = new MediaObject(getContext(), path);
                object.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                scene.setBackground(object);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        callback.getEditor().updateScene(scene, true);
    }

    /**
     * Leaves without a dialog only when nothing differs from the saved sceneParam and the scene
     * has a background media exactly when the opening snapshot has one. With no
     * background media path, the source counts as unchanged.
     */
    public void handleBack() {
        MediaObject background = scene.getBackground();
        String path = null;
        if (background != null) {
            path = background.getMediaPath();
        }
        boolean sameSource = true;
        // With no media path the source counts as unchanged; otherwise the path must equal the
        // saved bgPath.
        if (!TextUtils.isEmpty(path)) {
            sameSource = TextUtils.equals(sceneParam.getBgPath(), path);
        }
        if (!dirty && sameSource
                && (scene.getBackground() == null) == (originalScene.getBackground() == null)
                && sceneParam.getAngle() == angle
                && sceneParam.getColor() == savedColor
                && (this.showRect == null || this.showRect.equals(sceneParam.getMediaShowRectF()))) {
            // With no drag move, the saved angle, the saved show rect and the original background
            // are applied again before leaving.
            if (showRect == null) {
                syncSceneState();
            }
            removeDragView();
            callback.onBack();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * 恢复上次保存的背景路径并同步场景、监听器。
     */
    public final void restoreSavedBackground() {
        // savedPath is the selectedPath captured when the style tab was last opened.
        sceneParam.setBgPath(savedPath);
        syncSceneState();
        if (listener != null) {
            // Reverts never apply to all scenes, so false is passed.
            listener.onPathSelected(sceneId, scene, savedPath, false);
        }
    }

    /**
     * Any OK result carrying a non-empty "album_result" list is taken, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0);
                // A path at index 2 that starts with "/" is an earlier album pick and is replaced;
                // otherwise the pick is inserted there. For example, [none, album, preset] becomes
                // [none, album, picked, preset], and a second pick overwrites the picked entry.
                if (styleItems.get(2).getPath().startsWith("/")) {
                    styleItems.set(2, new MattingBgItem(path, path));
                } else {
                    styleItems.add(2, new MattingBgItem(path, path));
                }
                imageAdapter.addAll(styleItems, 2);
                applyBackgroundPath(paths.get(0));
            }
        }
    }

    /**
     * Reverts according to editMode, the tab currently shown, not according to lastAction.
     */
    public final void onDiscardConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (editMode == MODE_COLOR) {
            revertColor();
        } else if (editMode == MODE_STYLE) {
            restoreSavedBackground();
        } else if (editMode == MODE_BLUR) {
            revertBlur();
        }
        removeDragView();
        callback.onBack();
    }

    /**
     * Finds the keyframe active at the playhead and builds the drag frame around that keyframe's
     * target box, rotated by its target angle.
     */
    private void setupAnimatedDragView(MediaObject media, int[] emptyRectInt) {
        // 查看当前应该获取第几帧的位置
        float currentTime = MiscUtils.ms2s(callback.getCurrentPosition() - startOffset);
        MediaAnimParam animParam = ((VideoOb) media.getTag()).getAnimParam();
        int size = animParam.getList().size();
        frameIndex = 0;
        // Counts keyframes whose start time is at or before the playhead; stepping back one and
        // clamping gives the active one. With starts at 0, 2 and 4 s and a playhead at 3 s, the
        // loop stops at 2 and frameIndex becomes 1; a playhead before the first start clamps to 0.
        while (frameIndex < size && animParam.getList().get(frameIndex).getAnimationObject().getAtTime() <= currentTime) {
            frameIndex++;
        }
        frameIndex = Math.max(0, Math.min(size - 1, frameIndex - 1));
        MediaAnimParam.IFrame iFrame = animParam.getList().get(frameIndex);
        // 目标的位置
        float dstAngle = iFrame.getDstAngle();
        // The first animation group's object at the same index supplies the target corners.
        AnimationGroup group = media.getAnimGroupList().get(0);
        List<AnimationObject> animationObjectList = group.getAnimationObjectList();
        AnimationObject iFrameGroup = animationObjectList.get(frameIndex);
        PointF lt = new PointF(iFrameGroup.getLt().x * canvasWidth, iFrameGroup.getLt().y * canvasHeight);
        PointF rb = new PointF(iFrameGroup.getRb().x * canvasWidth, iFrameGroup.getRb().y * canvasHeight);
        PointF cc = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);
        Matrix matrix = new Matrix();
        // Rotating both corners about their own midpoint keeps the center, so emptyRect has the
        // keyframe's center with the rotation removed.
        matrix.setRotate(-dstAngle, cc.x, cc.y);
        float[] src = new float[]{lt.x, lt.y};
        float[] dst = new float[]{rb.x, rb.y};
        float[] dstO = new float[]{0, 0};
        float[] dstP = new float[]{0, 0};
        matrix.mapPoints(dstO, src);
        matrix.mapPoints(dstP, dst);
        Rect emptyRect = new Rect((int) dstO[0], (int) dstO[1], (int) dstP[0], (int) dstP[1]);

        // 当前的位置和缩放比例、角度
        AnimationObject animationObject = iFrame.getAnimationObject();
        PointF lt2 = new PointF((animationObject.getLt().x * canvasWidth), (animationObject.getLt().y * canvasHeight));
        PointF rb2 = new PointF(animationObject.getRb().x * canvasWidth, animationObject.getRb().y * canvasHeight);
        PointF c2 = new PointF((lt2.x + rb2.x) * 0.5f, (lt2.y + rb2.y) * 0.5f);
        Matrix matrix2 = new Matrix();
        matrix2.setRotate(-iFrame.getAngle(), c2.x, c2.y);
        float[] src2 = new float[]{lt2.x, lt2.y};
        float[] dst2 = new float[]{rb2.x, rb2.y};
        float[] dstO2 = new float[]{0, 0};
        float[] dstP2 = new float[]{0, 0};
        matrix2.mapPoints(dstO2, src2);
        matrix2.mapPoints(dstP2, dst2);
        Rect r2 = new Rect((int) dstO2[0], (int) dstO2[1], (int) dstP2[0], (int) dstP2[1]);

        // Same unrotation for the current box; its pixel width is the reference for later scaling.
        mediaScale = r2.width();
        dragView = new DragMediaView(container.getContext(), dstAngle, emptyRectInt, emptyRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Builds the drag frame for media without animation from its normalized show rect; the local
     * showRect hides the field.
     */
    private void setupStaticDragView(MediaObject media, int[] frameSize) {
        RectF showRect = AnimGeometry.getShowRect(media, canvasWidth, canvasHeight);
        Rect emptyRect = new Rect((int) (showRect.left * canvasWidth), (int) (showRect.top * canvasHeight),
                (int) (showRect.right * canvasWidth), (int) (showRect.bottom * canvasHeight));
        // 区域为空或为全屏时使用默认大小
        if (showRect.isEmpty() || (showRect.width() == showRect.height() && showRect.width() == 1f)) {
            showRect = new RectF(0, 0, 1, 1);
            showRect = MiscUtils.zoomRectF(showRect, 0.8f, 0.8f);
            media.setShowRectF(showRect);
            media.refresh();
            emptyRect = toScaledRect(showRect, canvasWidth, canvasHeight);
        } else {
            // 查看是否被编辑过
            RectF emptyRectF = media.getShowRectF();
            // A non-empty show rect already stored on the media takes precedence over the computed
            // one.
            if (emptyRectF != null && !emptyRectF.isEmpty()) {
                emptyRect = toScaledRect(emptyRectF, canvasWidth, canvasHeight);
            }
        }
        // The frame's angle is the negative of the media's show angle, matching onTouchMove, which
        // stores the negated drag rotation back.
        dragView = new DragMediaView(container.getContext(), -media.getShowAngle(), frameSize, emptyRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Scales a normalized rect to pixels, cutting fractions toward zero; (0.1, 0.2, 0.9, 0.8) on a
     * 1000x500 canvas gives (100, 100, 900, 400).
     */
    private Rect toScaledRect(RectF emptyRectF, int width, int height) {
        return new Rect((int) (emptyRectF.left * width),
                (int) (emptyRectF.top * height),
                (int) (emptyRectF.right * width),
                (int) (emptyRectF.bottom * height));
    }


    /**
     * Does nothing while no drag frame exists.
     */
    public void setDragControl(boolean bEnable) {
        if (dragView != null) {
            dragView.setControl(bEnable);
        }
    }


    /**
     * The first call builds a muted copy of the edited media with the same path, trim range, clip
     * and angles, applies the blur filter, and sets the copy as the scene background. Later calls
     * only change the filter strength on that copy, without a further updateScene. setEditMode
     * sets filterMedia to null so that opening the blur tab rebuilds the copy.
     */
    public final void setBlurFilter(float blurValue) {
        try {
            if (filterMedia == null) {
                this.filterMedia = new MediaObject(getContext(), media.getMediaPath());
                filterMedia.setTimeRange(media.getTrimStart(), media.getTrimEnd());
                filterMedia.setClipRectF(media.getClipRectF());
                filterMedia.setAngle(media.getAngle());
                filterMedia.setShowAngle(TimeUtils.adjustAngle(media.getShowAngle()));
                filterMedia.changeFilter(65548, blurValue);
                filterMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                filterMedia.setAudioMute(true);
                scene.setBackground(filterMedia);
                callback.getEditor().updateScene(scene, true);
            } else {
                filterMedia.changeFilter(65548, blurValue);
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setPreviewImage(ImageView previewImage) {
        this.previewImage = previewImage;
    }

    /**
     * 设置媒体数据
     *
     * @param scene       原始Scene
     * @param startOffset 时间剪辑开始位置
     */
    public void setSceneData(int sceneId, Scene scene, int startOffset) {
        this.sceneId = sceneId;
        this.scene = scene;
        this.startOffset = startOffset;
        // This snapshot is what syncSceneState restores the background from and what handleBack
        // compares against.
        originalScene = scene.copy();
        // The scene's first media is the one edited by the drag frame and blurred for the
        // background, so the list must not be empty.
        media = this.scene.getAllMedia().get(0);
        media.setClearImageDefaultAnimation(true);
    }

    /**
     * 更新数据
     *
     * @param scene       原始Scene
     * @param startOffset 时间剪辑开始位置
     */
    public void updateScene2(int sceneId, Scene scene, int startOffset) {
        // Same setup as setSceneData, but it also rebuilds the drag frame; a null scene is
        // ignored.
        if (scene == null) {
            return;
        }
        this.sceneId = sceneId;
        this.scene = scene;
        this.startOffset = startOffset;
        originalScene = scene.copy();
        media = this.scene.getAllMedia().get(0);
        media.setClearImageDefaultAnimation(true);
        // 清一下各种view
        removeDragView();
        setupDragView();
    }

    /**
     * Greys all tabs and hides all panels, then shows the chosen one and applies its remembered
     * value, so switching tabs also switches the preview. The local selectedColor hides the field,
     * which is therefore read through this.
     */
    public final void setEditMode(int mode) {
        editMode = mode;
        colorPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.GONE);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.transparent_white);
        colorTab.setTextColor(unselectedColor);
        styleTab.setTextColor(unselectedColor);
        blurTab.setTextColor(unselectedColor);
        int selectedColor = ContextCompat.getColor(getContext(), R.color.vepub_main_orange);
        if (editMode == MODE_COLOR) {
            colorPanel.setVisibility(View.VISIBLE);
            if (colorIndex < 0) {
                colorIndex = 1;
            }
            colorScroll.setCheckIndex(colorIndex);
            // -2 means no color has been chosen, so the background is left alone.
            if (this.selectedColor != -2) {
                applyColor(this.selectedColor);
            }
            colorTab.setTextColor(selectedColor);
        } else if (editMode == MODE_STYLE) {
            // Index 1 is the album entry; it maps to 2, where the picked photo sits.
            if (styleIndex == 1) {
                styleIndex = 2;
            }
            imageAdapter.setChecked(styleIndex);
            stylePanel.setVisibility(View.VISIBLE);
            applyBackgroundPath(selectedPath);
            styleTab.setTextColor(selectedColor);
            // The path applied here becomes the baseline that restoreSavedBackground returns to.
            savedPath = selectedPath;
        } else if (editMode == MODE_BLUR) {
            blurPanel.setVisibility(View.VISIBLE);
            filterMedia = null;
            setBlurFilter(blurValue);
            blurTab.setTextColor(selectedColor);
        }
        // Playback is paused on every mode change, including the first one from onCreateView.
        callback.getPlayer().pause();
        if (listener != null) {
            listener.onModeChanged();
        }
    }

    public final void loadStyleList() {
        // The adapter and styleItems share the same list, and onActivityResult edits it in place.
        ArrayList<MattingBgItem> sources = backgroundSource.getBackgroundList();
        styleItems = sources;
        imageAdapter.addAll(sources, 0);
    }

    /**
     * 为媒体添加虚线框等各种事件组件
     */
    public final void setupDragView() {
        // The container must be laid out by now; a zero size would scale every rect to zero
        // pixels.
        canvasWidth = this.container.getWidth();
        canvasHeight = this.container.getHeight();
        int[] emptyRectInt = new int[]{canvasWidth, canvasHeight};
        // Media with animation groups is edited through its keyframes; otherwise its show rect and
        // angle are set directly.
        if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0) {
            setupAnimatedDragView(media, emptyRectInt);
        } else {
            setupStaticDragView(media, emptyRectInt);
        }

        dragView.setControl(true);
        dragView.setDelListener(new DragMediaView.OnDeleteListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDelete(DragMediaView dragMediaView) {
                removeDragView();
            }
        });

        dragView.setTouchListener(new DragMediaView.TouchListener() {
            private long lastTapTime = 0;
            private int lastX = 0;
            private int lastY = 0;
            // 20 dp in pixels; for example, at density 3 this is 60 px, the distance at which the
            // center snaps a guide on.
            private final int snapThreshold = CoreUtils.dpToPixel(20);

            @Override
            public void onTouchMove() {
                RectF rectF = dragView.getSrcRectF();
                if (borderLineView != null) {
                    int cw = container.getWidth();
                    Point cc = dragView.getCenter();
                    boolean arrowShowing = false;
                    // With a container 1080 px wide and a 60 px threshold, a center x of 560 is 20
                    // px from the middle, so the vertical guide shows.
                    if (Math.abs(cc.x - cw / 2) < snapThreshold) {
                        borderLineView.setShowVertical(true);
                        arrowShowing = true;
                    } else {
                        borderLineView.setShowVertical(false);
                    }

                    if (Math.abs(cc.y - container.getHeight() / 2) < snapThreshold) {
                        borderLineView.setShowHorizontal(true);
                        arrowShowing = true;
                    } else {
                        borderLineView.setShowHorizontal(false);
                    }
                    if (arrowShowing) {
                        long curTime = System.currentTimeMillis();
                        // Feedback fires at most once per second, and only after the center has
                        // moved more than the threshold from where feedback last fired.
                        if (curTime - lastTapTime > 1000
                                && (Math.abs(lastX - cc.x) > snapThreshold
                                || Math.abs(lastY - cc.y) > snapThreshold)) {
                            lastTapTime = System.currentTimeMillis();
                            lastX = cc.x;
                            lastY = cc.y;
                            TimeUtils.performSnapFeedback(getActivity());
                        }
                    }
                }
                // Kept for commit and for the handleBack comparison; the angle is stored negated,
                // matching the sign used to build the frame.
                showRect = rectF;
                int rotateAngle = dragView.getRotateAngle();
                angle = -rotateAngle;
                if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0) {
                    rebuildAnimation(rotateAngle, rectF);
                } else {
                    media.setShowAngle((int) angle);
                    media.setShowRectF(rectF);
                    media.refresh();
                }
                previewImage.setImageResource(R.drawable.vepub_btn_edit_play);
            }

            // Releasing the frame always hides both guides.
            @Override
            public void onTouchUp() {
                if (borderLineView != null) {
                    borderLineView.setShowVertical(false);
                    borderLineView.setShowHorizontal(false);
                }
            }
        });
        // Ties the frame's view id to the scene object.
        dragView.setId(scene.hashCode());
        container.addView(dragView);
    }


    /**
     * Turns the drag result into a shared transform for all keyframes. It unrotates the active
     * keyframe's box to get its center, takes the rotation change as the drag angle minus that
     * keyframe's angle, the translation as the new center minus the old center in pixels, and the
     * scale as the new width over mediaScale. For example, a rect 0.5 wide on a 1000 px canvas
     * with mediaScale 400 gives 1.25.
     */
    private void rebuildAnimation(int rotateAngle, RectF rectF) {
        MediaObject media = this.media;
        MediaAnimParam animParam = ((VideoOb) media.getTag()).getAnimParam();
        int size = animParam.getList().size();
        MediaAnimParam.IFrame iFrame = animParam.getList().get(frameIndex);
        AnimationObject animationObject = iFrame.getAnimationObject().copy();
        Point lt = new Point((int) (animationObject.getLt().x * canvasWidth),
                (int) (animationObject.getLt().y * canvasHeight));
        Point rt = new Point((int) (animationObject.getRt().x * canvasWidth),
                (int) (animationObject.getRt().y * canvasHeight));
        Point rb = new Point((int) (animationObject.getRb().x * canvasWidth),
                (int) (animationObject.getRb().y * canvasHeight));
        Point lb = new Point((int) (animationObject.getLb().x * canvasWidth),
                (int) (animationObject.getLb().y * canvasHeight));
        // 获取当前的角度
        float angle = iFrame.getAngle();
        PointF cc = new PointF((lt.x + rb.x) * 0.5f, (lt.y + rb.y) * 0.5f);

        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, cc.x, cc.y);
        float[] src = new float[]{lt.x, lt.y};
        float[] dst = new float[]{rb.x, rb.y};
        float[] dstO = new float[]{0, 0};
        float[] dstP = new float[]{0, 0};
        matrix.mapPoints(dstO, src);
        matrix.mapPoints(dstP, dst);
        // 当前媒体的原始尺寸
        Rect emptyRect2 = new Rect((int) dstO[0], (int) dstO[1], (int) dstP[0], (int) dstP[1]);
        float rotateAngle2 = rotateAngle - angle;

        float scaleX = rectF.width() * canvasWidth / mediaScale;
        int tmpRectX = (int) (rectF.centerX() * canvasWidth - emptyRect2.centerX());
        int tmpRectY = (int) (rectF.centerY() * canvasHeight - emptyRect2.centerY());
        List<AnimationObject> list2 = new ArrayList<>();
        // Each keyframe's animation object is copied before the transform, but each IFrame's
        // target angle is updated in place.
        for (int i = 0; i < size; i++) {
            iFrame = animParam.getList().get(i);
            animationObject = iFrame.getAnimationObject().copy();
            float angle1 = iFrame.getAngle();
            float dstAngle = AnimGeometry.applyTransform(i, animationObject, tmpRectX, tmpRectY, canvasWidth, canvasHeight, rotateAngle2, angle1, scaleX);
            iFrame.setDstAngle(dstAngle);
            list2.add(animationObject);
        }
        // 调整好后尝试刷新
        media.setAnimationList_2(list2);
        media.refresh();
    }

    /**
     * Restores the saved geometry and background, puts the slider back to initialBlur times 100,
     * and reports a blur of 0 without applying to all scenes.
     */
    public final void revertBlur() {
        syncSceneState();
        blurSeekBar.setProgress((int) (initialBlur * 100));
        if (listener != null) {
            listener.onBlurSelected(sceneId, scene, 0, false);
        }
    }

    /**
     * Integer.MIN_VALUE is the same value initControls reads as no background color.
     */
    public final void revertColor() {
        syncSceneState();
        if (listener != null) {
            listener.onColorSelected(sceneId, scene, Integer.MIN_VALUE, false);
        }
    }

    /**
     * Setting the field to null makes later removals and setDragControl calls do nothing.
     */
    private void removeDragView() {
        if (container != null && dragView != null) {
            container.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Puts the saved angle and show rect back on the media and the snapshot's background on the
     * scene, then reloads savedColor, blurValue and angle from sceneParam so a later handleBack
     * finds no difference.
     */
    private void syncSceneState() {
        RectF rectF = sceneParam.getMediaShowRectF();
        media.setShowAngle(sceneParam.getAngle());
        media.setShowRectF(rectF);
        media.refresh();
        // 媒体恢复到最初
        MediaObject cb2 = originalScene.getBackground();
        // In color mode, or when the snapshot has no media background, the snapshot's background
        // color is restored instead.
        if (cb2 != null && editMode != MODE_COLOR) {
            scene.setBackground(cb2);
        } else {
            scene.setBackground(originalScene.getBackgroundColor());
        }
        callback.getEditor().updateScene(scene, true);
        savedColor = sceneParam.getColor();
        blurValue = sceneParam.getBgBlur();
        angle = sceneParam.getAngle();
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; the snap guide and feedback logic is skipped while it is null.
     */
    public void setBorderLineView(DragBorderLineView borderLineView) {
        this.borderLineView = borderLineView;
    }

    /**
     * Baseline style path, set each time the style tab opens.
     */
    private String savedPath;

    /**
     * Receives this panel's results; the boolean carries the apply-all checkbox on commit and is
     * false on every revert.
     */
    public interface BackgroundListener {
        /**
         * 修改表示模式
         */
        void onModeChanged();

        /**
         * 图片选中
         */
        void onPathSelected(int sceneId, Scene scene, String path, boolean variable);

        /**
         * 颜色选中
         */
        void onColorSelected(int sceneId, Scene scene, int color, boolean variable);

        /**
         * 滤镜变化
         */
        void onBlurSelected(int sceneId, Scene scene, float value, boolean variable);

    }


    /**
     * The drag frame is added to this container, and its size defines the canvas used for all
     * coordinate conversions.
     */
    public void setContainer(FrameLayout container2) {
        this.container = container2;
    }

}
