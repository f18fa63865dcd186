/*
 * Shows one store's details in two network steps. Opening the page starts AtributeThread, which
 * fetches and parses the page named by the intent's "targerid" extra. Only when that parse
 * succeeds does the second thread fetch the store record for the "data" extra into bean. Both
 * threads report to the main-thread handler with codes 1 (loading), 2 (error) and 3 (show data),
 * and the handler switches the layouts and fills the views from the first bean. The location
 * button is attached to the parent HostActivity on resume and removed on pause; tapping it opens a
 * driving route to the store's coordinates.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.AsyncImageView;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDetailsActivity extends Activity implements OnClickListener {

    private TextView content;

    private AsyncImageView pic;

    private RelativeLayout error, loading;

    private ScrollView center;

    /**
     * Starts as an empty list so a location tap before any load hits the empty check in onClick.
     * The worker thread later replaces it with the parse result, which may be null.
     */
    private ArrayList<ShopClassifyBean> bean = new ArrayList<ShopClassifyBean>();

    private HashMap<String, String> atribute;

    private TextView description;

    private RightButton location_btn;
    
    
    /**
     * Read from the "data" extra; only the second fetch uses it.
     */
    private String storeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);
        storeid = getIntent().getStringExtra("data");
        // This button is not part of the layout; onResume hands it to HostActivity, which shows it
        // among its right-hand buttons.
        location_btn = new RightButton(this, 1);
        location_btn.setOnClickListener(this);
        location_btn.setBackgroundResource(R.drawable.btn_lbs_s);
        pic = (AsyncImageView) findViewById(R.id.pic);
        pic.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
        content = (TextView) findViewById(R.id.content);
        description = (TextView) findViewById(R.id.Description);
        center = (ScrollView) findViewById(R.id.center);
        loading = (RelativeLayout) findViewById(R.id.loading);
        error = (RelativeLayout) findViewById(R.id.error);
        // Tapping the error view restarts both steps from the first fetch.
        error.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AtributeThread().start();
            }
        });
        new AtributeThread().start();
    }

    @Override
    public void onClick(View v) {
        if (v == location_btn) {
            // bean is null after a failed parse and empty before the first load finishes; either
            // way there are no coordinates to route to.
            if (bean == null || bean.isEmpty()) {
                FenvatroApp.getInstance().ShowToast("暂无定位");
                return;
            }
            // Only the first entry's lat and lng are used; they are packed into a JSON string and
            // passed as the page data for PageId.DRIVE_ROUTE, along with the same "targerid"
            // extra.
            String json = UrlAddr.GetJson("lat", bean.get(0).getLat(), "lng",
                    bean.get(0).getLng());
            ((HostActivity) getParent()).startActivity(PageId.DRIVE_ROUTE,
                    getIntent().getStringExtra("targerid"),
                    json, getString(R.string.drive_route), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is only attached when this activity runs inside a HostActivity; onPause
        // removes it again, so it does not stay on screen while another page is showing.
        if (location_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).addRightBtn(location_btn);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (location_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).removeRightBtn(location_btn);
        }
    }

    /**
     * The handler is created with the activity on the main thread, so every view change below runs
     * there; the worker threads only post message codes.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                center.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                break;
            case 2:
                center.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                break;
            // Case 3 reads only index 0 of bean; thread posts it after checking that bean is not
            // null.
            case 3:
                loading.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
                pic.load(bean.get(0).getImgUrl(), false);
                content.setText("店铺名称：" + bean.get(0).getTitle() + "\n电话：" + bean.get(0).getMobile() + "\n地址：" + bean.get(0).getAddress());
                description.setText("店铺介绍：\n\t\t"+bean.get(0).getDescription());
                // The call view only gets a listener when a mobile number is present; otherwise
                // this code leaves it without one.
                if (bean.get(0).getMobile() != null && !TextUtils.isEmpty(bean.get(0).getMobile())) {
                    findViewById(R.id.call).setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.get(0).getMobile()));
                            startActivity(intent);
                        }
                    });
                }
                center.setVisibility(View.VISIBLE);
                center.setBackgroundDrawable(FenvatroApp.getInstance().getBg());
                break;

            default:
                break;
            }
        }

    };

    /**
     * First step: loads the attribute page and, on success, chains to the store-info thread.
     */
    private class AtributeThread extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            // With an empty target id no request is made, so atribute keeps its earlier value,
            // which is null on the first run, and the error screen follows.
            if (getIntent().getStringExtra("targerid").equals("")) {
                FenvatroApp.getInstance().ShowToast("targerid为空");
            } else {
                String http = HttpUtils.doGet(UrlAddr.getPage(getIntent().getStringExtra("targerid")));
                atribute = Parse.ParseAtribute(http);
            }
            if (atribute == null) {
                error.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AtributeThread().start();
                    }
                });
                handler.sendEmptyMessage(2);
            } else {
                // The store record is fetched only after the attribute page has parsed.
                new thread().start();
            }
        }

    }

    private class thread extends Thread {

        @Override
        public void run() {
            String http = HttpUtils.doGet(UrlAddr.getStoreInfo(storeid));
            // Replaces the shared list that both onClick and the handler read.
            bean = Parse.ParseShopDetail(http);
            if (bean == null) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

    }
}
