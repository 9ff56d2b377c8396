/*
 * Receives JSON text messages on a WebSocket client connection, unwraps each envelope's payload
 * into an ObjectData and passes it to the object data service's queue. On connect it raises the
 * session's text message size limit to a configured buffer size. When a connection closes with a
 * non-normal code and the client info asks to keep it alive, it takes a fresh prototype-scoped
 * handler from the Spring context and builds a new client, plain or SSL depending on a certificate
 * flag. It then registers the new client in a shared map keyed by payload resource. The UI session
 * count for that resource is read before reconnecting and written back afterwards.
 */
package com.galrivio.ilcore.websocket.client.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.client.api.WebSocketClientSessionFactory;
import com.galrivio.ap.components.webservice.websocket.client.core.APWebSocketClient;
import com.galrivio.ap.components.webservice.websocket.client.handler.AbstractWebSocketClientHandler;
import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.il.commons.dto.service.IObjectDataDtoService;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.IObjectDataService;
import com.galrivio.ilcore.websocket.model.APWebsocketMessage;

import java.io.IOException;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestOperations;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * WebSocket client handler that queues the object data received as raw text
 * and reconnects when the connection is closed abnormally.
 */
@Component
@Scope(value = "prototype")
public class RawTextWebSocketClientHandler extends AbstractWebSocketClientHandler {

    @Autowired
    IObjectDataService service;

    @Autowired
    IObjectDataDtoService<ObjectData> objectDataDtoService;

    /**
     * UI session counts keyed by payload resource, shared with other beans; reconnection reads the
     * entry for its resource and puts the same value back.
     */
    @Autowired
    @Qualifier("systemToUIWebSocketSessionCount")
    ConcurrentMap<String, Integer> systemToUIWebSocketSessionCount;

    @Autowired
    protected ConcurrentMap<String, SessionObject> sessionMap;

    @Autowired
    RestOperations restOperations;

    /**
     * Chooses the client factory on reconnect: false builds a plain client, true builds an
     * SSL-secured one that also receives restOperations.
     */
    @Autowired
    @Qualifier("isCertificateValid")
    boolean isCertificateValid;

    @Autowired
    private IServicesProperties properties;

    /**
     * Shared map from payload resource to its active client; a reconnect overwrites the entry with
     * the newly built client.
     */
    @Autowired
    ConcurrentMap<String, APWebSocketClient<?>> systemToDacqWebSocketClientMap;

    @Autowired
    ConfigurableApplicationContext applicationContext;

    static final Logger LOG = LoggerFactory
            .getLogger(RawTextWebSocketClientHandler.class);

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {

        if (LOG.isInfoEnabled()) {
            LOG.info("Websocket connection is established with session id: {} ", session.getId());
            LOG.info("Default text message size = {} , Changing the limit to {} for the session",
                    session.getTextMessageSizeLimit(), properties.getWsTextBufferSize());
            LOG.info("Default binary message size = {} ", session.getBinaryMessageSizeLimit());

        }

        // The limit is applied after the log lines so they still report the session's default;
        // text messages up to the configured size are then accepted.
        session.setTextMessageSizeLimit(properties.getWsTextBufferSize());
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void handleTextMessage(WebSocketSession session, TextMessage message) {
        try {

            APWebsocketMessage channelMessage = new ObjectMapper().readValue(message.getPayload(), APWebsocketMessage.class);

            ObjectData dacqData = new ObjectData();

            // The envelope payload's string form is parsed as a JSON DTO and written into dacqData
            // in place.
            objectDataDtoService.fromObjectDatDtoAsJsonString(channelMessage.getPayload().toString(), dacqData);

            // Queued only after both parse steps succeed, so a malformed message never reaches the
            // queue.
            service.queueObjects(dacqData);
            LOG.debug("websocket client received data with id: {}", dacqData.getObjectId());

        } catch (IOException e) {

            // A parse failure is logged together with the raw payload and the message is dropped;
            // the connection stays open.
            LOG.error("Error occured in parsing client event. Message: {}. Exception trace - {}",
                    message.getPayload(), e);
        }
    }

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public final void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus)  {

        // A normal close, a missing clientInfo or keep-alive being off ends here without
        // reconnecting.
        if (!closeStatus.equalsCode(CloseStatus.NORMAL) && clientInfo != null && clientInfo.isKeepConnectionAlive()) {
            int linkedWsGUISessionsCount = systemToUIWebSocketSessionCount.get(clientInfo.getPayloadResource());

            LOG.error("Web Socket connection error. Error Code: ({}): Reason For Error: {}", closeStatus.getCode(), closeStatus.getReason());

            APWebSocketClient wsClient;

            LOG.info("Retrying to establish WebSocket connection with channel: {}", clientInfo.getChannel());

            // The bean is prototype-scoped, so this returns a new handler, and the new client does
            // not share this closing handler's state.
            RawTextWebSocketClientHandler serviceDataWebsocketHandler = applicationContext.getBean(RawTextWebSocketClientHandler.class);
            if (!isCertificateValid) {
                wsClient = WebSocketClientSessionFactory.createWebSocketClient(clientInfo.getChannel(), clientInfo.getEndPoint(), clientInfo.getEvent(),
                        clientInfo.getPayloadResource(), serviceDataWebsocketHandler, clientInfo.getRetryIntervel());

            } else {
                wsClient = WebSocketClientSessionFactory.createWebSocketClientSecuredViaSSL(clientInfo.getChannel(), clientInfo.getEndPoint(), clientInfo.getEvent(),
                        clientInfo.getPayloadResource(), serviceDataWebsocketHandler, clientInfo.getRetryIntervel(), restOperations);
            }

            LOG.info("Established WebSocket connection to channel: {}", clientInfo.getChannel());

            // The count read before reconnecting is stored again under the same resource key.
            systemToUIWebSocketSessionCount.put(clientInfo.getPayloadResource(), linkedWsGUISessionsCount);

            systemToDacqWebSocketClientMap.put(clientInfo.getPayloadResource(), wsClient);
        }
    }
   
    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void handleTransportError(WebSocketSession session, Throwable exception) {

        // Only logs the error; a reconnect happens only through afterConnectionClosed.
        LOG.error("ServiceDataWebsocketHandler error", exception);
    }
}
