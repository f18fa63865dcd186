/*
 * Lays out a start button in the lower-left corner and a quarter circle of menu items around it,
 * with a dimming mask over the whole view while the menu is open. setStartMenu and setItems fill
 * fixed child slots, and both the start button and the mask toggle the expanded state. setExpanded
 * shows or hides the mask and items and asks for a new layout. onLayout sizes the circle from the
 * measured items so neighbours don't overlap.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import fenvatro.middleware.util.UnitUtils;

/**
 * @ClassName: PathView
 * @Description: Path风格的导航菜单：左下角的开始按钮展开、收起一圈扇形排列的菜单项
 * 
 *               子视图0是展开时盖住页面的遮罩（点击收起），子视图1是开始按钮，之后是各菜单项。
 **/
public class PathView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Index of the first menu item. Slots 0 and 1 hold the mask and the start button, and setItems
	 * removes only from here on.
	 */
	private static final int ITEM_START = 2;

	private View mask;
	private View startMenu;
	private boolean expanded;
	private OnItemClickListener listener;

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mask = new View(context);
		mask.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
		mask.setVisibility(View.GONE);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(false);
			}
		});
		addView(mask);
		startMenu = new View(context);
		// A placeholder in slot 1 keeps the item indexes valid until setStartMenu supplies the
		// real button.
		addView(startMenu);
	}

	public void setStartMenu(View view) {
		removeView(startMenu);
		startMenu = view;
		// Inserted back at index 1 so the item slots keep starting at ITEM_START.
		addView(startMenu, 1);
		startMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
	}

	public void setItems(View[] items) {
		removeViews(ITEM_START, getChildCount() - ITEM_START);
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			// New items start in the current state, so items set while the menu is open show at
			// once.
			items[i].setVisibility(expanded ? View.VISIBLE : View.GONE);
			items[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collapses before notifying, so the listener sees the menu already closed.
					setExpanded(false);
					if (listener != null)
						listener.onItemClick(v, position);
				}
			});
			addView(items[i]);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}


	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		mask.setVisibility(expanded ? View.VISIBLE : View.GONE);
		for (int i = ITEM_START; i < getChildCount(); i++)
			getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		mask.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		// Everything but the mask is measured unconstrained, so each item reports its natural size
		// to onLayout.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).measure(unspecified, unspecified);
	}

	/**
	 * 开始按钮在左下角，菜单项在以它为圆心的四分之一圆上，从正上方排到正右方。
	 * 每项左端的方块（图标）落在圆上，文字在它右边；半径大到相邻两项左右或上下分开，
	 * 每项都留在屏幕内。
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		mask.layout(0, 0, r - l, height);
		int margin = UnitUtils.dp2px(getContext(), 10);
		int cx = margin + startMenu.getMeasuredWidth() / 2;
		int cy = height - margin - startMenu.getMeasuredHeight() / 2;
		startMenu.layout(cx - startMenu.getMeasuredWidth() / 2, cy - startMenu.getMeasuredHeight() / 2,
				cx + startMenu.getMeasuredWidth() / 2, cy + startMenu.getMeasuredHeight() / 2);
		int count = getChildCount() - ITEM_START;
		int gap = UnitUtils.dp2px(getContext(), 4);
		// The starting radius grows by 25 dp per item on top of 40 dp. The loop below can only
		// enlarge it.
		double radius = UnitUtils.dp2px(getContext(), 40 + 25 * count);
		for (int i = 0; i + 1 < count; i++) {
			View item = getChildAt(ITEM_START + i), next = getChildAt(ITEM_START + i + 1);
			// across and down are the horizontal and vertical distances between neighbours i and
			// i+1 on a unit circle. Either one is enough to separate the pair, so the smaller
			// required radius is taken. Example with 3 items at 0, 45 and 90 degrees: across is
			// 0.707 and down is 0.293. A 100 px wide, 40 px high item with a 6 px gap needs
			// 106/0.707 = 150 or 46/0.293 = 157, so the radius becomes 150.
			double across = Math.sin(angle(i + 1, count)) - Math.sin(angle(i, count));
			double down = Math.cos(angle(i, count)) - Math.cos(angle(i + 1, count));
			radius = Math.max(radius, Math.min((item.getMeasuredWidth() + gap) / across,
					((item.getMeasuredHeight() + next.getMeasuredHeight()) / 2 + gap) / down));
		}
		for (int i = 0; i < count; i++) {
			View item = getChildAt(ITEM_START + i);
			int w = item.getMeasuredWidth(), h = item.getMeasuredHeight();
			// Subtracting h/2 centers the item's left square, of side h, on the circle point. x is
			// capped so the item's right edge stays inside the view, and y is floored at the top.
			int x = Math.min(cx + (int) (radius * Math.sin(angle(i, count))) - h / 2, r - l - w);
			int y = Math.max(cy - (int) (radius * Math.cos(angle(i, count))) - h / 2, 0);
			item.layout(x, y, x + w, y + h);
		}
	}

	private static double angle(int i, int count) {
		// Index 0 points straight up and count-1 straight right. A single item sits at 45 degrees,
		// which also avoids dividing by zero.
		return count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
	}
}
