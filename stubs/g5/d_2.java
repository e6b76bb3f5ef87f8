/*
 * Stand-in for the guide-view library's tip (the library is not served here), under the names the
 * app's code calls: d_3 is its builder (e title, b content text, d target view, c dismiss type,
 * a build) and I shows it. The tip is a plain box with the title and text below the target view,
 * over the activity; a tap anywhere removes it.
 */
package g5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import h5.a_2;

public class d_2 extends FrameLayout {
    private final View target;
    private final LinearLayout box;

    private d_2(Context context, String title, String content, View target, a_2 dismissType) {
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
        if (dismissType == a_2.anywhere) {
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

    public void I() {
        ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] targetAt = new int[2];
        target.getLocationInWindow(targetAt);
        box.setX(targetAt[0]);
        box.setY(targetAt[1] + target.getHeight());
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class d_3 {
        private final Context context;
        private String title;
        private String content;
        private View target;
        private a_2 dismissType;

        public d_3(Context context) {
            this.context = context;
        }

        public d_3 e(String title) {
            this.title = title;
            return this;
        }

        public d_3 b(String content) {
            this.content = content;
            return this;
        }

        public d_3 d(View target) {
            this.target = target;
            return this;
        }

        public d_3 c(a_2 dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public d_2 a() {
            return new d_2(context, title, content, target, dismissType);
        }
    }
}
