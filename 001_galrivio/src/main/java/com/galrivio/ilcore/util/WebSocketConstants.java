/*
 * Holds string constants for websocket channels, events and payload resources. SEPARATOR splits
 * channel names, and WebSocketCommunicationUtils.isGroupChannel matches their first part against
 * SYSTEM_GROUP_PREFIX.
 */
package com.galrivio.ilcore.util;

/**
 * Declares all constants related to websocket communication.
 */
public class WebSocketConstants {


  private WebSocketConstants() {

  }

  public static final String DACQ_PAYLOADRESOURCE = "all";

  public static final String DACQ_CHANNELS = "OBJECT_DATA_TYPE";

  public static final String CONTENT_UPDATE = "content_update";

  public static final String ACTIVITY_TABLE_CHANNEL = "activity";

  public static final String NEW_ITEM = "new_item";

  public static final String OBJECT_DATA_SPEED = "speed";

  public static final String SEPARATOR = "&";

  public static final String SYSTEM_PREFIX = "system";

  public static final String SYSTEM_GROUP_PREFIX = "group";
}
