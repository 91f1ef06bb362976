/*
 * Builds an export progress dialog in code: a vertical layout with the title, a horizontal
 * progress bar and a cancel button. The cancel button only forwards to the listener; it never
 * dismisses the dialog itself. setMax and setProgress drive the bar, and getProgress reads it
 * back.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress of an export: its title, a bar and a cancel button that asks the listener.
 */
public class ExportProgressDialog extends Dialog {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    private final ProgressBar progressBar;
    private OnCancelClickListener onCancelClickListener;

    public ExportProgressDialog(Context context, String title) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Turns 16 dp into pixels. At density 2.0 the padding is 32 px, and the int cast truncates
        // any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        // The horizontal style gives a determinate bar. The default ProgressBar style is a spinner
        // that shows no progress value.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            // With no listener set, tapping cancel does nothing.
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancelClick();
            }
        });
        layout.addView(cancelButton);
        setContentView(layout);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        onCancelClickListener = listener;
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }
}
