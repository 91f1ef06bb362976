/*
 * Drives a picture editing overlay, wiring the text, doodle and sticker menus under rootView to a
 * SubtitleView that holds text and doodle layers and to a StickerView. Typed text is mirrored into
 * a preview TextView, and saveSubtitle copies the text plus the preview's color and typeface into
 * a SubtitleInfo; currentSubtitle and editingIndex mark an existing item under edit, with -1
 * meaning a new one. A global layout listener lifts the edit frame above the soft keyboard and
 * saves when it hides. setEditorVisible writes results into editorSession and reports confirm, or
 * discards them and reports cancel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;
import com.dalrivio.lite.demo.editpicture.view.StickerView;
import com.dalrivio.lite.demo.editpicture.view.SubtitleView;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.ColorDragView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureEditHandler {
    public interface PictureEditCallback {
        void onCancelled(); void onConfirmed();
    }
    public Context context;
    public View rootView, contentView;
    public SubtitleView subtitleView;
    public StickerView stickerView;
    public EditText subtitleInput;
    public TextView subtitlePreview, alphaText;
    public LinearLayout subtitleFrame;
    /**
     * Size of the editable picture area; it is null until setEditBounds runs, so initViews called
     * from the constructor leaves the subtitle view's size unchanged.
     */
    public RectF editBounds;
    /**
     * The subtitle dragged out for editing and the index it came from; currentSubtitle null with
     * editingIndex -1 means the next save adds a new subtitle.
     */
    public SubtitleInfo currentSubtitle;
    public int editingIndex = -1;
    /**
     * keyboardHidden holds the last keyboard state seen by adjustForKeyboard so each show or hide
     * transition is acted on once; doodleMenuVisible lets a touch on the subtitle view hide the
     * doodle menu while the finger is down and restore it on release.
     */
    public boolean keyboardHidden = true, doodleMenuVisible = false;
    /**
     * Global visible rect of the content view, measured in the constructor and measured again when
     * the keyboard appears, to place the edit frame.
     */
    public Rect visibleRect = new Rect();
    public SeekBar alphaSeekBar, widthSeekBar;
    public ImageView eraserButton;
    public ColorDragScrollView doodleColorView;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    public PictureEditCallback callback;
    public EditDataModel editorSession;
    public EffectLoader resourceLoader;
    public RecyclerView stickerList;
    public ImageAdapter stickerAdapter;
    /**
     * Buffer of list items, cleared and refilled for each loaded page of sticker styles.
     */
    public ArrayList<MattingBgItem> stickerItems = new ArrayList<>();

    public PictureEditHandler(Context context, View rootView, EditDataModel editorSession) {
        this.rootView = rootView; this.context = context; this.editorSession = editorSession;
        // The cast makes an Activity context a precondition; any other Context throws
        // ClassCastException here.
        contentView = ((Activity) context).findViewById(android.R.id.content);
        contentView.getGlobalVisibleRect(visibleRect);
        // Views are bound only after context, rootView and editorSession are assigned, because the
        // control setup reads all three.
        initViews();
    }

    public final void initViews() {
        subtitleView = findViewById(R.id.sv_subtitle);
        if (editBounds != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            params.width = (int) editBounds.width(); params.height = (int) editBounds.height();
            subtitleView.setLayoutParams(params);
        }
        subtitleView.setListener(new SubtitleView.SubtitleListener() {
            @Override public void onMove() {}
            @Override public void onDown() {
                if (doodleMenuVisible) findViewById(R.id.menu_doodle).setVisibility(View.GONE);
            }
            @Override public void onDoubleTap() { showSubtitleMenu(); }
            @Override
            public void onInfoDraggedOut(SubtitleInfo subtitle, int position) {
                // Dragging a subtitle out hands it and its index here so it can be edited and
                // later put back at the same index by save or cancel.
                currentSubtitle = subtitle; editingIndex = position; loadSubtitleForEdit();
            }
            @Override public void onUp() {
                if (doodleMenuVisible) findViewById(R.id.menu_doodle).setVisibility(View.VISIBLE);
            }
        });
        stickerView = findViewById(R.id.sv_sticker);
        initStickerControls(); initSubtitleControls(); initDoodleControls();
    }

    public final void initSubtitleControls() {
        subtitlePreview = findViewById(R.id.edit_subtitle);
        subtitleInput = findViewById(R.id.subtitle_et);
        subtitleFrame = findViewById(R.id.rl_edit_frame);
        subtitleInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            // Mirrors each keystroke into the preview, which also carries the color and typeface
            // that saveSubtitle reads.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { subtitlePreview.setText(charSequence); }
            public void afterTextChanged(Editable editable) {}
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> closeSubtitleEditor());
        findViewById(R.id.btn_sure).setOnClickListener(v -> saveSubtitle());
        findViewById(R.id.subtitle_save).setOnClickListener(v -> saveSubtitle());
        findViewById(R.id.ivClear).setOnClickListener(v -> subtitleInput.setText(""));
        // Toggles bold while keeping italic: a bold italic preview becomes italic, a plain one
        // becomes bold, and a null typeface counts as plain.
        findViewById(R.id.btn_bold).setOnClickListener(v -> {
            Typeface current = subtitlePreview.getTypeface(); Typeface newStyle;
            if (current == null) newStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            else newStyle = current.isBold() ? (current.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.ITALIC) : Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)) : (current.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC) : Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            subtitlePreview.setTypeface(newStyle);
        });
        // Toggles italic while keeping bold: bold becomes bold italic and italic becomes normal; a
        // null typeface becomes italic.
        findViewById(R.id.btn_italic).setOnClickListener(v -> {
            Typeface current = subtitlePreview.getTypeface(); Typeface newStyle;
            if (current == null) newStyle = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            else newStyle = current.isBold() ? (current.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)) : (current.isItalic() ? Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            subtitlePreview.setTypeface(newStyle);
        });
        ((ColorDragView) findViewById(R.id.color)).setColorChangedListener((color, position) -> subtitlePreview.setTextColor(color));
    }

    public final void initStickerControls() {
        stickerList = findViewById(R.id.rv_sticker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new ImageAdapter(context);
        stickerAdapter.setOnItemClickListener(new ItemClickListener<MattingBgItem>() {
            @Override public void onItemClick(int position, MattingBgItem data) {
                stickerAdapter.reset();
                // At most nine stickers may be on the picture; a null item shows the same message
                // and adds nothing.
                if (data == null || stickerView.getStickerList().size() >= 9) { Toast.makeText(context, "Sticker max 9", Toast.LENGTH_SHORT).show(); return; }
                // A served sticker is added from its package rather than the assets.
                if (!data.getPath().startsWith("asset:///")) { addPackageSticker(data); return; }
                Bitmap bitmap = null;
                try {
                    InputStream is = context.getAssets().open(data.getPath().substring(9));
                    bitmap = BitmapFactory.decodeStream(is); is.close();
                } catch (IOException e) { e.printStackTrace(); }
                // If the asset could not be read, bitmap is still null and addSticker ignores it.
                addSticker(bitmap);
            }
        });
        stickerList.setAdapter(stickerAdapter);
        // Sticker styles are requested after the adapter is attached, so loaded items have a list
        // to fill.
        loadResources();
    }

    public final void addSticker(Bitmap bitmap) {
        // A null or recycled bitmap is dropped without any message.
        if (bitmap == null || bitmap.isRecycled()) return;
        PictureSticker sticker = new PictureSticker(bitmap, editorSession.getWidth(), editorSession.getHeight());
        RectF bounds = editorSession.getBounds();
        // A sticker whose default position lies on or outside the picture bounds is moved to the
        // bounds' centre, each axis checked on its own; with bounds 100 to 500 and x at 0, x
        // becomes 300.
        if (sticker.getX() <= bounds.left || sticker.getX() >= bounds.right) sticker.setX(bounds.centerX());
        if (sticker.getY() <= bounds.top || sticker.getY() >= bounds.bottom) sticker.setY(bounds.centerY());
        stickerView.addSticker(sticker);
    }

    /**
     * A served sticker's path is its package's address until the package is downloaded and
     * unpacked, then the unpacked folder; its first picture is added.
     */
    public final void addPackageSticker(MattingBgItem data) {
        // listFiles returns null when the path is not a readable directory, and that null is what
        // sends this method to the download branch.
        File[] files = new File(data.getPath()).listFiles();
        if (files != null) {
            // Files are tried in listing order and the first that decodes as a bitmap is added; if
            // none decodes, nothing is added and nothing is downloaded.
            for (File file : files) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) { addSticker(bitmap); return; }
            }
            return;
        }
        // The zip goes to a cache file named from the MD5 of the address, so repeated requests for
        // the same package reuse one temp name.
        String zipPath = FileNameUtils.getCachePath("temp_" + MD5.getMD5(data.getPath()), "zip");
        // The address's hashCode is passed as the download id; the progress and cancel callbacks
        // do nothing.
        new DownLoadUtils(context, data.getPath().hashCode(), data.getPath(), zipPath).DownFile(new IDownListener() {
            @Override public void onProgress(long mid, int progress) {}
            @Override public void Canceled(long mid) {}
            @Override public void onFailed(long mid, int nErrCode) { Toast.makeText(context, R.string.veliteuisdk_download_failed, Toast.LENGTH_SHORT).show(); }
            @Override public void Finished(long mid, String localPath) {
                try {
                    // Unpacks into a sticker folder named from the zip path's hash; a non-empty
                    // result is recorded with setLocalPath and addPackageSticker is called again
                    // with the same item, while an empty result or an IOException adds nothing.
                    String dir = FileUtils.unzip(localPath, new File(FileNameUtils.getStickerDir(), String.valueOf(localPath.hashCode())).getPath());
                    if (!TextUtils.isEmpty(dir)) { data.setLocalPath(dir); addPackageSticker(data); }
                } catch (IOException e) { e.printStackTrace(); }
            }
        });
    }

    public final void initDoodleControls() {
        alphaSeekBar = findViewById(R.id.sb_alpha);
        alphaText = findViewById(R.id.tv_alpha);
        widthSeekBar = findViewById(R.id.sb_width);
        doodleColorView = findViewById(R.id.color_doodle);
        eraserButton = findViewById(R.id.btn_eraser);
        // The eraser is a toggle whose selected state is passed straight to the subtitle view.
        eraserButton.setOnClickListener(v -> { eraserButton.setSelected(!eraserButton.isSelected()); subtitleView.setEraser(eraserButton.isSelected()); });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to 0..1 by the bar's max, so 64 of 255 gives about 0.25 and
                // shows 25%; the label follows every change, but only user moves reach the
                // subtitle view.
                float val = progress / (alphaSeekBar.getMax() + 0.0f);
                alphaText.setText(((int) (val * 100.0f)) + "%");
                if (fromUser) subtitleView.setDoodleAlpha(val);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width uses the same 0..1 scaling and also reacts only to user changes.
                if (fromUser) { float val = progress / (widthSeekBar.getMax() + 0.0f); subtitleView.setDoodleWidth(val); }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Picking a colour turns the eraser off so the next stroke draws in that colour.
        doodleColorView.setColorChangedListener((color, i) -> { subtitleView.setDoodleColor(color); eraserButton.setSelected(false); });
        findViewById(R.id.btn_revoke).setOnClickListener(v -> subtitleView.undo());
        findViewById(R.id.btn_reduction).setOnClickListener(v -> subtitleView.redo());
    }

    public void showSubtitleMenu() {
        // Only when the subtitle view's type is 2 does a double tap open the text menu with an
        // empty input and the keyboard shown; otherwise the text menu closes and editing mode
        // ends.
        if (subtitleView.getType() != 2) { findViewById(R.id.menu_text).setVisibility(View.GONE); subtitleView.setEditing(false); }
        else {
            findViewById(R.id.menu_top).setVisibility(View.INVISIBLE); findViewById(R.id.menu_text).setVisibility(View.VISIBLE);
            // attachKeyboardListener calls resetEditing first, so this path always starts a new
            // subtitle with editingIndex -1.
            subtitlePreview.setText("字幕"); attachKeyboardListener(); subtitleInput.setText(null);
            subtitleInput.setHint("字幕"); InputUtls.showInput(subtitleInput); subtitleView.setEditing(true);
        }
        findViewById(R.id.menu_doodle).setVisibility(View.GONE); findViewById(R.id.menu_sticker).setVisibility(View.GONE);
        stickerView.unselectAll();
    }

    public void showStickerMenu() {
        findViewById(R.id.menu_text).setVisibility(View.GONE); findViewById(R.id.menu_doodle).setVisibility(View.GONE);
        // The sticker button toggles its own menu, while the text and doodle menus always close.
        if (findViewById(R.id.menu_sticker).getVisibility() == View.GONE) findViewById(R.id.menu_sticker).setVisibility(View.VISIBLE);
        else findViewById(R.id.menu_sticker).setVisibility(View.GONE);
        subtitleView.setType(0); stickerView.unselectAll();
    }

    public void showDoodleMenu() {
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        // Toggles the doodle menu and records its state for the touch callbacks in initViews.
        if (findViewById(R.id.menu_doodle).getVisibility() == View.GONE) { findViewById(R.id.menu_doodle).setVisibility(View.VISIBLE); doodleMenuVisible = true; }
        else { findViewById(R.id.menu_doodle).setVisibility(View.GONE); doodleMenuVisible = false; }
        findViewById(R.id.menu_sticker).setVisibility(View.GONE); stickerView.unselectAll();
        // On each toggle the subtitle view's doodle colour, alpha and width are synced again from
        // the colour picker and both bars, and the eraser is turned off.
        subtitleView.setType(1); subtitleView.setDoodleColor(doodleColorView.getColor());
        subtitleView.setDoodleAlpha(alphaSeekBar.getProgress() / (alphaSeekBar.getMax() + 0.0f));
        subtitleView.setDoodleWidth(widthSeekBar.getProgress() / (widthSeekBar.getMax() + 0.0f));
        eraserButton.setSelected(false);
    }

    public final void closeSubtitleEditor() {
        findViewById(R.id.menu_text).setVisibility(View.GONE); findViewById(R.id.menu_doodle).setVisibility(View.GONE);
        findViewById(R.id.menu_top).setVisibility(View.VISIBLE);
        // Cancelling the edit of an existing subtitle puts the dragged-out item back unchanged at
        // its old index, so the drag-out alone does not remove it.
        if (editingIndex != -1) subtitleView.insertInfo(currentSubtitle, editingIndex);
        resetEditing(); InputUtls.hideKeyboard(subtitleInput);
    }

    public final void saveSubtitle() {
        findViewById(R.id.menu_text).setVisibility(View.GONE); findViewById(R.id.menu_top).setVisibility(View.VISIBLE);
        // Trimmed empty text adds nothing and, when an existing subtitle is being edited, leaves
        // that subtitle out of the view.
        String text = subtitleInput.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (editingIndex == -1) {
                SubtitleInfo info = new SubtitleInfo(text);
                info.setColor(subtitlePreview.getCurrentTextColor());
                Typeface tf = subtitlePreview.getTypeface();
                // Bold is stored through setEditable and italic through setVisible;
                // loadSubtitleForEdit reads them back the same way.
                if (tf != null) { info.setEditable(tf.isBold()); info.setVisible(tf.isItalic()); }
                RectF bounds = editorSession.getBounds();
                // Same rule as for stickers: a position on or outside the bounds is moved to the
                // bounds' centre, per axis.
                if (info.getPositionX() <= bounds.left || info.getPositionX() >= bounds.right) info.setPositionX(bounds.centerX());
                if (info.getPositionY() <= bounds.top || info.getPositionY() >= bounds.bottom) info.setPositionY(bounds.centerY());
                subtitleView.addInfo(info);
            } else {
                currentSubtitle.setText(text); currentSubtitle.setColor(subtitlePreview.getCurrentTextColor());
                Typeface tf = subtitlePreview.getTypeface();
                if (tf != null) { currentSubtitle.setEditable(tf.isBold()); currentSubtitle.setVisible(tf.isItalic()); }
                // The edited subtitle goes back at the index it was dragged from.
                subtitleView.insertInfo(currentSubtitle, editingIndex);
            }
        }
        // After either branch the editing state is cleared, the keyboard listener removed and the
        // keyboard hidden.
        resetEditing(); InputUtls.hideKeyboard(subtitleInput);
    }

    public final void loadSubtitleForEdit() {
        // Needs both a subtitle and a non-negative index; otherwise nothing opens.
        if (currentSubtitle == null || editingIndex < 0) return;
        findViewById(R.id.menu_top).setVisibility(View.INVISIBLE); findViewById(R.id.menu_doodle).setVisibility(View.GONE);
        findViewById(R.id.menu_text).setVisibility(View.VISIBLE); findViewById(R.id.menu_sticker).setVisibility(View.GONE);
        subtitlePreview.setText(currentSubtitle.getText()); subtitlePreview.setTextColor(currentSubtitle.getColor());
        Typeface tf;
        // Rebuilds the preview typeface from the two flags, with isEditable read as bold and
        // isVisible as italic.
        if (currentSubtitle.isEditable() && currentSubtitle.isVisible()) tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        else if (currentSubtitle.isEditable() && !currentSubtitle.isVisible()) tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        else if (!currentSubtitle.isEditable() && currentSubtitle.isVisible()) tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        else tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        subtitlePreview.setTypeface(tf);
        // Places the cursor at the end of the loaded text.
        subtitleInput.setText(currentSubtitle.getText()); subtitleInput.setSelection(currentSubtitle.getText().length());
        // attachKeyboardListener calls resetEditing, which clears currentSubtitle and
        // editingIndex, so both are kept here and restored right after; without that, saving would
        // add a new subtitle instead of replacing the edited one.
        SubtitleInfo info = currentSubtitle; int index = editingIndex;
        attachKeyboardListener(); currentSubtitle = info; editingIndex = index; InputUtls.showInput(subtitleInput);
    }

    public final void attachKeyboardListener() {
        resetEditing();
        // Without the content view or the edit frame no listener is attached, so hiding the
        // keyboard will not save automatically.
        if (contentView == null || subtitleFrame == null) return;
        // resetEditing just removed any earlier listener, so at most one is registered at a time.
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() { @Override public void onGlobalLayout() { adjustForKeyboard(); } };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public final void adjustForKeyboard() {
        // Keyboard height is the root view's height minus the visible window frame; a 2000px root
        // with a 1200px visible frame gives 800.
        Rect rect = new Rect(); contentView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = contentView.getRootView().getHeight();
        int keyboardHeight = screenHeight - rect.height();
        // More than 200px hidden by the window frame is taken as the soft keyboard being shown
        if (keyboardHeight > 200) {
            if (keyboardHidden) {
                keyboardHidden = false; contentView.getGlobalVisibleRect(visibleRect);
                // Places the edit frame 100dp above the keyboard's top edge, measured from the
                // content view's visible bottom, only on the hidden-to-shown transition.
                int finalY = (visibleRect.bottom - keyboardHeight) - CoreUtils.dip2px(context, 100.0f);
                subtitleFrame.setY(finalY);
            }
        } else if (!keyboardHidden) { keyboardHidden = true; saveSubtitle(); }
        contentView.requestLayout();
    }

    public void setListener(PictureEditCallback callback) { this.callback = callback; }

    /**
     * true commits: subtitles, doodles and stickers are copied into editorSession before the views
     * are cleared and released, so that order must hold. false cancels, going through a dialog
     * first when either view reports changes.
     */
    public void setEditorVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.menu_doodle).setVisibility(View.GONE); findViewById(R.id.menu_text).setVisibility(View.GONE);
            editorSession.setSubtitleInfos(subtitleView.getSubtitleInfos());
            editorSession.setDoodleInfos(subtitleView.getDoodleInfos());
            editorSession.setStickers(stickerView.getStickerList());
            subtitleView.setVisibility(View.GONE); subtitleView.clearDoodles(); stickerView.setVisibility(View.GONE); stickerView.release();
            resetEditing(); if (callback != null) callback.onConfirmed();
        } else {
            if (subtitleView.hasUnsavedChanges() || stickerView.isChanged()) showDiscardDialog();
            else {
                findViewById(R.id.menu_doodle).setVisibility(View.GONE); findViewById(R.id.menu_text).setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE); subtitleView.clearDoodles(); stickerView.setVisibility(View.GONE); stickerView.release();
                resetEditing(); if (callback != null) callback.onCancelled();
            }
        }
    }

    public void showDiscardDialog() {
        Context ctx = context;
        // The cancel button does nothing; confirming runs the same teardown as a cancel with no
        // changes, reports onCancelled and closes the dialog.
        DialogUtils.createAlertDialog(ctx, ctx.getString(R.string.veliteuisdk_dialog_tips), ctx.getString(R.string.veliteuisdk_cancel_all_changed),
                ctx.getString(R.string.veliteuisdk_cancel), (dialogInterface, i) -> {},
                ctx.getString(R.string.veliteuisdk_sure), (dialogInterface, i) -> {
                    findViewById(R.id.menu_doodle).setVisibility(View.GONE); findViewById(R.id.menu_text).setVisibility(View.GONE);
                    subtitleView.setVisibility(View.GONE); subtitleView.clearDoodles();
                    stickerView.setVisibility(View.GONE); stickerView.release();
                    resetEditing(); if (callback != null) callback.onCancelled();
                    dialogInterface.dismiss();
                }, false, null).show();
    }

    public final void resetEditing() {
        // Returns to the no-edit state and unregisters the keyboard listener if one is attached;
        // with nothing attached it only resets the fields.
        subtitleView.setEditing(false); keyboardHidden = true; editingIndex = -1;
        currentSubtitle = null;
        if (contentView != null && keyboardListener != null) { contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener); keyboardListener = null; }
    }

    public void setEditBounds(RectF bounds) {
        subtitleView.setVisibility(View.VISIBLE); stickerView.setVisibility(View.VISIBLE);
        // A copy is kept, so later changes to the caller's rect do not resize the overlay.
        editBounds = new RectF(bounds);
        // Both overlay views are sized to the bounds, then handed editorSession and its stickers.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        params.width = (int) editBounds.width(); params.height = (int) editBounds.height();
        subtitleView.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        params.width = (int) editBounds.width(); params.height = (int) editBounds.height();
        stickerView.setLayoutParams(params);
        subtitleView.setInfos(editorSession);
        stickerView.setDataModel(editorSession, editorSession.getStickers());
    }

    public void release() { subtitleView.release(); stickerView.release(); }

    public final void loadResources() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        // Loading needs a UI config with both soundUrl and stickerUrl set; otherwise the sticker
        // list stays empty.
        if (uiConfig == null || TextUtils.isEmpty(uiConfig.soundUrl) || TextUtils.isEmpty(uiConfig.stickerUrl)) return;
        resourceLoader = new EffectLoader(new EffectLoader.Callback() {
            @Override public void onLoadFinished() {}
            @Override public void onItemsLoaded(List list) {}
            @Override public void onSortLoaded(ArrayList<ISortApi> list) {
                // Only the last category returned is loaded.
                if (list != null && list.size() > 0) resourceLoader.loadData(list.get(list.size() - 1).getId());
            }
            @Override
            public void onDataLoaded(List list, String url) {
                if (list != null && list.size() > 0) {
                    // stickerItems is cleared for each loaded page, so it holds only the latest
                    // page's items.
                    stickerItems.clear();
                    // The list shows each sticker style as a picture item: its cover, its name, and its
                    // package's address as its path until downloaded.
                    for (Object item : list) {
                        StickerStyle style = (StickerStyle) item;
                        MattingBgItem sticker = new MattingBgItem(style.icon, style.url);
                        sticker.setName(style.name);
                        stickerItems.add(sticker);
                    }
                    stickerAdapter.addAll(stickerItems, -1);
                }
            }
        }, uiConfig.soundTypeUrl, uiConfig.stickerUrl, "stickers");
        resourceLoader.loadSorts();
    }

    public final <T extends View> T findViewById(int viewId) {
        // Lookups are limited to rootView rather than the Activity, so ids must exist inside the
        // overlay layout; a missing id yields null.
        return rootView.findViewById(viewId);
    }
}
