/*
 * Shows a paged grid of goods from UrlAddr.getRelatedGoods with "2" as the first argument,
 * fetching page_size items per request on a background thread. The first page uses full-screen
 * loading and error layouts and builds the adapter. Each later page is started when scrolling
 * stops with the last item visible, uses the footer item's loading and error views, and is
 * appended to goods. The handler advances current_page only after a successful page, so a failed
 * page is fetched again with the same number. loadding stops overlapping requests, and isFinish
 * stops paging once a page comes back short. Tapping an item opens its details through the parent
 * HostActivity.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.adapter.GoodsListAdapter;
import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.List;

public class SpecialPriceActivity extends Activity {

    /**
     * A page counts as the last one when fewer than this many items come back.
     */
    private static final int page_size = 10;

    private GridView gridView;

    private RelativeLayout loading_layout;

    private RelativeLayout error_layout;

    private TextView empty_txt;

    private ArrayList<NewGoodsBean> goods = new ArrayList<NewGoodsBean>();

    private View loading_item_view;

    private RelativeLayout loading_item_layout;

    private RelativeLayout error_item_layout;

    private Handler handler;

    /**
     * Starts at 1. The worker thread reads it to pick first-page or later-page messages, and only
     * handler cases 1 and 3 increment it.
     */
    private int current_page = 1;

    private GoodsListAdapter adapter;

    /**
     * Once true, scrolling to the bottom no longer requests pages.
     */
    private boolean isFinish;

    /**
     * Set by state 0 of either state method and cleared when a result or an error arrives; the
     * scroll listener checks it so only one request runs at a time.
     */
    private boolean loadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_price);
        findViews();
        bindViews();
        loadFirst();
    }

    /**
     * Also used by the full-screen error view to retry. current_page is still 1 then, because case
     * 0 never increments it.
     */
    private void loadFirst() {
        changeLoaddingState(0);
        loadGoods();
    }

    private void loadGoods() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // current_page is read when the thread runs, so the request uses the page number
                // the handler last left.
                String result = HttpUtils.doGet(UrlAddr.getRelatedGoods("2",
                        page_size, current_page));
                // The first page reports with codes 0 and 1, later pages with codes 2 and 3, so
                // each kind of failure shows in its own place.
                if (current_page == 1) {
                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        // The first page is parsed here on the worker thread and replaces goods;
                        // later pages pass the raw string to the handler and are parsed on the
                        // main thread before they are appended.
                        goods = Parse.ParseNewGoods(result);
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        // The raw response goes in obj so case 3 can parse it.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.gridviw);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        // The grid shows empty_txt on its own when its adapter has no items.
        gridView.setEmptyView(empty_txt);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        error_layout = (RelativeLayout) findViewById(R.id.error_layout);
        // The footer item holds a loading view and an error view that are used only for later
        // pages.
        loading_item_view = findViewById(R.id.list_load_item_layout);
        loading_item_layout = (RelativeLayout) loading_item_view
                .findViewById(R.id.loading);
        error_item_layout = (RelativeLayout) loading_item_view
                .findViewById(R.id.error);
    }

    private void bindViews() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    changeLoaddingState(2);
                    break;
                case 1:
                    changeLoaddingState(1);
                    loading_item_view.setVisibility(View.GONE);
                    // With page_size 10, a first page of 7 items marks the list finished, while
                    // exactly 10 leaves paging on so the next bottom scroll requests page 2. A
                    // null parse also marks it finished.
                    if (goods == null || goods.size() != page_size) {
                        isFinish = true;
                    }
                    // The adapter is built only for the first page; later pages add to goods and
                    // call notifyDataSetChanged.
                    adapter = new GoodsListAdapter(SpecialPriceActivity.this, goods);
                    gridView.setAdapter(adapter);
                    // The first page succeeded, so the next request asks for page 2.
                    current_page++;
                    break;
                case 2:
                    // loadding is cleared here, so the next idle scroll at the bottom fetches the
                    // same page again.
                    changeLoaddingItemState(2);
                    break;
                case 3:
                    List<NewGoodsBean> data = Parse
                            .ParseNewGoods((String) msg.obj);
                    // A null parse appends nothing and does not set isFinish, but current_page
                    // still advances below.
                    if (data != null) {
                        goods.addAll(data);
                        // For example, a third page of 4 items is appended and ends paging.
                        if (data.size() < page_size) {
                            isFinish = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    loading_item_view.setVisibility(View.GONE);
                    current_page++;
                    loadding = false;
                    break;
                default:
                    break;
                }
            }

        };
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                ((HostActivity) getParent()).startActivity(PageId.GOODS_DETAILS, PageId.GOODS_DETAILS,
                        goods.get(arg2).getId(),
                        getString(R.string.goods_detail), null);
            }

        });
        gridView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs only when scrolling settles, not in onScroll, so one stop at the
                // bottom starts at most one request.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Skips the request while one is already running or after a short page.
                        if (!loadding && !isFinish) {
                            changeLoaddingItemState(0);
                            loadGoods();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        error_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFirst();
            }
        });
    }

    /**
     * The type values are 0 (loading), 1 (data) and 2 (error), and any other value changes
     * nothing. State 1 leaves empty_txt alone because the grid's empty view controls it.
     */
    private void changeLoaddingState(int type) {
        switch (type) {
        case 0: // 加载状态
            loadding = true;
            loading_layout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            empty_txt.setVisibility(View.GONE);
            break;
        case 1: // 显示数据
            loadding = false;
            loading_layout.setVisibility(View.GONE);
            error_layout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            break;
        case 2: // 错误
            loadding = false;
            loading_layout.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            empty_txt.setVisibility(View.GONE);
            break;

        }

    }

    /**
     * The footer is always made visible first, and the handler hides it again after a successful
     * page. Only types 0 and 2 are handled.
     */
    private void changeLoaddingItemState(int type) {
        loading_item_view.setVisibility(View.VISIBLE);
        switch (type) {
        case 0:// 加载状态
            loadding = true;
            loading_item_layout.setVisibility(View.VISIBLE);
            error_item_layout.setVisibility(View.GONE);
            break;
        case 2:// 错误
            loadding = false;
            loading_item_layout.setVisibility(View.GONE);
            error_item_layout.setVisibility(View.VISIBLE);
            break;

        }

    }
}
