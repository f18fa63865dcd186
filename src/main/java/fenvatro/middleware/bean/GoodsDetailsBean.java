/*
 * Holds the details of one goods item: id, title, price, picture number, store id, is_col,
 * description and an array of image URLs.
 */
package fenvatro.middleware.bean;

/**
 * 商品详情商品JavaBean
 */
public class GoodsDetailsBean {
	private String Id,Title,Price,PicNo,storeid,is_col,description;
	/**
	 * The setter stores the given array itself and the getter returns that same array, so changing
	 * its elements through either one changes what every holder sees.
	 */
	private String[] ImgUrl;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPicNo() {
		return PicNo;
	}
	public void setPicNo(String picNo) {
		PicNo = picNo;
	}
	public String getStoreid() {
		return storeid;
	}
	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
	public String getIs_col() {
		return is_col;
	}
	public void setIs_col(String is_col) {
		this.is_col = is_col;
	}
	public String[] getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String[] imgUrl) {
		ImgUrl = imgUrl;
	}
	
}
