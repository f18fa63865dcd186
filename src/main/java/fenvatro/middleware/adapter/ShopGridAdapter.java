/*
 * Shows shops as a three-column grid of images, one AsyncImageView per cell built in code with no
 * layout file. Cell size is computed once from the screen width: for 1080px at density 3,
 * (1080-108)/3 gives 324 wide and 324*80/100 gives 259 high.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;

public class ShopGridAdapter extends BaseAdapter {

	private Context context;
	private int width,height;
	private ArrayList<ConfigBean.ShopBean> shops;

	public ShopGridAdapter(Context context, ArrayList<ConfigBean.ShopBean> shops) {
		this.context = context;
		this.shops = shops;
        //长宽3列
        width=(FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(context,36))/3;
        height=width*80/100;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public ConfigBean.ShopBean getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled view is reused as the image directly and keeps the size, scale type and
		// placeholder set at creation; only new views are configured.
		AsyncImageView image=view==null?null:(AsyncImageView)view;
        if(image==null) {
            image = new AsyncImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(width, height));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setParams(R.drawable.menustyle, AsyncImageView.MODE_SIZE, UnitUtils.px2dp(context, width), UnitUtils.px2dp(context, height));
        }
		// The shop's ImgUrl is passed for both the normal and the selected image, and the ShopBean
		// itself goes in the plain tag, since there is no holder.
		ImageLoader.loadSeletorImages(FenvatroApp.getInstance().getHandler(),
                image, getItem(position).ImgUrl, getItem(position).ImgUrl);
		image.setTag(getItem(position));
        return image;
        
	}

}
