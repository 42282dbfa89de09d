package com.solnerio.verification;

import com.qiniu.android.common.Zone;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.start.AppStart;

import org.junit.After;
import org.junit.Before;

/** An AppTest with the outside services (Qiniu upload and CDN, Umeng update and push) pointed at its backend stand-in. */
public abstract class StandInTest extends AppTest {

    @Before
    public void pointOutsideServicesAtBackend() throws Exception {
        // Runs after AppTest's @Before, so backend is already started.
        AppStart.pointAtBackend("http://127.0.0.1:" + backend.httpPort() + "/");
    }

    @After
    public void unpointOutsideServices() {
        // Runs before AppTest's @After. The following test then starts without these properties or
        // the changed Qiniu zone.
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "umeng.update.url", "umeng.push.url"}) {
            System.clearProperty(p);
        }
        Constant.QINIU_ZONE = Zone.zone0;
    }
}
