/*
 * One menu entry: a pageId string, a title, and icon, an int that MallMenuAdapter passes to
 * setImageResource as a drawable resource id.
 */
package fenvatro.middleware.bean;

/**
 * 商城首页菜单项
 */
public class MallMenu {

	private String pageId;
	private int icon;
	private String title;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
