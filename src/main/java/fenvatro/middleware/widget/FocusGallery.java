/*
 * Gallery that turns each fling into one directional key press, so a fling moves by a single item.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 文件描述：滑动时按方向键的方式逐项切换的Gallery
 */
public class FocusGallery extends Gallery {

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * A finger moving right counts as scrolling left and sends DPAD_LEFT; onKeyDown's result is
     * returned as the fling's result.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kardId = isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        return onKeyDown(kardId, null);
    }
}
