/*
 * Adds nothing; all behavior comes from BaseForwardActivity.
 */
package com.zenvinex.mm.Soak.push;

import com.tencent.msdk.push.BaseForwardActivity;

public class ForwardActivity extends BaseForwardActivity {
	
}
