/*
 * A RadioButton used as a tab, built from a ConfigBean.NavigationBean: it shows the bean's title
 * above nothing but a top icon read from files under the app's config/Navigation directory, and
 * keeps the bean's page id, data, category, display title and target id for callers to read
 * through the getters. Only the three-argument constructor fills these fields; the one-argument
 * constructor leaves them all null.
 */
package fenvatro.middleware.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.UnitUtils;

import java.io.File;

public class TabButton extends RadioButton
{

	private String pageid;// NavigationBean对应的PageId

	private String data;// NavigationBean对应的Data

	private String category;// NavigationBean对应的Category

	private String title;// NavigationBean 的title 或传入的title

	private String targerid;

	public TabButton(Context context)
	{
		super(context);

	}

	public TabButton(Context context, ConfigBean.NavigationBean bean, String path)
	{
		super(context);
		this.setClickable(true);
		this.setText(bean.Title);

		// Unselected and selected text colors come from the bean attributes "untitle" and
		// "selecttitle".
		this.setTextColor(ColorUtils.getSeletorColor(bean.Attribute.get("untitle"), bean.Attribute.get("selecttitle")));
		this.setTextSize(UnitUtils.dp2sp(context, 14f));
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		String image = bean.Attribute.get("itemimage");
		String checked_image = bean.Attribute.get("itemedimage");
		// 只保留图片地址的文件名部分
		try
		{
			// Keeps only the part after the last slash, e.g. "img/nav/home.png" becomes
			// "home.png"; with no slash lastIndexOf gives -1, so the whole string is kept.
			if (image != null)
				image = image.substring(image.lastIndexOf("/") + 1, image.length());
			checked_image = checked_image.substring(checked_image.lastIndexOf("/") + 1, checked_image.length());
			Log.v("TabButton", "image------->" + image + "\t\t\tchecked_image--->" + checked_image);

		} catch (Exception e)
		{
		}
		// Both file names are joined onto the app's files directory under config/Navigation to
		// give the unchecked and checked image paths.
		Drawable d = DrawableUtils.SelectorD(context.getFilesDir() + File.separator + "config" + File.separator
				+ "Navigation" + File.separator + image, context.getFilesDir() + File.separator + "config"
				+ File.separator + "Navigation" + File.separator + checked_image);

		Drawable td = context.getResources().getDrawable(R.drawable.nagivatestyle);
		// Compound drawables need bounds before setCompoundDrawables; the icon takes four fifths
		// of the bundled reference drawable's size, e.g. 60x60 becomes 48x48.
		d.setBounds(0, 0, td.getIntrinsicWidth() * 4 / 5, td.getIntrinsicHeight() * 4 / 5);

		this.setCompoundDrawables(null, d, null, null);
		this.setSingleLine(true);
		// A transparent button drawable hides the radio circle, so only the icon and text show.
		this.setButtonDrawable(android.R.color.transparent);
		pageid = bean.PageId;
		data = bean.Data;
		category = bean.Category;
		// For these page ids the title is the path argument instead of the bean title.
		if (pageid.equals("1") || pageid.equals("2") || pageid.equals("15") || pageid.equals("22")
				|| pageid.equals("26") || pageid.equals("27"))
		{
			title = path;
		} else
		{
			title = bean.Title;
		}
		targerid = bean.Attribute.get("targerid");
		int padding = UnitUtils.dp2px(context, 5f);
		this.setPadding(0, padding, 0, padding);

		// Weight 1 on every tab lets the tabs share the RadioGroup's space equally.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		lp.weight = 1f;

		this.setLayoutParams(lp);

	}

	public String getPageid()
	{
		return pageid;
	}

	public String getTargerid()
	{
		return targerid;
	}

	public String getData()
	{
		return data;
	}

	public String getTitle()
	{
		return title;
	}

	public String getCategory()
	{
		return category;
	}

}
