/*
 * Public string fields for one list entry, read and written directly.
 */
package fenvatro.middleware.bean;

/**
 * 接受JSON列表数据
 */

public class ListBean {
	public String Title;
	public String Id;
	public String  ImgUrl;
	public String  Description;
	public String Price;
	public String Targerid,Pageid,Data;
}
