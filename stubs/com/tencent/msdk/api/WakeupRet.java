// Stand-in for Tencent MSDK's wakeup answer.
package com.tencent.msdk.api;

/**
 * Empty in this stub, unlike MSDK's WakeupRet, which carries wakeup fields.
 */
public class WakeupRet extends CallbackRet {
}
