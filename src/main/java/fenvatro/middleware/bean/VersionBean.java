/*
 * Holds two integer version numbers and three URL strings, printable through toString and copyable
 * through clone.
 */
package fenvatro.middleware.bean;

public class VersionBean implements Cloneable{
	public int vision;//apk的版本号
	public int appvision;//app的版本号
	public String downurl;//版本更新的下载地址
	public String urlconfig;
	public String pageurl;
	@Override
	public VersionBean clone() {
		VersionBean versionBean = null;
	try{
		versionBean = (VersionBean) super.clone();
		}
	catch(Exception E){
		// 克隆失败时返回 null
	}
		return versionBean;
	}
	
	@Override
	public String toString() {
		return "VersionBean [vision=" + vision + ", appvision=" + appvision
				+ ", downurl=" + downurl + ", urlconfig=" + urlconfig
				+ ", pageurl=" + pageurl + "]";
	}

}
