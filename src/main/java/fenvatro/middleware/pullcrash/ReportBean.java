/*
 * Holds one crash report as a fixed set of fields: the crash time, which also identifies the
 * report, then the cause, the app and its version, the device and system details, and the path of
 * the log file. ReportDatabase stores these fields one per column and builds beans back from its
 * rows.
 */
package fenvatro.middleware.pullcrash;

/**
 * 一条待提交的崩溃报告
 */
public class ReportBean {

	// 崩溃时间，同时是报告的编号
	private long time;
	private String cause;
	private String app;
	private String version_code;
	private String version_name;
	private String imei;
	private String manufacturer;
	private String model;
	private String sdk_version;
	private String system;
	// 日志文件路径
	private String file_path;

	/**
	 * Fields are taken as given with no checks, so null strings go on to the database as null
	 * columns.
	 */
	public ReportBean(long time, String cause, String app, String version_code,
			String version_name, String imei, String manufacturer, String model,
			String sdk_version, String system, String file_path) {
		this.time = time;
		this.cause = cause;
		this.app = app;
		this.version_code = version_code;
		this.version_name = version_name;
		this.imei = imei;
		this.manufacturer = manufacturer;
		this.model = model;
		this.sdk_version = sdk_version;
		this.system = system;
		this.file_path = file_path;
	}

	public long getTime() {
		return time;
	}

	public String getCause() {
		return cause;
	}

	public String getApp() {
		return app;
	}

	public String getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getImei() {
		return imei;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public String getSystem() {
		return system;
	}

	public String getFile_path() {
		return file_path;
	}
}
