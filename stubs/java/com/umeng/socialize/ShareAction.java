// Stand-in for the Umeng share SDK's ShareAction: logs what it was given to share and reports success; only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text, title, targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }
    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withTitle(String title) { this.title = title; return this; }
    public ShareAction withMedia(UMImage media) { this.media = media; return this; }
    public ShareAction withTargetUrl(String targetUrl) { this.targetUrl = targetUrl; return this; }

    public void share() {
        Log.i("UMShare", "share to " + platform + ": title=" + title + " text=" + text + " media=" + media + " url=" + targetUrl);
        // Success is reported at once on the calling thread with nothing sent; the SDK reports
        // only after the platform answers.
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
