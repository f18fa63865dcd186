/*
 * Shipping reply: the msg status as an int, the msgbox text and the shipping amount as a string,
 * all readable through getters; delivery_id has only a setter.
 */
package fenvatro.middleware.bean;

/**
 * 运费
 */
public class ShipInfo {

	private int msg;
	private String msgbox;
	private String shipping;
	private String delivery_id;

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

	public String getShipping() {
		return shipping;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}
}
