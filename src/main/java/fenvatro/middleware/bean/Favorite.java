/*
 * The constructor fixes every value and there are no setters, so a Favorite never changes;
 * FavoriteAdapter reads only its title.
 */
package fenvatro.middleware.bean;

/**
 * 收藏的页面：标题、网址和保存到本地的文件
 */
public class Favorite {

	private String title;
	private String http_url;
	private String native_url;

	public Favorite(String title, String http_url, String native_url) {
		this.title = title;
		this.http_url = http_url;
		this.native_url = native_url;
	}

	public String getTitle() {
		return title;
	}

	public String getHttp_url() {
		return http_url;
	}

	public String getNative_url() {
		return native_url;
	}
}
