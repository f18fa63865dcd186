/*
 * Stand-in for ksoap2-android's envelope of SoapObjects (org.ksoap2.serialization).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * .NET services want the parameters in the method's namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
