/*
 * Stand-in for ksoap2-android's HTTP transport (org.ksoap2.transport.HttpTransportSE): POSTs the
 * envelope as SOAP 1.1 with its SOAPAction and reads the first element of the reply's Body into
 * envelope.bodyIn.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = write(envelope);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null)
			throw new IOException("HTTP " + code);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			reply.write(buffer, 0, n);
		in.close();
		envelope.bodyIn = read(reply.toString("UTF-8"));
	}

	private static byte[] write(SoapEnvelope envelope) throws IOException {
		SoapObject body = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", SoapEnvelope.ENV);
		xml.startTag(SoapEnvelope.ENV, "Envelope");
		xml.startTag(SoapEnvelope.ENV, "Body");
		xml.setPrefix("", body.getNamespace());
		xml.startTag(body.getNamespace(), body.getName());
		String parameters = dotNet ? body.getNamespace() : "";
		for (Map.Entry<String, Object> property : body.getProperties().entrySet()) {
			xml.startTag(parameters, property.getKey());
			if (property.getValue() != null)
				xml.text(property.getValue().toString());
			xml.endTag(parameters, property.getKey());
		}
		xml.endTag(body.getNamespace(), body.getName());
		xml.endTag(SoapEnvelope.ENV, "Body");
		xml.endTag(SoapEnvelope.ENV, "Envelope");
		xml.endDocument();
		return out.toByteArray();
	}

	private static Object read(String reply) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(reply));
		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName())))
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("no SOAP Body in the reply");
		parser.nextTag();
		// Here a Fault ends the call with an IOException holding the whole reply; ksoap2 puts a
		// SoapFault in bodyIn instead, and getResponse throws it.
		if ("Fault".equals(parser.getName()))
			throw new IOException("SOAP fault: " + reply);
		SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			// nextText throws XmlPullParserException when a property holds child elements, so only
			// flat replies parse here; ksoap2 reads nested elements as SoapObjects.
			result.addProperty(name, parser.nextText());
		}
		return result;
	}
}
