/*
 * Builds a header row and a hidden RadioGroup in code. setup fills the group with one RadioButton
 * per ParamItem and marks the current item. Clicking a button makes its item current, shows its
 * name in the header and hides the list again, while toggle shows or hides the list from outside.
 * The selection is kept in currentItem and mirrored onto the buttons by position in the list.
 */
package com.altavan.sportdv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One live parameter (such as privacy): a header with its icon, title and current choice;
 * toggle() opens or closes the list of choices, and picking one makes it current.
 */
public class LiveParamsLayout extends LinearLayout {

    public static class ParamItem {
        public final int value;
        public final String name;

        public ParamItem(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }

    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvValue;
    private final RadioGroup rgItems;
    /**
     * A copy of the list passed to setup, so later changes to the caller's list do not reach the
     * buttons.
     */
    private final List<ParamItem> items = new ArrayList<>();
    private ParamItem currentItem;

    public LiveParamsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ivIcon = new ImageView(context);
        tvTitle = new TextView(context);
        tvValue = new TextView(context);
        header.addView(ivIcon);
        header.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(tvValue);
        addView(header);
        rgItems = new RadioGroup(context);
        rgItems.setVisibility(GONE);
        addView(rgItems);
    }

    public void setup(int iconRes, String title, ParamItem current, List<ParamItem> list) {
        ivIcon.setImageResource(iconRes);
        tvTitle.setText(title);
        items.clear();
        items.addAll(list);
        rgItems.removeAllViews();
        for (ParamItem item : items) {
            RadioButton button = new RadioButton(getContext());
            button.setText(item.name);
            // Each handler captures its own item, and the list closes after the pick, so one tap
            // both chooses and collapses.
            button.setOnClickListener(v -> {
                select(item);
                rgItems.setVisibility(GONE);
            });
            rgItems.addView(button);
        }
        // current need not be in list. If it is not, the header still shows its name but no button
        // is checked; a null current clears the header text.
        select(current);
    }

    private void select(ParamItem item) {
        currentItem = item;
        tvValue.setText(item == null ? "" : item.name);
        // indexOf uses equals, which ParamItem does not override, so only the same instance
        // matches. A new ParamItem with equal value and name gives -1, and then every button is
        // unchecked.
        int index = items.indexOf(item);
        for (int i = 0; i < rgItems.getChildCount(); i++) {
            ((RadioButton) rgItems.getChildAt(i)).setChecked(i == index);
        }
    }

    public ParamItem getCurrentItem() {
        return currentItem;
    }

    public void toggle() {
        rgItems.setVisibility(rgItems.getVisibility() == View.VISIBLE ? GONE : VISIBLE);
    }
}
