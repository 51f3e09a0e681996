/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework): told the result of a
 * share. The stand-in sends nothing, so the only result it reports is onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);
}
