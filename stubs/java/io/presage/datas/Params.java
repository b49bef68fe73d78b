/*
 * Stand-in for the ad SDK's Params, the named values an ad hands to its actions; the ad service
 * that fills them is not rebuilt here.
 */
package io.presage.datas;

import java.util.HashMap;
import java.util.Map;

public class Params {

	private final Map<String, String> values = new HashMap<String, String>();

	public String getString(String key) {
		return values.get(key);
	}

	/** The host's part: sets one value. */
	public Params put(String key, String value) {
		values.put(key, value);
		return this;
	}
}
