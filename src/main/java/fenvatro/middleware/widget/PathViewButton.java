/*
 * Navigation button whose child views come from its layout and are filled in by initView from one
 * navigation config entry. initView styles the title with selector colors and rounded backgrounds,
 * and tilts it according to its position. It also loads a two-state icon from files under the
 * app's config/Navigation folder. Finally it stores the page id, data, category, title and target
 * id that the getters return.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.UnitUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @ClassName: PathViewButton
 * @Description: 带旋转动画的导航按钮
 **/
public class PathViewButton extends LinearLayout {
	private String pageid;
	private String targerid;
	private String data;
	private String title;
	private String category;
	private ImageView icon;
	private TextView title_text;

	public PathViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PathViewButton(Context context) {
		super(context);
	}

	public String getPageid() {
		return pageid;
	}

	public String getTargerid() {
		return targerid;
	}

	public String getData() {
		return data;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Must run after the child views exist, since it looks up the title and path_icon children;
	 * navbean.PageId must be non-null for the title choice at the end.
	 */
	public void initView(Context context, ConfigBean.NavigationBean navbean, String title, Handler handler, int postion) {
		title_text = (TextView) findViewById(R.id.title);
		title_text.setText(navbean.Title);
		ColorStateList csl = ColorUtils.getSeletorColor(navbean.Attribute.get("untitle"), navbean.Attribute.get("selecttitle"));
		title_text.setTextColor(csl);
		// A single 12dp radius in pixels is repeated for all eight corner values, which are an x
		// and a y for each of the four corners.
		int round = UnitUtils.dp2px(getContext(), 12);
		float[] rad = new float[] { round, round, round, round, round, round, round, round };
		HashMap<String, String> nb = navbean.Attribute;
		ImageLoader.loadSeletorImages(handler, title_text, nb.get("unselectbackImg"), nb.get("selectbackImg"),
				DrawableUtils._RoundRectD(nb.get("unselectbackColorFlag"), rad, title_text, nb.get("unselectbackStarColor"), nb.get("unselectbackEndColor")),
				DrawableUtils._RoundRectD(nb.get("selectbackColorFlag"), rad, title_text, nb.get("selectbackStarColor"), nb.get("selectbackEndColor")));
		// Tilts the title about the middle of its right edge, three degrees more for each
		// position: postion 0 ends at -3 degrees and postion 2 at -9. Fill-after keeps that angle
		// once the animation ends.
		RotateAnimation rotateAnimation = new RotateAnimation(0, -(postion + 1) * 3, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		title_text.setAnimation(rotateAnimation);
		icon = (ImageView) findViewById(R.id.path_icon);
		String itemImage = navbean.Attribute.get("itemimage");// 未选中
		String itemedImage = navbean.Attribute.get("itemedimage");// 选中
		// Keeps only the file name after the last slash, because the images are read from the
		// local Navigation folder below; a null itemedimage throws here and is ignored.
		try {
			if (itemImage != null)
				itemImage = itemImage.substring(itemImage.lastIndexOf("/") + 1, itemImage.length());
			itemedImage = itemedImage.substring(itemedImage.lastIndexOf("/") + 1, itemedImage.length());
		} catch (Exception e) {
		}
		Drawable drawable = DrawableUtils.SelectorD(context.getFilesDir() + File.separator + "config" + File.separator + "Navigation" + File.separator + itemImage, context.getFilesDir() + File.separator
				+ "config" + File.separator + "Navigation" + File.separator + itemedImage);
		Drawable nav_btn = context.getResources().getDrawable(R.drawable.nav_btn);
		// The icon takes the intrinsic pixel size of the bundled nav_btn drawable, whatever size
		// the loaded image files have.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
		params.width = nav_btn.getIntrinsicWidth();
		params.height = nav_btn.getIntrinsicHeight();
		icon.setImageDrawable(drawable);
		pageid = navbean.PageId;
		data = navbean.Data;
		category = navbean.Category;
		// Pages 1, 2 and 15 use the title passed in by the caller; every other page uses the
		// entry's own Title.
		if (pageid.equals("1") || pageid.equals("2") || pageid.equals("15")) {
			this.title = title;
		} else {
			this.title = navbean.Title;
		}
		targerid = navbean.Attribute.get("targerid");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
