/*
 * Holds one order: a status pair (msg as int, msgbox as text), the order's identity and time,
 * money and count figures, recipient and delivery details, and a list of ShopGroupListBean. Every
 * accessor stores or returns the value as given, with no parsing or checks.
 */
package fenvatro.middleware.bean;

import java.util.List;

/**
 * 订单
 */
public class OrderInfo {

	/**
	 * msg is an int here and in ShipInfo and DeliveryInfo but a String in RegisterBean, so status
	 * checks differ by class.
	 */
	private int msg;
	private String msgbox;
	private String orderid;
	private String orderNum;
	private String orderStatus;
	/**
	 * addtime is kept as a string, and no date parsing happens here.
	 */
	private String addtime;
	private String imgUrl;
	/**
	 * Counts and amounts are strings, so any sum or comparison needs parsing first, and the caller
	 * must handle an empty or null value.
	 */
	private String goodsCount;
	private String goodsAmount;
	private String shipping;
	private String totalMoney;
	/**
	 * Recipient details are flat strings here rather than an AddressInfo object.
	 */
	private String username;
	private String mobile;
	private String address;
	private String paymay;
	private String deliveryMethod;
	private String deliveryTime;
	private String invoiceContent;
	/**
	 * The list is stored by reference, so a caller that changes it after setListBeans changes this
	 * order too.
	 */
	private List<ShopGroupListBean> listBeans;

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

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getShipping() {
		return shipping;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPaymay() {
		return paymay;
	}

	public void setPaymay(String paymay) {
		this.paymay = paymay;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public List<ShopGroupListBean> getListBeans() {
		return listBeans;
	}

	public void setListBeans(List<ShopGroupListBean> listBeans) {
		this.listBeans = listBeans;
	}
}
