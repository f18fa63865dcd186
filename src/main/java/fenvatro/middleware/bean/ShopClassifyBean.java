/*
 * Holds one record of member, company and contact details together with an optional map position,
 * as plain String fields plus a GeoPoint. Every value is stored and returned unchanged by its
 * getter and setter, with no validation, conversion or derived state. The coordinates exist twice,
 * as the Lat and Lng text fields and as the separate point object. Nothing in the class keeps the
 * two in step, so whoever fills one must also fill the other if both are read later. Three
 * constructors cover an empty record, an id-and-title pair, and the full field set.
 */
package fenvatro.middleware.bean;

import com.baidu.mapapi.GeoPoint;

public class ShopClassifyBean {

	/**
	 * Id and Title are the only fields the two-argument constructor sets; every other field stays
	 * null there.
	 */
	private String Id;
	private String MemName;
	private String RealName;
	private String Password;
	private String Sex;
	private String Question;
	private String GroupId;
	private String Company;
	private String Address;
	private String ZipCode;
	private String Telephone;
	private String Fax;
	private String Mobile;
	private String Email;
	private String HomePage;
	private String IsLock;
	private String LastLoginTime;
	private String LastLoginIP;
	private String LoginTimes;
	private String AddTime;
	private String ImgUrl;
	private String Title;
	private String Description;
	private String UserType;
	private String UserLevel;
	private String ParentId;
	/**
	 * Coordinates are kept as text, so any numeric use needs parsing by the caller, and a
	 * malformed value only surfaces at that point.
	 */
	private String Lat;
	private String Lng;
	/**
	 * Not set by any constructor; it stays null until setPoint is called, even when Lat and Lng
	 * are filled.
	 */
	private GeoPoint point;
	
	public GeoPoint getPoint() {
		return point;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public ShopClassifyBean(String id, String title)
	{
		this.Id = id;
		this.Title = title;
	}

	/**
	 * Takes every String field positionally in declaration order and leaves point null. Because
	 * all 28 parameters are String, swapping two arguments still compiles and silently stores
	 * values in the wrong fields.
	 */
	public ShopClassifyBean(String id,String memName, String realName,
			String password, String sex, String question, String groupId,
			String company, String address, String zipCode, String telephone,
			String fax, String mobile, String email, String homePage,
			String isLock, String lastLoginTime, String lastLoginIP,
			String loginTimes, String addTime, String imgUrl, String title,
			String description, String userType, String userLevel,
			String parentId, String lat, String lng) {
		super();
		Id = id;
		MemName = memName;
		RealName = realName;
		Password = password;
		Sex = sex;
		Question = question;
		GroupId = groupId;
		Company = company;
		Address = address;
		ZipCode = zipCode;
		Telephone = telephone;
		Fax = fax;
		Mobile = mobile;
		Email = email;
		HomePage = homePage;
		IsLock = isLock;
		LastLoginTime = lastLoginTime;
		LastLoginIP = lastLoginIP;
		LoginTimes = loginTimes;
		AddTime = addTime;
		ImgUrl = imgUrl;
		Title = title;
		Description = description;
		UserType = userType;
		UserLevel = userLevel;
		ParentId = parentId;
		Lat = lat;
		Lng = lng;
	}

	/**
	 * Leaves every field null, for filling through the setters one at a time.
	 */
	public ShopClassifyBean() {
		super();
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMemName() {
		return MemName;
	}

	public void setMemName(String memName) {
		MemName = memName;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHomePage() {
		return HomePage;
	}

	public void setHomePage(String homePage) {
		HomePage = homePage;
	}

	public String getIsLock() {
		return IsLock;
	}

	public void setIsLock(String isLock) {
		IsLock = isLock;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public String getLastLoginIP() {
		return LastLoginIP;
	}

	public void setLastLoginIP(String lastLoginIP) {
		LastLoginIP = lastLoginIP;
	}

	/**
	 * The count is returned as text, not a number; callers that compare or increment it must parse
	 * it first.
	 */
	public String getLoginTimes() {
		return LoginTimes;
	}

	public void setLoginTimes(String loginTimes) {
		LoginTimes = loginTimes;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getLat() {
		return Lat;
	}

	/**
	 * Changing the text coordinates here does not touch point, so a GeoPoint set earlier keeps its
	 * old position.
	 */
	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

}
