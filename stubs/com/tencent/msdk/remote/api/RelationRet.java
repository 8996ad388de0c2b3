// Stand-in for Tencent MSDK's relation answer.
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

public class RelationRet extends CallbackRet {
}
