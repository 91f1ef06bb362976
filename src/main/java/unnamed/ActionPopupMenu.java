/*
 * Builds a vertical, white popup list of text rows, each with an icon on its left. addItem records
 * each Item together with its row, and a click reports the item and its position to whichever
 * listener is set at click time.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of actions, each with a label and an icon.
 */
public class ActionPopupMenu extends PopupWindow {

    public static class Item {
        private final String title;
        private final int iconRes;
        private final int actionId;

        public Item(String title, int iconRes, int actionId) {
            this.title = title;
            this.iconRes = iconRes;
            this.actionId = actionId;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getActionId() {
            return actionId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Item item, int position);
    }

    private final Context context;
    private final LinearLayout container;
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ActionPopupMenu(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xFFFFFFFF);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addItem(String title, int iconRes, int actionId) {
        Item item = new Item(title, iconRes, actionId);
        // Taken before the add, so it equals the new item's index in items. Because the row is
        // appended in the same call, it is also the row's index in container.
        int position = items.size();
        items.add(item);
        TextView view = new TextView(context);
        // Converts 12 dp to pixels. At density 2.0 the row padding is 24 px and the icon gap 12
        // px; at 1.5 they are 18 px and 9 px.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(padding / 2);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setText(title);
        // The listener is read on each click, not captured, so one set after addItem still
        // applies, and clicks with none set do nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
        container.addView(view);
    }

    public void setOnItemCLickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<Item> getItems() {
        return items;
    }
}
