/*
 * Edits a list of TextNode rows in a RecyclerView, each row a StrokeEditView styled from
 * adapter-wide font, stroke and shadow settings plus the node's own color. One shared TextWatcher
 * writes typed text into the node at focusedPosition. Key listeners split a row on Enter or merge
 * it into the previous row on Delete, dividing or joining the nodes' begin/end spans and then
 * rebinding every row. A separate selection set drives the choose-button icons, which are
 * refreshed through partial binds with the integer payloads 1, 2 and 3. focusedPosition,
 * selectedPositions and textNodes are shared by all these listeners and must stay in step with the
 * list's indices.
 */
package com.dalrivio.lite.demo.zishuo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.InputUtls;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.StrokeEditView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.bean.TextNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.TextNodeManager;

/**
 * 字文的文本adapter
 */
public class TextAdapter extends BaseRVAdapter<TextAdapter.TextViewHolder> {
    public Context context;
    /**
     * -1 means no row is focused; the watcher writes text back only when this holds a valid index
     * into textNodes.
     */
    public int focusedPosition = -1;
    public ArrayList<TextNode> textNodes;
    // 选择的文本位置的集合
    public HashSet<Integer> selectedPositions = new HashSet<>();
    // 字体文件的路径
    public String fontPath;
    // 描边粗细
    public float strokeWidth = 0.0F;
    // 描边和投影颜色
    public String strokeColor = "#000000";
    // 投影显示
    public float shadowRadius = 0.0F;

    /**
     * 0 lets a tap focus the row for typing; any other value clears focus and reports the tap
     * through clickListener instead.
     */
    public int editMode = 0;
    public PositionClickListener clickListener;

    public TextAdapter(Context context, ArrayList<TextNode> textNodes) {
        this.context = context;
        this.textNodes = textNodes;
    }

    public static interface PositionClickListener {
        public void onPositionClick(int position);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public Button chooseButton;
        public StrokeEditView inputView;

        public TextViewHolder(View itemView) {
            super(itemView);
            chooseButton = (Button) itemView.findViewById(R.id.cb_choose);
            inputView = (StrokeEditView) itemView.findViewById(R.id.et_input);
        }
    }

    /**
     * 将输入的文字写回当前聚焦的文本节点
     */
    public TextWatcher textWatcher = new TextWatcher() {
        //编辑框文字是否为空
        boolean wasEmpty = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records whether the field was empty before the change, so afterTextChanged can
            // detect a switch between empty and non-empty.
            wasEmpty = TextUtils.isEmpty(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (focusedPosition != -1) {
                // The shared watcher writes into the node at focusedPosition rather than the row
                // it was attached to, so focusedPosition must point at the row being typed in.
                textNodes.get(focusedPosition).setText(s.toString());

                // Only a transition triggers a partial refresh: becoming empty sends payload 1
                // (plus icon), becoming non-empty sends payload 2 (unselected icon), so the row's
                // text and cursor are not rebound while typing.
                if (TextUtils.isEmpty(s) && !wasEmpty) {
                    notifyItemChanged(focusedPosition, 1);
                } else if (!TextUtils.isEmpty(s) && wasEmpty){
                    notifyItemChanged(focusedPosition, 2);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position, List<Object> payloads) {
        // With no payload a full bind runs; otherwise only the first payload is read as an int
        // flag.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int flag = (int)payloads.get(0);
            if (flag == 1) {
                holder.chooseButton.setBackground(context.getResources().getDrawable(
                        R.drawable.veliteuisdk_zishuo_plus));
            } else if (flag == 2) {
                holder.chooseButton.setBackground(context.getResources().getDrawable(
                        R.drawable.veliteuisdk_zishuo_choose_n));
            } else if (flag == 3) {
                // Payload 3 redraws only the selection look, following the toggle made in the
                // choose button's click handler.
                if (selectedPositions.contains(position)) {
                    holder.chooseButton.setBackground(context.getResources().getDrawable(
                            R.drawable.veliteuisdk_zishuo_choose_p));
                    holder.inputView.setBackground(context.getResources().getDrawable(
                            R.drawable.veliteuisdk_item_text_bg));
                } else {
                    holder.chooseButton.setBackground(context.getResources().getDrawable(
                            R.drawable.veliteuisdk_zishuo_choose_n));
                    holder.inputView.setBackground(null);
                }
            }
        }
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_recycler_text, parent, false));
    }

    @Override
    public void onViewRecycled(TextViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the shared watcher that the full bind attaches, so a row being reused does not
        // keep writing into textNodes.
        holder.inputView.removeTextChangedListener(textWatcher);
    }

    /**
     * 设置所有文本item的样式为 fontPath、strokeWidth、shadowRadius、strokeColor
     */
    public void applyStyleToAll() {
        // Copies the adapter-wide style into every node, then hands the whole list to the
        // TextNodeManager singleton.
        for(int i = 0; i < textNodes.size() ; i++){
            TextNode node = textNodes.get(i);
            node.setFontPath(fontPath);
            node.setStrokeWidth(strokeWidth);
            node.setShadow(shadowRadius);
            node.setStrokeColor(strokeColor);
        }
        TextNodeManager.getInstance().setTextNodes(textNodes);
    }

    /**
     * Sets the color of each selected node to the given string, despite the method's name; the
     * string is later passed to Color.parseColor during binding, so it must be a color string such
     * as "#FF0000".
     */
    public void updateSelectedText(String text) {
        Iterator<Integer> iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            int position = iterator.next();
            TextNode node = textNodes.get(position);
            node.setColor(text);
        }
        notifyDataSetChanged();
    }

    /********外层调用方法********/

    public void setFontPath(String path) {
        this.fontPath = path;
        notifyDataSetChanged();
    }

    public void setPositionClickListener(PositionClickListener listener) {
        this.clickListener = listener;
    }

    public void setShadowRadius(float radius) {
        // A radius of 1 or more turns into 0, which removes the shadow layer in setShadowLayer. A
        // radius of 0 or less turns into 0.001, giving a blur of 0.005. Values in between are
        // kept, so 0.4 gives a blur of 2.
        if(radius >= 1.0F){
            this.shadowRadius = 0.0F;
        }else if(radius <= 0.0F){
            this.shadowRadius = 0.001F;
        }else {
            this.shadowRadius = radius;
        }
        notifyDataSetChanged();
    }

    public void setEditMode(int mode) {
        // No rebind is needed because the touch listener reads this field at the time of each tap.
        this.editMode = mode;
    }

    public void setStrokeColor(String color) {
        this.strokeColor = color;
        notifyDataSetChanged();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return textNodes.size();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectedPositions.clear();
        // Every index is added, including those of rows whose text is empty.
        for (int i = 0; i < textNodes.size(); i++) {
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public HashSet<Integer> getSelectedPositions() {
        // Returns the live set, so changes made by the caller affect what later binds show.
        return selectedPositions;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        final TextNode textNode = textNodes.get(position);
        // An empty row shows the plus icon and has no click listener, so it cannot be selected
        // through its button.
        if (TextUtils.isEmpty(textNode.getText())) {
            holder.chooseButton.setBackground(context.getResources().getDrawable(
                    R.drawable.veliteuisdk_zishuo_plus));
            holder.inputView.setBackground(null);
            holder.chooseButton.setOnClickListener(null);

            holder.inputView.setText("");
        } else {
            holder.inputView.setText(textNode.getText());

            if (selectedPositions.contains(position)) {
                holder.chooseButton.setBackground(context.getResources().getDrawable(
                        R.drawable.veliteuisdk_zishuo_choose_p));
                holder.inputView.setBackground(context.getResources().getDrawable(
                        R.drawable.veliteuisdk_item_text_bg));
            } else {
                holder.chooseButton.setBackground(context.getResources().getDrawable(
                        R.drawable.veliteuisdk_zishuo_choose_n));
                holder.inputView.setBackground(null);
            }

            holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a selection exists, a tap toggles this row and refreshes it with
                    // payload 3. The first selection instead drops focus, hides the keyboard and
                    // rebinds every row.
                    if (selectedPositions.size() > 0) {
                        if (selectedPositions.contains(position)) {
                            selectedPositions.remove(position);
                        } else {
                            selectedPositions.add(position);
                        }
                        notifyItemChanged(position, 3);
                    } else {
                        selectedPositions.add(position);
                        focusedPosition = -1;
                        InputUtls.hideKeyboard(holder.inputView);
                        notifyDataSetChanged();
                    }

                    if (listener != null) {
                        // The second argument, 0, is passed as the item for every choose-button
                        // tap.
                        listener.onItemClick(position, 0);
                    }
                }
            });
        }

        // 以下是输入框区域的内容
        holder.inputView.setTextColor(Color.parseColor(textNode.getColor()));
        // An empty font path falls back to the default typeface; otherwise the font is loaded from
        // the file on every bind.
        if (TextUtils.isEmpty(fontPath)) {
            holder.inputView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        } else {
            holder.inputView.setTypeface(Typeface.createFromFile(fontPath));
        }
        holder.inputView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The blur radius is shadowRadius times 5, with a 2,2 offset and the stroke color; for
        // example a shadowRadius of 0.4 gives a blur of 2.
        holder.inputView.setShadowLayer(shadowRadius * 5, 2, 2, Color.parseColor(strokeColor));
        holder.inputView.setStrokeColor(strokeColor);
        holder.inputView.setStrokeWidth(strokeWidth);

        // After a full rebind, this restores focus to the focused row and puts the cursor at the
        // end of its text.
        if (focusedPosition == position) {
            holder.inputView.requestFocus();
            holder.inputView.setSelection(holder.inputView.getText().length());
        }

        holder.inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up, edit mode 0 makes this row the focused one; any other mode clears
                // focus and reports position 0 (not this row's position). Returning false lets the
                // EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (editMode != 0) {
                        focusedPosition = -1;
                        if (clickListener != null) {
                            clickListener.onPositionClick(0);
                        }
                    } else {
                        focusedPosition = position;
                    }
                }
                return false;
            }
        });

        holder.inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int cursorPos = holder.inputView.getSelectionStart();

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 按下回车键，光标在文字中间时拆分当前项
                    if (cursorPos > 0 && cursorPos < holder.inputView.getText().toString().length()) {
                        TextNode newNode = new TextNode();
                        TextNode currentNode = textNodes.get(position);

                        // This is the span per character. For example, begin 0, end 3000 and text
                        // "abcdef" give a unit of 500; a cursor at 2 leaves "ab" over 0..1000 and
                        // moves "cdef" to a new node over 1000..3000.
                        float unit = (textNode.getEnd() - textNode.getBegin()) / textNode.getText().length();

                        newNode.setText(textNode.getText().substring(cursorPos));
                        currentNode.setText(textNode.getText().substring(0, cursorPos));

                        newNode.setEnd(textNode.getEnd());
                        currentNode.setEnd(textNode.getBegin() + unit * cursorPos);
                        newNode.setBegin(currentNode.getEnd());

                        textNodes.add(position + 1, newNode);
                        notifyDataSetChanged();
                    } else if (cursorPos != 0 && cursorPos >= holder.inputView.getText().length()
                            && position < getItemCount() - 1
                            && !TextUtils.isEmpty(textNodes.get(position + 1).getText())) {
                        TextNode newNode = new TextNode();
                        TextNode currentNode = textNodes.get(position);

                        newNode.setEnd(currentNode.getEnd());
                        currentNode.setEnd(currentNode.getBegin() + (textNode.getEnd() - textNode.getBegin()) * 0.9f);
                        newNode.setBegin(currentNode.getEnd());

                        textNodes.add(position + 1, newNode);
                        notifyDataSetChanged();
                    }

                    // Focus moves to the next row on every Enter release, even when nothing was
                    // split, as long as a next row exists.
                    if (focusedPosition < textNodes.size() - 1) {
                        focusedPosition++;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The merge runs only at the start of a non-first row, and only if either text
                    // is empty or the two lengths total under 9. For example, "abcd" plus "efgh"
                    // (8) merges, while "abcde" plus "efgh" (9) does not.
                    if (cursorPos == 0
                            && position > 0
                            && (TextUtils.isEmpty(textNodes.get(position).getText())
                            || TextUtils.isEmpty(textNodes.get(position - 1).getText())
                            || textNodes.get(position - 1).getText().length() + textNodes.get(position).getText().length() < 9)) {
                        TextNode removeNode = textNodes.get(position);
                        TextNode keptNode = textNodes.get(position - 1);

                        // The kept row takes over the removed row's end, so the joined span stays
                        // contiguous.
                        keptNode.setEnd(removeNode.getEnd());

                        if (!TextUtils.isEmpty(removeNode.getText())) {
                            if (TextUtils.isEmpty(keptNode.getText())) {
                                keptNode.setText(removeNode.getText());
                            } else {
                                keptNode.setText(keptNode.getText() + removeNode.getText());
                            }
                        }

                        textNodes.remove(position);

                        // Decrements focusedPosition, which moves focus up one row when this row
                        // was the focused one.
                        focusedPosition--;
                        notifyDataSetChanged();
                    }
                }
                // Returning false lets the key still reach the EditText's own handling.
                return false;
            }
        });

        holder.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard opens only when the field gains focus while a row is focused, and
                // it closes once focus has been cleared to -1.
                if (hasFocus && focusedPosition != -1) {
                    InputUtls.showInput(v);
                    holder.inputView.setSelection(holder.inputView.getText().length());
                } else if (focusedPosition == -1){
                    InputUtls.hideKeyboard(v);
                }
            }
        });

        // The watcher is attached at the end of the bind, after this bind's setText calls, and
        // onViewRecycled removes it again.
        holder.inputView.addTextChangedListener(textWatcher);
    }
}
