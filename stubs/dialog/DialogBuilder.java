/*
 * Stand-in for XUI's CookieBar (com.xuexiang.xui), which no registry here serves: a message bar
 * laid over the top of the activity, with an icon button that runs the action and closes it.
 */
package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBuilder {

    private final Activity activity;
    private int message;
    private long timeout;
    private int backgroundColor;
    private int actionIcon;
    private View.OnClickListener action;

    private DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static DialogBuilder from(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setMessage(int message) {
        this.message = message;
        return this;
    }

    /** How long the bar stays, in milliseconds; a negative value keeps it until its action. */
    public DialogBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public DialogBuilder setBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public DialogBuilder setActionWithIcon(int drawableRes, View.OnClickListener listener) {
        this.actionIcon = drawableRes;
        this.action = listener;
        return this;
    }

    public View show() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(backgroundColor != 0 ? activity.getColor(backgroundColor) : Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (actionIcon != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(actionIcon);
            icon.setOnClickListener(v -> {
                if (action != null) action.onClick(v);
                content.removeView(bar);
            });
            bar.addView(icon);
        }
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (timeout >= 0) {
            bar.postDelayed(() -> content.removeView(bar), timeout);
        }
        return bar;
    }
}
