/*
 * Adapter for a fixed two-row menu: each row gets the title and icon at its position, and the
 * first and last rows get the top and bottom backgrounds.
 */
package com.dranorix.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenvatro.middleware.e14042818004085.R;

public class ListAda1 extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	String[] titles = {"附近热门","附近优惠"};
	Integer[] icons = {R.drawable.lbs_popular_icon,R.drawable.lbs_privilege_icon};

	public ListAda1(Context con) {
		context = con;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Hard-coded to match the two entries in titles and icons.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates a new row on every call; the recycled view passed in is not used.
		View v = inflater.inflate(R.layout.lbs_list1_item, null);
		TextView list1_text = (TextView) v
				.findViewById(R.id.list1_text);
		ImageView list1_head = (ImageView) v
				.findViewById(R.id.list1_head_image);
		
		// Any position other than 0 or 1 would be left with the layout's default text, icon and
		// background.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.lbs_list_top_selector);
			list1_head.setBackgroundResource(icons[position]);
			list1_text.setText(titles[position]);
		}
		if(position==1){
			v.setBackgroundResource(R.drawable.lbs_list_bottom_selector);
			list1_head.setBackgroundResource(icons[position]);
			list1_text.setText(titles[position]);
		}
		
		return v;
	}
}
