// Stand-in for the Umeng update SDK's UpdateResponse: the published version, its download path and change log; only the members the app calls.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String version;
    public String path;
    public String updateLog;
}
