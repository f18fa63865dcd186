/*
 * Fixed pair of a display title and a keyWord, set in the constructor and never changed.
 */
package fenvatro.middleware.bean;

/**
 * 周边搜索的关键字
 */
public class SearchInfo {

	private String title;
	private String keyWord;

	public SearchInfo(String title, String keyWord) {
		this.title = title;
		this.keyWord = keyWord;
	}

	public String getTitle() {
		return title;
	}

	public String getKeyWord() {
		return keyWord;
	}
}
