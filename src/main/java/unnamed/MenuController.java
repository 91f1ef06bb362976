package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrivio.publik.R;

/**
 * A panel's menu: the graffiti panel locks it while it is making an item; the collage panel's
 * menu (in its mMenuGroup) holds a button per action and hands each tap to its listener.
 */
public class MenuController {
    private final Context context;
    private final View rootView;
    private MenuListener listener;
    private int index = -1;
    private int selected = -1;
    private boolean imageType;
    private boolean menuEnabled = true;

    public MenuController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /** Lays out one button per action (names from collage_menu). */
    public void init() {
        ViewGroup group = rootView.findViewById(R.id.mMenuGroup);
        String[] names = context.getResources().getStringArray(R.array.collage_menu);
        group.removeAllViews();
        for (int i = 0; i < names.length; i++) {
            TextView button = new TextView(context);
            button.setText(names[i]);
            button.setTextColor(Color.WHITE);
            button.setPadding(16, 16, 16, 16);
            final int position = i;
            button.setOnClickListener(v -> onMenu(position));
            group.addView(button);
        }
        refresh();
    }

    /** Pictures have no sound, speed or split: those buttons show for videos only. */
    public void setImageType(boolean imageType) {
        this.imageType = imageType;
        refresh();
    }

    /** Clears the selection and shows the buttons that fit the media type. */
    public void refresh() {
        selected = -1;
        ViewGroup group = rootView.findViewById(R.id.mMenuGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(imageType && (i == 1 || i == 2 || i == 4) ? View.GONE : View.VISIBLE);
        }
    }

    /** The action tapped while the menu is open, -1 after a refresh. */
    public int getSelected() {
        return selected;
    }

    /** The last action tapped. */
    public int getIndex() {
        return index;
    }

    private void onMenu(int position) {
        if (!menuEnabled || listener == null) {
            return;
        }
        index = position;
        selected = position;
        switch (position) {
            case 0: listener.onReplace(); break;
            case 1: listener.onVolume(); break;
            case 2: listener.onSpeed(); break;
            case 3: listener.onCopy(); break;
            case 4: listener.onSplit(); break;
            case 5: listener.onDelete(); break;
            case 6: listener.onFlip(); break;
            case 7: listener.onMirror(); break;
            case 8: listener.onRotate(); break;
            case 9: listener.onCrop(); break;
            case 10: listener.onAlpha(); break;
            case 11: listener.onFilter(); break;
            case 12: listener.onMask(); break;
            case 13: listener.onBeauty(); break;
            case 14: listener.onAdjust(); break;
            case 15: listener.onAnimation(); break;
            default: listener.onMix(); break;
        }
    }
}
