package com.ralvevex.service.core.interfaces;

import com.ralvevex.service.core.net.SessionWrapper;

/**
 * Stand-in of the service framework's handler interface, not the framework
 * itself: a service that is handed the client session.
 */
public interface SessionHandler {

	/**
	 * @param session
	 *            the client session
	 */
	void setSession(SessionWrapper session);

}
