/*
 * Stand-in for ksoap2-android's SOAP element (org.ksoap2.serialization.SoapObject): a named
 * element in a namespace with named text properties, in order.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Here a second property of the same name replaces the first and keeps the first one's
		// place; ksoap2's SoapObject keeps both, in the order they were added.
		properties.put(name, value);
		return this;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * @throws RuntimeException when there is no such property, as ksoap2 does
	 */
	public String getPropertyAsString(String name) {
		if (!properties.containsKey(name))
			throw new RuntimeException("illegal property: " + name);
		Object value = properties.get(name);
		return value == null ? "" : value.toString();
	}
}
