// Stand-in for Tencent MSDK's relation answer.
package com.tencent.msdk.remote.api;

/**
 * Empty in this stub, unlike MSDK's RelationRet, which carries relation data.
 */
public class RelationRet {
}
