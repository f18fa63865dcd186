/*
 * Lists saved favourites from the local database and lets the user open or delete them. The list
 * is reloaded into a new adapter on each onResume. A tap stores the item's local file path in
 * shared preferences and asks the parent HostActivity to open the detail screen, while a long
 * press offers deletion. The background comes from the shared theme map, either as a remote image
 * or as a drawable built from colour values.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fenvatro.middleware.adapter.FavoriteAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.Favorite;
import fenvatro.middleware.datebase.FavoriteDateBase;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class FavoritesActivity extends Activity {

	private ListView favorites_list;
	private TextView empty_txt;
	
	private LinearLayout layout;
	
	private List<Favorite> favorites;
	private FavoriteAdapter adapter;
	
	/**
	 * Opened in bindViews and closed in onDestroy; onResume reads from it.
	 */
	private FavoriteDateBase dateBase;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		findViews();
		bindViews();
	}
	
	private void findViews(){
		layout = (LinearLayout) findViewById(R.id.layout);
		favorites_list = (ListView) findViewById(R.id.favorites_list);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		favorites_list.setEmptyView(empty_txt);
	}
	
	private void bindViews(){
		dateBase = new FavoriteDateBase(this);
		HashMap<String, String> hashmap = FenvatroApp.getInstance().getMore_attribute();
		if(hashmap != null){
			if(TextUtils.isEmpty(hashmap.get("bgImage"))){
				// The view is measured with unspecified specs before it is passed to RectD
				// together with the colour flag and the gradient colours.
				layout.measure(0, 0);
				layout.forceLayout();
				layout.setBackgroundDrawable(DrawableUtils.RectD(hashmap.get("BgColorFlag"), layout, hashmap.get("BgStarColor"), hashmap.get("BgEndColor")));
			} else{
				ImageLoader.loadImage(new Handler(), layout, hashmap.get("bgImage"));
			}
		}
		favorites_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filePath = favorites.get(position).getNative_url();
				// commit writes synchronously, so the path is stored before the detail screen
				// reads the same key.
				FavoritesActivity.this.getSharedPreferences("favorite", MODE_PRIVATE).edit().putString("favorite", filePath).commit();
				String title = favorites.get(position).getTitle();
				((HostActivity)getParent()).startActivity("-17", "-17", "", title, null);
			}
			
		});
		favorites_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String httpUrl = favorites.get(position).getHttp_url();
				showDeleteDialog(httpUrl, position);
				// Returning true consumes the long press so a normal click does not also fire.
				return true;
			}
		});
	}
	
	/**
	 * On confirm, deletes the row by its http url, removes the same position from favorites and
	 * tells the adapter to refresh. Cancel does nothing.
	 */
	private void showDeleteDialog(final String http_url, final int position){
		new AlertDialog.Builder(this).setTitle("删除").setMessage("您确定删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dateBase.deleteByHttpUrl(http_url);
				favorites.remove(position);
				adapter.notifyDataSetChanged();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means rows added or removed elsewhere show up when the screen returns.
		favorites = dateBase.getFavorites();
		adapter = new FavoriteAdapter(this, favorites);
		favorites_list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dateBase.close();
	}
}
