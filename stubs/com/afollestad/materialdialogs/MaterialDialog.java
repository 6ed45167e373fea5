/*
 * Stand-in for material-dialogs' MaterialDialog and its Builder (com.afollestad.materialdialogs
 * 0.9), whose served build needs the pre-androidx support library: an AppCompat alert dialog with
 * a title, content text, two buttons, a plain or multiple-choice list, or a progress bar that a
 * worker thread advances.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class extends AlertDialog, whereas the library's MaterialDialog extends its own Dialog
 * subclass with its own layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final AtomicInteger progress = new AtomicInteger();
    private final int maxProgress;
    private ProgressBar progressBar;
    private TextView progressText;
    private volatile boolean cancelled;

    MaterialDialog(Builder b) {
        super(b.context);
        Context context = b.context;
        maxProgress = b.maxProgress;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad / 2, pad, 0);
        if (b.title != null) setTitle(b.title);
        if (b.content != null) {
            TextView content = new TextView(context);
            content.setText(b.content);
            content.setGravity(b.contentGravity);
            body.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; b.items != null && i < b.items.length; i++) {
            final int position = i;
            if (b.multiChoice != null) {
                CheckBox box = new CheckBox(context);
                box.setText(b.items[i]);
                box.setChecked(Arrays.asList(b.selected).contains(i));
                boxes.add(box);
                body.addView(box);
            } else {
                // Rows are plain views stacked in the body layout, with no scrolling list, unlike
                // the library, which shows its items in a RecyclerView.
                TextView row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, body, false);
                row.setText(b.items[i]);
                row.setOnClickListener(v -> {
                    dismiss();
                    if (b.listCallback != null) b.listCallback.onSelection(this, v, position, b.items[position]);
                });
                body.addView(row);
            }
        }
        if (b.progress) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(maxProgress);
            body.addView(progressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (b.showMinMax) {
                progressText = new TextView(context);
                progressText.setGravity(Gravity.END);
                body.addView(progressText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            showProgress();
        }
        setView(body);
        if (b.positiveText != null) {
            setButton(BUTTON_POSITIVE, b.positiveText, (d, w) -> {
                if (b.multiChoice != null) {
                    List<Integer> which = new ArrayList<>();
                    List<CharSequence> text = new ArrayList<>();
                    for (int i = 0; i < boxes.size(); i++) {
                        if (boxes.get(i).isChecked()) {
                            which.add(i);
                            text.add(b.items[i]);
                        }
                    }
                    b.multiChoice.onSelection(this, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
                }
                if (b.onPositive != null) b.onPositive.onClick(this, DialogAction.POSITIVE);
            });
        }
        if (b.negativeText != null) {
            // Without its own callback the negative button cancels, which stops a progress worker.
            setButton(BUTTON_NEGATIVE, b.negativeText, (d, w) -> {
                if (b.onNegative != null) b.onNegative.onClick(this, DialogAction.NEGATIVE);
                else cancel();
            });
        }
        setCancelable(b.cancelable);
        setOnCancelListener(b.cancelListener);
        setOnShowListener(b.showListener);
    }

    public int getCurrentProgress() {
        return progress.get();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /** May be called from a worker thread; the bar follows on the main thread. */
    public void incrementProgress(int by) {
        progress.addAndGet(by);
        progressBar.post(this::showProgress);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    private void showProgress() {
        progressBar.setProgress(progress.get());
        // Only the count over the maximum is shown. The library also shows a percentage beside the
        // bar.
        if (progressText != null) progressText.setText(progress.get() + "/" + maxProgress);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        int contentGravity = Gravity.START;
        CharSequence[] items;
        ListCallback listCallback;
        Integer[] selected;
        ListCallbackMultiChoice multiChoice;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean progress;
        boolean indeterminate;
        int maxProgress;
        boolean showMinMax;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity.gravity;
            return this;
        }

        public Builder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /** A tap on a row closes the dialog and reports the row. */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /**
         * The rows become check boxes, those at selected ticked; the
         * positive button reports the ticked ones.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selected, ListCallbackMultiChoice callback) {
            this.selected = selected;
            this.multiChoice = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.maxProgress = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
