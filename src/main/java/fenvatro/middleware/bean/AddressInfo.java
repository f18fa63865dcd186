/*
 * Plain holder for one delivery address: contact name, mobile, street address and zip, plus
 * provinceid, cityId and areaId, all kept as strings. Setters store values as given with no
 * checks, so any field may be null or empty. AddressListAdapter passes name, mobile, address and
 * zip straight to TextViews.
 */
package fenvatro.middleware.bean;

/**
 * 收货地址
 */
public class AddressInfo {

	private String addressId;
	private String name;
	private String mobile;
	private String address;
	private String zip;
	private String provinceid;
	private String cityId;
	private String areaId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
