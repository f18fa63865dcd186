/*
 * Binds menu-style rows with an optional image and a title, styled by a map passed at
 * construction. The list is held by reference, and notifyDataSetChanged(ArrayList) swaps it and
 * refreshes. Each bind colours the title, shows or hides the image, applies a colour-built or an
 * image-built background selector, and stores the row's bean under the R.id.title tag key.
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

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ColorUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListBean> list;
	private HashMap<String, String> atribute;

	public ListAdapter(Context context, ArrayList<ListBean> list, HashMap<String, String> atribute) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			vh = new ViewHolder();
			vh.img = (AsyncImageView) convertView.findViewById(R.id.img);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.img.setParams(R.drawable.menustyle, AsyncImageView.MODE_DEFAULT, 0, 0);
			convertView.setTag(vh);
			// A new row is measured with no size constraint and then flagged to be laid out again
			// on the next layout pass.
			convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			convertView.forceLayout();
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		String cellImage = atribute.get("cellimage");
		String uncellImage = atribute.get("uncellimage");
		String imgUrl = list.get(position).ImgUrl;
		vh.title.setText(list.get(position).Title);
		// A missing or empty fontColor gives black. Otherwise a selector is built from fontColor
		// and btncolor.
		if (TextUtils.isEmpty(atribute.get("fontColor"))) {
			vh.title.setTextColor(Color.BLACK);
		} else {
			vh.title.setTextColor(ColorUtils.getSeletorColor(atribute.get("fontColor"), atribute.get("btncolor")));
		}
		// Both branches set visibility, because a recycled row may still be GONE from an item with
		// no image URL.
		if (TextUtils.isEmpty(imgUrl)) {
			vh.img.setVisibility(View.GONE);
		} else {
			vh.img.setVisibility(View.VISIBLE);
			vh.img.load(imgUrl, true);
		}
		// With no uncellimage, the selector is built from RectD drawables for the uncell and cell
		// keys. With one, both images load through the app's handler.
		if (TextUtils.isEmpty(uncellImage)) {
			DrawableUtils.SelectorB(
					convertView,
					DrawableUtils.RectD(atribute.get("uncellFlag"), convertView, atribute.get("uncellStartColor"), atribute.get("uncellEndsColor")),
					DrawableUtils.RectD(atribute.get("cellFlag"), convertView, atribute.get("cellStartColor"), atribute.get("cellEndsColor")));
		} else {
			ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(), convertView, uncellImage, cellImage);
		}
		convertView.setTag(R.id.title, list.get(position));
		return convertView;
	}

	public void notifyDataSetChanged(ArrayList<ListBean> list) {
		// Replaces the held list by reference, then calls the base refresh directly to avoid
		// recursing into this overload.
		this.list = list;
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		private AsyncImageView img;
		private TextView title;
	}

}
