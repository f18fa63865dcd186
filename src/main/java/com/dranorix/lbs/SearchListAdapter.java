/*
 * List adapter that shows the title of each SearchInfo, giving the first row a top background, the
 * last a bottom background and the rest a middle one.
 */
package com.dranorix.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.SearchInfo;
import fenvatro.middleware.e14042818004085.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private Context context;
	private List<SearchInfo> searchInfos;

	public SearchListAdapter(Context context, List<SearchInfo> searchInfos) {
		super();
		this.context = context;
		this.searchInfos = searchInfos;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return searchInfos == null ? 0 : searchInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// Inflates a new row on every call, and getItem returns null, so callers must index the
		// list themselves.
		View v = LayoutInflater.from(context).inflate(
				R.layout.lbs_list2_item, null);
		SearchInfo item = searchInfos.get(position);
		TextView item_name_txt = (TextView) v.findViewById(R.id.list2_text);
		// For 3 items, rows 0, 1 and 2 get top, middle and bottom; a single item matches position
		// 0 and only gets the top background.
		if (position == 0) {
			v.setBackgroundResource(R.drawable.lbs_list_top_selector);
		} else if (position == searchInfos.size() - 1) {
			v.setBackgroundResource(R.drawable.lbs_list_bottom_selector);
		} else {
			v.setBackgroundResource(R.drawable.lbs_list_mid_selector);
		}
		item_name_txt.setText(item.getTitle());
		return v;
	}
}
