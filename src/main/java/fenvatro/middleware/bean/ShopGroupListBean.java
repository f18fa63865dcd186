/*
 * Groups a list of ShopListBean items under a shop label with a freight amount, or instead carries
 * a numeric message code and text. Each constructor fills only its own fields. The message form
 * leaves the list and shop null, while the two list forms leave msg at 0 and msgbox null.
 * ShopFreight stays 0.0 unless the three-argument form is used.
 */
package fenvatro.middleware.bean;

import java.util.List;

public class ShopGroupListBean {
	private List<ShopListBean> shopListBeans;
	private double ShopFreight;
	private String shop;

	public ShopGroupListBean(int msg, String msgbox) {
		super();
		this.msg = msg;
		this.msgbox = msgbox;
	}

	private int msg;
	private String msgbox;

	public ShopGroupListBean(List<ShopListBean> shopListBeans, String shop) {
		super();
		this.shopListBeans = shopListBeans;
		this.shop = shop;
	}

	public ShopGroupListBean(List<ShopListBean> shopListBeans, String shop,
			double FreightOne) {
		super();
		this.shopListBeans = shopListBeans;
		this.shop = shop;
		this.ShopFreight = FreightOne;
	}

	public List<ShopListBean> getShopListBeans() {
		return shopListBeans;
	}

	public void setShopListBeans(List<ShopListBean> shopListBeans) {
		this.shopListBeans = shopListBeans;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public String getMsgbox() {
		return msgbox;
	}

	public void setMsgbox(String msgbox) {
		this.msgbox = msgbox;
	}

	public double getShopFreight() {
		return ShopFreight;
	}

	public void setShopFreight(double shopFreight) {
		ShopFreight = shopFreight;
	}

}
