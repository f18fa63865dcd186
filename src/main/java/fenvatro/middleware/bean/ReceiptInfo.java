/*
 * Gathers the checkout data: userId, a whole AddressInfo, a deliveryBean string array, a count and
 * amounts as strings, and a message.
 */
package fenvatro.middleware.bean;

/**
 * 结算信息
 */
public class ReceiptInfo {

	private String userId;
	/**
	 * The AddressInfo is kept by reference, so later edits to it show through here.
	 */
	private AddressInfo addressInfo;
	private String[] deliveryBean;
	/**
	 * count and picAmount are strings, and no number checks happen here.
	 */
	private String count;
	private String pic_ids;
	private String picAmount;
	private String message;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	/**
	 * The array itself is returned, not a copy, so a caller that writes into it changes this
	 * object.
	 */
	public String[] getDeliveryBean() {
		return deliveryBean;
	}

	public void setDeliveryBean(String[] deliveryBean) {
		this.deliveryBean = deliveryBean;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPic_ids() {
		return pic_ids;
	}

	public void setPic_ids(String pic_ids) {
		this.pic_ids = pic_ids;
	}

	public String getPicAmount() {
		return picAmount;
	}

	public void setPicAmount(String picAmount) {
		this.picAmount = picAmount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
