/*
 * Plain data holder for an item's title, price, image URL, content, picture number and id, all
 * kept as strings.
 */
package fenvatro.middleware.bean;

public class CollectBean {
private String Title,Price,ImgUrl,Content,PicNo,id;

/**
 * Sets only id and title and leaves the other four fields null.
 */
public CollectBean(String id,String title) {
	super();
	this.id = id;
	Title = title;
}

/**
 * Note the argument order: id comes last here, but first in the two-argument constructor.
 */
public CollectBean(String title, String price, String imgUrl, String content,
		String picNo, String id) {
	super();
	Title = title;
	Price = price;
	ImgUrl = imgUrl;
	Content = content;
	PicNo = picNo;
	this.id = id;
}

public CollectBean() {
	super();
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
public String getContent() {
	return Content;
}
public void setContent(String content) {
	Content = content;
}
public String getPicNo() {
	return PicNo;
}
public void setPicNo(String picNo) {
	PicNo = picNo;
}

public String getId() {
	return id;
}

public void setId(String id) {
	this.id = id;
}

}
