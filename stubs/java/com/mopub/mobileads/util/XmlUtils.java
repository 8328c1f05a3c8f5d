// Stand-in for MoPub's XML helpers: a node's text and its attributes.
package com.mopub.mobileads.util;

import org.w3c.dom.Node;

public final class XmlUtils {
	private XmlUtils() {
	}

	public static String getNodeValue(Node node) {
		if (node == null || node.getFirstChild() == null) {
			return null;
		}
		String value = node.getFirstChild().getNodeValue();
		return value == null ? null : value.trim();
	}

	public static String getAttributeValue(Node node, String name) {
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}

	public static Integer getAttributeValueAsInt(Node node, String name) {
		String value = getAttributeValue(node, name);
		if (value == null) {
			return null;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
