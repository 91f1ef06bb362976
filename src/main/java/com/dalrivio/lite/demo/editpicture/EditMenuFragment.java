/*
 * Shows a row of edit buttons that switches between a main menu of three category buttons and
 * three tool submenus, and passes taps on to an EditMenuListener. onCreateView inflates the
 * layout, routes every button to onClick and lays out the main menu. A category tap records its id
 * in selectedId, calls applyMenuLayout with that submenu's index and then notifies the listener.
 * applyMenuLayout lets a show method set visibility and report the button count, then spreads the
 * spare screen width as equal left padding. setMenuListener must be called first, because clicks
 * are ignored while no listener is set.
 */
package com.dalrivio.lite.demo.editpicture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.fragment.BaseFragment;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Receives every forwarded tap; onClick does nothing while it is null.
     */
    public EditMenuListener listener;
    /**
     * Natural width of rb_menu_crop in pixels, measured once in applyMenuLayout and reused for
     * every later layout; 0 means not yet measured.
     */
    public int itemWidth = 0;
    /**
     * Id of the category button whose submenu is showing, or -1 before any category tap and after
     * resetMenu; a repeated tap on this same id is ignored.
     */
    public int selectedId = -1;

    public void setMenuListener(@NonNull EditMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 编辑菜单功能监听器
     */
    public interface EditMenuListener {
        /**
         * onCancel, onCropMenu, onAdjustMenu and onDoodleMenu answer the cancel and category
         * buttons; each remaining method answers exactly one tool button of a submenu.
         */
        void onCancel();
        void onCropMenu();
        void onAdjustMenu();
        void onDoodleMenu();
        void onCrop();
        void onReset();
        void onMirrorHorizontal();
        void onMirrorVertical();
        void onRotate();
        void onScale();
        void onBackground();
        void onDoodle();
        void onText();
        void onSticker();
        void onToning();
        void onFilter();
        void onShadow();
        void onTilt();
        void onColorGamut();
    }

    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.veliteuisdk_fragment_edit_menu, viewGroup, false);
        bindMenuClicks();
        // Starts on the main menu, with selectedId still at its initial -1.
        applyMenuLayout(0);
        return rootView;
    }

    /**
     * Routes every button of every menu to onClick, hidden ones included, so a button responds as
     * soon as a layout shows it.
     */
    private void bindMenuClicks() {
        findViewById(R.id.rb_cancel).setOnClickListener(this);

        findViewById(R.id.rb_menu_crop).setOnClickListener(this);
        findViewById(R.id.rb_menu_doodle).setOnClickListener(this);
        findViewById(R.id.rb_menu_adjust).setOnClickListener(this);

        findViewById(R.id.rb_crop).setOnClickListener(this);
        findViewById(R.id.rb_reset).setOnClickListener(this);
        findViewById(R.id.rb_mirror_h).setOnClickListener(this);
        findViewById(R.id.rb_mirror_v).setOnClickListener(this);
        findViewById(R.id.rb_rotate).setOnClickListener(this);
        findViewById(R.id.rb_scale).setOnClickListener(this);
        findViewById(R.id.rb_background).setOnClickListener(this);

        findViewById(R.id.rb_doodle).setOnClickListener(this);
        findViewById(R.id.rb_text).setOnClickListener(this);
        findViewById(R.id.rb_sticker).setOnClickListener(this);

        findViewById(R.id.rb_toning).setOnClickListener(this);
        findViewById(R.id.rb_shadow).setOnClickListener(this);
        findViewById(R.id.rb_tilt).setOnClickListener(this);
        findViewById(R.id.rb_filter).setOnClickListener(this);
        findViewById(R.id.rb_color_gamut).setOnClickListener(this);
    }

    /**
     * Clears the selection so the next tap on any category button is handled again, and shows the
     * three category buttons.
     */
    public void resetMenu() {
        selectedId = -1;
        applyMenuLayout(0);
    }

    /**
     * Index 0 shows the main menu, 1 the crop tools, 2 the doodle tools and 3 the adjust tools;
     * any other index changes no visibility and leaves count at 0, so the padding is computed for
     * a single slot.
     */
    public void applyMenuLayout(int index) {
        int count = 0;
        if (index == 1) {
            count = showCropMenu();
        } else if (index == 2) {
            count = showDoodleMenu();
        } else if (index == 3) {
            count = showEffectMenu();
        } else if (index == 0) {
            count = showMainMenu();
        }

        // measure(0, 0) passes an unspecified spec of size 0, so the button reports its natural
        // width.
        findViewById(R.id.rb_menu_crop).measure(0, 0);
        // Only the first measurement is kept, because later ones would include the left padding
        // set below and shrink the computed padding on every call.
        if (itemWidth == 0)
            itemWidth = findViewById(R.id.rb_menu_crop).getMeasuredWidth();

        // Spread the remaining screen width evenly as left padding of the visible items
        int leftWidth = CoreUtils.getMetrics().widthPixels - itemWidth * count;
        // Worked example: with a 1080px screen, itemWidth 100 and the 3-button main menu, 1080 -
        // 300 = 780; if 15dp is 45px, the four gaps take 180, leaving 600, and the padding is 600
        // / 4 = 150.
        leftWidth -= CoreUtils.dpToPixel(15.0F) * (count + 1);

        // Every index other than 0 holds back 45dp more; indexes 1 to 3 are the layouts that also
        // show rb_cancel, which gets no padding and is not counted.
        if (index != 0) {
            final int offset = CoreUtils.dip2px(context, 45.0F);
            leftWidth -= offset;
        }
        // Clamped to 0 when the visible buttons already fill the screen, so a crowded layout gets
        // no padding rather than a negative one.
        int padding = Math.max(0, leftWidth / (count + 1));

        // Every button except rb_cancel gets the same left padding, hidden ones included, and
        // keeps it until the next call recomputes it.
        findViewById(R.id.rb_menu_crop).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_menu_doodle).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_menu_adjust).setPadding(padding, 0, 0, 0);

        findViewById(R.id.rb_crop).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_reset).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_mirror_h).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_mirror_v).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_rotate).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_scale).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_background).setPadding(padding, 0, 0, 0);

        findViewById(R.id.rb_doodle).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_text).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_sticker).setPadding(padding, 0, 0, 0);

        findViewById(R.id.rb_toning).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_filter).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_shadow).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_tilt).setPadding(padding, 0, 0, 0);
        findViewById(R.id.rb_color_gamut).setPadding(padding, 0, 0, 0);
    }

    /*主菜单*/
    public final int showMainMenu() {
        // Each show method sets the visibility of every button and returns how many it shows, not
        // counting rb_cancel; this one hides rb_cancel and shows only the three category buttons.
        setViewVisibility(R.id.rb_cancel, false);

        setViewVisibility(R.id.rb_menu_crop, true);
        setViewVisibility(R.id.rb_menu_doodle, true);
        setViewVisibility(R.id.rb_menu_adjust, true);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);

        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 3;
    }

    /*裁剪菜单*/
    public final int showCropMenu() {
        // Shows rb_cancel plus the seven crop tools; the returned 7 leaves rb_cancel out, because
        // applyMenuLayout reserves that space on its own.
        setViewVisibility(R.id.rb_cancel, true);

        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, true);
        setViewVisibility(R.id.rb_reset, true);
        setViewVisibility(R.id.rb_mirror_h, true);
        setViewVisibility(R.id.rb_mirror_v, true);
        setViewVisibility(R.id.rb_rotate, true);
        setViewVisibility(R.id.rb_scale, true);
        setViewVisibility(R.id.rb_background, true);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);

        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 7;
    }

    /*涂鸦菜单*/
    public final int showDoodleMenu() {
        // Shows rb_cancel plus the doodle, text and sticker tools, returning 3.
        setViewVisibility(R.id.rb_cancel, true);

        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, true);
        setViewVisibility(R.id.rb_text, true);
        setViewVisibility(R.id.rb_sticker, true);

        setViewVisibility(R.id.rb_toning, false);
        setViewVisibility(R.id.rb_shadow, false);
        setViewVisibility(R.id.rb_tilt, false);
        setViewVisibility(R.id.rb_filter, false);
        setViewVisibility(R.id.rb_color_gamut, false);
        return 3;
    }

    /*调节菜单*/
    public final int showEffectMenu() {
        // Shows rb_cancel plus the five adjust tools, returning 5.
        setViewVisibility(R.id.rb_cancel, true);

        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);
        setViewVisibility(R.id.rb_menu_adjust, false);

        setViewVisibility(R.id.rb_crop, false);
        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);

        setViewVisibility(R.id.rb_toning, true);
        setViewVisibility(R.id.rb_shadow, true);
        setViewVisibility(R.id.rb_tilt, true);
        setViewVisibility(R.id.rb_filter, true);
        setViewVisibility(R.id.rb_color_gamut, true);
        return 5;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns early while no listener is set, or when the tapped category is already selected,
        // so the same submenu is not applied and announced twice.
        if (listener == null || selectedId == id) {
            return;
        }
        if (id == R.id.rb_cancel) {
            // Cancel only notifies; selectedId and the shown submenu stay as they are until
            // resetMenu is called.
            listener.onCancel();
        } else if (id == R.id.rb_menu_crop) {
            // Selection and layout change before the listener is told, so the listener already
            // sees the submenu shown and getSelectedId updated.
            selectedId = id;
            applyMenuLayout(1);
            listener.onCropMenu();
        } else if (id == R.id.rb_menu_doodle) {
            selectedId = id;
            applyMenuLayout(2);
            listener.onDoodleMenu();
        } else if (id == R.id.rb_menu_adjust) {
            selectedId = id;
            applyMenuLayout(3);
            listener.onAdjustMenu();
        } else if (id == R.id.rb_crop) {
            listener.onCrop();
        }
        // Tool buttons only forward to their own callback and change neither the selection nor the
        // layout.
        if (id == R.id.rb_reset) {
            listener.onReset();
        } else if (id == R.id.rb_mirror_h) {
            listener.onMirrorHorizontal();
        } else if (id == R.id.rb_mirror_v) {
            listener.onMirrorVertical();
        } else if (id == R.id.rb_rotate) {
            listener.onRotate();
        } else if (id == R.id.rb_scale) {
            listener.onScale();
        } else if (id == R.id.rb_background) {
            listener.onBackground();
        } else if (id == R.id.rb_doodle) {
            listener.onDoodle();
        } else if (id == R.id.rb_text) {
            listener.onText();
        } else if (id == R.id.rb_sticker) {
            listener.onSticker();
        } else if (id == R.id.rb_toning) {
            listener.onToning();
        } else if (id == R.id.rb_shadow) {
            listener.onShadow();
        } else if (id == R.id.rb_tilt) {
            listener.onTilt();
        } else if (id == R.id.rb_filter) {
            listener.onFilter();
        } else if (id == R.id.rb_color_gamut) {
            listener.onColorGamut();
        }
    }

    /**
     * Returns -1 before any category tap and after resetMenu.
     */
    public int getSelectedId() {
        return selectedId;
    }
}
