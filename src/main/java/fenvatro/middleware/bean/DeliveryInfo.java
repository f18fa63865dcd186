/*
 * Carries delivery data both ways: the ids and provinceId for a request, and from a reply the msg
 * status, msgbox text, delivery method names and DeliveryTime list. ids, deliveryMethods and
 * deliveryTimes can only be set through this class.
 */
package fenvatro.middleware.bean;

import java.util.List;

/**
 * 配送信息：要配送的商品和省份，或服务器返回的配送方式和时间
 */
public class DeliveryInfo {

	private int msg;
	private String msgbox;
	private String ids;
	private String provinceId;
	private List<String> deliveryMethods;
	private List<DeliveryTime> deliveryTimes;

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

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setDeliveryMethods(List<String> deliveryMethods) {
		this.deliveryMethods = deliveryMethods;
	}

	public void setDeliveryTimes(List<DeliveryTime> deliveryTimes) {
		this.deliveryTimes = deliveryTimes;
	}
}
