/*
 * Holds one order as seven string fields, set either all at once through the full constructor or
 * one by one after the empty constructor.
 */
package fenvatro.middleware.bean;

public class MyOrderBean {
	private String Id,MemName,Mobile,Title,ImgUrl,OrderNo,status;

	
	/**
	 * Argument order matches the field order: id, member name, mobile, title, image URL, order
	 * number, status.
	 */
	public MyOrderBean(String id, String memName, String mobile, String title,
			String imgUrl, String orderNo, String status) {
		super();
		Id = id;
		MemName = memName;
		Mobile = mobile;
		Title = title;
		ImgUrl = imgUrl;
		OrderNo = orderNo;
		this.status = status;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public MyOrderBean() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMemName() {
		return MemName;
	}

	public void setMemName(String memName) {
		MemName = memName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
