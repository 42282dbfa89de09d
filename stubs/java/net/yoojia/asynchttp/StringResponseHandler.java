// Stand-in for the yoojia async-http client (net.yoojia.asynchttp): callback receiving a reply body as text; only the members the app calls.
package net.yoojia.asynchttp;

import java.io.IOException;
import java.net.URL;

public abstract class StringResponseHandler {

    /** The request could not be sent (connect or write failed). */
    public abstract void onConnectError(IOException exp);

    /** The reply could not be read. */
    public abstract void onStreamError(IOException exp);

    /** The reply body (UTF-8) and the address it came from. */
    protected abstract void onResponse(String content, URL url);
}
