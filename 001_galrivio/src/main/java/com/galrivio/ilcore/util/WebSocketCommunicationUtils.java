/*
 * Websocket helpers that build a JSON envelope from a resource, channel, event and payload. They
 * also send text over a session, read parts of '&'-separated channel names and probe whether a TCP
 * host:port accepts connections. The string from generateWebsocketMessage can be handed to
 * publishMessage.
 */
package com.galrivio.ilcore.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.galrivio.ilcore.websocket.model.APWebsocketMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.sockjs.SockJsTransportFailureException;

public class WebSocketCommunicationUtils {

  private static final Logger LOG = LoggerFactory.getLogger(WebSocketCommunicationUtils.class);

  private WebSocketCommunicationUtils() {

  }

  /**
   * Shared mapper that ignores unknown JSON properties when reading and registers JavaTimeModule
   * so java.time values in payloads serialize.
   */
  private static ObjectMapper objectMapper = JsonMapper.builder()
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    .addModule(new JavaTimeModule())
    .build();

  public static String generateWebsocketMessage(String payloadResource, String channel, String event, Object payload)
    throws JsonProcessingException
  {
    APWebsocketMessage message = new APWebsocketMessage();
    message.setPayloadResource(payloadResource);
    message.setChannel(channel);
    message.setEvent(event);
    message.setPayload(payload);
    return objectMapper.writeValueAsString(message);
  }

  public static void publishMessage(WebSocketSession session, String message) {
    try {
      // Locking on the session makes sends from several threads on the same session happen one at
      // a time; a closed session is skipped silently.
      synchronized (session) {
        if (session.isOpen()) {
          session.sendMessage(new TextMessage(message));
        }
      }
    } catch (IOException | SockJsTransportFailureException e) {
      LOG.error("Exception in sending {} over websocket. Error: {}", message, e.getMessage());
      LOG.trace(e.getMessage(), e);
    }
  }

  public static String getSystemOrGroupName(String channel) {
    String[] channelParts = channel.split(WebSocketConstants.SEPARATOR);
    // Three parts are read as a prefixed name and the middle part is returned; e.g.
    // "group&north&x" gives "north", while "north" or "a&b" gives the first part.
    return channelParts.length == 3 ? channelParts[1] : channelParts[0];
  }

  public static boolean isGroupChannel(String channel) {
    String[] channelParts = channel.split(WebSocketConstants.SEPARATOR);
    // Case-insensitive match of the first part against "group", e.g. "GROUP&north&x" counts as a
    // group channel.
    if (WebSocketConstants.SYSTEM_GROUP_PREFIX.equalsIgnoreCase(channelParts[0])) {
      return true;
    }
    return false;
  }

  public static boolean isSocketAlive(String hostName, int port){
    boolean isAlive = false;
    // Creates a socket address from a hostname and a port number
    SocketAddress socketAddress = new InetSocketAddress(hostName, port);
    // Connect timeout in milliseconds, so an unreachable host blocks the caller for about two
    // seconds at most.
    int timeout = 2000;

    try (Socket socket = new Socket()) {
      // Success means the TCP connect completed; try-with-resources closes the socket right away
      // and no data is sent.
      socket.connect(socketAddress, timeout);
      isAlive = true;
    } catch (SocketTimeoutException exception) {
      LOG.error(MessageFormat.format("SocketTimeoutException for - {0}:{1} " , hostName, Integer.valueOf(port)));
    } catch (IOException exception) {
      LOG.error(MessageFormat.format("IOException - Unable to connect to - {0}:{1} ", hostName, Integer.valueOf(port)));
    }

    return isAlive;
  }


}
