/*
 * Builds a horizontal row in code: an EditText that takes all spare width, followed by a 32 dp
 * clear icon. Its own TextWatcher shows the icon while the text is non-empty and hides it when the
 * text is empty. Tapping the icon empties the text, which hides the icon again through that same
 * watcher.
 */
package com.altavan.sportdv.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavan.sportdv.R;

/**
 * A one-line input with a clear button that shows while the input holds text. The hint and the
 * input type come from the layout.
 */
public class EditTextMoveClearView extends LinearLayout {
    /**
     * Indexes 0 and 1 read from the styled attributes below follow the order of this array.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final EditText editText;
    private final ImageView clearView;

    public EditTextMoveClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        editText.setHint(a.getText(0));
        // Without an inputType in the layout, the field takes plain text.
        editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        // recycle comes after both reads, because the array goes back to a shared pool.
        a.recycle();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearView = new ImageView(context);
        clearView.setImageResource(R.drawable.ic_close_acc);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(v -> clearText());
        // 32 dp in pixels; at density 3.0 the icon is 96 px square.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(clearView, new LayoutParams(size, size));
        // This watcher is added first, so it runs before any watcher added through setTextWatcher.
        // Watchers added there accumulate and are never removed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void clearText() {
        // Goes through setText, so every watcher sees the change and the clear icon hides.
        editText.setText("");
    }
}
