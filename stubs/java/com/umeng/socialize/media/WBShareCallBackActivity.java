// Stand-in for the Umeng share SDK's Weibo callback activity: there is no Weibo here, so it only logs the call and closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UMShare", "weibo callback " + getIntent());
        finish();
    }
}
