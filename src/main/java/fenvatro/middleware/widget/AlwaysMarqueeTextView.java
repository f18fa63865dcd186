/*
 * Keeps a single-line TextView's marquee running by reporting itself as focused at all times, so
 * the scrolling does not stop when another view takes focus.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文件描述：一直处在滚动状态的TextView,只要将它的android:singleLine="true"即可一直滚动。
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marquee ellipsizing animates only in a view that reports focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
