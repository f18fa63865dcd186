/*
 * Dialog with three linked wheels for choosing province, city and area, whose lists come from
 * Parse.getCityList on background threads. onCreate builds the views and fetches the provinces.
 * Each finished list then flows down a chain: initProvinceWheel, getCityList, updateCityWheel,
 * getAreaList and updateAreaWheel, with fetch results handed to the main thread by myHandler.
 * Fetched lists are kept in three maps keyed by "provinces", province id and city id, so going
 * back to an earlier choice needs no new fetch. Changing the province or city wheel restarts the
 * chain from the city level, and each fetch makes the complete button unclickable when it starts.
 */
package fenvatro.middleware.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fenvatro.middleware.bean.CityInfoBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.Parse;

import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 文件描述：采用三级联动的方式填写地址信息
 */
public class CityDialog extends Dialog {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;

    private Adapter provinceAdapter;
    private Adapter cityAdapter;
    private Adapter areaAdapter;

    private Button complete_btn;

    /**
     * Filled by the fetch threads. A key is added only for a non-empty result, so an empty fetch
     * is tried again the next time that id is chosen.
     */
    private HashMap<String, ArrayList<CityInfoBean>> provinceCacheMap;
    private HashMap<String, ArrayList<CityInfoBean>> cityCacheMap;
    private HashMap<String, ArrayList<CityInfoBean>> areaCacheMap;

    /**
     * True between a wheel's scroll start and end. Change events during that time are ignored, and
     * the update runs once when scrolling finishes.
     */
    private boolean scrolling;
    /**
     * Tracks whether a fetch is pending; any handled message sets it back to false.
     */
    private boolean threadStarted;

    private Context mContext;

    /**
     * Applies fetched lists on the main thread: 1 is provinces ready, 2 is cities (obj is the
     * province id, arg1 the city index) and 3 is areas (obj is the city id). A fetch that ended
     * makes the complete button clickable again; cities of a province no longer chosen are
     * dropped.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setThreadStarted(false);
            switch (msg.what) {
                case 1:
                    initProvinceWheel();
                    break;
                case 2:
                    String provinceId = (String) msg.obj;
                    int cityItem = msg.arg1;
                    if (provinceId.equals(getProvinceId()))
                        updateCityWheel(provinceId, cityItem);
                    break;
                case 3:
                    String cityId = (String) msg.obj;
                    updateAreaWheel(cityId);
                    break;
            }
        }
    };

    /**
     * Changes the button only when the state really changes. Because complete_btn is set in
     * initView, this must not run before onCreate.
     */
    private void setThreadStarted(boolean startedThread) {
        if (threadStarted != startedThread) {
            threadStarted = startedThread;
            complete_btn.setClickable(!threadStarted);
        }
    }

    /**
     * Views are created in onCreate, so setCompleteListener and the getters work only after the
     * dialog has been created and the province list has arrived.
     */
    public CityDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * 用于返回地址的信息，用户可以利用此方法将地址的选择通过<code>TextView</code>的形式显示到界面上
     *
     * @return 省、市、县名称拼接成的地址
     */
    public String getAddress() {
        // Names are joined with no separator, and missing city or area data adds nothing. Example:
        // province A with no cities gives just A.
        String province = provinceAdapter.getItem(provinceWheel.getCurrentItem());
        String city = "";

        if (cityAdapter != null) {
            city = cityAdapter.getItem(cityWheel.getCurrentItem());
        }

        String area = "";

        if (areaAdapter != null) {
            area = areaAdapter.getItem(areaWheel.getCurrentItem());
        }

        return province + city + area;
    }

    /**
     * Needs provinceAdapter, which exists only once the province list has loaded.
     */
    public String getProvinceId() {
        return provinceAdapter.getItemId(provinceWheel.getCurrentItem());
    }

    /**
     * 如果没有市级行政单位，则返回的是0,如果有则返回选中的具体单位id
     *
     * @return 选中城市的id，没有城市数据时为"0"
     */
    public String getCityid() {
        if (cityAdapter == null) return "0";
        return cityAdapter.getItemId(cityWheel.getCurrentItem());
    }

    /**
     * Same rule as getCityid: returns "0" when the selected city has no area data.
     */
    public String getAreaId() {
        if (areaAdapter == null) return "0";
        return areaAdapter.getItemId(areaWheel.getCurrentItem());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city);
        initView();
        getProvinceList();
    }

    private void getProvinceList() {
        // If the province fetch returns null or an empty list, no message is sent, so the wheel
        // stays empty and the complete button stays unclickable.
        if (!provinceCacheMap.containsKey("provinces")) {
            setThreadStarted(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The arguments are a parent id and a level: "0" and 0 for provinces, a
                    // province id and 1 for cities, a city id and 2 for areas.
                    ArrayList<CityInfoBean> list = Parse.getCityList("0", 0);
                    if (list != null && list.size() != 0) {
                        provinceCacheMap.put("provinces", list);
                        myHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        } else {
            initProvinceWheel();
        }
    }

    /**
     * @param cityItem：表示将城市选择切换到哪个城市
     */

    private void getCityList(final int cityItem) {
        // Captured on the main thread, so the message carries the id the cities were fetched for,
        // and myHandler can drop them if the selection has moved on.
        final String provinceId = provinceAdapter.getItemId(provinceWheel.getCurrentItem());
        if (!cityCacheMap.containsKey(provinceId)) {
            setThreadStarted(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<CityInfoBean> list = Parse.getCityList(provinceId, 1);
                    if (list != null && list.size() > 0) {
                        cityCacheMap.put(provinceId, list);
                    }
                    // The message is sent even on an empty result so the city wheel is cleared.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = cityItem;
                    msg.obj = provinceId;
                    myHandler.sendMessage(msg);
                }
            }).start();
        } else {
            // Cached cities are applied at once on the calling thread.
            updateCityWheel(provinceId, cityItem);
        }
    }

    /**
     * @param cityItemPos:表示将县级行政单位切换到哪一项
     */
    private void getAreaList(final int cityItemPos) {
        // Without city data no area fetch is made and the area wheel is emptied.
        if (cityAdapter != null) {
            // cityItemPos must be a valid index into the current city list; it comes from the city
            // wheel or is 0.
            final String cityId = cityAdapter.getItemId(cityItemPos);
            if (!areaCacheMap.containsKey(cityId)) {
                setThreadStarted(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<CityInfoBean> list = Parse.getCityList(cityId, 2);
                        if (list != null && list.size() > 0) {
                            areaCacheMap.put(cityId, list);
                        }
                        // As with cities, a message is sent even when nothing was found, so
                        // updateAreaWheel clears the wheel. Unlike case 2, the handler does not
                        // check that this city is still selected.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = cityId;
                        myHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                updateAreaWheel(cityId);
            }
        } else {
            // A null id is never a key in areaCacheMap, so this sets a null adapter.
            updateAreaWheel(null);
        }
    }


    private void initProvinceWheel() {
        // Example of the chain: the provinces arrive, the first province is shown, its cities are
        // fetched, and the areas of its first city follow.
        provinceAdapter = new Adapter(mContext, provinceCacheMap.get("provinces"));
        provinceWheel.setViewAdapter(provinceAdapter);
        //初始化默认的城市列表框
        getCityList(0);
    }

    /**
     * 这里的cityItem是用来控制等待城市数据加载完成后，继续为县级行政单位加载数据的下标，不可随意更改，如只进行城市更新则设为0即可
     *
     * @param provinceId
     * @param cityItem
     */

    private void updateCityWheel(String provinceId, int cityItem) {
        // A province whose fetch found no cities has no map entry, so the wheel gets a null
        // adapter and getCityid returns "0".
        if (cityCacheMap.containsKey(provinceId)) {
            cityAdapter = new Adapter(mContext, cityCacheMap.get(provinceId));
        } else {
            cityAdapter = null;
        }

        cityWheel.setViewAdapter(cityAdapter);
        // cityItem picks which city's areas to load; it does not move the city wheel.
        getAreaList(cityItem);
    }

    private void updateAreaWheel(String cityId) {
        if (areaCacheMap.containsKey(cityId)) {
            areaAdapter = new Adapter(mContext, areaCacheMap.get(cityId));
        } else {
            areaAdapter = null;
        }

        areaWheel.setViewAdapter(areaAdapter);
    }

    private void initView() {
        // The caches are created here, so they start empty each time onCreate runs.
        provinceCacheMap = new HashMap<String, ArrayList<CityInfoBean>>();
        cityCacheMap = new HashMap<String, ArrayList<CityInfoBean>>();
        areaCacheMap = new HashMap<String, ArrayList<CityInfoBean>>();

        CityWheelListener listener = new CityWheelListener();
        CityWheelScroll scroll = new CityWheelScroll();

        provinceWheel = (WheelView) findViewById(R.id.wheel_01);
        provinceWheel.setCyclic(false);
        provinceWheel.addChangingListener(listener);
        provinceWheel.addScrollingListener(scroll);

        cityWheel = (WheelView) findViewById(R.id.wheel_02);
        cityWheel.setCyclic(false);
        cityWheel.addChangingListener(listener);
        cityWheel.addScrollingListener(scroll);

        // The area wheel has no listeners, so choosing an area starts no fetch.
        areaWheel = (WheelView) findViewById(R.id.wheel_03);
        areaWheel.setCyclic(false);

        Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDialog.this.cancel();
            }
        });

        // Its click listener comes only from setCompleteListener.
        complete_btn = (Button) findViewById(R.id.complete_btn);
    }

    /**
     * 设置完成按钮的点击监听
     *
     * @param listener
     */
    public void setCompleteListener(android.view.View.OnClickListener listener) {
        complete_btn.setOnClickListener(listener);
    }

    /**
     * The area position resets to 0 first because the area list will be replaced. A province
     * change also resets the city wheel to 0. A city change reloads the same province's cities and
     * loads the areas of the selected city index.
     */
    private void updateChange(WheelView wheel) {
        areaWheel.setCurrentItem(0); // reset another wheel
        if (wheel == provinceWheel) { // province is changing
            cityWheel.setCurrentItem(0);
            getCityList(0);
        } else { // city is changing
            int cityItemPos = cityWheel.getCurrentItem();
            getCityList(cityItemPos);
        }
    }

    /**
     * An adapter is never changed after creation, and each new list gets a new adapter, so
     * data-set observers are not needed.
     */
    private class Adapter implements WheelViewAdapter {

        private Context mContext;
        private ArrayList<CityInfoBean> mList;

        public Adapter(Context context, ArrayList<CityInfoBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getItemsCount() {
            return mList.size();
        }

        /**
         * Plain name and id lookups used by the dialog's getters; they are not part of
         * WheelViewAdapter.
         */
        public String getItem(int index) {
            return mList.get(index).getName();
        }

        public String getItemId(int index) {
            return mList.get(index).getId();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // The root of the inflated city_item layout must be a TextView, because it is cast
                // below.
                view = LayoutInflater.from(mContext).inflate(R.layout.city_item, null);
            }
            TextView textView = (TextView) view;
            textView.setText(mList.get(index).getName());
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Do nothing
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Do nothing
        }

    }

    /**
     * Wheel changed listener
     */
    private class CityWheelListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Changes made while dragging are skipped; onScrollingFinished applies the final
            // position once.
            if (!scrolling) {
                updateChange(wheel);
            }
        }
    }

    private class CityWheelScroll implements OnWheelScrollListener {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            scrolling = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            scrolling = false;
            updateChange(wheel);
        }
    }
}
