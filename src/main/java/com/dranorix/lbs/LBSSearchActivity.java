/*
 * Searches for places near a stored point and keyword, then shows them either as a list or as
 * markers on a map. onCreate looks up the views, wires the header button and the list, and sets up
 * the map. onResume starts the map manager, which is where the search listener is registered. It
 * then reads the keyword and point from the "search_info" preferences and starts a 5000 m nearby
 * search. SearchListener.onGetPoiResult replaces poiInfos and rebuilds both the list adapter and
 * the marker overlay over that one list, so list rows, markers and selected_position share the
 * same indices. Tapping a row or a marker's popup writes that place into the same preferences and
 * asks the parent HostActivity to start the detail screen; onPause removes the header button and
 * stops the map manager.
 */
package com.dranorix.lbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DistanceUtil;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.HashMap;

public class LBSSearchActivity extends MapActivity {
    private static final int MODE_MAP = 0;
    private static final int MODE_LIST = 1;

    /**
     * E6 integer coordinates: set from preferences on every resume, then overwritten by each
     * location fix, so showDetailPage measures distance from whichever came last.
     */
    private GeoPoint localPoint; // 本地坐标点
    private MapView search_mapView;// 地图显示
    private MKSearch search;
    private BMapManager mMapManager;// 地图控制
    private MapController mMapController;
    private MyLocationOverlay mLocationOverlay;// 地图位置坐标
    private MyLocationListener locationListener;// 位置监听器

    private String search_KeyWord; // 搜索的内容
    private ListView search_ListView;
    private RightButton change_btn;
    /**
     * Names the view that the next button tap will show, not the one showing now; changeState
     * flips it after each switch, so starting at MODE_LIST means the first tap shows the list.
     */
    private int mode = MODE_LIST;
    private ProgressDialog progressDialog;

    private SearchResultListAdapter listAdapter;
    /**
     * Current search results; the list adapter and the marker overlay are both built over this
     * list, so a row position or marker index reads from here directly.
     */
    private ArrayList<MKPoiInfo> poiInfos;
    /** the markers of the shown results */
    private MyPoiOverlay poiOverlay;

    private View mPopView;
    private TextView name_label;
    private TextView address_label;
    private TextView phoneNum_label;
    /**
     * Index into poiInfos of the marker last tapped, read when the popup is clicked.
     */
    private int selected_position;

    private SharedPreferences preferences;
    private Handler handler = new Handler();
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_serach_activity);
        // findViews must run first, because bindViews uses search_ListView and initMapEngine uses
        // search_mapView.
        findViews();
        //绑定相关事件内容
        bindViews();
        initMapEngine();
    }

    /**
     * 根据相关id查找相关布局
     */
    private void findViews() {
        search_ListView = (ListView) findViewById(R.id.list_view);
        search_mapView = (MapView) findViewById(R.id.map_View);
        // 要使气泡显示在地图之上，因此需要created到地图当中
        mPopView = getLayoutInflater().inflate(R.layout.popview, null);
        name_label = (TextView) mPopView.findViewById(R.id.name_label);
        address_label = (TextView) mPopView.findViewById(R.id.address_label);
        phoneNum_label = (TextView) mPopView.findViewById(R.id.phoneNum_label);

        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPage(poiInfos.get(selected_position));
            }
        });
    }

    /**
     * 设置右侧按钮及列表点击事件
     */
    private void bindViews() {
        change_btn = new RightButton(this);
        change_btn.setText(getString(R.string.mode_list));
        // MeasureSpec value 0 is UNSPECIFIED, so the button sizes itself to its text before the
        // host places it.
        change_btn.measure(0, 0);
        change_btn.forceLayout();
        // 设置右侧按钮背景样式
        HashMap<String, String> more_attribute = FenvatroApp.getInstance()
                .getMore_attribute();
        // With no attribute map the button keeps its default look.
        if (more_attribute != null) {
            ImageLoader.loadSeletorImages(
                    handler,
                    change_btn,
                    more_attribute.get("selectItemImage"),
                    more_attribute.get("unselectItemImage"),
                    DrawableUtils.RoundRectD(
                            more_attribute.get("unselectItemColorFlag"),
                            change_btn,
                            more_attribute.get("unselectItemStarColor"),
                            more_attribute.get("unselectItemEndColor")),
                    DrawableUtils.RoundRectD(
                            more_attribute.get("selectItemColorFlag"),
                            change_btn,
                            more_attribute.get("selectItemStarColor"),
                            more_attribute.get("selectItemEndColor")), false);
        }
        change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored mode; changeState shows that view and stores the opposite one.
                changeState(mode);
            }
        });

        // Created before any search, so the field is not null before results arrive;
        // onGetPoiResult swaps in the result list later.
        poiInfos = new ArrayList<MKPoiInfo>();
        search_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The adapter is built over poiInfos, so the row position is also the index into
                // the list.
                showDetailPage(poiInfos.get(position));
            }
        });
    }

    private void showDetailPage(MKPoiInfo info){
        // Depends on preferences and localPoint, which are first set in onResume through
        // getSearchInfos.
        int distance = DistanceUtil.GetLongDistance(localPoint, info.pt);
        // Written to the same "search_info" file that getSearchInfos reads; commit finishes the
        // write before the detail screen is started.
        preferences
                .edit()
                .putString("address", info.address)
                .putString("phoneNum", info.phoneNum)
                .putString("name", info.name)
                .putInt("shop_latitude", info.pt.getLatitudeE6())
                .putInt("shop_longitude", info.pt.getLongitudeE6())
                .putInt("distance", distance).commit();
        ((HostActivity) getParent()).startActivity("-15", "-15", "", info.name,
                null);
    }
    /**
     * 切换地图和列表
     *
     * @param mode
     */
    private void changeState(int mode) {
        // With mode MODE_MAP, the map is shown, the button reads "列表" and mode becomes MODE_LIST;
        // the next tap reverses all three.
        switch (mode) {
            case MODE_MAP:
                search_ListView.setVisibility(View.GONE);
                search_mapView.setVisibility(View.VISIBLE);
                change_btn.setText("列表");
                this.mode = MODE_LIST;
                break;
            case MODE_LIST:
                search_ListView.setVisibility(View.VISIBLE);
                search_mapView.setVisibility(View.GONE);
                change_btn.setText("地图");
                this.mode = MODE_MAP;
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initMapEngine() {
        // The map manager comes from the application object and must be passed to initMapActivity
        // before the MapView is used.
        mMapManager = FenvatroApp.getInstance().getMapManager();
        super.initMapActivity(mMapManager);
        // MKSearch初始化
        search = new MKSearch();
        this.search_mapView.setBuiltInZoomControls(true);
        this.search_mapView.setDrawOverlayWhenZooming(true);
        this.mMapController = this.search_mapView.getController();
        this.mLocationOverlay = new MyLocationOverlay(this, this.search_mapView);
        this.search_mapView.getOverlays().add(mLocationOverlay);
        locationListener = new MyLocationListener();
        // Zoom level 15 on the map's zoom scale.
        mMapController.setZoom(15);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a HostActivity parent holds the header button, so other parents are skipped.
        if (getParent() != null && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).removeRightBtn(change_btn);
        }
        // Location updates stop along with the manager while paused; onResume restarts both.
        stopMapManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getParent() != null && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).addRightBtn(change_btn);
        }
        // Must come before poiSearchNearBy, because startMapManager is where search.init registers
        // the SearchListener that gets the results.
        startMapManager();
        // Reloads keyword and point before they are used for the map centre and the search, which
        // replaces any location fix from before the pause.
        getSearchInfos();
        // 设置显示地图中心位置
        mMapController.setCenter(localPoint);
        // 设置每页最多搜索的POI结果数
        MKSearch.setPoiPageCapacity(10);
        // 地图中心附近搜索
        progressDialog = ProgressDialog.show(LBSSearchActivity.this, "",
                "正在搜索中，请稍候...", true, true);
        // Hidden because the previous selection may not exist in the new results.
        mPopView.setVisibility(View.GONE);
        search.poiSearchNearBy(search_KeyWord, localPoint, 5000);
    }

    private void getSearchInfos(){
        // If the keys are missing, the keyword is null and the point is (0, 0).
        preferences = getSharedPreferences("search_info", Context.MODE_PRIVATE);
        search_KeyWord = preferences.getString("keyword", null);
        localPoint = new GeoPoint(preferences.getInt("latitude", 0),
                preferences.getInt("longitude", 0));
    }
    private class SearchListener implements MKSearchListener {
        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
            progressDialog.cancel();
            // Error code 0 together with a non-null result counts as success; anything else shows
            // the "nothing within 5000 m" toast.
            if ((res != null) && (error == 0)) {
                poiInfos.clear();
                // Takes the new list, so the adapter and overlay built below index the same
                // entries as poiInfos.
                poiInfos = res.getAllPoi();
                listAdapter = new SearchResultListAdapter(
                        LBSSearchActivity.this, poiInfos);
                search_ListView.setAdapter(listAdapter);

                // The previous results' markers go with them.
                search_mapView.getOverlays().remove(poiOverlay);
                // A fresh overlay is given only the new results, so marker indices match poiInfos.
                poiOverlay = new MyPoiOverlay(
                        LBSSearchActivity.this, search_mapView);
                poiOverlay.setData(poiInfos);
                search_mapView.getOverlays().add(poiOverlay);
                // Forces the map to redraw with the new markers.
                search_mapView.invalidate();
            } else {
                Toast.makeText(getApplication(), "在5000米范围内没有找到相关信息", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        /**
         * This and the empty callbacks below are required by the interface; this activity runs
         * only POI searches.
         */
        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {

        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

        }

        @Override
        public void onGetRGCShareUrlResult(String arg0, int arg1) {

        }
    }

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                try {
                    // Degrees become E6 integers, e.g. 39.915 * 1e6 = 39915000; the cast drops any
                    // fraction.
                    localPoint = new GeoPoint(
                            (int) (location.getLatitude() * 1e6),
                            (int) (location.getLongitude() * 1e6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null fix is reported to the user as a network error, and localPoint keeps its
                // previous value.
                Toast.makeText(getApplication(), "网络错误！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startMapManager() {
        // Nothing is started when the application has no map manager.
        if (mMapManager != null) {
            mMapManager.start();
            mMapManager.getLocationManager().requestLocationUpdates(
                    this.locationListener);
            this.mLocationOverlay.enableMyLocation();
            // A new SearchListener is registered on each resume.
            search.init(mMapManager, new SearchListener());
        }
    }

    private void stopMapManager() {
        if (mMapManager != null) {
            // Location updates and the overlay's location and compass are turned off before the
            // manager itself is stopped.
            mMapManager.getLocationManager().removeUpdates(this.locationListener);
            this.mLocationOverlay.disableMyLocation();
            this.mLocationOverlay.disableCompass();
            mMapManager.stop();
        }
    }

    /**
     * Markers for the current results; tapping one centres the map on it and shows the popup with
     * that place's details.
     */
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(Activity activity, MapView mapView) {
            super(activity, mapView);
        }

        @Override
        protected boolean onTap(int index) {
            // The overlay was given poiInfos through setData, so the item index is the list index.
            MKPoiInfo info = poiInfos.get(index);
            GeoPoint p = info.pt;
            mMapController.animateTo(p);
            // Stored so that a later click on the popup opens this same place.
            selected_position = index;
            setFocus(getItem(index));
            name_label.setText(info.name);
            address_label.setText("地址:" + info.address);
            phoneNum_label.setText("电话:" + info.phoneNum);

            // Removed first because a view can have only one parent, and the popup may already be
            // attached from an earlier tap.
            search_mapView.removeView(mPopView);
            // 底部居中对齐
            MapView.LayoutParams geoLP = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Added without a point first, then updateViewLayout anchors it at the marker so its
            // bottom centre sits on p.
            search_mapView.addView(mPopView, geoLP);
            search_mapView.updateViewLayout(mPopView,
                    new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                            MapView.LayoutParams.WRAP_CONTENT, p, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            mPopView.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // Any tap on the map hides the popup; the superclass then handles the tap, and a hit
            // on a marker leads to onTap(int) showing it again.
            mPopView.setVisibility(View.GONE);
            return super.onTap(pt, mapView);
        }
    }
}
