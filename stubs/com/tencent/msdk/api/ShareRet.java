// Stand-in for Tencent MSDK's share answer.
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
