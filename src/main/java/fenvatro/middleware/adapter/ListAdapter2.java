/*
 * Binds ThridListBean rows into list_item views with an optional image and a styled title, and
 * gives each row a background selector. Styling comes from a shared attribute map. When the map
 * has an uncellimage URL, the background is loaded through the hosting ListActivity2's handler.
 * Otherwise it is drawn from gradient colour keys. Rows are recycled through a ViewHolder kept as
 * the view's plain tag, and the list can be swapped with notifyDataSetChanged(list).
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.e14042818004085.ListActivity2;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表适配器
 */
public class ListAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<ThridListBean> list;
	private HashMap<String, String> atribute;

	public ListAdapter2(Context context, ArrayList<ThridListBean> list, HashMap<String, String> atribute) {
		this.context = context;
		this.list = list;
		this.atribute = atribute;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.img = (AsyncImageView) convertView.findViewById(R.id.img);
			holder.img.setParams(R.drawable.menustyle, AsyncImageView.MODE_DEFAULT, 0, 0);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
			convertView.measure(0, 0);
			convertView.forceLayout();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String cmsImgUrl = atribute.get("cellimage");
		String allImgUrl = atribute.get("uncellimage");
		String imgUrl = list.get(position).ImgUrl;
		holder.title.setText(list.get(position).Title);
		// Black only when fontColor and btncolor are both empty; if either one is set, a selector
		// of the two is built.
		if (TextUtils.isEmpty(atribute.get("fontColor")) && TextUtils.isEmpty(atribute.get("btncolor"))) {
			holder.title.setTextColor(Color.BLACK);
		} else {
			holder.title.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
		}
		// Rows with no image URL hide the image entirely. The VISIBLE in the other branch is
		// needed because a recycled view may arrive still GONE from an earlier row.
		if (TextUtils.isEmpty(imgUrl)) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			holder.img.load(imgUrl, true);
		}
		// Two RectD drawables, built from the uncell and cell flag, start-colour and end-colour
		// keys, are handed to DrawableUtils.SelectorB for this row.
		if (TextUtils.isEmpty(allImgUrl)) {
			DrawableUtils.SelectorB(
					convertView,
					DrawableUtils.RectD(atribute.get("uncellFlag"), convertView, atribute.get("uncellStartColor"), atribute
							.get("uncellEndsColor")),
					DrawableUtils.RectD(atribute.get("cellFlag"), convertView, atribute.get("cellStartColor"), atribute
							.get("cellEndsColor")));
		} else {
			// The context given to the constructor must be a ListActivity2 when uncellimage is
			// set, or this cast throws ClassCastException.
			ImageLoader.loadSeletorImages(((ListActivity2) context).getHandler(), convertView, allImgUrl, cmsImgUrl);
		}

		// Keyed tag refreshed on every bind so the row view exposes its current bean, while the
		// plain tag remains the ViewHolder.
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	/**
	 * 刷新 ListView
	 */
	public void notifyDataSetChanged(ArrayList<ThridListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private AsyncImageView img;
		private TextView title;
	}

}
