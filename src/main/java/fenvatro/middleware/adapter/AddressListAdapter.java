/*
 * Binds a list of AddressInfo to rows of address_list_item, one row per entry in the caller's
 * list. getView inflates a row only when the ListView offers no recycled view. It caches the row's
 * four TextViews in a ViewHolder stored as the row's tag, and on every call fills them from the
 * entry at that position.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.e14042818004085.R;

import java.util.List;

/**
 * 收货地址列表：姓名、手机、地址和邮编
 */
public class AddressListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AddressInfo> addresses;

	/**
	 * The list is kept by reference, so entries the caller adds show up after
	 * notifyDataSetChanged.
	 */
	public AddressListAdapter(Context context, List<AddressInfo> addresses) {
		this.inflater = LayoutInflater.from(context);
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id moves with its row when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name_txt);
			vh.mobile = (TextView) convertView.findViewById(R.id.mobile_txt);
			vh.address = (TextView) convertView.findViewById(R.id.address_txt);
			vh.zip = (TextView) convertView.findViewById(R.id.zip_txt);
			convertView.setTag(vh);
		} else {
			// A recycled row already carries its holder, so scrolling repeats no findViewById
			// lookups.
			vh = (ViewHolder) convertView.getTag();
		}
		AddressInfo info = addresses.get(position);
		vh.name.setText(info.getName());
		vh.mobile.setText(info.getMobile());
		vh.address.setText(info.getAddress());
		vh.zip.setText(info.getZip());
		return convertView;
	}

	private class ViewHolder {
		private TextView name, mobile, address, zip;
	}
}
