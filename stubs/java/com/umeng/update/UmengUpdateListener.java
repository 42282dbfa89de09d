// Stand-in for the Umeng update SDK's UmengUpdateListener (status 0 = has update, 1 = no update, 2 = not on wifi, 3 = timeout); only the members the app calls.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
