/*
 * Adds nothing of its own; all behaviour comes from WBShareCallBackActivity.
 */
package com.solnerio.verification.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
