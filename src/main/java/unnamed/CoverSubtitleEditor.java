/*
 * Drives a cover-editing panel that lays subtitles, freehand doodles and stickers over a picture,
 * and switches between the text, doodle and sticker menus inside a root view. The constructor
 * looks up the menus and wires every control through initViews. setEditArea must then size the
 * subtitle and sticker views to the picture rectangle and load the saved items from the
 * SubtitleSnapshot. Text editing goes through showSubtitleInput or showSubtitleEditor. Both
 * register a global-layout listener that moves the input frame above the soft keyboard and commits
 * the subtitle when the keyboard closes. onPanelToggled either writes the items back to the
 * snapshot or discards them, and release detaches callbacks and downloads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.InputUtls;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.pro.R;
import com.dalrivio.pro.picture.model.SubtitleInfo;
import com.dalrivio.pro.picture.view.StickerView;
import com.dalrivio.pro.picture.view.SubtitleView;
import com.dalrivio.publik.adapter.CoverStickerDataAdapter;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.ColorDragView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 封面字幕设置界面
 **/
public class CoverSubtitleEditor {

    public RecyclerView stickerList;
    public CoverStickerDataAdapter stickerAdapter;
    public SubtitleView subtitleView;
    public StickerView stickerView;
    /**
     * Stays null when the UI configuration lacks a sound or sticker URL, because initStickerLoader
     * returns before creating it.
     */
    public EffectLoader stickerLoader;

    public Context context;
    public View rootView;
    /**
     * Supplies the picture size, the content and source rectangles, and the saved subtitle, doodle
     * and sticker lists, and receives those lists back when the panel is saved.
     */
    public SubtitleSnapshot infoProvider;
    public View textMenu,doodleMenu, stickerMenu;

    public TextView subtitleText;
    public SubtitleInfo currentSubtitle;
    /**
     * -1 means commitSubtitle creates a new subtitle. Any other value is the position of the
     * subtitle taken out for editing, which commit and cancel pass back to insertInfo.
     */
    public int editIndex = -1;
    public EditText subtitleEdit;
    public LinearLayout editFrame;

    /**
     * Set by showDoodleMode. While true, the SubtitleView listener hides the doodle menu between
     * touch down and touch up so it does not cover the drawing.
     */
    public boolean doodleMode = false;
    /**
     * Null until setEditArea stores a copy, so the sizing branch in initViews is skipped during
     * construction.
     */
    public RectF boundsRect;

    public SeekBar alphaSeekBar;
    public TextView alphaText;
    public SeekBar widthSeekBar;
    public ImageView eraserButton;
    public ColorDragScrollView doodleColorView;
    public EditorListener listener;

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * onEditorClosed follows a save through onPanelToggled(true). onEditorHidden follows a
     * discard, from either the clean branch or hideEditors.
     */
    public interface EditorListener {
        void onEditorHidden();
        void onEditorClosed();
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException.
     * layoutChecker is removed first so only one run is pending, then posted 100 ms later so the
     * window metrics it reads come from a laid-out view tree.
     */
    public CoverSubtitleEditor(Context context, View rootView, SubtitleSnapshot provider) {
        this.rootView = rootView;
        this.context = context;
        this.infoProvider = provider;

        contentView = ((Activity) context).findViewById(android.R.id.content);
        contentView.removeCallbacks(layoutChecker);
        contentView.postDelayed(layoutChecker, 100);
        textMenu = findView(R.id.menu_text);
        doodleMenu = findView(R.id.menu_doodle);
        stickerMenu = findView(R.id.menu_sticker);
        initViews();
    }

    public final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * resetEditState runs first and removes any earlier listener, so at most one is registered. It
     * also sets editIndex to -1, so a caller that needs the index must save and restore it.
     */
    public final void initLayoutListener() {
        resetEditState();
        if (contentView != null && editFrame != null) {
            layoutListener = () -> onGlobalLayout();
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Only acts when a subtitle was handed over by onInfoRemoved, meaning currentSubtitle is set
     * and editIndex is non-negative. It fills the preview and the input with that subtitle's text,
     * color and bold/italic style.
     */
    public final void showSubtitleEditor() {
        if(currentSubtitle != null && editIndex >= 0){
            findView(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
            doodleMenu.setVisibility(View.GONE);
            textMenu.setVisibility(View.VISIBLE);
            stickerMenu.setVisibility(View.GONE);
            subtitleText.setText(currentSubtitle.getText());
            subtitleText.setTextColor(currentSubtitle.getTextColor());
            Typeface typeface;
            if(currentSubtitle.isBold() && currentSubtitle.isItalic()){
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            }else if(currentSubtitle.isBold() && !currentSubtitle.isItalic()){
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }else if(!currentSubtitle.isBold() && currentSubtitle.isItalic()){
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            }else{
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            subtitleText.setTypeface(typeface);
            // Syncs the italic flag with the subtitle, because onItalicClick toggles from this
            // flag rather than from the typeface.
            italic = currentSubtitle.isItalic();
            ((TextView) findView(R.id.btn_italic)).setTextColor(context.getResources().getColor(
                    italic ? R.color.vepub_linear_seekbar_color : R.color.white));
            subtitleEdit.setText(currentSubtitle.getText());
            subtitleEdit.setSelection(currentSubtitle.getText().length());
            // initLayoutListener resets editIndex to -1. Without restoring it here, commitSubtitle
            // would add a new subtitle instead of reinserting this one at its old position.
            int index = editIndex;
            initLayoutListener();
            editIndex = index;
            InputUtls.showInput(subtitleEdit);
        }
    }

    /**
     * true：保存编辑内容后关闭; false: 不保存直接关闭
     * @param visible
     */
    public void onPanelToggled(boolean visible){
        if(visible){
            doodleMenu.setVisibility(View.GONE);
            textMenu.setVisibility(View.GONE);
            // Reads the lists before clearAll below empties the views.
            infoProvider.setSubtitleInfos(subtitleView.getSubtitleInfos());
            infoProvider.setDoodleInfos(subtitleView.getDoodleInfos());
            infoProvider.setStickerList(stickerView.getStickerList());
            subtitleView.setVisibility(View.GONE);
            subtitleView.clearAll();
            stickerView.setVisibility(View.GONE);
            stickerView.clearAll();
            resetEditState();
            if(listener != null){
                listener.onEditorClosed();
            }
        }else if(subtitleView.isDirty() || stickerView.isDirty() ){
            hideEditors();
        }else{
            doodleMenu.setVisibility(View.GONE);
            textMenu.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            subtitleView.clearAll();
            stickerView.setVisibility(View.GONE);
            stickerView.clearAll();
            resetEditState();
            if(listener != null){
                listener.onEditorHidden();
            }
        }
    }

    /**
     * Loads sticker categories first, and the category callback then loads data for one category.
     * If the configuration is missing, or has an empty soundUrl or stickerUrl, no loader is
     * created and the list stays empty.
     */
    public final void initStickerLoader() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        if (uiConfig == null || TextUtils.isEmpty(uiConfig.soundUrl)
                || TextUtils.isEmpty(uiConfig.stickerUrl)) {
            return;
        }
        stickerLoader = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                if (list != null && list.size() > 0) {
                    // Takes the last category. With three categories, the id at index 2 is loaded.
                    stickerLoader.loadData(list.get(list.size() - 1).getId());
                }
            }

            @Override
            public void onDataLoaded(List data, String path) {
                if (data != null && data.size() > 0) {
                    // Replaces the whole list only when data arrives. A null or empty result
                    // leaves the previous stickers shown, and -1 is passed to the adapter together
                    // with the items.
                    stickers.clear();
                    stickers.addAll(data);
                    stickerAdapter.setItems(stickers, -1);
                }
            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onItemsLoaded(List list) {

            }
        }, uiConfig.soundTypeUrl, uiConfig.stickerUrl,
                "stickers");
        stickerLoader.loadSorts();
    }

    public final void initDoodleControls() {
        alphaSeekBar = findView(R.id.sb_alpha);
        alphaText = findView(R.id.tv_alpha);
        widthSeekBar = findView(R.id.sb_width);
        doodleColorView = findView(R.id.color_doodle);
        eraserButton = findView(R.id.btn_eraser);
        eraserButton.setOnClickListener(view -> onEraserClick(view));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a 0–1 fraction, so progress 35 of max 100 gives 0.35 and shows
                // "35%". The label also follows programmatic changes, but only user drags reach
                // the view.
                float value = progress / (alphaSeekBar.getMax() + 0.0f);
                alphaText.setText((int)(value * 100) + "%");
                if(fromUser){
                    subtitleView.setDoodleAlpha(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    // Same 0–1 mapping as alpha: progress 20 of max 50 sends a width of 0.4.
                    float value = progress / (widthSeekBar.getMax() + 0.0f);
                    subtitleView.setDoodleWidth(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Picking a color also turns the eraser off (see onDoodleColorChanged).
        doodleColorView.setColorChangedListener((color, pos) -> onDoodleColorChanged(color, pos));
        findView(R.id.btn_revoke).setOnClickListener(view -> onRevokeClick(view));
        findView(R.id.btn_reduction).setOnClickListener(view -> onReductionClick(view));
    }

    /**
     * Builds a horizontal sticker strip whose clicks go to onStickerItemClick. The loader starts
     * only after the adapter exists, because its onDataLoaded callback writes into stickerAdapter.
     */
    public final void initStickerList() {
        stickerList = findView(R.id.rv_sticker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new CoverStickerDataAdapter(context, true);
        // 点击添加贴纸素材
        stickerAdapter.setOnItemClickListener((ItemClickListener<StickerStyle>) (pos, data) ->
                onStickerItemClick(pos, data));
        stickerList.setAdapter(stickerAdapter);
        initStickerLoader();
    }

    public final void initSubtitleControls() {
        subtitleText = findView(R.id.edit_subtitle);
        subtitleEdit = findView(R.id.subtitle_et);
        editFrame = findView(R.id.rl_edit_frame);
        // Mirrors every edit into the preview text, so the preview always shows what
        // commitSubtitle will save.
        subtitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                subtitleText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findView(R.id.btn_cancel).setOnClickListener(view -> onSubtitleCancel(view));
        // The confirm and save buttons both end in commitSubtitle.
        findView(R.id.btn_sure).setOnClickListener(view -> onSubtitleSure(view));
        findView(R.id.subtitle_save).setOnClickListener(view -> onSubtitleSave(view));
        findView(R.id.ivClear).setOnClickListener(view -> onClearClick(view));
        findView(R.id.btn_bold).setOnClickListener(view -> onBoldClick(view));
        findView(R.id.btn_italic).setOnClickListener(view -> onItalicClick(view));
        ColorDragView colorView = findView(R.id.color);
        colorView.setColorChangedListener((color, pos) -> onSubtitleColorChanged(color, pos));
    }

    /**
     * subtitleView must be found before its listener is set and before setEditArea can resize it.
     * The three init methods then look up their own controls from rootView.
     */
    public final void initViews() {
        subtitleView = findView(R.id.sv_subtitle);
        if (boundsRect != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            params.width = (int) boundsRect.width();
            params.height = (int) boundsRect.height();
            subtitleView.setLayoutParams(params);
        }
        subtitleView.setListener(new SubtitleView.Listener() {
            @Override
            public void onMove() {
            }

            @Override
            public void onDown() {
                if(doodleMode){
                    doodleMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUp() {
                if(doodleMode){
                    doodleMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDoubleTap() {
                showSubtitleInput();
            }

            // Keeps the subtitle and its index so commit or cancel can put it back with insertInfo
            // at the same position, then opens the editor on it.
            @Override
            public void onInfoRemoved(SubtitleInfo info, int index) {
                currentSubtitle = info;
                editIndex = index;
                showSubtitleEditor();
            }
        });

        stickerView = findView(R.id.sv_sticker);
        initStickerList();
        initSubtitleControls();
        initDoodleControls();
    }

    public final void onGlobalLayout() {
        onLayoutChanged();
    }

    /**
     * Toggles the button's selected state and passes that same state to the view as the eraser
     * flag.
     */
    public final void onEraserClick(View v) {
        eraserButton.setSelected(!eraserButton.isSelected());
        subtitleView.setEraser(eraserButton.isSelected());
    }

    public final void onDoodleColorChanged(int color, int pos) {
        subtitleView.setDoodleColor(color);
        eraserButton.setSelected(false);
    }

    public final void onRevokeClick(View v) {
        subtitleView.undo();
    }

    public final void onReductionClick(View v) {
        subtitleView.redo();
    }

    /**
     * Shows the limit toast for a null item or when more than 50 stickers exist, so a 51st sticker
     * can still be added. Clicks are ignored unless the sticker menu is showing, and items that
     * are not downloaded are skipped.
     */
    public final void onStickerItemClick(int pos, StickerStyle data){
        if (data == null || stickerView.getStickerList().size() > 50) {
            Toast.makeText(context, context.getString(R.string.sticker_max, 50), Toast.LENGTH_SHORT).show();
        } else if (stickerMenu.getVisibility() != View.VISIBLE) {
            // 处于添加贴纸状态时才获取贴纸素材
        } else {
            if (data.isDownloaded) {
                String path = data.localPath;
                File[] files = new File(path).listFiles();
                if (files != null && files.length > 0) {
                    Bitmap bitmap = null;
                    // Uses the first file in the sticker folder that decodes to a bitmap. Files
                    // that fail to decode are passed over.
                    for (File file : files) {
                        String file1 = FileNameUtils.getPath(file);
                        bitmap = BitmapFactory.decodeFile(file1);
                        if (bitmap != null) {
                            break;
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        StickerInfo obj = new StickerInfo(bitmap, infoProvider.getWidth(), infoProvider.getHeight()) ;
                        RectF rectF = infoProvider.getContentRect();
                        // As with subtitles, a centre on or outside the content rectangle's edge
                        // is moved to its centre.
                        if (obj.getCenterX() <= rectF.left || obj.getCenterX() >= rectF.right) {
                            obj.setCenterX(rectF.centerX());
                        }
                        if (obj.getCenterY() <= rectF.top || obj.getCenterY() >= rectF.bottom) {
                            obj.setCenterY(rectF.centerY());
                        }
                        stickerView.addSticker(obj);
                    }
                }
            }
        }
    }

    /**
     * Toggles italic from the italic flag while keeping bold from the current typeface. The button
     * turns the highlight color when italic is on and white when it is off.
     */
    public final void onItalicClick(View v) {
        Typeface typeface = subtitleText.getTypeface();
        Typeface result;
        if (typeface == null) {
            italic = !italic;
            ((TextView) v).setTextColor(context.getResources().getColor(R.color.vepub_linear_seekbar_color));
            result = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            if (typeface.isBold()) {
                // 当前是粗体
                if (italic) {
                    // 关闭斜体
                    italic = !italic;
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                    result = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    // 开启斜体
                    italic = !italic;
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.vepub_linear_seekbar_color));
                    result = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                }
            } else {
                if (italic) {
                    // 关闭斜体
                    italic = !italic;
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                    result = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                } else {
                    // 开启斜体
                    italic = !italic;
                    ((TextView) v).setTextColor(context.getResources().getColor(R.color.vepub_linear_seekbar_color));
                    result = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                }
            }
        }
        // Passing a null family applies only the chosen style to the default family, keeping bold
        // together with italic.
        subtitleText.setTypeface(null, result.getStyle());
    }

    public final void onSubtitleColorChanged(int color, int pos) {
        subtitleText.setTextColor(color);
    }

    public final void onSubtitleCancel(View v) {
        cancelSubtitleEdit();
    }

    public final void onSubtitleSure(View v) {
        commitSubtitle();
    }

    public final void onSubtitleSave(View v) {
        commitSubtitle();
    }

    /**
     * Tracks italic separately from the typeface. showSubtitleEditor sets it, and onItalicClick
     * flips it.
     */
    public boolean italic = false;

    public final void onClearClick(View v) {
        subtitleEdit.setText("");
    }

    /**
     * Unlike onItalicClick, this reads both bold and italic from the preview's typeface, flips
     * bold and keeps italic. A null typeface becomes bold without recoloring the button.
     */
    public final void onBoldClick(View v) {
        Typeface typeface = subtitleText.getTypeface();
        Typeface result;
        if (typeface == null) {
            result = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            if (typeface.isBold()) {
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
                if (typeface.isItalic()) {
                    result = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                } else {
                    result = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                }
            } else {
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.vepub_linear_seekbar_color));
                if (typeface.isItalic()) {
                    result = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                } else {
                    result = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                }
            }
        }
        subtitleText.setTypeface(result);
    }

    /**
     * Backing list for the sticker adapter, filled by the loader's onDataLoaded.
     */
    public ArrayList<StickerStyle> stickers = new ArrayList<>();

    /**
     * The first call shows the doodle menu and sets doodleMode. A call while the menu is visible
     * only clears doodleMode. Each call sets the view type to 1 and re-sends the current color,
     * alpha and width fractions so drawing matches the controls, and switches the eraser off.
     */
    public void showDoodleMode() {
        textMenu.setVisibility(View.GONE);
        stickerMenu.setVisibility(View.GONE);
        if(doodleMenu.getVisibility() != View.VISIBLE){
            doodleMenu.setVisibility(View.VISIBLE);
            doodleMode = true;
        }else{
            doodleMode = false;
        }
        stickerView.deselect();
        subtitleView.setType(1);
        subtitleView.setDoodleColor(doodleColorView.getColor());
        subtitleView.setDoodleAlpha(alphaSeekBar.getProgress()/(alphaSeekBar.getMax() + 0.0f));
        subtitleView.setDoodleWidth(widthSeekBar.getProgress()/(widthSeekBar.getMax() + 0.0f));
        eraserButton.setSelected(false);
    }

    /**
     * Shows only the sticker menu, sets the subtitle view type to 0 and deselects any sticker.
     */
    public void showStickerMode() {
        textMenu.setVisibility(View.GONE);
        doodleMenu.setVisibility(View.GONE);
        if (stickerMenu.getVisibility() != View.VISIBLE) {
            stickerMenu.setVisibility(View.VISIBLE);
        }
        subtitleView.setType(0);
        stickerView.deselect();
    }

    /**
     * Clearing currentSubtitle, and resetting editIndex to -1 through initLayoutListener, makes
     * the next commit create a new subtitle instead of editing one.
     */
    public void showSubtitleInput(){
        if(subtitleView.getType() != 2){
            textMenu.setVisibility(View.GONE);
            subtitleView.setEditing(false);
        }
        currentSubtitle = null;
        findView(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
        textMenu.setVisibility(View.VISIBLE);
        subtitleText.setText("字幕");
        initLayoutListener();
        subtitleEdit.setText(null);
        subtitleEdit.setHint("字幕");
        subtitleEdit.setHintTextColor(Color.GRAY);
        InputUtls.showInput(subtitleEdit);
        subtitleView.setEditing(true);
        doodleMenu.setVisibility(View.GONE);
        stickerMenu.setVisibility(View.GONE);
        stickerView.deselect();
    }

    /**
     * When an existing subtitle was being edited, it is reinserted unchanged at its old index so
     * cancelling does not lose it.
     */
    public final void cancelSubtitleEdit() {
        textMenu.setVisibility(View.GONE);
        doodleMenu.setVisibility(View.GONE);
        findView(R.id.titlebar_layout).setVisibility(View.VISIBLE);
        if (editIndex != -1) {
            // 编辑状态
            subtitleView.insertInfo(currentSubtitle, editIndex);
        }
        resetEditState();
        InputUtls.hideKeyboard(subtitleEdit);
    }

    /**
     * Discards all edits: hides both menus and views, clears their items, resets edit state and
     * calls onEditorHidden.
     */
    public final void hideEditors(){
        doodleMenu.setVisibility(View.GONE);
        textMenu.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        subtitleView.clearAll();
        stickerView.setVisibility(View.GONE);
        stickerView.clearAll();
        resetEditState();
        if(listener != null){
            listener.onEditorHidden();
        }
    }

    /**
     * Works from the trimmed input text. Blank text adds nothing, and in edit mode the subtitle is
     * not reinserted, so clearing an edited subtitle's text removes it. Color and bold/italic come
     * from the preview.
     */
    public final void commitSubtitle() {
        textMenu.setVisibility(View.GONE);
        findView(R.id.titlebar_layout).setVisibility(View.VISIBLE);
        String text = subtitleEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (editIndex == -1) {
                SubtitleInfo info = new SubtitleInfo(text);
                info.setTextColor(subtitleText.getCurrentTextColor());
                Typeface back = subtitleText.getTypeface();
                if (back != null) {
                    boolean isBold = back.isBold();
                    boolean isItalic = back.isItalic();
                    info.setBold(isBold);
                    info.setItalic(isItalic);
                }
                RectF rectF = infoProvider.getSourceRect();
                // Reuses the position of the subtitle still held in currentSubtitle, so it keeps
                // its place.
                if(currentSubtitle != null){
                    info.setCenterX(currentSubtitle.getCenterX());
                    info.setCenterY(currentSubtitle.getCenterY());
                }else{
                    // A centre on or outside an edge is moved to the rectangle's centre (fractions of
                    // the picture). With rect (0, 0, 1, 0.5), a centreX of 0 becomes 0.5 and a
                    // centreY of 0.5 becomes 0.25.
                    if (info.getCenterX() <= rectF.left || info.getCenterX() >= rectF.right) {
                        info.setCenterX(rectF.centerX());
                    }
                    if (info.getCenterY() <= rectF.top || info.getCenterY() >= rectF.bottom) {
                        info.setCenterY(rectF.centerY());
                    }
                }
                subtitleView.addInfo(info);
            } else {
                currentSubtitle.setText(text);
                currentSubtitle.setTextColor(subtitleText.getCurrentTextColor());
                Typeface back = subtitleText.getTypeface();
                if (back != null) {
                    boolean isBold = back.isBold();
                    boolean isItalic = back.isItalic();
                    currentSubtitle.setBold(isBold);
                    currentSubtitle.setItalic(isItalic);
                }
                subtitleView.insertInfo(currentSubtitle, editIndex);
            }
        }
        // resetEditState removes the layout listener before the keyboard finishes closing, so
        // onLayoutChanged cannot commit a second time.
        resetEditState();
        InputUtls.hideKeyboard(subtitleEdit);
    }

    public int inputHeight;
    /**
     * Caches the input frame height, the window's fullscreen flag, the root view height and the
     * visible frames. onLayoutChanged relies on screenHeight, which stays 0 until this runs.
     */
    public Runnable layoutChecker = new Runnable() {
        @Override
        public void run() {
            CoverSubtitleEditor.this.inputHeight = context.getResources().getDimensionPixelSize(R.dimen.vepub_cover_sub_input_height);
            contentView.getGlobalVisibleRect(visibleRect);
            fullscreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            screenHeight = contentView.getRootView().getHeight();
            contentView.getWindowVisibleDisplayFrame(windowRect);
        }
    };
    public boolean keyboardHidden = true;

    /**
     * Height loss in pixels above which the keyboard is treated as shown.
     */
    public final int keyboardThreshold = 300;
    public Rect windowRect = new Rect();
    public Rect visibleRect = new Rect();
    public boolean fullscreen = true;
    public View contentView;
    public int screenHeight = 0;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Compares the root height with the visible window bottom, or with the visible height in
     * fullscreen. With screenHeight 2000 and bottom 1200 the difference is 800 > 300, so the
     * keyboard counts as shown, and with inputHeight 120 the frame moves to y 1080, just above it.
     * The keyboardHidden flag makes each transition act once, and a close commits the text.
     */
    public final void onLayoutChanged() {
        contentView.getWindowVisibleDisplayFrame(windowRect);
        int heightDiff = screenHeight - (fullscreen ? windowRect.height() : windowRect.bottom);
        if (heightDiff > keyboardThreshold) {
            // 软键盘已显示
            if (keyboardHidden) {
                keyboardHidden = false;
                contentView.getGlobalVisibleRect(visibleRect);
                int y = screenHeight - heightDiff;
                int editFrameY = y - inputHeight;
                editFrame.setY(editFrameY);
            }
        } else {
            // 软键盘已关闭
            if (!keyboardHidden) {
                keyboardHidden = true;
                commitSubtitle();
            }
        }
        contentView.requestLayout();
    }

    /**
     * Cancels the pending metrics check and sticker downloads, drops the adapter's click listener,
     * and releases or clears both views.
     */
    public void release() {
        contentView.removeCallbacks(layoutChecker);
        stickerAdapter.cancelAllDownloads();
        stickerAdapter.setOnItemClickListener(null);
        subtitleView.release();
        stickerView.clearAll();
    }

    /**
     * Ends text editing. It resets editIndex to -1, marks the keyboard hidden and removes the
     * layout listener, so keyboard changes after this have no effect.
     */
    public final void resetEditState() {
        subtitleView.setEditing(false);
        keyboardHidden = true;
        editIndex = -1;
        if(contentView != null && layoutListener != null){
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Must run before items are shown. It makes both views visible, stores a copy of the rectangle
     * and sizes both views to its width and height truncated to int (720.6 becomes 720). It then
     * loads the provider's subtitles and stickers into them.
     */
    public void setEditArea(RectF rect) {
        subtitleView.setVisibility(View.VISIBLE);
        stickerView.setVisibility(View.VISIBLE);
        this.boundsRect = new RectF(rect);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        params.width = (int) boundsRect.width();
        params.height = (int) boundsRect.height();
        subtitleView.setLayoutParams(params);

        RelativeLayout.LayoutParams emojiParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        emojiParams.width = (int) boundsRect.width();
        emojiParams.height = (int) boundsRect.height();
        stickerView.setLayoutParams(emojiParams);
        subtitleView.setInfos(infoProvider);
        stickerView.setInfos(infoProvider, infoProvider.getStickerList());
    }
}
