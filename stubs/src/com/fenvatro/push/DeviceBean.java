/*
 * Stand-in for the maker's push client (com.fenvatro.push), which no registry serves: one app's
 * registration, naming the static method that shows its messages.
 */
package com.fenvatro.push;

public class DeviceBean {

	private final String appId;
	private final int icon;
	private final String title;
	private final String handlerClass;
	private final String handlerMethod;

	public DeviceBean(String appId, int icon, String title, String handlerClass, String handlerMethod) {
		this.appId = appId;
		this.icon = icon;
		this.title = title;
		this.handlerClass = handlerClass;
		this.handlerMethod = handlerMethod;
	}

	public String getAppId() {
		return appId;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getHandlerClass() {
		return handlerClass;
	}

	public String getHandlerMethod() {
		return handlerMethod;
	}
}
