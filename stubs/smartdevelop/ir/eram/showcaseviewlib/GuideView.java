/*
 * Stand-in for the ShowCaseView library's GuideView (the library is not served here), with the
 * builder calls the app makes. The tip is a plain box with the title and text below the target
 * view, over the activity; a tap anywhere removes it.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class GuideView extends FrameLayout {
    private final View target;
    private final LinearLayout box;

    private GuideView(Context context, String title, String content, View target, DismissType dismissType) {
        super(context);
        this.target = target;
        setBackgroundColor(0x99000000);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(text(context, title, Typeface.BOLD));
        box.addView(text(context, content, Typeface.NORMAL));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the anywhere type removes the tip. With any other type, or none, taps do nothing
        // and the tip stays up, whereas the library also dismisses on taps outside, on the target
        // or on the tip, as its type asks.
        if (dismissType == DismissType.anywhere) {
            setOnClickListener(view -> ((ViewGroup) getParent()).removeView(this));
        }
    }

    private static TextView text(Context context, String value, int style) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.BLACK);
        view.setTypeface(null, style);
        return view;
    }

    public void show() {
        ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] targetAt = new int[2];
        target.getLocationInWindow(targetAt);
        box.setX(targetAt[0]);
        box.setY(targetAt[1] + target.getHeight());
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private View target;
        private DismissType dismissType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, title, content, target, dismissType);
        }
    }
}
