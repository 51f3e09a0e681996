/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the stored data of the account
 * authorized on a platform (e.g. "nickname"), kept in memory. The real service fills it when the
 * user authorizes; here put() does.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private final Map<String, String> values = new HashMap<String, String>();

	public synchronized String get(String key) {
		return values.get(key);
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}
}
