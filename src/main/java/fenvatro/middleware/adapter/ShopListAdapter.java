/*
 * Backs an expandable shopping-cart list in which each group is a shop and each child is an item
 * line, and keeps each row's checkbox state in parallel maps indexed by position. The constructor
 * builds those maps from the bean list. The change and select methods flip entries and then call
 * notifyDataSetChanged, which recomputes the selected ids, counts, item total and money total
 * before refreshing the views. The plus and minus buttons edit an item's count string in place and
 * go through the same refresh, and setEdit swaps every child row between its read-only and
 * count-editing layouts.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.bean.ShopGroupListBean;
import fenvatro.middleware.bean.ShopListBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopListAdapter extends BaseExpandableListAdapter {
	// group集合是否选中
	private HashMap<Integer, Boolean> groups;
	// child集合是否选中
	private List<HashMap<Integer, Boolean>> children;
	// 店铺集合
	private List<ShopGroupListBean> beans;
	// 商品id集合
	private List<String> seletedIds;
	// 商品数量集合
	private List<String> seletedCount;
	// 总价
	private float total_money;
	// 总数
	private int total_count;
	private Context context;
	/**
	 * When true, child rows show the count editor instead of the info block and the count label.
	 */
	private boolean isEdit;

	/**
	 * Recomputes the totals before the superclass refresh, so views that rebind afterwards and
	 * callers of the getters see current values. Every state change in this class goes through
	 * here.
	 */
	public void notifyDataSetChanged() {
		changeData();
		super.notifyDataSetChanged();
	};

	/**
	 * Walks every group and child in position order and, for each checked child, records its id
	 * and count and adds to the totals. Example: checked items with count "2" at price "3.5" and
	 * count "1" at price "10" give total_count 3 and total_money 17.0. Count and price are parsed
	 * from strings, so a non-numeric value throws NumberFormatException. New lists are built and
	 * swapped in at the end, so lists returned earlier keep their old contents.
	 */
	private void changeData() {
		int total = 0;
		float money = 0;
		List<String> Seleidlist = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		// The null check covers an adapter built with a null bean list, where initSelect never
		// ran.
		for (int g = 0; children != null && g < children.size(); g++) {
			HashMap<Integer, Boolean> child = children.get(g);
			List<ShopListBean> beansChild = beans.get(g).getShopListBeans();
			// Bounded by the selection map's size rather than the bean list's, relying on
			// initSelect having sized both from the same child list.
			for (int c = 0; c < child.size(); c++) {
				if (child.get(c)) {
					Seleidlist.add(beansChild.get(c).getBean().getId());
					list.add(beansChild.get(c).getCount());
					String count = beansChild.get(c).getCount();
					String price = beansChild.get(c).getBean().getPrice();
					total += Integer.valueOf(count);
					money += Float.valueOf(count) * Float.valueOf(price);
				}
			}
		}
		this.total_count = total;
		this.total_money = money;
		seletedIds = Seleidlist;
		seletedCount = list;
	}

	public int getTotal_count() {
		return total_count;
	}

	public List<String> getSeletedIds() {
		return seletedIds;
	}

	public List<String> getSeletedCount() {
		return seletedCount;
	}

	public float getTotal_money() {
		return total_money;
	}

	/**
	 * Selection maps are built only when beans is non-null; with null, getGroupCount reports zero.
	 */
	public ShopListAdapter(Context context, List<ShopGroupListBean> beans) {
		this.beans = beans;
		this.context = context;
		if (beans != null) {
			initSelect();
		}

	}

	/**
	 * Goes through notifyDataSetChanged so visible rows rebind and switch layout.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	private void initSelect() {
		// Every group and child starts unchecked. A group whose child list is null still gets an
		// empty map, so children stays index-aligned with beans.
		groups = new HashMap<Integer, Boolean>();
		children = new ArrayList<HashMap<Integer, Boolean>>();
		for (int i = 0; i < beans.size(); i++) {
			groups.put(i, false);
			List<ShopListBean> child = beans.get(i).getShopListBeans();
			HashMap<Integer, Boolean> seleted = new HashMap<Integer, Boolean>();
			if (child != null) {
				for (int j = 0; j < child.size(); j++) {
					seleted.put(j, false);
				}
			}
			children.add(seleted);
		}

	}

	@Override
	public int getGroupCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes groupPosition is within beans; a null child list counts as zero children.
		List<ShopListBean> child = beans.get(groupPosition)
				.getShopListBeans();
		return child == null ? 0 : child.size();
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder = null;
		// Inflates with a null parent and caches the found views in a holder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_list_group_item, null);
			holder.selected_img = (ImageView) convertView
					.findViewById(R.id.selected_img);
			holder.title_txt = (TextView) convertView
					.findViewById(R.id.title_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		// Both branches set the drawable because the view may be recycled from another group whose
		// state differs.
		if (groups.get(groupPosition)) {
			holder.selected_img
					.setBackgroundResource(R.drawable.shopping_check_h);
		} else {
			holder.selected_img
					.setBackgroundResource(R.drawable.shopping_check);
		}
		holder.title_txt.setText(beans.get(groupPosition).getShop());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder;
		if (convertView == null) {
			holder = new ViewChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_list_child_item, null);
			holder.selected_img = (ImageView) convertView
					.findViewById(R.id.selected_img);
			holder.goods_img = (AsyncImageView) convertView
					.findViewById(R.id.goods_img);
			// The placeholder and default mode are set once per inflated view, not on every bind.
			holder.goods_img.setParams(R.drawable.zanwu,
					AsyncImageView.MODE_DEFAULT, 0, 0);
			holder.info_layout = (LinearLayout) convertView
					.findViewById(R.id.info_layout);
			holder.title_txt = (TextView) convertView
					.findViewById(R.id.title_txt);
			holder.price_txt = (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.count_txt = (TextView) convertView
					.findViewById(R.id.count_txt);
			holder.count_layout = (RelativeLayout) convertView
					.findViewById(R.id.count_layout);
			holder.edit_count_layout = (RelativeLayout) convertView
					.findViewById(R.id.edit_count_layout);
			holder.plus_btn = (Button) convertView
					.findViewById(R.id.plus_btn);
			holder.minus_btn = (Button) convertView
					.findViewById(R.id.minus_btn);
			holder.edit_count_txt = (EditText) convertView
					.findViewById(R.id.edit_count_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		// Fetched once and captured as final by the button listeners below, which change this same
		// bean.
		final ShopListBean shopListBean = beans.get(groupPosition).getShopListBeans()
				.get(childPosition);
		holder.goods_img.load(shopListBean.getBean().getImgUrl(), false);
		if (children.get(groupPosition).get(childPosition)) {
			holder.selected_img
					.setBackgroundResource(R.drawable.shopping_check_h);
		} else {
			holder.selected_img
					.setBackgroundResource(R.drawable.shopping_check);
		}
		// Listeners are replaced on every bind, so a recycled row's buttons act on the item it
		// currently shows.
		holder.plus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is stored as a string: "4" becomes "5", then the refresh recomputes
				// the totals and rebinds the row.
				int temp = Integer.valueOf(shopListBean.getCount()) + 1;
				String count = String.valueOf(temp);
				shopListBean.setCount(count);
				ShopListAdapter.this.notifyDataSetChanged();
			}
		});
		holder.minus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = shopListBean.getCount();
				// Counts never go below 1 through this button: at "1" the click does nothing and
				// no refresh happens.
				if (Integer.valueOf(count) > 1) {
					int temp = Integer.valueOf(count) - 1;
					String c = String.valueOf(temp);
					shopListBean.setCount(c);
					ShopListAdapter.this.notifyDataSetChanged();
				}
			}
		});
		holder.edit_count_txt.setText(shopListBean.getCount());
		holder.count_txt.setText("x" + shopListBean.getCount());
		holder.title_txt.setText(shopListBean.getBean().getTitle());
		// The first three characters (the label and colon) are gray, and everything from the
		// currency sign onward gets the fixed ARGB colour. For price "12.5" the string has 8
		// characters, giving spans 0–3 and 3–8.
		String str = "价格：￥" + shopListBean.getBean().getPrice();
		SpannableString style = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
		style.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new ForegroundColorSpan(0xFFF7941E);
		style.setSpan(span, 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price_txt.setText(style);
		// Both branches set all three views, because rows are recycled between edit and normal
		// mode.
		if (isEdit) {
			holder.info_layout.setVisibility(View.GONE);
			holder.count_txt.setVisibility(View.GONE);
			holder.edit_count_layout.setVisibility(View.VISIBLE);
		} else {
			holder.info_layout.setVisibility(View.VISIBLE);
			holder.count_txt.setVisibility(View.VISIBLE);
			holder.edit_count_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 改变group选中状态
	 */
	public void changeGroupSelectedState(int position) {
		// The group's new state is written to every child in it, so toggling a partly checked
		// group checks or unchecks all its children together.
		boolean tag = groups.get(position);
		groups.put(position, !tag);
		for (int j = 0; j < children.get(position).size(); j++) {
			children.get(position).put(j, !tag);
		}
		notifyDataSetChanged();
	}

	/**
	 * 改变child选中状态
	 */
	public void changeChildSelectedState(int groupPoision, int childPosition) {
		// Only the child's entry changes here; the group entry keeps its value.
		HashMap<Integer, Boolean> temp = children.get(groupPoision);
		Boolean tag = temp.get(childPosition);
		temp.put(childPosition, !tag);
		notifyDataSetChanged();
	}

	/**
	 * Sets every group and child to tag, skipping children of groups with a null list, then
	 * recomputes the totals once.
	 */
	public void selectAll(boolean tag) {
		for (int i = 0; i < beans.size(); i++) {
			groups.put(i, tag);
			List<ShopListBean> child = beans.get(i).getShopListBeans();
			if (child != null) {
				for (int j = 0; j < child.size(); j++) {
					children.get(i).put(j, tag);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewGroupHolder {
		private ImageView selected_img;
		private TextView title_txt;
	}

	private class ViewChildHolder {
		private ImageView selected_img;
		private AsyncImageView goods_img;
		private LinearLayout info_layout;
		private RelativeLayout count_layout;
		private RelativeLayout edit_count_layout;
		private Button plus_btn;
		private Button minus_btn;
		private EditText edit_count_txt;
		private TextView title_txt;
		private TextView price_txt;
		private TextView count_txt;
	}
}
