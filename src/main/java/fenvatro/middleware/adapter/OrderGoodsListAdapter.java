/*
 * Backs a two-level expandable list of an order's goods. Each group is a shop with its freight
 * line, and each child is one item of that shop with image, name, code and price. Counts come
 * straight from the list of ShopGroupListBean and from each group's getShopListBeans, with a null
 * list counted as empty. Group and child views are recycled through their own holder classes, and
 * ids are plain positions.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.ShopGroupListBean;
import fenvatro.middleware.bean.ShopListBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.List;

public class OrderGoodsListAdapter extends BaseExpandableListAdapter {

    private List<ShopGroupListBean> beans;
    private Context context;
    private class ViewGroupHolder {
        TextView title_txt;
        TextView ShopFreight;
    }
    private class ViewChildHolder {
       AsyncImageView goods_img;
        TextView title_txt;
        TextView id_txt;
        TextView price_txt;
    }

    public OrderGoodsListAdapter(Context context, List<ShopGroupListBean> beans) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null beans list yields zero groups, so the list asks for no group or child views.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ShopListBean> shopListBeans = beans.get(groupPosition).getShopListBeans();
        // A shop whose item list is null shows no children instead of failing.
        return shopListBeans == null ? 0 : shopListBeans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not follow an item when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ViewGroupHolder holder=null;
        if(view==null){
            holder=new ViewGroupHolder();
            view= LayoutInflater.from(context).inflate(R.layout.order_goods_list_group_item, null);
            holder.title_txt=(TextView)view.findViewById(R.id.title_txt);
            holder.ShopFreight=(TextView)view.findViewById(R.id.ShopFreight);
            view.setTag(holder);
        }else{
            holder=(ViewGroupHolder)view.getTag();
        }
        holder.title_txt.setText(beans.get(groupPosition).getShop());
        // The freight value is formatted into the shopFreight string resource as its argument.
        holder.ShopFreight.setText(context.getString(R.string.shopFreight,beans.get(groupPosition).getShopFreight()));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewChildHolder holder;
        if(view==null){
            holder=new ViewChildHolder();
            view=LayoutInflater.from(context).inflate(R.layout.order_goods_list_child_item,null);
            holder.goods_img=(AsyncImageView)view.findViewById(R.id.goods_img);
            // The zanwu placeholder is set once per inflated child view; recycled views keep it
            // and only get a new URL.
            holder.goods_img.setParams(R.drawable.zanwu, AsyncImageView.MODE_DEFAULT, 0, 0);
            holder.title_txt=(TextView)view.findViewById(R.id.title_txt);
            holder.id_txt=(TextView)view.findViewById(R.id.id_txt);
            holder.price_txt=(TextView)view.findViewById(R.id.price_txt);
            view.setTag(holder);
        }else{
            holder=(ViewChildHolder)view.getTag();
        }
        ShopListBean bean= beans.get(groupPosition).getShopListBeans().get(childPosition);
        holder.goods_img.load(bean.getBean().getImgUrl(),false);
        holder.title_txt.setText("商品名称: "+ bean.getBean().getTitle());
        holder.id_txt.setText("商品编码: "+bean.getBean().getId());
        String price_txt="价格：￥"+bean.getBean().getPrice();
        SpannableString strings=new SpannableString(price_txt);
        // The grey span covers the first three characters, the label up to the colon. The second
        // span, in a fixed colour value, runs from the currency sign to the end. For a price of 12
        // the text is 价格：￥12, six characters: grey over 0..3, coloured over 3..6.
        strings.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strings.setSpan(new ForegroundColorSpan(-551906), 3, price_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price_txt.setText(strings);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes the list treat child rows as disabled, so they take no clicks or
        // selection.
        return false;
    }
}
