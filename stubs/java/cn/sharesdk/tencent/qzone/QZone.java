/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), which no package registry serves:
 * only its NAME, used with ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
