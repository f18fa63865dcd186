/*
 * Renders fixed-size square cells, one per column entry of the side-column config, each with a
 * remote icon and a title. Cell and icon sizes are derived once in the constructor and applied
 * when a cell is inflated. Each bind loads the entry's image and sets the title colour from the
 * config's attributes.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;

public class ZtcAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ConfigBean.SideColumnBean side;
	private int width;
	private int icon_width;

	public ZtcAdapter(Context context, ConfigBean.SideColumnBean slide) {
		inflater = LayoutInflater.from(context);
		this.side = slide;
		// width is the pixel value UnitUtils.dp2px returns for 80, and the icon is 30% of it,
		// truncated: a result of 160 gives icon_width 48.
		width = UnitUtils.dp2px(context, 80);
		icon_width = (int) (width * 0.3);
	}

	@Override
	public int getCount() {
		// The count comes straight from side.Data, so the config's Data list must be non-null.
		return side.Data.size();
	}

	@Override
	public ConfigBean.SideColumnBean.ColumnBean getItem(int position) {
		return side.Data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ztc_item, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) convertView.findViewById(R.id.icon1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// The icon placeholder, size mode and dimensions are set once per inflated cell.
			holder.icon.setParams(R.drawable.menustyle,
					AsyncImageView.MODE_SIZE, icon_width, icon_width);
			// Each cell is forced to a width-by-width square; measure and forceLayout run only
			// when the cell is inflated.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			convertView.setTag(holder);
			convertView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same URL is passed for both image arguments of the selector loader.
		ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(),
				holder.icon, getItem(position).AdUrl, getItem(position).AdUrl);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.title.setText(getItem(position).Title);
		// Black is used only when both the untitle and selecttitle attributes are empty or absent;
		// otherwise ColorUtils builds a state list from the two.
		if (TextUtils.isEmpty(side.Attribute.get("untitle"))
				&& TextUtils.isEmpty(side.Attribute.get("selecttitle"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			ColorStateList colorList = ColorUtils.getSeletorColor(
					side.Attribute.get("untitle"),
					side.Attribute.get("selecttitle"));
			holder.title.setTextColor(colorList);
		}
		return convertView;
	}

	private class ViewHolder {
		private AsyncImageView icon;
		private TextView title;
	}
}
