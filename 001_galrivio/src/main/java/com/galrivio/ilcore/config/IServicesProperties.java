package com.galrivio.ilcore.config;

/**
 * Services properties interface
 *
 */
public interface IServicesProperties {
    
    /**
     * Gets the data acquisition service url.
     * @return
     */
    String getDacqUrl();
    
    /**
     * Gets the accumulate and profile service url.
     * @return
     */
    String getAapUrl();
    
    /**
     * Gets the data acquisition socket end point.
     * @return
     */
    String getDacqSocketEndPoint();
    
    /**
     * Gets the maxwellconnect service url.
     * @return
     */
    String getMaxwellConnectUrl();
    
    /**
     * Gets the data distribution service URL
     * @return
     */
    String getDdUrl();
    
    /**
     * Gets authorized client password
     * @return
     */
    String getAuthorizedClientPwd();
    
    /**
     * Gets Admin password
     * @return
     */
    String getAdminPwd();
    
    /**
     * Returns whether websocket bridge is enabled or not.
     * @return
     */
    boolean isBridgeEnabled();
    
    /**
     * Text buffer size limit
     * @return
     */
    int getWsTextBufferSize();
}
