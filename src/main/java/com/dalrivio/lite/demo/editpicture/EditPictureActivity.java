/*
 * Runs a one-picture editor. It decodes the image whose path arrives in the intent into a bounded
 * working bitmap. Menu callbacks then change an EditDataModel that is shared with the crop view,
 * the doodle controller and the adjust controller, and each change redraws a preview.
 * composeBitmap does the redraw in fixed steps: transform the source, colour-adjust it, overlay
 * the doodle/text and sticker layers, then cut it to the crop rect, caching each intermediate in a
 * bitmap field until some step recycles it. The menu fragment's selected id decides what the
 * toolbar buttons do, and -1 means no sub-menu is open, so they export or exit. Export composes on
 * a single worker thread, saves the file and inserts it into the gallery.
 */
package com.dalrivio.lite.demo.editpicture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.base.gallery.PhotoProcessing;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;
import com.dalrivio.pro.picture.photoview.PhotoView;
import com.dalrivio.lite.demo.editpicture.view.CropView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.ui.ColorDragView;
import com.dalrivio.publik.ui.ColorPicker;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.DoodleInfo;
import unnamed.BitmapLoader;
import unnamed.EditDataModel;
import unnamed.FileNameUtils;
import unnamed.EditActionListener;
import unnamed.PictureEditHandler;
import unnamed.DialogUtils;
import unnamed.PictureSticker;
import unnamed.AdjustController;

/**
 * Editor screen that implements both the menu callbacks and the edit-action callbacks, so every
 * menu button and every controller event lands in this class.
 */
@Deprecated
public class EditPictureActivity extends BaseActivity implements EditMenuFragment.EditMenuListener, EditActionListener {

    /**
     * Size bounds passed to BitmapLoader when decoding the working copy used for preview and
     * editing; the export path decodes without them.
     */
    public static int maxWidth = 540;
    public static int maxHeight = 960;

    /**
     * Image path taken from the "picture_path" extra; an empty value ends the activity in
     * onCreate.
     */
    public String picturePath;

    /**
     * Shared edit state read by composeBitmap and written by the crop view and both controllers,
     * so all of them see the same values.
     */
    public EditDataModel editModel;
    public PictureEditHandler doodleController;
    public AdjustController adjustController;
    public PhotoView photoView;
    public LinearLayout rootLayout;
    public ExtButton leftButton;
    public ExtButton rightButton;
    public TextView titleView;
    public EditMenuFragment menuFragment;
    public CropView cropView;
    public FilterFragmentLookupBase filterFragment;
    /**
     * Decoded input that every render step starts from; export replaces it with a fresh decode.
     */
    public Bitmap sourceBitmap;
    /**
     * Cache of the source after applyTransform; recycling it, as crop confirm and export do, makes
     * the next composeBitmap rebuild it from the current geometry.
     */
    public Bitmap transformedBitmap;
    /**
     * Cache of transformedBitmap after colour adjustment; it is rebuilt whenever the adjust menu
     * is selected or either cache is missing.
     */
    public Bitmap adjustedBitmap;
    /**
     * Cached doodle/text overlay, or null when there is nothing to draw; recycled on entering
     * doodle mode and on export so it is rendered again.
     */
    public Bitmap doodleBitmap;
    /**
     * Cached sticker overlay with the same life cycle as doodleBitmap.
     */
    public Bitmap stickerBitmap;
    /**
     * Created lazily by getSaveExecutor and used only for export.
     */
    public ThreadPoolExecutor saveExecutor;


    /**
     * Launches the editor for a result; the context must be an Activity because it is cast to one
     * for startActivityForResult.
     */
    public static void start(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, EditPictureActivity.class);
        intent.putExtra("picture_path", path);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused input visible by shifting the window rather than resizing the
        // layout under the image.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.veliteuisdk_activity_edit_picture);

        picturePath = getIntent().getStringExtra("picture_path");
        // Without a path there is nothing to edit, and the early return keeps initViews and init
        // from running; that is why onDestroy null-checks each field.
        if (TextUtils.isEmpty(picturePath)) {
            finish();
            return;
        }

        initViews();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These can be null when onCreate finished early, so each release is guarded.
        if (doodleController != null) {
            doodleController.release();
        }
        if (editModel != null) {
            editModel.release();
        }
        if (cropView != null) {
            cropView.releaseBitmaps();
        }
    }

    /**
     * Puts the title, buttons and visible views back into the top-level state: the photo preview
     * shown, the crop view and the three sub-menu panels hidden, and the right button as a
     * text-only export action.
     */
    private void resetToolbar() {
        titleView.setText(R.string.veliteuisdk_edit_picture);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        rightButton.setText(R.string.veliteuisdk_export);
        rightButton.setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_main_orange));
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        photoView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        setViewVisibility(R.id.rl_menu_crop, false);
        setViewVisibility(R.id.rl_menu_doodle, false);
        setViewVisibility(R.id.rl_menu_adjust, false);
    }

    private void initViews() {
        // Binds the views; it must run before init, because init's refreshPreview and resetToolbar
        // touch photoView, cropView and the buttons.
        rootLayout = $(R.id.root);
        titleView = $(R.id.tvTitle);
        leftButton = $(R.id.btnLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, which calls onCancel, so it behaves
                // like the system back key.
                onBackPressed();
            }
        });
        leftButton.setPadding(25, 0, 0, 0);

        rightButton = $(R.id.btnRight);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button's meaning depends on the selected menu; see onSure.
                onSure();
            }
        });

        photoView = $(R.id.show_image);
        photoView.setMinimumScale(0.5f);
        // Taps on the preview are forwarded only while the adjust menu is selected; in any other
        // mode they do nothing here.
        photoView.setOnViewTapListener(new PhotoView.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (menuFragment.getSelectedId() == R.id.rb_menu_adjust) {
                    adjustController.onAdjustTap();
                }
            }
        });
        cropView = $(R.id.cv_crop);
        ColorDragView bgColor = $(R.id.color_bg);
        bgColor.setColorChangedListener(new ColorPicker.ColorChangedListener() {
            @Override
            public void onColorChanged(int color, int position) {
                // Each background colour change is written into the model, and the crop view is
                // reset with code 4; callers pass different codes: 0 reset, 1 mirror, 2 rotate, 3
                // ratio, 4 background.
                editModel.setBackgroundColor(color);
                cropView.resetCrop(4);
            }
        });
    }

    /**
     * Order matters: the model and source bitmap must exist, and setupMenuFragment must have
     * created menuFragment, before refreshPreview, because composeBitmap reads all three.
     */
    private void init() {
        editModel = new EditDataModel();
        sourceBitmap = BitmapLoader.loadBitmap(this, picturePath, maxWidth, maxHeight);
        // Records the decoded size; later render steps divide by this width to scale doodles, text
        // and stickers to whatever bitmap size they draw into.
        editModel.setSourceSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        setupMenuFragment();
        refreshPreview();
        resetToolbar();

        cropView.setDataModel(editModel);

        doodleController = new PictureEditHandler(this, rootLayout, editModel);
        // Whether the doodle editor is confirmed or cancelled, it returns to the top-level menu
        // and refreshes the preview.
        doodleController.setListener(new PictureEditHandler.PictureEditCallback() {
            @Override
            public void onCancelled() {
                resetMenuState();
            }

            @Override
            public void onConfirmed() {
                resetMenuState();
            }
        });

        adjustController = new AdjustController(this, rootLayout, editModel);
        adjustController.setListener(new AdjustController.AdjustListener() {
            @Override
            public void onRefresh() {
                refreshPreview();
            }

            @Override
            public void onBack() {
                resetMenuState();
            }
        });
    }

    /**
     * Reuses one menu fragment instance across calls and re-attaches this activity as its listener
     * before replacing the container's content.
     */
    public final void setupMenuFragment() {
        if (menuFragment == null) {
            menuFragment = EditMenuFragment.newInstance();
        }
        menuFragment.setMenuListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.menu_fragment, menuFragment);
        transaction.commit();
    }

    public final void setupFilterFragment() {
        UIConfiguration configuration = BaseSdkEntry.getSdkService().getUIConfig();
        // Without a configured filter URL the filter panel is not shown at all, and the call
        // returns silently.
        if (TextUtils.isEmpty(configuration.filterUrl)) {
            return;
        }
        // Created once with the configured URLs; later calls only prepare and re-attach the
        // existing fragment.
        if (filterFragment == null) {
            filterFragment = FilterFragmentLookup.newInstance(configuration.filterUrl, false);
            filterFragment.setResourceUrls(configuration.mResTypeUrl, configuration.filterUrl);
        }
        filterFragment.prepare();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_filter, filterFragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        onCancel();
    }


    /**
     * Confirm button. Crop confirm drops the transform cache so the new geometry is applied.
     * Doodle and adjust confirms are handed to their controllers, whose callbacks later reset the
     * menu. With no sub-menu selected (-1), the picture is exported.
     */
    private void onSure() {
        int menuID = menuFragment.getSelectedId();
        if (menuID == R.id.rb_menu_crop) {
            // Recycling here forces composeBitmap, reached through resetMenuState and
            // refreshPreview, to run applyTransform again with the crop view's final flip,
            // rotation and shift.
            if (transformedBitmap != null && !transformedBitmap.isRecycled()) {
                transformedBitmap.recycle();
                transformedBitmap = null;
            }
            resetMenuState();
        } else if (menuID == R.id.rb_menu_doodle) {
            doodleController.setEditorVisible(true);
        } else if (menuID == R.id.rb_menu_adjust) {
            adjustController.finishAdjust(true);
        } else if (menuID == -1) {
            DialogUtils.showLoading(this, getString(R.string.veliteuisdk_loading));
            // Replaces the preview-sized source with a decode that passes no size bounds, so the
            // export is composed from that bitmap instead.
            sourceBitmap = BitmapLoader.loadBitmap(this, picturePath, null);
            // The overlay and transform caches were sized for the old source; clearing them makes
            // composeBitmap rebuild each one at the new source's dimensions.
            if (doodleBitmap != null && !doodleBitmap.isRecycled()) {
                doodleBitmap.recycle();
                doodleBitmap = null;
            }
            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                stickerBitmap.recycle();
                stickerBitmap = null;
            }
            if (transformedBitmap != null && !transformedBitmap.isRecycled()) {
                transformedBitmap.recycle();
                transformedBitmap = null;
            }
            // Composition and file I/O run off the UI thread; the loading dialog stays up until
            // one of the runOnUiThread blocks dismisses it.
            getSaveExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String path = FileNameUtils.createImagePath();
                    // Passing false composes without touching photoView, which may only be changed
                    // on the UI thread.
                    boolean success = BitmapLoader.saveBitmap(composeBitmap(false), path);
                    if (success) {
                        ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
                        // After a successful save, the file is also inserted into the gallery
                        // under the app name and the relative path from the export config; the
                        // returned value is shown as a toast before the activity finishes.
                        final String savedUri = InsertToGalleryUtils.insertImage2Gallery(EditPictureActivity.this, path, getString(R.string.app_name), exportConfig.getRelative_path());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissLoading();
                                onToast(savedUri);
                                finish();
                            }
                        });
                    } else {
                        // A failed save keeps the editor open so the user can retry.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissLoading();
                                onToast(getString(R.string.photo_save_fail));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        // Cancel mirrors onSure. With no sub-menu it asks before leaving. Doodle and adjust are
        // cancelled through their controllers. A crop with no changes just returns to the menu. An
        // unchanged crop or any other id asks whether to discard.
        int menuID = menuFragment.getSelectedId();
        if (menuID == -1) {
            confirmExit();
        } else if (menuID == R.id.rb_menu_doodle) {
            doodleController.setEditorVisible(false);
        } else if (menuID == R.id.rb_menu_adjust) {
            adjustController.finishAdjust(false);
        } else if (menuID == R.id.rb_menu_crop) {
            if (cropView.hasChanged()) {
                confirmDiscardChanges();
            } else {
                resetMenuState();
            }
        } else {
            confirmDiscardChanges();
        }
    }

    @Override
    public void onDoodleMenu() {
        // Redraws first so the preview is current before the doodle editor takes its display rect.
        refreshPreview();
        photoView.setScale(1.0f, true);
        titleView.setText(getString(R.string.veliteuisdk_picture_doodle));
        rightButton.setText(null);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_doodle, true);
        // Overlays are dropped because they are about to be edited; composeBitmap renders them
        // again from the model once doodle mode ends.
        if (doodleBitmap != null && !doodleBitmap.isRecycled()) {
            doodleBitmap.recycle();
            doodleBitmap = null;
        }
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            stickerBitmap.recycle();
            stickerBitmap = null;
        }
        // Gives the doodle controller the on-screen rect of the image at scale 1.0, so strokes
        // line up with the displayed picture.
        doodleController.setEditBounds(photoView.getDisplayRect());
        onDoodle();
    }

    @Override
    public void onCropMenu() {
        titleView.setText(getString(R.string.veliteuisdk_picture_crop));
        rightButton.setText(null);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_crop, true);
        // The photo preview is hidden because the crop view takes its place; resetToolbar shows it
        // again.
        photoView.setVisibility(View.GONE);
        onCrop();
    }

    @Override
    public void onAdjustMenu() {
        photoView.setScale(1.0f, true);
        // Zoom is off while adjusting so taps reach onAdjustTap instead of the zoom gestures;
        // resetMenuState turns it back on.
        photoView.setZoomable(false);
        titleView.setText(getString(R.string.veliteuisdk_picture_adjust));
        rightButton.setText(null);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_adjust, true);
        adjustController.bindModel(editModel);
        onToning();
    }

    @Override
    public void onFilter() {
        titleView.setText(getString(R.string.veliteuisdk_picture_filter));
        adjustController.filter();
        setupFilterFragment();
    }

    @Override
    public void onFilterSelected(VisualFilterConfig filterType, int posotion, String filterPath) {
        String filePath = filterType.getFilterFilePath();
        // Position 0 in the filter list clears the filter. Any other position stores its file path
        // and starts at that filter's default strength.
        if (posotion == 0) {
            editModel.setFilterPath(null);
        } else {
            editModel.setFilterPath(filePath);
            editModel.setFilterValue(filterType.getDefaultValue());
        }
        refreshPreview();
    }

    @Override
    public void onToning() {
        titleView.setText(getString(R.string.veliteuisdk_toning));
        adjustController.toning();
    }

    @Override
    public void onBackground() {
        int menuBg = R.id.menu_background;
        // Toggles the background panel: shown if hidden, hidden otherwise.
        if (findViewById(menuBg).getVisibility() == View.GONE) {
            setViewVisibility(menuBg, true);
        } else {
            setViewVisibility(menuBg, false);
        }
    }

    @Override
    public void onShadow() {
        titleView.setText(getString(R.string.veliteuisdk_picture_shadow));
        adjustController.shadow();
    }


    @Override
    public void onColorGamut() {
        titleView.setText(getString(R.string.veliteuisdk_picture_color_gamut));
        adjustController.colorGamut();
    }


    @Override
    public void onText() {
        titleView.setText(getString(R.string.veliteuisdk_picture_text));
        doodleController.showSubtitleMenu();
    }

    @Override
    public void onTilt() {
        titleView.setText(getString(R.string.veliteuisdk_picture_tilt));
        adjustController.tilt();
    }


    @Override
    public void onDoodle() {
        titleView.setText(getString(R.string.veliteuisdk_picture_doodle));
        doodleController.showDoodleMenu();
    }

    @Override
    public void onSticker() {
        titleView.setText(getString(R.string.veliteuisdk_sticker));
        doodleController.showStickerMenu();
    }


    /**
     * Asks before discarding the current sub-menu's work. Cancel does nothing. Confirm rolls crop
     * back through the crop view, or drops the adjusted cache in adjust mode, then returns to the
     * top-level menu.
     */
    public void confirmDiscardChanges() {
        DialogUtils.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (menuFragment.getSelectedId() == R.id.rb_menu_crop) {
                            // Rolls the crop view back to its saved state.
                            cropView.restoreState();
                        } else if (menuFragment.getSelectedId() == R.id.rb_menu_adjust
                                && adjustedBitmap != null && !adjustedBitmap.isRecycled()) {
                            // Dropping the adjusted cache makes the next composeBitmap build it
                            // again from the model.
                            adjustedBitmap.recycle();
                            adjustedBitmap = null;
                        }
                        resetMenuState();
                        dialog.dismiss();
                    }
                }, false, null).show();
    }


    /**
     * Same prompt as confirmDiscardChanges, but confirming closes the editor without saving.
     */
    public void confirmExit() {
        DialogUtils.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditPictureActivity.this.finish();
                        dialog.dismiss();
                    }
                }, false, null).show();
    }

    @Override
    public void onCrop() {
        setViewVisibility(R.id.menu_background, false);
        // The adjusted preview is built only when the crop view is being shown, not on every call
        // while it is already visible.
        if (cropView.getVisibility() == View.GONE) {
            cropView.setVisibility(View.VISIBLE);
            // The crop view gets the colour-adjusted but untransformed source, so flips, rotation
            // and the crop rect are applied against original pixels.
            Bitmap bitmap = createAdjustedPreview();
            cropView.setBitmap(bitmap);
        }
    }


    @Override
    public void onScale() {
        setViewVisibility(R.id.menu_background, false);
        String[] strings = getResources().getStringArray(R.array.vepub_crop_scale);
        DialogUtils.showListDialog(this, getString(R.string.veliteuisdk_compress_size_constrain),
                strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RectF rect = null;
                        // state is 0 for a landscape source (width greater than height) and 1
                        // otherwise. A square source counts as 1.
                        int state = editModel.getSourceWidth() > editModel.getSourceHeight() ? 0 : 1;

                        // Each choice yields a crop rect in fractions of the source: the source's
                        // long side is scaled down so width and height reach the chosen ratio.
                        // Worked for a 540x960 portrait source: choice 0 gives height fraction
                        // 540/960 = 0.5625, so 540x540; choice 1 gives 540*9/(960*16) ≈ 0.316, so
                        // 540x303; choice 2 gives 1.0; choice 3 gives 0.42, so 540x405; choice 4
                        // gives 0.75, so 540x720.
                        if (which == 0) {
                            if (state != 0) {
                                float r = editModel.getSourceWidth() * 1.0f / editModel.getSourceHeight();
                                rect = new RectF(0, 0, 1, r);
                            } else {
                                float r = editModel.getSourceHeight() * 1.0f / editModel.getSourceWidth();
                                rect = new RectF(0, 0, r, 1);
                            }
                        } else if (which == 1) {
                            // For a 960x540 landscape source, choice 1 gives width fraction
                            // 540*16/(960*9) = 1, which keeps the full frame.
                            if (state != 0) {
                                float r = editModel.getSourceWidth() * 9.0f / (editModel.getSourceHeight() * 16);
                                rect = new RectF(0, 0, 1, r);
                            } else {
                                float r = editModel.getSourceHeight() * 16.0f / (editModel.getSourceWidth() * 9);
                                rect = new RectF(0, 0, r, 1);
                            }
                        } else if (which == 2) {
                            if (state != 0) {
                                float r = editModel.getSourceWidth() * 16.0f / (editModel.getSourceHeight() * 9);
                                rect = new RectF(0, 0, 1, r);
                            } else {
                                float r = editModel.getSourceHeight() * 9.0f / (editModel.getSourceWidth() * 16);
                                rect = new RectF(0, 0, r, 1);
                            }
                        } else if (which == 3) {
                            if (state != 0) {
                                float r = editModel.getSourceWidth() * 3.0f / (editModel.getSourceHeight() * 4);
                                rect = new RectF(0, 0, 1, r);
                            } else {
                                float r = editModel.getSourceHeight() * 4.0f / (editModel.getSourceWidth() * 3);
                                rect = new RectF(0, 0, r, 1);
                            }
                        } else if (which == 4) {
                            if (state != 0) {
                                float r = editModel.getSourceWidth() * 4.0f / (editModel.getSourceHeight() * 3);
                                rect = new RectF(0, 0, 1, r);
                            } else {
                                float r = editModel.getSourceHeight() * 3.0f / (editModel.getSourceWidth() * 4);
                                rect = new RectF(0, 0, r, 1);
                            }
                        } else if (which == 5) {
                            // Choice 5 keeps the whole frame. Any other index leaves rect null and
                            // stores that in the model.
                            rect = new RectF(0, 0, 1, 1);
                        }
                        editModel.setCropRect(rect);
                        cropView.resetCrop(3);
                    }
                });
    }

    @Override
    public void onMirrorHorizontal() {
        setViewVisibility(R.id.menu_background, false);
        // Toggles the model flag, so tapping twice undoes the mirror.
        editModel.setFlipHorizontal(!editModel.isFlipHorizontal());
        cropView.resetCrop(1);
    }

    @Override
    public void onMirrorVertical() {
        setViewVisibility(R.id.menu_background, false);
        editModel.setFlipVertical(!editModel.isFlipVertical());
        cropView.resetCrop(1);
    }

    @Override
    public void onRotate() {
        setViewVisibility(R.id.menu_background, false);
        // Each tap rotates another 90 degrees in the negative direction; the angle is not wrapped,
        // so four taps store -360, which draws the same as 0.
        editModel.setRotateAngle(editModel.getRotateAngle() - 90);
        cropView.resetCrop(2);
    }

    @Override
    public void onReset() {
        // Restores background, rotation, contrast, centre, both flips and the crop rect.
        // Saturation, hue, scale and filter settings are left as they are.
        editModel.setBackgroundColor(Color.BLACK);
        editModel.setRotateAngle(0);
        editModel.setContrast(1.0f);
        editModel.setCenterX(0.5f);
        editModel.setCenterY(0.5f);
        editModel.setFlipHorizontal(false);
        editModel.setFlipVertical(false);
        editModel.setCropRect(null);
        cropView.resetCrop(0);
    }


    /**
     * Common exit from any sub-menu: restores the toolbar, clears the menu selection, redraws the
     * preview and turns zoom back on.
     */
    public final void resetMenuState() {
        resetToolbar();
        menuFragment.resetMenu();
        refreshPreview();
        photoView.setZoomable(true);
    }


    /**
     * Runs composition on the calling (UI) thread between showing and dismissing the loading
     * dialog.
     */
    public final void refreshPreview() {
        DialogUtils.showLoading(this, getString(R.string.veliteuisdk_loading));
        composeBitmap(true);
        DialogUtils.dismissLoading();
    }

    /**
     * Builds the full edited picture. It erases a canvas to the background colour, draws the
     * transformed and adjusted source, adds the doodle and sticker overlays unless crop or doodle
     * mode is active, and cuts out the crop size. When showPreview is true the result is also put
     * into photoView.
     */
    public final Bitmap composeBitmap(boolean showPreview) {
        if (sourceBitmap == null) {
            sourceBitmap = BitmapLoader.loadBitmap(this, picturePath, maxWidth, maxHeight);
        }

        // The canvas matches the source size; rotated or shrunk content leaves uncovered areas
        // showing the background colour.
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(editModel.getBackgroundColor());
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // The adjust step reruns when the adjust menu is selected, so slider changes show live;
        // otherwise the cached adjusted bitmap is reused. Missing caches are rebuilt.
        if (menuFragment.getSelectedId() == R.id.rb_menu_adjust
                || adjustedBitmap == null || adjustedBitmap.isRecycled()
                || transformedBitmap == null || transformedBitmap.isRecycled()) {
            if (transformedBitmap == null || transformedBitmap.isRecycled()) {
                transformedBitmap = applyTransform(sourceBitmap);
            }
            // The previous adjusted bitmap is recycled before being replaced, so at most one
            // adjusted copy is held.
            if (adjustedBitmap != null && !adjustedBitmap.isRecycled()) {
                adjustedBitmap.recycle();
                adjustedBitmap = null;
            }

            adjustedBitmap = applyColorAdjust(transformedBitmap);
            canvas.drawBitmap(adjustedBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(adjustedBitmap, 0, 0, null);
        }

        // Overlays are left out in crop and doodle modes; outside those modes they are rendered
        // only when missing and reused after that.
        if (menuFragment.getSelectedId() != R.id.rb_menu_crop
                && menuFragment.getSelectedId() != R.id.rb_menu_doodle) {
            if (doodleBitmap == null || doodleBitmap.isRecycled()) {
                doodleBitmap = renderDoodleLayer(bitmap.getWidth(), bitmap.getHeight());
            }

            if (stickerBitmap == null || stickerBitmap.isRecycled()) {
                stickerBitmap = renderStickerLayer(bitmap.getWidth(), bitmap.getHeight());
            }
            if (doodleBitmap != null) {
                canvas.drawBitmap(doodleBitmap, 0, 0, null);
            }
            if (stickerBitmap != null) {
                canvas.drawBitmap(stickerBitmap, 0, 0, null);
            }
        }
        RectF cropRect = editModel.getCropRect();
        // Only the crop rect's width and height fractions are used, measured from the top-left
        // corner. A 540x960 composite with a rect of width 1 and height 0.5625 is cut to 540x540.
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0,
                (int) (bitmap.getWidth() * cropRect.width()),
                (int) (bitmap.getHeight() * cropRect.height()));
        if (showPreview) {
            photoView.setImageDrawable(new BitmapDrawable(getResources(), cropped));
        }
        return cropped;
    }


    /**
     * Same colour pipeline as applyColorAdjust, but run on a copy of the untransformed source and
     * without the draw filter; its result feeds the crop view.
     */
    public final Bitmap createAdjustedPreview() {

        Bitmap origin = Bitmap.createBitmap(sourceBitmap);
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), origin.getConfig());

        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);

        ColorMatrix hueMat = new ColorMatrix();
        hueMat.setRotate(0, editModel.getHue() * 360f);
        hueMat.setRotate(1, editModel.getHue() * 360f);
        hueMat.setRotate(2, editModel.getHue() * 360f);

        ColorMatrix contrastMat = new ColorMatrix();
        float c = editModel.getContrast();
        // Contrast multiplies R, G and B by c and leaves alpha alone; with c = 1.2 a channel value
        // of 100 becomes 120, and results above 255 are clamped.
        contrastMat.setScale(c, c, c, 1);

        ColorMatrix saturationMat = new ColorMatrix();
        float s = editModel.getSaturation();
        // By ColorMatrix rules, saturation 0 gives greyscale and 1 leaves colours unchanged.
        saturationMat.setSaturation(s);

        ColorMatrix mat = new ColorMatrix();
        // postConcat applies saturation first and then the contrast scale.
        mat.postConcat(saturationMat);
        mat.postConcat(contrastMat);

        paint.setColorFilter(new ColorMatrixColorFilter(mat));
        canvas.drawBitmap(origin, new Matrix(), paint);

        // With a filter path set, the lookup image is loaded and blended at the stored strength. A
        // null result keeps the unfiltered bitmap.
        if (!TextUtils.isEmpty(editModel.getFilterPath())) {
            Bitmap lookup = BitmapLoader.loadBitmap(this, editModel.getFilterPath(), null);
            Bitmap result = PhotoProcessing.filterPhotoLookup(bitmap, lookup, editModel.getFilterValue());
            if (result != null) {
                bitmap = Bitmap.createBitmap(result);
            }
        }

        return bitmap;
    }

    /**
     * One worker thread with a one-slot queue. If a save is running and another is queued, a third
     * submission drops the queued one.
     */
    public final ThreadPoolExecutor getSaveExecutor() {
        if (saveExecutor == null) {
            saveExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return saveExecutor;
    }

    /**
     * Draws doodle strokes and subtitles into a transparent layer of the given size, or returns
     * null when the model has neither.
     */
    public final Bitmap renderDoodleLayer(int width, int height) {
        if (editModel.getDoodleInfos().size() <= 0 && editModel.getSubtitleInfos().size() <= 0) {
            return null;
        }
        // Strokes and text positions are stored at the source size recorded in init. scale maps
        // them to the target: a 1080-wide target over a recorded width of 540 gives 2.
        float scale = width / (0f + editModel.getSourceWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // Strokes are drawn at recorded size first, and the whole layer is then resampled once by
        // scale.
        Bitmap temp = Bitmap.createBitmap(editModel.getSourceWidth(), editModel.getSourceHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(temp);
        ArrayList<DoodleInfo> items = editModel.getDoodleInfos();
        for (int i = 0; i < items.size(); i++) {
            DoodleInfo item = items.get(i);
            canvas1.drawPath(item.getPath(), item.getPaint());
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, false);
        canvas.drawBitmap(temp, 0, 0, null);

        Bitmap text = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(text);
        // longer lines are wrapped into chunks of this many characters
        final int maxLineLength = 12;
        ArrayList<String> s;
        ArrayList<SubtitleInfo> subtitles = editModel.getSubtitleInfos();
        for (int i = 0; i < subtitles.size(); i++) {
            // Each newline-separated segment is wrapped on its own and handed with its chunks to
            // drawSubtitle. A 30-character segment yields chunks of 12, 12 and 6. A segment of
            // exactly 12 yields one chunk with no remainder. An empty segment is kept as "".
            String subs[] = subtitles.get(i).getText().split("\n");
            for (String anInfo : subs) {
                s = new ArrayList<>();
                if (anInfo.length() < maxLineLength) {
                    s.add(anInfo);
                } else {
                    int x = anInfo.length() / maxLineLength;
                    for (int j = 0; j < x; j++) {
                        s.add(anInfo.substring(j * maxLineLength, (j + 1) * maxLineLength));
                    }
                    if (anInfo.length() % maxLineLength != 0) {
                        s.add(anInfo.substring(x * maxLineLength));
                    }
                }
                drawSubtitle(textCanvas, subtitles.get(i), s, width, height, scale);
            }
        }
        canvas.drawBitmap(text, 0, 0, null);
        return bitmap;
    }

    /**
     * Grows bounds downward by one row of text. The right edge becomes left plus the row's width,
     * or stays put if the block is already wider. The bottom grows by width plus the larger of the
     * row height and fontHeight. Starting from an empty rect with fontHeight 40, rows 100 and 60
     * wide and 30 high give (0,0,100,40) and then (0,0,100,80).
     */
    public final void expandBounds(Rect bounds, Rect rBounds, int width, int fontHeight) {
        if (bounds != null && rBounds != null) {
            int left = bounds.left;
            int top = bounds.top;
            int right = bounds.right;
            int bottom = bounds.bottom;
            int maxWidth = rBounds.width();
            if (bounds.width() <= rBounds.width()) {
                maxWidth += left;
            } else {
                maxWidth = right;
            }
            bottom += (width + Math.max(rBounds.height(), fontHeight));
            bounds.set(left, top, maxWidth, bottom);
        }
    }

    /**
     * Lays the chunks out as a centred block at the subtitle's relative position, rotated about
     * the block centre, with one evenly spaced row per chunk.
     */
    public final void drawSubtitle(Canvas canvas, SubtitleInfo subtitleInfo, ArrayList<String> s, int width, int height, float scale) {

        if (s != null && s.size() > 0) {
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setTextSize(subtitleInfo.getTextSize() * scale);
            paint.setColor(subtitleInfo.getColor());

            Typeface typeface;
            // The typeface depends on the two flags: both set gives bold italic, only editable
            // gives bold, only visible gives italic, neither gives normal.
            if (subtitleInfo.isEditable() && subtitleInfo.isVisible()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (subtitleInfo.isEditable() && !subtitleInfo.isVisible()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!subtitleInfo.isEditable() && subtitleInfo.isVisible()) {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            paint.setTypeface(typeface);

            Rect showBounds = new Rect();
            Rect bounds = new Rect();
            showBounds.set(0, 0, 0, 0);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // The row height comes from the font metrics, so rows with short glyphs keep a uniform
            // spacing.
            int fontHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
            for (int i = 0; i < s.size(); i++) {
                String content = s.get(i);
                paint.getTextBounds(content, 0, content.length(), bounds);
                int fh = Math.max(fontHeight, bounds.height());

                // An empty chunk measures zero height, so it gets a full row height and still
                // takes up a line.
                if (bounds.height() <= 0) {
                    bounds.set(0, 0, 0, fh);
                }
                expandBounds(showBounds, bounds, 0, fontHeight);
            }

            // Centres the block on the relative position; with positionX 0.5, width 540 and a
            // block 100 wide, x = 270 - 50 = 220.
            int x = (int) (subtitleInfo.getPositionX() * width - showBounds.width() / 2);
            int y = (int) (subtitleInfo.getPositionY() * height - showBounds.height() / 2);

            showBounds.offset(x, y);
            canvas.save();

            canvas.rotate(subtitleInfo.getRotation(), showBounds.centerX(), showBounds.centerY());

            // Places each baseline so the glyphs sit in the middle of their row. With fontHeight
            // 40, bottom 8, block top 300 and two rows of 40, the baselines fall at 332 and 372.
            float ePeyHeight = (fontHeight / 2.0f - fontMetricsInt.bottom);
            float eachHeight = (showBounds.height() / (s.size() + 0.0f));
            float startHeight = ePeyHeight + showBounds.top + eachHeight / 2.0f;
            for (int i = 0; i < s.size(); i++) {
                canvas.drawText(s.get(i), showBounds.centerX(), startHeight, paint);
                startHeight += eachHeight;
            }
            canvas.restore();
        }
    }

    /**
     * Draws every sticker into a transparent layer at the target size, each with its own matrix
     * scaled from recorded source width; returns null when there are no stickers.
     */
    public final Bitmap renderStickerLayer(int width, int height) {
        if (editModel.getStickers().size() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2f);
        ArrayList<PictureSticker> items = editModel.getStickers();
        for (int i = 0; i < items.size(); i++) {
            PictureSticker item = items.get(i);
            float scale = width * 1.0f / editModel.getSourceWidth();
            Matrix matrix = new Matrix(item.getMatrix(scale));
            canvas.drawBitmap(item.getBitmap(), matrix, paint);
        }

        return bitmap;
    }


    /**
     * Colour stage of composeBitmap: draws origin through the saturation and contrast matrix into
     * a same-sized bitmap and then applies the lookup filter if one is set.
     */
    public final Bitmap applyColorAdjust(Bitmap origin) {
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), origin.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        ColorMatrix hueMat = new ColorMatrix();
        hueMat.setRotate(0, editModel.getHue() * 360f);
        hueMat.setRotate(1, editModel.getHue() * 360f);
        hueMat.setRotate(2, editModel.getHue() * 360f);

        ColorMatrix contrastMat = new ColorMatrix();
        float c = editModel.getContrast();
        contrastMat.setScale(c, c, c, 1);

        ColorMatrix saturationMat = new ColorMatrix();
        float s = editModel.getSaturation();
        saturationMat.setSaturation(s);

        ColorMatrix mat = new ColorMatrix();
        mat.postConcat(saturationMat);
        mat.postConcat(contrastMat);

        paint.setColorFilter(new ColorMatrixColorFilter(mat));
        canvas.drawBitmap(origin, new Matrix(), paint);
        if (!TextUtils.isEmpty(editModel.getFilterPath())) {
            Bitmap lookup = BitmapLoader.loadBitmap(this, editModel.getFilterPath(), null);
            Bitmap result = PhotoProcessing.filterPhotoLookup(bitmap, lookup, editModel.getFilterValue());
            if (result != null) {
                bitmap = Bitmap.createBitmap(result);
            }
        }
        return bitmap;
    }

    /**
     * Geometry stage of composeBitmap. The output keeps the input's size, and the matrix applies,
     * in order, the mirrors, a rotation about the centre, a uniform scale about the centre and a
     * shift. Areas uncovered by the result stay transparent until composeBitmap draws over the
     * background colour.
     */
    public final Bitmap applyTransform(Bitmap origin) {
        Bitmap bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        Matrix matrix = new Matrix();
        boolean mTransX = editModel.isFlipHorizontal();
        // The flag read by isFlipVertical negates x and the flag read by isFlipHorizontal negates
        // y; both pivot on the source centre.
        if (editModel.isFlipVertical()) {
            matrix.postScale(-1, 1, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        }
        if (mTransX) {
            matrix.postScale(1, -1, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        }
        matrix.postRotate(editModel.getRotateAngle(), origin.getWidth() / 2f, origin.getHeight() / 2f);
        matrix.postScale(editModel.getScale(), editModel.getScale(), origin.getWidth() / 2f, origin.getHeight() / 2f);
        // Centre values are fractions of the frame, and 0.5 means no shift; centerX 0.6 on a
        // 540-wide frame moves the image 54 px right.
        matrix.postTranslate((editModel.getCenterX() - 0.5f) * origin.getWidth(), (editModel.getCenterY() - 0.5f) * origin.getHeight());
        canvas.drawBitmap(origin, matrix, null);
        return bitmap;
    }
}
