/*
 * Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: a SOAP envelope with
 * the body going out and the body that came back.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
