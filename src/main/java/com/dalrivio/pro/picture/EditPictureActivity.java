/*
 * Hosts a picture editor that loads one image, lets the user rotate, mirror, crop, recolor the
 * background and add text, doodles and stickers, then writes the merged result to the gallery. One
 * SubtitleSnapshot holds the edits and is shared by the crop view and the CoverSubtitleEditor. The
 * menu fragment's menu type decides what confirm and back do: 0 for the main menu, 1 for crop and
 * 2 for element editing, as onSure and onBackPressed use it. renderResultBitmap fills the
 * background and draws the transformed original. Outside types 1 and 2 it also adds cached
 * subtitle/doodle and sticker layers, then cuts out the crop rectangle. Saving renders on a pool
 * thread and returns to the UI thread to finish.
 */
package com.dalrivio.pro.picture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.pro.R;
import com.dalrivio.pro.picture.model.SubtitleInfo;
import com.dalrivio.pro.picture.photoview.PhotoView;
import com.dalrivio.pro.picture.view.CropView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.ui.ColorDragView;

import java.util.ArrayList;

import unnamed.BitmapLoader;
import unnamed.CoverSubtitleEditor;
import unnamed.DialogUtils;
import unnamed.DoodleInfo;
import unnamed.FileNameUtils;
import unnamed.StickerInfo;
import unnamed.SubtitleSnapshot;

/**
 * Implements OnMenuActionListener so the menu fragment's buttons land in the on* callbacks below;
 * its state is public and also read through the static helpers further down.
 */
public class EditPictureActivity extends BaseActivity implements EditMenuFragment.OnMenuActionListener {
    /**
     * 裁剪比例
     */
    public float aspectRatio = 0f;
    /**
     * 是否是封面列表点击进来的
     */
    public boolean fromCover = false;
    /**
     * 编辑功能
     */
    public int function;
    /**
     * 提示封面定制动作参数
     * -1 没有提示
     * 0 封面定制初始状态
     * 1 封面定制下单击画布提示
     * 2 封面定制下提示比例
     */
    public int coverPromptState = -1;

    /**
     * 最大SIZE
     */
    public static int maxWidth = 960, maxHeight = 960;
    /**
     * Read from the "picture_path" extra; onCreate finishes at once when it is empty, so code
     * after onCreate can rely on it being set.
     */
    public String picturePath;
    /**
     * Source image for every rendered layer; init and renderResultBitmap load it bounded by
     * maxWidth × maxHeight, while onSure's main-menu branch reloads it with a null third argument
     * before saving.
     */
    public Bitmap originBitmap;
    /**
     * Holds model size, crop rect as fractions, rotation, scale, center, flips, background color,
     * doodles, subtitles and stickers; the same instance is handed to cropView and editController,
     * so their changes land here.
     */
    public SubtitleSnapshot editModel;

    public LinearLayout rootLayout;
    public TextView exportButton;
    public PhotoView imageView;
    public CropView cropView;
    public EditMenuFragment menuFragment;
    /**
     * Created in init after the first preview; its listener routes both hide and close events to
     * restoreEditing.
     */
    public CoverSubtitleEditor editController;

    // 缓存合成用的变换图、字幕图和贴纸图
    public Bitmap transformBitmap;
    /**
     * Subtitle-plus-doodle layer and sticker layer at output size; their draw methods return null
     * when there is no such content, so renderResultBitmap tries to redraw them on each call while
     * they stay null.
     */
    public Bitmap subtitleBitmap;
    public Bitmap stickerBitmap;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    // 按启动时指定的功能打开对应菜单
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs from the handler 300 ms after init, unless onDestroy removed it. Function 1
            // opens crop, 2 opens text input, 3 opens doodle and then sticker mode, anything else
            // shows the main menu. Both 2 and 3 go through resetAfterCrop first, which hands the
            // editor the displayed image rect.
            if (function == 1) {
                onCrop();
                menuFragment.setMenuType(1);
            } else if (2 == function) {
                resetAfterCrop();
                onText();
                menuFragment.setMenuType(2);
            } else if (3 == function) {
                onDoodleMenu();
                onSticker();
                menuFragment.setMenuType(2);
            } else {
                menuFragment.setMenuType(0);
            }
        }
    };

    // ========== 点击事件 ==========
    private void onCloseClick(View v) {
        onBackPressed();
    }

    private void onExportClick(View view) {
        onSure();
    }

    /**
     * Binds views and listeners only; it must run before init, which uses cropView, imageView and
     * exportButton.
     */
    private void initViews() {
        rootLayout = $(R.id.root);

        // 导出按钮
        exportButton = $(R.id.btnExport);
        exportButton.setText(getString(R.string.save));
        $(R.id.btnClose).setOnClickListener(this::onCloseClick);
        exportButton.setOnClickListener(this::onExportClick);

        imageView = $(R.id.show_image);
        imageView.setMinimumScale(0.5F);
        imageView.setOnViewTapListener((view, x, y) -> onPhotoTap(view, x, y));
        cropView = $(R.id.cv_crop);
        // 软件绘制
        cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Taps inside the crop area advance the cover prompt state through onCropAreaTapped.
        cropView.setListener(this::onCropAreaTapped);
        ColorDragView colorDragView = $(R.id.color_bg);
        // A picked color becomes the model's background color, which renderResultBitmap fills
        // behind the transformed image.
        colorDragView.setColorChangedListener((argb, position) -> onColorChanged(argb, position));
    }

    /**
     * Renders synchronously on the calling thread between showing and dismissing the loading
     * dialog; if rendering returns null, the old drawable stays and renderResultBitmap has already
     * shown a toast.
     */
    private void loadPreview() {
        // 合成当前编辑结果并显示预览
        DialogUtils.showLoading(this, getString(R.string.loading));
        Bitmap bitmap = renderResultBitmap();
        if (bitmap != null) {
            imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        DialogUtils.dismissLoading();
    }

    /**
     * The context is cast to Activity because the result is requested with startActivityForResult;
     * these extra keys are the ones onCreate reads, and onImageSaved sets a result only for cover
     * edits.
     */
    public static void launch(Context context, String picturePath, float aspectRatio, String title, int function, boolean fromCover, int requestCode) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, EditPictureActivity.class);
        intent.putExtra("from_cover", fromCover);
        intent.putExtra("ASP", aspectRatio);
        intent.putExtra("title", title);
        intent.putExtra("picture_path", picturePath);
        intent.putExtra("function", function);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    // 弹窗忽略
    public static void onDialogIgnore(DialogInterface dialog, int which) {

    }

    public static void onDialogIgnoreBack(DialogInterface dialog, int which) {

    }

    public static void onPhotoTap(View view, float x, float y) {

    }

    /**
     * Shown when leaving crop with changes; confirm runs onDiscardConfirmed, cancel leaves
     * everything as it is.
     */
    private void confirmDiscardChanges() {
        DialogUtils.showAlertDialog(EditPictureActivity.this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed), getString(R.string.cancel),
                (dialog, which) -> onDialogIgnore(dialog, which), getString(R.string.sure),
                (dialog, which) -> onDiscardConfirmed(dialog, which), false, null).show();
    }

    /**
     * Shown on back from the main menu; confirming finishes the activity without saving.
     */
    private void confirmExit() {
        DialogUtils.showAlertDialog(EditPictureActivity.this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed), getString(R.string.cancel),
                (dialog, which) -> onDialogIgnoreBack(dialog, which),
                getString(R.string.sure),
                (dialog, which) -> onExitConfirmed(dialog, which), false, null).show();
    }

    /**
     * Stacks src under target, used to grow a text block line by line: target widens to src's
     * width when it is not already wider, and its bottom grows by the larger of src's height and
     * padding1, plus padding. Example: empty target, src 80×30, padding 0, padding1 40 gives (0,
     * 0, 80, 40).
     */
    private void expandRect(Rect target, Rect src, int padding, int padding1) {
        if (target == null || src == null) {
            return;
        }

        int startX = target.left;
        int startY = target.top;
        int endX = target.right;
        int endY = target.bottom;

        if (target.width() <= src.width()) {
            endX = startX + src.width();
        }

        endY = endY + Math.max(src.height(), padding1) + padding;
        target.set(startX, startY, endX, endY);
    }

    /**
     * Returns to the main layout: preview and export button visible, crop view and both sub-menus
     * hidden.
     */
    private void showMainViews() {
        exportButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        setViewVisibility(R.id.rl_menu_crop, false);
        setViewVisibility(R.id.rl_menu_element, false);
        // The crop menu's background panel closes with it, off the edit panels it would cover.
        setViewVisibility(R.id.menu_background, false);
    }

    // ============= EditPictureActivity =============
    private void init() {
        // Must follow initViews and the menuFragment lookup in onCreate. The model takes the
        // decoded size, so the crop rect fractions and center values refer to this bitmap.
        editModel = new SubtitleSnapshot();
        originBitmap = BitmapLoader.loadBitmap(this, picturePath, maxWidth, maxHeight);
        if (originBitmap != null && !originBitmap.isRecycled()) {
            editModel.setSize(originBitmap.getWidth(), originBitmap.getHeight());
        }
        loadPreview();
        showMainViews();
        cropView.setDataModel(editModel);
        // 裁剪视图与编辑控制器共用同一个数据模型
        editController = new CoverSubtitleEditor(this, rootLayout, editModel);
        editController.setListener(new CoverSubtitleEditor.EditorListener() {
            @Override
            public void onEditorHidden() {
                resetEditState(EditPictureActivity.this);
            }

            @Override
            public void onEditorClosed() {
                resetEditState(EditPictureActivity.this);
            }
        });
        // For cover edits the crop is fixed to aspectRatio: the side that is too long is cut to a
        // fraction while the top-left corner stays. Example: a 1000×800 image (ratio 1.25) with
        // aspectRatio 16/9 takes the else branch, height fraction 1.25 / 1.778 ≈ 0.703, so output
        // is 1000×562.
        if (fromCover && aspectRatio > 0) {
            // State 0 means no prompt has been shown yet; onCropAreaTapped and onProportion move
            // it on from here.
            coverPromptState = 0;
            // 设置默认裁剪比例
            menuFragment.setMenuTypeSilently(1);
            float ratio = editModel.getWidth() * 1.0f / editModel.getHeight();
            float ratio1 = aspectRatio;
            RectF rectF;
            if (ratio > ratio1) {
                rectF = new RectF(0, 0, ratio1 / ratio, 1);
            } else {
                rectF = new RectF(0, 0, 1, ratio / ratio1);
            }
            editModel.setCropRect(rectF);
            cropView.refresh(3);
        }
        // Removing first keeps at most one refreshTask pending.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 300);
    }

    /**
     * 恢复主界面
     */
    private void restoreEditing() {
        // Shared return from crop and element panels; the menu type is reset before loadPreview,
        // so the preview renders with the restored type.
        showMainViews();
        menuFragment.resetMenuType();
        loadPreview();
        imageView.setZoomable(true);
    }

    private void onSure() {
        int menuType = menuFragment.getMenuType();
        if (menuType == 1) {
            // 裁剪界面点击√
            if (transformBitmap != null && !transformBitmap.isRecycled()) {
                transformBitmap.recycle();
                transformBitmap = null;
            }
            restoreEditing();
        } else if (menuType == 2) {
            // 功能选择中点击√
            editController.onPanelToggled(true);
        } else if (menuType == 0) {
            // 重新加载原图
            DialogUtils.showLoading(this, getString(R.string.loading));
            // All three caches are recycled after the reload so the saved image is composed again
            // from the reloaded bitmap, not from layers built for the preview.
            originBitmap = BitmapLoader.loadBitmap(this, picturePath, null);
            if (subtitleBitmap != null && !subtitleBitmap.isRecycled()) {
                subtitleBitmap.recycle();
                subtitleBitmap = null;
            }
            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                stickerBitmap.recycle();
                stickerBitmap = null;
            }
            if (transformBitmap != null && !transformBitmap.isRecycled()) {
                transformBitmap.recycle();
                transformBitmap = null;
            }
            // 主菜单保存
            ThreadPoolUtils.executeEx(() -> saveToGallery());
        }
    }

    /**
     * Static accessors for code that holds only an activity reference.
     */
    public static void resetEditState(EditPictureActivity editPictureActivity) {
        editPictureActivity.restoreEditing();
    }

    public static int getFunction(EditPictureActivity editPictureActivity) {
        return editPictureActivity.function;
    }

    public static EditMenuFragment getMenuFragment(EditPictureActivity editPictureActivity) {
        return editPictureActivity.menuFragment;
    }

    public static void restoreElement(EditPictureActivity editPictureActivity) {
        editPictureActivity.resetAfterCrop();
    }

    /**
     * Bitmap.createBitmap(Bitmap) returns an immutable bitmap with the source's pixels, which may
     * be the source object itself.
     */
    private Bitmap copyOriginalBitmap() {
        return Bitmap.createBitmap(originBitmap);
    }

    // ========== 绘图逻辑 ==========

    private Bitmap drawSubtitlesBitmap(int width, int bottom) {
        // Builds one layer with doodles below subtitles at width × bottom, or returns null when
        // there are neither, which lets renderResultBitmap skip it.
        if (editModel.getDoodleList().size() <= 0 && editModel.getSubtitleInfos().size() <= 0) {
            return null;
        }
        // Maps model coordinates to output pixels; a 960-wide model drawn into a 1920-wide layer
        // gives scale 2.
        float scale = width * 1.0F / (0f + editModel.getWidth());
        Bitmap resultBitmap = Bitmap.createBitmap(width, bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //=============================画笔======================================
        Bitmap textBitmap = Bitmap.createBitmap(editModel.getWidth(), editModel.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        ArrayList<DoodleInfo> lines = editModel.getDoodleList();
        for (int i = 0; i < lines.size(); i++) {
            DoodleInfo line = lines.get(i);
            textCanvas.drawPath(line.getPath(), line.getPaint());
        }
        Matrix matrixTmp1 = new Matrix();
        matrixTmp1.postScale(scale, scale);
        Bitmap doodleTmp = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), matrixTmp1, false);
        canvas.drawBitmap(doodleTmp, 0, 0, null);
        //=============================字幕======================================
        Bitmap subtitleBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas subtitleCanvas = new Canvas(subtitleBitmap);
        // Each newline-separated piece is wrapped and drawn with its own drawSubtitleLines call;
        // strItems is cleared per piece.
        ArrayList<String> strItems = new ArrayList<>();
        ArrayList<SubtitleInfo> sInfos = editModel.getSubtitleInfos();
        for (int i = 0; i < sInfos.size(); i++) {
            String str = sInfos.get(i).getText();
            String[] texts = str.split("\n");
            for (String item : texts) {
                strItems.clear();
                // Example: a 26-character piece gives cnt 2, two 12-character lines and a
                // 2-character remainder; an 11-character piece stays whole.
                if (item.length() < 12) {
                    strItems.add(item);
                } else {
                    // 每 12 个字符一行
                    int cnt = item.length() / 12;
                    for (int j = 0; j < cnt; j++) {
                        strItems.add(item.substring(j * 12, (j + 1) * 12));
                    }
                    if (item.length() % 12 != 0) {
                        strItems.add(item.substring(cnt * 12));
                    }
                }
                drawSubtitleLines(subtitleCanvas, sInfos.get(i), strItems, width, bottom, scale);
            }
        }
        canvas.drawBitmap(subtitleBitmap, 0, 0, null);
        return resultBitmap;
    }

    /**
     * Draws one subtitle's lines as a block as wide as its widest line, with one equal band per
     * line. The block is centered at (vw·centerX, vh·centerY) and rotated by the subtitle angle
     * around its center. Text size is the model size times rate, the same scale the doodles get.
     */
    public final void drawSubtitleLines(Canvas canvas, SubtitleInfo subtitleInfo, ArrayList<String> strItems,
                                        int vw, int vh, float rate) {
        // An empty or null list draws nothing.
        if (strItems == null || strItems.size() <= 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(subtitleInfo.getTextSize() * rate);
        paint.setColor(subtitleInfo.getTextColor());
        Typeface typeface;
        if (subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (subtitleInfo.isBold() && !subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!subtitleInfo.isBold() && subtitleInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeface);

        // 1、计算总高、总宽
        // 文字高度为 0 时取行高
        Rect areaRect = new Rect();
        Rect textBounds = new Rect();
        textBounds.set(0, 0, 0, 0);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // A band is never shorter than the font's top-to-bottom height, so short lines still take
        // a full row.
        int itemHeightBase = Math.abs(fm.top) + Math.abs(fm.bottom);
        for (int i = 0; i < strItems.size(); i++) {
            String item = strItems.get(i);
            paint.getTextBounds(item, 0, item.length(), textBounds);
            int h = Math.max(itemHeightBase, textBounds.height());
            // A line with empty bounds gets a zero-width rect of band height, so expandRect still
            // adds a row for it.
            if (textBounds.height() <= 0) {
                textBounds.set(0, 0, 0, h);
            }
            expandRect(areaRect, textBounds, 0, itemHeightBase);
        }
        // Example: vw 1000, centerX 0.5 and block width 200 put the left edge at 400.
        areaRect.offset((int) (vw * subtitleInfo.getCenterX() - areaRect.width() / 2), (int) (vh * subtitleInfo.getCenterY() - areaRect.height() / 2));
        // save/restore keep this rotation from reaching the next subtitle drawn on the same
        // canvas.
        canvas.save();
        canvas.rotate(subtitleInfo.getAngle(), areaRect.centerX(), areaRect.centerY());
        // Offset from a band's vertical middle to the baseline, so glyphs sit centered in their
        // band.
        float baseLine = (float) ((itemHeightBase) / 2.0F - fm.bottom);
        // Example: three lines in a 120-pixel block give 40-pixel bands, the first baseline at top
        // + 20 + baseLine.
        float itemHeight = areaRect.height() / (0f + strItems.size());
        float top = areaRect.top + itemHeight / 2f + baseLine;
        for (int i = 0; i < strItems.size(); i++) {
            String item = strItems.get(i);
            canvas.drawText(item, areaRect.centerX(), top, paint);
            top += itemHeight;
        }
        canvas.restore();
    }

    /**
     * Draws every sticker onto a transparent width × vh layer, or returns null when there are
     * none; each sticker supplies a matrix for the model-to-output scale, and a new Matrix built
     * from it is used to draw.
     */
    private Bitmap drawStickersBitmap(int width, int vh) {
        if (editModel.getStickerList().size() <= 0) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(width, vh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2.0F);
        ArrayList<StickerInfo> stickers = editModel.getStickerList();
        for (int i = 0; i < stickers.size(); i++) {
            StickerInfo stickerInfo = stickers.get(i);
            float scale = width * 1.0f / editModel.getWidth();
            Matrix matrix = new Matrix(stickerInfo.getMatrix(scale));
            canvas.drawBitmap(stickerInfo.getBitmap(), matrix, paint);
        }
        return resultBitmap;
    }

    /**
     * Draws bitmap onto a same-size transparent canvas after flips about the original's center,
     * rotation and uniform scale about the bitmap's center, and a shift from the model center.
     * Parts moved outside are clipped, and uncovered pixels stay transparent so the background
     * fill shows there. Returns null when either bitmap is missing or recycled.
     */
    private Bitmap drawTransformedBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || originBitmap == null || originBitmap.isRecycled()) {
            return null;
        }
        Bitmap bmpRet = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpRet);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int sx, sy;
        float degree = editModel.getRotation();
        boolean mirrorlr = editModel.isFlipHorizontal(), mirrorud = editModel.isFlipVertical();
        Matrix matrix = new Matrix();
        // Both flips together amount to a scale of -1,-1, a 180° turn about the center.
        if (mirrorlr) {
            sx = -1;
            sy = 1;
            matrix.postScale(sx, sy, (float) originBitmap.getWidth() / 2, (float) originBitmap.getHeight() / 2);
        }
        if (mirrorud) {
            sx = 1;
            sy = -1;
            matrix.postScale(sx, sy, (float) originBitmap.getWidth() / 2, (float) originBitmap.getHeight() / 2);
        }
        matrix.postRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        float scale = editModel.getScale();
        matrix.postScale(scale, scale, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        float fitW = editModel.getCenterX();
        float fitH = editModel.getCenterY();
        // Center values are fractions of the size with 0.5 meaning no shift; centerX 0.6 on a
        // 1000-pixel width moves the image 100 pixels right.
        matrix.postTranslate((fitW - 0.5F) * bitmap.getWidth(), (fitH - 0.5F) * bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        return bmpRet;
    }

    // ========== 裁剪 ==========
    // ASP 点击提示
    public final void onCropAreaTapped() {
        // Prompt states: -1 off, 0 nothing shown yet, 1 tap seen, 2 proportion seen. A tap in
        // state 0 moves to 1 and in state 2 ends prompting at -1, each with the proportion toast;
        // in states 1 and -1 a tap does nothing.
        if (coverPromptState != -1) {
            if (coverPromptState != 1) {
                if (coverPromptState == 2) {
                    coverPromptState = -1;
                } else {
                    coverPromptState = 1;
                }
                onToast(getString(R.string.cover_prompt_proportion));
            }
        }
    }

    public final void onColorChanged(int argb, int position) {
        // Only the crop view is refreshed here; the main preview picks up the color at its next
        // render.
        editModel.setBackgroundColor(argb);
        cropView.refresh(4);
    }

    // ========== 裁剪回调 ==========
    public final void onCropScaleSelected(DialogInterface dialog, int which) {
        // Maps the list index to a width/height ratio of 1:1, 16:9, 9:16, 4:3 or 3:4; any other
        // index keeps the image's own ratio, which yields the full rectangle.
        float ratio = editModel.getWidth() * 1.0f / editModel.getHeight();
        float ratioSelect;
        if (which == 0) {
            ratioSelect = 1;
        } else if (which == 1) {
            ratioSelect = 16 / 9f;
        } else if (which == 2) {
            ratioSelect = 9 / 16f;
        } else if (which == 3) {
            ratioSelect = 4 / 3f;
        } else if (which == 4) {
            ratioSelect = 3 / 4f;
        } else {
            ratioSelect = ratio;
        }
        RectF rectF;
        // Example: a 1000×800 image (1.25) with 1:1 takes the first branch, width fraction 0.8, so
        // renders are cut to 800×800.
        if (ratio > ratioSelect) {
            rectF = new RectF(0, 0, ratioSelect / ratio, 1);
        } else {
            rectF = new RectF(0, 0, 1, ratio / ratioSelect);
        }
        editModel.setCropRect(rectF);
        cropView.refresh(3);
    }

    // ============= 裁剪 =============
    public RectF savedCropRect = null; // 进入裁剪比例选择时保存当前裁剪

    /**
     * Puts back the crop rect saved by onProportion, which stays null until onProportion has run,
     * resets the crop view while still in the crop menu, then returns to the main layout.
     */
    public final void onDiscardConfirmed(DialogInterface dialog, int which) {
        editModel.setCropRect(savedCropRect);
        cropView.refresh(3);
        if (1 == menuFragment.getMenuType()) {
            cropView.resetCrop();
        }
        restoreEditing();
    }

    /**
     * 显示裁剪视图
     */
    public void showCropView() {
        // The bitmap goes to the crop view only when it turns visible, so calling this while crop
        // is already shown keeps the current one.
        setViewVisibility(R.id.menu_background, false);
        if (cropView.getVisibility() == View.GONE) {
            cropView.setVisibility(View.VISIBLE);
            Bitmap bitmap = copyOriginalBitmap();
            cropView.setBitmap(bitmap);
        }
    }

    public final void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs on the UI thread after a successful write; only cover edits with a gallery Uri return
     * RESULT_OK with that Uri string under "picture_path", otherwise the activity closes without
     * setting a result here.
     */
    public final void onImageSaved(Uri uri) {
        DialogUtils.dismissLoading();
        if (fromCover && uri != null) {
            Intent intent = new Intent();
            intent.putExtra("picture_path", uri.toString());
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * After a failed save the activity stays open with its edits.
     */
    public final void onSaveFailed() {
        DialogUtils.dismissLoading();
        onToast(getString(R.string.photo_save_fail));
    }

    // ========== 保存到相册 ==========
    public final void saveToGallery() {
        // Runs off the UI thread: renders, writes to a new path, then inserts the file into the
        // gallery under the export config's relative path; all UI work goes through runOnUiThread.
        String path = FileNameUtils.createImagePath();
        Bitmap resultBitmap = renderResultBitmap();
        if (BitmapLoader.saveBitmap(resultBitmap, path)) {
            // Recycled once written, since only the file and the gallery entry are used after
            // this.
            resultBitmap.recycle();
            ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();
            Uri uri = InsertToGalleryUtils.insertImageToGallery(EditPictureActivity.this,
                    path,
                    getString(R.string.app_name),
                    config.getRelative_path());
            runOnUiThread(() -> onImageSaved(uri));
        } else {
            runOnUiThread(() -> onSaveFailed());
        }
    }

    // ========== 核心图片合成（复用已存在的合成结果） ==========
    public final Bitmap renderResultBitmap() {
        // Reuses transformBitmap, subtitleBitmap and stickerBitmap while they are live, so code
        // that changes the matching edits has to recycle and null them first or the old layers are
        // drawn again.
        if (originBitmap == null)
            originBitmap = BitmapLoader.loadBitmap(this, picturePath, maxWidth, maxHeight);
        Bitmap bmpRet = null;
        if (originBitmap != null && !originBitmap.isRecycled()) {
            bmpRet = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (bmpRet == null) {
            onToast(getString(R.string.photo_save_fail));
            return null;
        }
        // The fill shows wherever the transformed image leaves transparency.
        bmpRet.eraseColor(editModel.getBackgroundColor());
        Canvas canvas = new Canvas(bmpRet);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (transformBitmap == null || transformBitmap.isRecycled()) {
            transformBitmap = drawTransformedBitmap(originBitmap);
        }
        canvas.drawBitmap(transformBitmap, 0, 0, null);

        // 编辑面板和裁剪面板中不合成字幕和贴纸
        if (menuFragment.getMenuType() != 2
                && menuFragment.getMenuType() != 1) {
            // 主菜单状态 → 按正常流程把字幕和贴纸画上去
            if (subtitleBitmap == null || subtitleBitmap.isRecycled()) {
                subtitleBitmap = drawSubtitlesBitmap(bmpRet.getWidth(), bmpRet.getHeight());
            }
            if (stickerBitmap == null || stickerBitmap.isRecycled()) {
                stickerBitmap = drawStickersBitmap(bmpRet.getWidth(), bmpRet.getHeight());
            }
            if (subtitleBitmap != null) {
                canvas.drawBitmap(subtitleBitmap, 0, 0, null);
            }
            if (stickerBitmap != null) {
                canvas.drawBitmap(stickerBitmap, 0, 0, null);
            }
        }
        // 按裁剪区域截取
        RectF rectF = editModel.getCropRect();
        // The crop keeps the top-left corner and takes the rect's width and height fractions of
        // the canvas; 1000×800 with a 0.8×1 rect yields 800×800.
        Bitmap outputBitmap = Bitmap.createBitmap(bmpRet, 0, 0,
                (int) (bmpRet.getWidth() * rectF.width()),
                (int) (bmpRet.getHeight() * rectF.height()));
        // createBitmap can hand back bmpRet itself when the rect covers it fully, and then it must
        // not be recycled.
        if (outputBitmap != bmpRet && !bmpRet.isRecycled()) {
            bmpRet.recycle();
        }
        return outputBitmap;
    }

    // ============= 裁剪确认 =============
    public final void resetAfterCrop() {
        // Sets up element editing: the preview is reloaded and zoom reset before the display rect
        // is read, so the editor's area matches the shown image; cached subtitle and sticker
        // layers are dropped so they are redrawn.
        exportButton.setVisibility(View.GONE);
        loadPreview();
        imageView.setScale(1f, true);
        setViewVisibility(R.id.rl_menu_element, true);

        // 裁剪完成后清空缓存（内容变了，需要重新合成）
        if (subtitleBitmap != null && !subtitleBitmap.isRecycled()) {
            subtitleBitmap.recycle();
            subtitleBitmap = null;
        }
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }

        // 把图片显示区域传给编辑控制器
        editController.setEditArea(imageView.getDisplayRect());
    }

    // ========== MenuFragment 回调 ==========
    @Override
    public void onMirrorHorizontal() {
        setViewVisibility(R.id.menu_background, false);
        editModel.setFlipVertical(!editModel.isFlipVertical());
        cropView.refresh(1);
    }

    @Override
    public void onMirrorVertical() {
        setViewVisibility(R.id.menu_background, false);
        editModel.setFlipHorizontal(!editModel.isFlipHorizontal());
        cropView.refresh(1);
    }

    @Override
    public void onRotate() {
        setViewVisibility(R.id.menu_background, false);
        // Each press turns 90° counterclockwise; the value keeps decreasing (-90, -180, …) without
        // wrapping.
        float degree = editModel.getRotation();
        editModel.setRotation(degree - 90);
        cropView.refresh(2);
    }

    @Override
    public void onProportion() {
        // Saved before the dialog so onDiscardConfirmed can undo a ratio picked here.
        savedCropRect = editModel.getCropRect();//保存裁剪
        setViewVisibility(R.id.menu_background, false);
        String[] stringArray = getResources().getStringArray(R.array.vepub_crop_scale);
        // Cover prompt: state 0 moves to 2 and state 1 ends prompting at -1, each with a toast;
        // state 2 does nothing.
        if (fromCover && coverPromptState != -1) {
            if (coverPromptState != 2) {
                if (coverPromptState == 1) {
                    coverPromptState = -1;
                } else {
                    coverPromptState = 2;
                }
                onToast(getString(R.string.cover_prompt_proportion));
            }
        }
        DialogUtils.showListDialog(EditPictureActivity.this,
                getString(R.string.compress_size_constrain),
                stringArray, (dialog, which) -> onCropScaleSelected(dialog, which));
    }

    @Override
    public void onBackground() {
        // Toggles the background color panel.
        if ($(R.id.menu_background).getVisibility() == View.GONE) {
            setViewVisibility(R.id.menu_background, true);
        } else {
            setViewVisibility(R.id.menu_background, false);
        }
    }

    @Override
    public void onCrop() {
        // Hides the preview and export button, then shows the crop menu and crop view.
        exportButton.setVisibility(View.GONE);
        setViewVisibility(R.id.rl_menu_crop, true);
        imageView.setVisibility(View.GONE);
        showCropView();
    }

    @Override
    public void onText() {
        editController.showSubtitleInput();
    }

    @Override
    public void onDoodle() {
        editController.showDoodleMode();
    }

    @Override
    public void onDoodleMenu() {
        // resetAfterCrop comes first so the editor has the display rect before doodle mode opens.
        resetAfterCrop();
        onDoodle();
    }

    @Override
    public void onSticker() {
        editController.showStickerMode();
    }

    @Override
    public void onBackPressed() {
        // Back depends on menu type: 0 asks to exit, 2 closes the element panel, 1 asks to discard
        // only when the crop view reports a change, and any other type asks to discard.
        int menuType = menuFragment.getMenuType();
        if (menuType == 0) {
            confirmExit();
        } else if (menuType == 2) {
            editController.onPanelToggled(false);
        } else if (menuType == 1) {
            if (cropView.isChanged()) {
                confirmDiscardChanges();
            } else {
                restoreEditing();
            }
        } else {
            confirmDiscardChanges();
        }
    }

    @Override
    public void onReset() {
        // Restores each transform value and the background to defaults, then for cover edits
        // reapplies the fixed aspect crop the same way init does.
        editModel.setBackgroundColor(Color.BLACK);
        editModel.setRotation(0f);
        editModel.setScale(1f);
        editModel.setCenterX(0.5F);
        editModel.setCenterY(0.5F);
        editModel.setFlipVertical(false);
        editModel.setFlipHorizontal(false);
        editModel.setCropRect(null);
        if (fromCover && aspectRatio > 0) {
            float ratio = editModel.getWidth() * 1.0f / editModel.getHeight();
            float ratio1 = aspectRatio;
            RectF rectF;
            if (ratio > ratio1) {
                rectF = new RectF(0, 0, ratio1 / ratio, 1);
            } else {
                rectF = new RectF(0, 0, 1, ratio / ratio1);
            }
            editModel.setCropRect(rectF);
        }

        ColorDragView colorDragView = $(R.id.color_bg);
        // Keeps the color picker in step with the reset background.
        colorDragView.setColor(Color.BLACK);
        cropView.refresh(0);
    }

    @Override
    public void onCancel() {
        onSure();
    }

    // ========== Activity 生命周期 ==========
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // menuFragment must be found before initViews and init, which both depend on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepro_activity_edit_picture);
        Intent intent = getIntent();
        picturePath = intent.getStringExtra("picture_path");
        // Without a path there is nothing to edit, so the activity closes before any view or model
        // is set up.
        if (TextUtils.isEmpty(picturePath)) {
            finish();
            return;
        }
        TextView title = $(R.id.tvTitle);
        title.setVisibility(View.VISIBLE);
        title.setText(intent.getStringExtra("title"));
        aspectRatio = intent.getFloatExtra("ASP", 0);
        fromCover = intent.getBooleanExtra("from_cover", false);
        function = intent.getIntExtra("function", 0);
        menuFragment = (EditMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        initViews();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a refreshTask still pending when the activity closes early; the null checks cover
        // onCreate finishing before init ran.
        handler.removeCallbacks(refreshTask);
        if (editController != null) {
            editController.release();
        }
        if (editModel != null) {
            editModel.release();
        }
        if (cropView != null) {
            cropView.release();
        }
    }

}
