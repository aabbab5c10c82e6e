package com.ralvevex.service.core.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the service framework's client session, not the framework
 * itself: keeps attributes by key in memory.
 */
public class SessionWrapper {

	/** the session's attributes */
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * @param key
	 *            the attribute's key
	 * @return the attribute, or null where none is kept under the key
	 */
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * @param key
	 *            the attribute's key
	 * @param value
	 *            the attribute
	 */
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

}
