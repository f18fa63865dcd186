/*
 * Loads shop entries page by page. A worker thread requests page current_page+1, parses it into
 * beanNew and posts a code to the main-thread handler. For the first page the handler toggles the
 * full-screen loading and error views, and for later pages the footer's loading and error items.
 * On success it appends the page to bean (used for click ids) and rows (the adapter's data),
 * advances current_page, and stops paging once a page has fewer than page_size entries.
 * loading_flag keeps the scroll listener from starting a request while one is running, and
 * finish_flag stops it for good.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.ShopClassifyAdapter;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家分类页面
 */
public class ShopClassifyActivity extends Activity {
    // 商家分类列表控件
    private ListView listView;
    // 空白View
    private TextView empty_txt;
    // 适配器
    private ShopClassifyAdapter adapter;
    /**
     * Holds the same entries as rows, in the same order, so a row index also finds its shop id.
     */
    private ArrayList<ShopClassifyBean> bean = new ArrayList<ShopClassifyBean>();
    /**
     * Written by the worker thread and read by the handler in case 5.
     */
    private ArrayList<ShopClassifyBean> beanNew;
    // 商家行，ShopClassifyAdapter以ListBean显示
    private ArrayList<ListBean> rows = new ArrayList<ListBean>();
    private RelativeLayout loading;
    private RelativeLayout error;
    private RelativeLayout error_item;
    private RelativeLayout loading_layout;
    private RelativeLayout loading_item;
    /**
     * Starts true so scroll callbacks that arrive before the first page loads start no extra
     * request.
     */
    private boolean loading_flag = true;
    // 1.每页商家数;2.当前页码;3.标记是否加载结束;
    private final static int page_size = 10;
    /**
     * The number of pages loaded so far; the request asks for the next one.
     */
    private int current_page = 0;
    private boolean finish_flag = false;
    // 处理刷新界面的Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //正在加载数据
                case 1:
                    // The footer is added once, then the adapter is set again so the list wraps it
                    // with the footer, which older platform versions need before a footer can be
                    // shown.
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(loading_layout, null, false);
                        listView.setAdapter(adapter);
                    }
                    loading.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    empty_txt.setVisibility(View.GONE);
                    break;
                //正在进行下一页的加载
                case 2:
                    loading_item.setVisibility(View.VISIBLE);
                    error_item.setVisibility(View.GONE);
                    break;
                //加载失败
                case 3:
                    // After a first-page failure the full-screen error view is the retry target.
                    listView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    empty_txt.setVisibility(View.GONE);
                    loading_flag = false;
                    break;
                //下一页加载失败
                case 4:
                    // Clearing loading_flag lets the scroll listener start another attempt.
                    loading_item.setVisibility(View.VISIBLE);
                    error.setVisibility(View.VISIBLE);
                    loading_flag = false;
                    break;
                //加载完成
                case 5:
                    // The page counter advances only on success, so a failed page is requested
                    // again on retry.
                    current_page++;
                    loading_flag = false;
                    bean.addAll(beanNew);
                    for (ShopClassifyBean shop : beanNew) {
                        ListBean row = new ListBean();
                        row.ImgUrl = shop.getImgUrl();
                        row.Title = shop.getTitle();
                        row.Description = shop.getDescription();
                        rows.add(row);
                    }
                    adapter.notifyDataSetChanged();
                    // A short page ends paging. Example: 7 entries remove the footer and set
                    // finish_flag, while exactly 10 keep paging until a later page comes back
                    // short.
                    if (beanNew.size() < page_size) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(loading_layout);
                        }
                        finish_flag = true;
                    }
                    listView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    loading_item.setVisibility(View.VISIBLE);
                    error_item.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_classify);
        listView = (ListView) findViewById(R.id.list);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        listView.setEmptyView(empty_txt);
        // The adapter shares the rows list, which the handler fills before notifyDataSetChanged.
        adapter = new ShopClassifyAdapter(this, rows, new HashMap<String, String>());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                ((HostActivity) getParent()).startActivity(PageId.USER_SHOP, PageId.USER_SHOP,
                        bean.get(index).getId(), getString(R.string.user_shop),
                        null);
            }
        });
        // Any time the list is scrolled to its end, a load starts unless one is running or all
        // pages are in.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this is true once the footer row comes
                // into view.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    if (!loading_flag) {
                        if (!finish_flag) {
                            loading_flag = true;
                            new thread().start();
                        }
                    }
                }
            }
        });
        loading = (RelativeLayout) findViewById(R.id.loading);
        error = (RelativeLayout) findViewById(R.id.error);
        // Retry after a first-page failure; it bypasses the finish check.
        error.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading_flag = true;
                new thread().start();
            }
        });


        loading_flag = true;
        // Inflated without a parent and attached as the list footer on the first load.
        loading_layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_load_item, null);
        loading_item = (RelativeLayout) loading_layout.findViewById(R.id.loading);
        error_item = (RelativeLayout) loading_layout.findViewById(R.id.error);
        error_item.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading_flag = true;
                new thread().start();
            }
        });
        // Starts the first page; loading_flag was set just above.
        new thread().start();
    }


    /**
     * 加载页信息的线程
     */
    private class thread extends Thread {
        @Override
        public void run() {
            // Page 0 uses the full-screen loading state, and later pages use the footer.
            if (current_page == 0) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }

            // The page size argument of 10 matches page_size, which the handler uses to detect the
            // last page.
            String result = HttpUtils.doGet(UrlAddr.getRelatedGoods("3", 10, current_page + 1));
            beanNew = Parse.ParseUserClassify(result);
            // A null parse result is reported as a failure, first-page or next-page depending on
            // current_page.
            if (beanNew == null) {
                if (current_page == 0) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }
}
