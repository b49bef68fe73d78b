/*
 * Stand-in for the ad SDK's WSManager, the client of the ad service, which is not rebuilt here:
 * it keeps what it is sent, for the host's part to read.
 */
package io.presage.utils.ws;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WSManager {

	private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();

	public void send(String name, Map<String, Object> properties) {
		sent.add(new Object[] { name, properties });
	}

	/** The host's part: each call sent so far, {name, properties}, oldest first. */
	public List<Object[]> getSent() {
		return sent;
	}
}
