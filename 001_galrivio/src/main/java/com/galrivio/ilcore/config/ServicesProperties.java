/*
 * Exposes endpoint URLs, device login passwords and a WebSocket text buffer size, read from Spring
 * properties, through IServicesProperties. Each URL getter picks its service's HTTPS or HTTP value
 * by that service's enabled flag. The flags default to false, so plain HTTP URLs are returned
 * unless a flag is set.
 */
package com.galrivio.ilcore.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ServicesProperties implements IServicesProperties {
    /**
     * Properties with no default after the colon, like this one, must be defined, or the
     * placeholder cannot be resolved and bean creation fails.
     */
    @Value("${http.dacq.url}")
    private String httpDacqUrl;

    @Value("${http.aap.url}")
    private String httpAapUrl;

    /**
     * The MWC URLs default to empty, so getMaxwellConnectUrl returns "" when the chosen one is
     * unset.
     */
    @Value("${http.mwc.url:}")
    private String httpMWCUrl;

    @Value("${https.dacq.url}")
    private String httpsDacqUrl;

    @Value("${https.aap.url}")
    private String httpsAapUrl;

    @Value("${https.mwc.url:}")
    private String httpsMWCUrl;

    @Value("${dacq.wss.url}")
    private String dacqWssUrl;

    @Value("${dacq.ws.url}")
    private String dacqWsUrl;

    @Value("${https.dacq.enabled:false}")
    private boolean dacqHttpsEnabled;

    @Value("${https.aap.enabled:false}")
    private boolean aapHttpsEnabled;

    @Value("${https.mwc.enabled:false}")
    private boolean mwcHttpsEnabled;

    @Value("${bridge.enabled:false}")
    private boolean bridgeEnabled;

    @Value("${analytics.device.login.level3.pwd:}")
    private String authorizedClientPwd;

    @Value("${analytics.device.login.level5.pwd:}")
    private String adminPwd;

    @Value("${https.dd.enabled:false}")
    private boolean ddHttpsEnabled;

    @Value("${https.dd.url}")
    private String httpsddUrl;

    @Value("${http.dd.url}")
    private String httpddUrl;

    @Value("${websocket.text.message.buffersize:24576}")
    private int wsTextBufferSize;

    @Autowired
    @Qualifier("isCertificateValid")
    private boolean isCertificateValid;


    @Override
    public String getDacqUrl() {
        return dacqHttpsEnabled ? httpsDacqUrl : httpDacqUrl;
    }

    @Override
    public String getAapUrl() {
        return aapHttpsEnabled ? httpsAapUrl : httpAapUrl;
    }


    @Override
    public String getDacqSocketEndPoint() {
        // Follows the dacq HTTPS flag: with https.dacq.enabled=true it returns the wss URL,
        // otherwise the ws URL.
        return  dacqHttpsEnabled ? dacqWssUrl : dacqWsUrl;
    }

    @Override
    public String getMaxwellConnectUrl() {
        return mwcHttpsEnabled ? httpsMWCUrl : httpMWCUrl;
    }

    @Override
    public String getDdUrl() {
        return ddHttpsEnabled ? httpsddUrl : httpddUrl;
    }

    @Override
    public String getAuthorizedClientPwd() {
        // StringUtils.isEmpty is true for both null and "", so this getter never returns null.
        return StringUtils.isEmpty(authorizedClientPwd)?"":authorizedClientPwd;
    }

    @Override
    public String getAdminPwd() {
        return StringUtils.isEmpty(adminPwd)?"":adminPwd;
    }

    @Override
    public boolean isBridgeEnabled() {
        return bridgeEnabled;
    }

    @Override
    public int getWsTextBufferSize() {
        return wsTextBufferSize;
    }
}
