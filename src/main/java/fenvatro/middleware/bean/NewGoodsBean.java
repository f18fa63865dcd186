/*
 * Holds one new goods item as four strings: id, title, price and image URL.
 */
package fenvatro.middleware.bean;

/**
 * 最新好货的JavaBean
 */
public class NewGoodsBean {
	private String Id,Title,Price,ImgUrl;

	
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


	public String getImgUrl() {
		return ImgUrl;
	}


	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}


	/**
	 * This is the only constructor, so each instance must be built with all four values; the
	 * setters exist only to change them afterwards.
	 */
	public NewGoodsBean(String id, String title, String price, String imgUrl) {
		super();
		Id = id;
		Title = title;
		Price = price;
		ImgUrl = imgUrl;
	}
}
