/*
 * One ad as an image URL and a link URL, both strings with plain getters and setters.
 */
package fenvatro.middleware.bean;

/**
 * 商城首页广告
 */
public class MallAdBean {

	private String img_url;
	private String link_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
