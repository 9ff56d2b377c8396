/*
 * Keeps one data-acquisition (DACQ) WebSocket client per system or group name and counts the UI
 * sessions subscribed to each, so the first subscriber opens a client and the last one to leave
 * closes it. A channel resolves to either a system or a group; for a group, clients are also
 * opened or closed for each member system listed in the group configuration cache. The count map
 * and the client map change together only inside synchronized methods, and the two DACQ helpers
 * are called only from those methods.
 */
package com.galrivio.ilcore.websocket.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.client.api.WebSocketClientSessionFactory;
import com.galrivio.ap.components.webservice.websocket.client.core.APWebSocketClient;
import com.galrivio.ap.components.webservice.websocket.client.exception.HandshakeException;
import com.galrivio.ap.components.webservice.websocket.client.exception.SubscriptionException;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.util.WebSocketCommunicationUtils;
import com.galrivio.ilcore.websocket.client.handler.RawTextWebSocketClientHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.socket.WebSocketSession;

@Component
public class WebSocketConnectionService {

    final static Logger LOG = LoggerFactory.getLogger(WebSocketConnectionService.class);

    /**
     * UI session count per system or group name; here an entry is put only after its client is
     * created and removed when the last session leaves.
     */
    @Autowired
    @Qualifier("systemToUIWebSocketSessionCount")
    ConcurrentMap<String, Integer> systemToUIWebSocketSessionCount;

    /**
     * Holds a client per key; a group channel gets one under the group name as well as one per
     * member system.
     */
    @Autowired
    ConcurrentMap<String, APWebSocketClient> systemToDacqWebSocketClientMap;

    @Autowired
    IServicesProperties serviceConfiguration;

    @Autowired(required = false)
    private SSLConnectionSocketFactory socketFactory;

    @Autowired
    ConfigurableApplicationContext applicationContext;

    /**
     * Selects in getRestTemplate between an HTTP client on socketFactory and a default one.
     */
    @Autowired
    @Qualifier("isCertificateValid")
    private boolean isCertificateValid;

    @Autowired
    ISystemGroupConfigurationCache systemGroupConfigCache;

    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void subscribeToChannel(String channel, WebSocketSession serverSession) {
        String sysName = WebSocketCommunicationUtils.getSystemOrGroupName(channel);

        if (WebSocketCommunicationUtils.isGroupChannel(channel)) {
            manageSubscriptionForGroup(sysName, serverSession, systemGroupConfigCache.getSystemNamesByGroupName(sysName));
            return;
        }

        manageSubscription(sysName, serverSession);
    }

    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void unsubscribeFromChannel(String channel) {

        String sysName = WebSocketCommunicationUtils.getSystemOrGroupName(channel);
        if (WebSocketCommunicationUtils.isGroupChannel(channel)) {
            manageUnsubscriptionForGroup(sysName, systemGroupConfigCache.getSystemNamesByGroupName(sysName));
            return;
        }

        manageUnsubscription(sysName);
    }

    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final synchronized void manageSubscription(String system, WebSocketSession serverSession) {

        try {
            // Reuses the client only if a count exists and the client is open, e.g. count 2 with
            // an open client becomes 3; a count whose client is closed falls through, the client
            // is replaced and the count restarts at 1.
            if (systemToUIWebSocketSessionCount.containsKey(system) && systemToDacqWebSocketClientMap.containsKey(system)
                    && (systemToDacqWebSocketClientMap.get(system).isOpen())) {
                systemToUIWebSocketSessionCount.put(system, systemToUIWebSocketSessionCount.get(system) + 1);
                return;
            }
            manageSubscriptionWithDACQ(system);
            // Put only after the client is created, so a failed handshake or subscription leaves
            // the count unchanged.
            systemToUIWebSocketSessionCount.put(system, 1);
        } catch (HandshakeException e) {
            LOG.error("Cannot connect to endPoint {} for acquring data for system {}. Error: {}",
                    serviceConfiguration.getDacqSocketEndPoint(), system, e.getMessage());
            LOG.debug("Exception", e);
        } catch (SubscriptionException e) {
            LOG.error("Error in sucbscription to endPoint {} for acquring data for system {}, Error: {}",
                    serviceConfiguration.getDacqSocketEndPoint(), system, e.getMessage());
            LOG.debug("Exception", e);
        }
    }

    final synchronized void manageSubscriptionForGroup(String groupName, WebSocketSession serverSession, Set<String> systemNames) {
        // Counts the session under the group name, which also opens a client keyed by the group
        // name; Java monitors are reentrant, so this nested synchronized call does not block.
        manageSubscription(groupName, serverSession);

        // Member systems get no count of their own: open clients are kept, missing or closed ones
        // are created. Exceptions are not caught here, so a failing member stops the loop and
        // reaches the caller.
        systemNames.forEach(systemName -> {
            if (systemToDacqWebSocketClientMap.containsKey(systemName)
                    && systemToDacqWebSocketClientMap.get(systemName).isOpen()) {
                return;
            }
            manageSubscriptionWithDACQ(systemName);
        });
    }

    final void manageSubscriptionWithDACQ(String system) {
        // Closes and stops any previous client before dropping it, so a replaced connection is not
        // left running.
        if (systemToDacqWebSocketClientMap.containsKey(system)) {
            systemToDacqWebSocketClientMap.get(system).close();
            systemToDacqWebSocketClientMap.get(system).stop();
            systemToDacqWebSocketClientMap.remove(system);
        }

        RawTextWebSocketClientHandler serviceDataWebsocketHandler = applicationContext
                .getBean(RawTextWebSocketClientHandler.class);

        APWebSocketClient dacqClient = WebSocketClientSessionFactory.createWebSocketClientSecuredViaSSL(
                "OBJECT_DATA_TYPE",
                serviceConfiguration.getDacqSocketEndPoint(), "subscribe", system, serviceDataWebsocketHandler,
                5, getRestTemplate());

        systemToDacqWebSocketClientMap.put(system, dacqClient);
    }

    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    final synchronized void manageUnsubscription(String system) {
        // Only logs and carries on; with a null count the else branch still closes any client left
        // under this key.
        if (!systemToUIWebSocketSessionCount.containsKey(system)) {
            LOG.debug("All session for system {} are already disconnected", system);
        }
        // Only the last UI session closes the DACQ connection
        Integer sessionCount = systemToUIWebSocketSessionCount.get(system);
        // Example: count 3 becomes 2 and the client stays; a count of 1 or no count closes the
        // client and removes the entry.
        if (sessionCount != null && sessionCount != 1) {
            systemToUIWebSocketSessionCount.put(system, sessionCount - 1);
        } else if (systemToDacqWebSocketClientMap != null && systemToDacqWebSocketClientMap.containsKey(system)) {
            manageUnsubscriptionWithDACQ(system);
            systemToUIWebSocketSessionCount.remove(system);
        }
    }

    /**
     * Member clients are closed only when the group's last session leaves and the member has no
     * systemToUIWebSocketSessionCount entry of its own; the group's own entry is then handled by
     * the counting rules in manageUnsubscription.
     */
    final synchronized void manageUnsubscriptionForGroup(String groupName, Set<String> systemNames) {
        // Read once, before manageUnsubscription decrements it, so every member sees the group's
        // count before this session leaves: 2 keeps members open, 1 closes them.
        Integer groupCount = systemToUIWebSocketSessionCount.get(groupName);
        systemNames.forEach(systemName -> {
            if ((groupCount == null || groupCount == 1)
                    && systemToDacqWebSocketClientMap != null && systemToDacqWebSocketClientMap.containsKey(systemName)
                    && !systemToUIWebSocketSessionCount.containsKey(systemName)) {
                manageUnsubscriptionWithDACQ(systemName);
            }
        });
        manageUnsubscription(groupName);
    }

    /**
     * Requires a mapped client; callers check containsKey first, since get would otherwise return
     * null and close would throw.
     */
    final void manageUnsubscriptionWithDACQ(String system) {
        systemToDacqWebSocketClientMap.get(system).close();
        systemToDacqWebSocketClientMap.get(system).stop();
        systemToDacqWebSocketClientMap.remove(system);
    }

    private RestTemplate getRestTemplate() {
        HttpClient httpClient = null;
        // Builds a new HttpClient and RestTemplate on each call, so every created client gets its
        // own.
        httpClient = isCertificateValid
                ? HttpClients.custom().setSSLSocketFactory(socketFactory).build()
                : HttpClients.createDefault();

        ClientHttpRequestFactory requestFacotry = new HttpComponentsClientHttpRequestFactory(httpClient);

        return new RestTemplate(requestFacotry);
    }

}
