/*
 * Runs the bottom toolbar of a picture editor, which shows one of three button sets. The main set
 * has two entry buttons, the edit set has reset, mirror, rotate and background, and the doodle set
 * has doodle, text and sticker. menuType selects which set is visible, and button clicks are
 * forwarded to the host activity, which onAttach casts to OnMenuActionListener. onCreateView
 * inflates the layout, reads the screen width and the start margin, wires the clicks, applies the
 * stored menuType and spaces each set across the screen. A type set before the view exists is only
 * stored and takes effect when the view is created.
 */
package com.dalrivio.pro.picture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.pro.R;
import com.dalrivio.publik.fragment.BaseFragment;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host context; onClick forwards nothing while it is null.
     */
    public OnMenuActionListener listener;

    /**
     * Shows the main set again when the view exists; otherwise only the stored type changes.
     */
    public void resetMenuType() {
        this.menuType = 0;
        setMenuType(0);
    }

    public interface OnMenuActionListener {
        void onRotate();

        void onSticker();

        void onBackground();

        void onText();

        void onDoodle();

        void onCrop();

        void onDoodleMenu();

        void onCancel();

        void onMirrorHorizontal();

        void onMirrorVertical();

        void onProportion();

        void onReset();
    }

    /**
     * Holds one of the MENU_ constants and is kept even before the view exists, so onCreateView
     * can apply it.
     */
    public int menuType = 0;
    /**
     * Left margin in pixels reserved for the first button of each set; it is 0 until onCreateView
     * sets it from 40dp.
     */
    public int startMargin = 0;
    /**
     * Screen width in pixels, read in onCreateView. The spacing methods divide it among the
     * buttons, so it must be set before they run.
     */
    public int screenWidth;
    /**
     * Lower bound in pixels for every gap, used when the buttons nearly fill or exceed the screen.
     */
    public int minGap = 4;

    /**
     * Any value other than MENU_EDIT or MENU_Doodle, not only MENU_CROP, falls back to the main
     * set in setMenuType.
     */
    public static final int MENU_CROP = 0x00,
            MENU_EDIT = 0x01,
            MENU_Doodle = 0x02;

    public void setMenuType(int type) {
        this.menuType = type;
        // Before onCreateView there are no buttons to toggle; onCreateView applies the stored type
        // later.
        if (rootView == null) {
            return;
        }
        if (type == MENU_EDIT) {
            showEditToolbar();
        } else if (type == MENU_Doodle) {
            showTextToolbar();
        } else {
            showCropToolbar();
        }
    }

    /**
     * Changes the type without touching visibility; the buttons follow it only at the next
     * setMenuType call or at view creation.
     */
    public void setMenuTypeSilently(int type) {
        this.menuType = type;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnMenuActionListener; otherwise this cast throws
        // ClassCastException and attaching fails.
        listener = (OnMenuActionListener) context;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (listener == null || menuType == id) {
            return;
        }
        if (id == R.id.rb_cancel) {
            listener.onCancel();
        } else if (id == R.id.rb_menu_crop) {
            // The two entry buttons switch the visible set before telling the host, so getMenuType
            // already returns the new type inside the callback; every other button only calls the
            // listener.
            setMenuType(MENU_EDIT);
            listener.onCrop();
        } else if (id == R.id.rb_menu_doodle) {
            setMenuType(MENU_Doodle);
            listener.onDoodleMenu();
        } else if (id == R.id.rb_reset) {
            listener.onReset();
        } else if (id == R.id.rb_mirror_h) {
            listener.onMirrorHorizontal();
        } else if (id == R.id.rb_mirror_v) {
            listener.onMirrorVertical();
        } else if (id == R.id.rb_rotate) {
            listener.onRotate();
        } else if (id == R.id.rb_proportion) {
            listener.onProportion();
        } else if (id == R.id.rb_background) {
            listener.onBackground();
        } else if (id == R.id.rb_doodle) {
            listener.onDoodle();
        } else if (id == R.id.rb_text) {
            listener.onText();
        } else if (id == R.id.rb_sticker) {
            listener.onSticker();
        }
    }

    /**
     * Each button of all three sets routes to onClick, whether or not it is currently visible.
     */
    private void initView() {
        findView(R.id.rb_cancel).setOnClickListener(this);
        findView(R.id.rb_menu_crop).setOnClickListener(this);
        findView(R.id.rb_menu_doodle).setOnClickListener(this);
        findView(R.id.rb_reset).setOnClickListener(this);
        findView(R.id.rb_mirror_h).setOnClickListener(this);
        findView(R.id.rb_mirror_v).setOnClickListener(this);
        findView(R.id.rb_rotate).setOnClickListener(this);
        findView(R.id.rb_proportion).setOnClickListener(this);
        findView(R.id.rb_background).setOnClickListener(this);
        findView(R.id.rb_doodle).setOnClickListener(this);
        findView(R.id.rb_text).setOnClickListener(this);
        findView(R.id.rb_sticker).setOnClickListener(this);
    }

    // Spreads the buttons evenly over the screen width; the first one keeps at least startMargin,
    // where Back sits.
    public final void spaceCropButtons() {
        int[] ids = new int[]{R.id.rb_menu_crop, R.id.rb_menu_doodle};
        int width = measureWidth(ids);
        // Example: screenWidth 1080, five buttons 600 px wide together gives (1080 - 600) / 6 = 80 px
        // per gap.
        int gap = (screenWidth - width) / (ids.length + 1);
        // The first gap is never smaller than startMargin, the place of Back. At 3x density 40dp
        // is 120 px, so with gap 80 the first margin is 120.
        int gapFirst = Math.max(Math.max(minGap, gap), startMargin);
        // The other gaps share what the first leaves, (1080 - 120 - 600) / 5 = 72 px. When the
        // buttons are wider than the screen the gap goes negative and is raised to minGap.
        gap = Math.max((screenWidth - gapFirst - width) / ids.length, minGap);
        // Only the left margin is set, and the other margins become 0. The first button takes
        // gapFirst and the rest take gap, and passing the params back through setLayoutParams
        // makes the layout apply them.
        int i = 0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
        params.setMargins(gapFirst, 0, 0, 0);
        findView(ids[i]).setLayoutParams(params);
        for (i = 1; i < ids.length; i++) {
            params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
            params.setMargins(gap, 0, 0, 0);
            findView(ids[i]).setLayoutParams(params);
        }
    }

    // The buttons' widths together; every button is measured, as their labels differ in width.
    private int measureWidth(int[] ids) {
        int width = 0;
        for (int id : ids) {
            // measure(0, 0) passes an unspecified spec of size 0, so each view reports the width
            // its content wants rather than a width limited by its parent.
            findView(id).measure(0, 0);
            width += findView(id).getMeasuredWidth();
        }
        return width;
    }

    /**
     * Uses the same scheme as spaceCropButtons for doodle, text and sticker. Example: screenWidth
     * 1080 and widths totalling 540 give gap 540 / 4 = 135 and gapFirst max(135, 120) = 135, then
     * (1080 - 135 - 540) / 3 = 135, so spacing stays even when the first gap already clears
     * startMargin.
     */
    public final void spaceTextButtons() {
        int[] ids = new int[]{R.id.rb_doodle, R.id.rb_text, R.id.rb_sticker};
        int width = measureWidth(ids);
        int gap = (screenWidth - width) / (ids.length + 1);
        int gapFirst = Math.max(Math.max(minGap, gap), startMargin);
        gap = Math.max((screenWidth - gapFirst - width) / ids.length, minGap);
        int i = 0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
        params.setMargins(gapFirst, 0, 0, 0);
        findView(ids[i]).setLayoutParams(params);
        for (i = 1; i < ids.length; i++) {
            params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
            params.setMargins(gap, 0, 0, 0);
            findView(ids[i]).setLayoutParams(params);
        }
    }

    /**
     * Example with screenWidth 1080 and five buttons totalling 900: gap 180 / 6 = 30 is below
     * startMargin 120, so gapFirst is 120 and the rest get (1080 - 120 - 900) / 5 = 12. Integer
     * division drops remainders, which end up as space after the last button.
     */
    public final void spaceEditButtons() {
        int[] ids = new int[]{R.id.rb_reset, R.id.rb_mirror_h, R.id.rb_mirror_v, R.id.rb_rotate, R.id.rb_background};
        int width = measureWidth(ids);
        int gap = (screenWidth - width) / (ids.length + 1);
        int gapFirst = Math.max(Math.max(minGap, gap), startMargin);
        gap = Math.max((screenWidth - gapFirst - width) / ids.length, minGap);
        int i = 0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
        params.setMargins(gapFirst, 0, 0, 0);
        findView(ids[i]).setLayoutParams(params);
        for (i = 1; i < ids.length; i++) {
            params = (LinearLayout.LayoutParams) findView(ids[i]).getLayoutParams();
            params.setMargins(gap, 0, 0, 0);
            findView(ids[i]).setLayoutParams(params);
        }

    }

    /**
     * Shown for MENU_EDIT, which the crop entry button selects; Back stays visible so the user can
     * leave the set through onCancel.
     */
    private void showEditToolbar() {
        setViewVisibility(R.id.rb_cancel, true);
        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);

        setViewVisibility(R.id.rb_reset, true);
        setViewVisibility(R.id.rb_mirror_h, true);
        setViewVisibility(R.id.rb_mirror_v, true);
        setViewVisibility(R.id.rb_rotate, true);
        setViewVisibility(R.id.rb_background, true);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);
    }

    /**
     * Shown for MENU_Doodle, which the doodle entry button selects; only Back and the doodle, text
     * and sticker buttons remain visible.
     */
    private void showTextToolbar() {
        setViewVisibility(R.id.rb_cancel, true);
        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);

        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_proportion, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, true);
        setViewVisibility(R.id.rb_text, true);
        setViewVisibility(R.id.rb_sticker, true);
    }

    /**
     * Main set for MENU_CROP and any unknown type: Back is hidden, so only the two entry buttons
     * are visible.
     */
    public final void showCropToolbar() {
        setViewVisibility(R.id.rb_cancel, false);
        setViewVisibility(R.id.rb_menu_crop, true);
        setViewVisibility(R.id.rb_menu_doodle, true);

        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_proportion, false);
        setViewVisibility(R.id.rb_background, false);

        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        // With attachToRoot false, the container adds the returned view itself.
        rootView = inflater.inflate(R.layout.vepro_fragment_edit_picture_menu, viewGroup, false);
        // startMargin and screenWidth must be set before the spacing calls below, which read both.
        startMargin = CoreUtils.dip2px(getContext(), 40.0F);
        screenWidth = CoreUtils.getMetrics().widthPixels;
        initView();
        // Applies any type stored before the view existed; it runs after initView, so the visible
        // buttons are already wired.
        setMenuType(menuType);
        // All three sets are spaced once here, each against the full screen width, because only
        // one set is visible at a time.
        spaceEditButtons();
        spaceTextButtons();
        spaceCropButtons();
        return rootView;
    }

    /**
     * Returns the stored type, including one set through setMenuTypeSilently.
     */
    public int getMenuType() {
        return menuType;
    }
}
