/*
 * Feeds a grid of menu cells from a list of ConfigBean.MenuBean, sizing every cell once in the
 * constructor from the screen width, the column count and a layout type. getView inflates a cell
 * only when no recycled view is given, and stamps the computed size and the icon's target size on
 * it. On every call it then rebinds the icon images, the title text and colour, the padding and
 * the normal/pressed background from the item's Attribute map. Width, height, padding and icon
 * size never change after construction, so all cells share one size.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

public class MenugridAdapter extends BaseAdapter {

	/**
	 * Values for the constructor's type argument; they pick the width margin, height ratio and
	 * padding used for every cell.
	 */
	public static final int TYPE_MAIN2=1;
	public static final int TYPE_MAIN3=2;
	
	private Context context;// 上下文
	private ArrayList<ConfigBean.MenuBean> list;// 菜单数据
	private int width, height,padding;
	/**
	 * Icon target size handed to each AsyncImageView in MODE_SIZE: 80% of the menustyle drawable's
	 * intrinsic size, converted from px to dp, so an intrinsic width of 100px gives 80px before
	 * conversion.
	 */
	private int icon_width,icon_height; 
	
	// 构造方法
	public MenugridAdapter(Context context,
			ArrayList<ConfigBean.MenuBean> list,int row,int type) {
		this.context = context;
		this.list = list;
		// 计算长宽
		switch (type) {
		// TYPE_MAIN2: width is (screen width - 50dp) / row, and height is 70% of that.
		// Example: 1080px at density 3 with row 3 gives (1080-150)/3 = 310 wide and 217 high. Any
		// other type leaves width, height and padding at 0.
		case TYPE_MAIN2:
			// row is a divisor here, so it must be non-zero or the constructor throws
			// ArithmeticException.
			width=(FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(context,50))
					/ row;
			height = width * 70 / 100;
			padding=UnitUtils.dp2px(context, 5);
			break;
		// TYPE_MAIN3: 34dp is subtracted instead, cells are 110% as tall as they are
		// wide, and there is no padding.
		case TYPE_MAIN3:
			width=(FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(context,34))
					/ row;
			height = width * 110 / 100;
			padding=0;
			break;
		}
		
		//加载图标图片获得大小
		Drawable icon=context.getResources().getDrawable(R.drawable.menustyle);
		
		icon_width=UnitUtils.px2dp(context, icon.getIntrinsicWidth()*80/100);
		icon_height=UnitUtils.px2dp(context, icon.getIntrinsicHeight()*80/100);
		
			
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Size, icon parameters and the holder are set only when a cell is inflated; a recycled
		// view keeps them, which works because every cell of this adapter has the same size.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_item1, null);

			viewHolder = new ViewHolder();
			viewHolder.icon = (AsyncImageView) convertView
					.findViewById(R.id.icon1);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			viewHolder.icon.setParams(R.drawable.menustyle, AsyncImageView.MODE_SIZE, icon_width, icon_height);
			// 应用长宽
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			convertView.setTag(viewHolder);

			// force the layout to update
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			convertView.forceLayout();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
	
		
		Handler handler = FenvatroApp.getInstance().getHandler();
		// ImgUrl is the normal icon and ClickImgUrl the pressed one; this runs on every bind, so a
		// recycled cell is given the current row's URLs.
		ImageLoader.loadSeletorImages(handler,viewHolder.icon, list.get(position).ImgUrl, list.get(position).ClickImgUrl);
		viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//默认居中
		
		viewHolder.title.setText(list.get(position).Title);
		// Black text is used only when both untitle and selecttitle are empty; if either is set,
		// both go into a selector ColorStateList. Attribute must not be null, since get is called
		// on it directly.
		if (TextUtils.isEmpty(list.get(position).Attribute.get("untitle"))
				&& TextUtils.isEmpty(list.get(position).Attribute
						.get("selecttitle"))) {
			viewHolder.title.setTextColor(Color.BLACK);// 文字颜色
		} else {
			ColorStateList seletorColor = ColorUtils.getSeletorColor(
					list.get(position).Attribute.get("untitle"),
					list.get(position).Attribute.get("selecttitle"));
			viewHolder.title.setTextColor(seletorColor);
		}
		
		//设置间隙
		convertView.setPadding(padding, padding, padding, padding);
		//设置选中背景
		ImageLoader.loadSeletorImages(handler, convertView,
				list.get(position).Attribute.get("uncellimage"),
				list.get(position).Attribute.get("cellimage"),
				DrawableUtils.RoundRectD(list.get(position).Attribute.get("uncellFlag"),
						convertView,
						list.get(position).Attribute.get("uncellStartColor"),
						list.get(position).Attribute.get("uncellEndsColor")),
				DrawableUtils.RoundRectD(list.get(position).Attribute.get("cellFlag"),
						convertView,list.get(position).Attribute
								.get("cellStartColor"), list.get(position).Attribute
								.get("cellEndsColor")));
		// The bound MenuBean is stored under the R.id.title key, apart from the ViewHolder in the
		// plain tag. Each bind overwrites it with the current row's bean.
		convertView.setTag(R.id.title, list.get(position));

		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;
	}

}
