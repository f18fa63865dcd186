package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.UnitUtils;

import java.util.HashMap;

/**
 * @ClassName: RightButton
 * @Description: 右边按钮样式设置
 **/
public class RightButton extends Button {

	/**
	 * Type 0 uses the top-button style. Any other value uses the right-button style.
	 */
	private int type = 0;

	public RightButton(Context context) {
		super(context);
		init();
	}

	/**
	 * The type is assigned before init, which reads it. The other constructors leave it at 0.
	 */
	public RightButton(Context context, int type) {
		super(context);
		this.type = type;
		init();
	}

	public RightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {// 初始化右边按钮样式
		// The button is 30dp high and at least 48dp wide, wide enough for its word, with a 5dp left
		// margin. The sizes go through dp2px, so it looks the same on any screen density.
		LinearLayout.LayoutParams value = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UnitUtils.dp2px(getContext(), 30));
		setMinWidth(UnitUtils.dp2px(getContext(), 48));
		value.leftMargin = UnitUtils.dp2px(getContext(), 5);
		setLayoutParams(value);
		setTextColor(Color.WHITE);
		setTextSize(16);
		// The default button background is cleared first. If the chosen style map is null, the
		// button keeps no background at all.
		setBackgroundDrawable(null);
		setPadding(UnitUtils.dp2px(getContext(), 5), UnitUtils.dp2px(getContext(), 2), UnitUtils.dp2px(getContext(), 5), UnitUtils.dp2px(getContext(), 2));
		if (type == 0) {
			HashMap<String, String> topbtn_style = FenvatroApp.getInstance().getTop_btn_attribute();
			if (topbtn_style != null) {
				// Normal and pressed backgrounds come from the "unselect" and "select" keys of the
				// top-button map.
				DrawableUtils.SelectorB(this, DrawableUtils.RoundRectD(topbtn_style.get("unselectBackFlag"), this, topbtn_style.get("unselectBackStartColor"), topbtn_style.get("unselectBackEndColor")),
						DrawableUtils.RoundRectD(topbtn_style.get("selectBackFlag"), this, topbtn_style.get("selectBackStartColor"), topbtn_style.get("selectBackEndColor")));
			}
		} else {
			HashMap<String, String> rightbtn_style = FenvatroApp.getInstance().getRightButton();
			if (rightbtn_style != null) {
				// The right-button map uses different key names ("Item" and "Star") from the
				// top-button map.
				DrawableUtils.SelectorB(this, DrawableUtils.RoundRectD(rightbtn_style.get("unselectItemColorFlag"), this, rightbtn_style.get("unselectItemStarColor"), rightbtn_style.get("unselectItemEndColor")),
						DrawableUtils.RoundRectD(rightbtn_style.get("selectItemColorFlag"), this, rightbtn_style.get("selectItemStarColor"), rightbtn_style.get("selectItemEndColor")));
			}
		}
	}
}
