/*
 * Stand-in for the Android-wheel widget's wheel (kankan.wheel.widget.WheelView): draws the
 * adapter's items with the current one in the middle; a vertical drag moves it item by item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	/** Items shown above and below the current one. */
	private static final int SIDE_ITEMS = 2;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelViewAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private float lastY;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * A new adapter, or none, keeps the current item; the callers set it again themselves.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		// This stub never registers a DataSetObserver with the adapter, so a change in the
		// adapter's data is drawn only on the next redraw; the Android-wheel WheelView registers
		// its observer here and redraws the wheel when the data changes.
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out of range: wraps round on a cyclic wheel, else is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			index = (index % count + count) % count;
		}
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
		invalidate();
	}

	private int itemHeight() {
		return Math.max(1, getHeight() / (2 * SIDE_ITEMS + 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragging = true;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by an item's height shows the next item.
			while (dragging && lastY - event.getY() >= itemHeight()) {
				lastY -= itemHeight();
				setCurrentItem(currentItem + 1);
			}
			while (dragging && event.getY() - lastY >= itemHeight()) {
				lastY += itemHeight();
				setCurrentItem(currentItem - 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight(), w = getWidth();
		Paint band = new Paint();
		band.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
		canvas.drawRect(0, SIDE_ITEMS * h, w, (SIDE_ITEMS + 1) * h, band);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int row = 0; row < 2 * SIDE_ITEMS + 1; row++) {
			int index = currentItem - SIDE_ITEMS + row;
			if (cyclic && count > 0)
				index = (index % count + count) % count;
			// Rows past either end of a non-cyclic wheel stay blank here, and getEmptyItem is
			// never called; the Android-wheel WheelView fills those rows with the adapter's empty
			// item.
			if (index < 0 || index >= count)
				continue;
			View item = adapter.getItem(index, null, null);
			item.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(0, row * h);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
