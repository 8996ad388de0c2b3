// Stand-in for Tencent MSDK's login platforms.
package com.tencent.msdk.consts;

/**
 * Only ePlatform_QQ here, unlike MSDK, which also defines ePlatform_Weixin.
 */
public enum EPlatform {
	ePlatform_QQ
}
