/*
 * Holds a user's id, image URL, name and mobile as Strings. The only constructor requires all
 * four, and the setters later replace them one by one without checks.
 */
package fenvatro.middleware.bean;

public class UserInfoBean {

	public UserInfoBean(String id, String imgUrl, String name, String mobile) {
		super();
		Id = id;
		ImgUrl = imgUrl;
		Name = name;
		Mobile = mobile;
	}

	private String Id;
	private String ImgUrl;
	private String Name;
	private String Mobile;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

}
