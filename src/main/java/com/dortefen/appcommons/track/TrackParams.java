/*
 * Chainable string key/value holder. Insertion order is kept, so toString lists pairs as added,
 * and a repeated key keeps its first place.
 */
package com.dortefen.appcommons.track;

import java.util.LinkedHashMap;
import java.util.Map;

/** 随埋点事件上报的参数 */
public class TrackParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public TrackParams put(String key, String value) {
		params.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
