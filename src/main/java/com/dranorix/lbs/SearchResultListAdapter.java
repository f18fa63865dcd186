/*
 * List adapter that shows the name, address and phone number of each place, using a new row view
 * for every position.
 */
package com.dranorix.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.MKPoiInfo;

import fenvatro.middleware.e14042818004085.R;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {
	private Context context;
	private List<MKPoiInfo> infos;

	public SearchResultListAdapter(Context context, List<MKPoiInfo> infos) {
		super();
		this.context = context;
		this.infos = infos;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return infos == null ? 0 : infos.size();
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
		// The recycled view passed in is not used; each call inflates a new row.
		View v = LayoutInflater.from(context).inflate(
				R.layout.lbs_search_list_item, null);
		TextView name_txt = (TextView) v.findViewById(R.id.name_txt);
		TextView phone_txt = (TextView) v.findViewById(R.id.phone_txt);
		TextView address_txt = (TextView) v.findViewById(R.id.address_txt);
		// Position indexes the list given to the constructor, so it matches whatever index the
		// owner used to build this adapter.
		MKPoiInfo info = infos.get(position);
		name_txt.setText(info.name);
		address_txt.setText("地址:" + info.address);
		phone_txt.setText("电话:" + info.phoneNum);
		return v;
	}
}
