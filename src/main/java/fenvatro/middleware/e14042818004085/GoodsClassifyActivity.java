/*
 * Loads goods categories on a background thread and lists their titles. DataThread posts state 1,
 * fetches and parses the list into the shared classifies field, then posts 2 on failure or 3 on
 * success. The handler, on the main thread, switches panels and builds the adapter. Tapping the
 * error panel runs the same thread again.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.bean.GoodsClassifyBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;

/**
 * 商品分类：服务器列出的分类，点击打开该分类的商品列表
 */
public class GoodsClassifyActivity extends Activity {

	/**
	 * get_related_goods的分类类型
	 */
	private static final String CLASSIFY_TYPE = "4";

	private ListView listView;
	private TextView empty_txt;
	private RelativeLayout loading, error;
	/**
	 * DataThread writes this field, and the handler and item clicks read it. The message is sent
	 * after the write, so state 3 always sees the new list.
	 */
	private ArrayList<GoodsClassifyBean> classifies;

	/**
	 * 1 加载中，2 加载失败，3 加载完成
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each state shows exactly one of loading, error or list and hides the other two.
			loading.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
			error.setVisibility(msg.what == 2 ? View.VISIBLE : View.GONE);
			listView.setVisibility(msg.what == 3 ? View.VISIBLE : View.GONE);
			if (msg.what == 3) {
				ArrayList<String> titles = new ArrayList<String>();
				for (GoodsClassifyBean classify : classifies)
					titles.add(classify.getTitle());
				listView.setAdapter(new ArrayAdapter<String>(GoodsClassifyActivity.this,
						android.R.layout.simple_list_item_1, titles));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_classify);
		listView = (ListView) findViewById(R.id.list);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		// When the loaded list is empty, the ListView shows empty_txt in its place.
		listView.setEmptyView(empty_txt);
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DataThread().start();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match classifies because the adapter's titles were built from it in
				// the same order. The cast requires this activity to run inside a HostActivity.
				GoodsClassifyBean classify = classifies.get(position);
				((HostActivity) getParent()).startActivity(PageId.GOODS_LIST, PageId.GOODS_LIST,
						classify.getId(), classify.getTitle(), null);
			}
		});
		new DataThread().start();
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			classifies = Parse.ParseRelatedGoods(HttpUtils.doGet(UrlAddr.getRelatedGoods(CLASSIFY_TYPE, 50, 1)));
			handler.sendEmptyMessage(classifies == null ? 2 : 3);
		}
	}
}
