/*
 * Shows the title of each Favorite in a favorites_list_item row, reading the caller's list
 * directly.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.Favorite;
import fenvatro.middleware.e14042818004085.R;

import java.util.List;

/**
 * 收藏夹列表。FavoriteDateBase没有收藏时返回null，这时列表为空
 */
public class FavoriteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Favorite> favorites;

	public FavoriteAdapter(Context context, List<Favorite> favorites) {
		this.inflater = LayoutInflater.from(context);
		this.favorites = favorites;
	}

	@Override
	public int getCount() {
		// The ListView only calls getView and getItem for positions below this count, so with a
		// null list they are never reached.
		return favorites == null ? 0 : favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used here: the title view is looked up again on each bind, whether the row
		// is new or recycled.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.favorites_list_item, null);
		((TextView) convertView.findViewById(R.id.title_txt)).setText(favorites.get(position).getTitle());
		return convertView;
	}
}
