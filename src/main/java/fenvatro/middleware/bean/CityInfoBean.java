/*
 * Plain holder for one region record: id, name and parentid, all strings that the setters store
 * and the getters return unchanged.
 */
package fenvatro.middleware.bean;

/**
 * 省、市或区县
 */
public class CityInfoBean {

	private String id;
	private String name;
	private String parentid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
