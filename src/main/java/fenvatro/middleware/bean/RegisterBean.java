/*
 * Status reply with msg and msgbox, both strings; msg is a String here, not an int as in ShipInfo.
 */
package fenvatro.middleware.bean;

/**
 * 商城接口的返回状态
 */
public class RegisterBean {

	private String msg;
	private String msgbox;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgbox() {
		return msgbox;
	}

	public void setMsgbox(String msgbox) {
		this.msgbox = msgbox;
	}
}
