package com.galrivio.ilcore.batch;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.ilcore.util.WebSocketCommunicationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.WebSocketSession;

/**
 * Helper thread that is used to format realtime data in the form of
 * ActivityTableDTO data object and send it over to the web socket session.
 */
public class ActivityTablePublisherThread implements Runnable {

    static final Logger LOG = LoggerFactory.getLogger(ActivityTablePublisherThread.class);

    SessionObject so;
    private ActivityTableDTO activityTableRow;
    private String systemName;
    private String systemGroupName;

    /**
     * Constructor .
     * 
     * @param so model object for web socket session
     * @param systemName name of the system from whom the data is received
     * @param row generated activity table row from the system.
     */
    public ActivityTablePublisherThread(SessionObject so, String systemName, ActivityTableDTO row) {
        this.so = so;
        this.systemName = systemName;
        this.activityTableRow = row;
    }

    /**
     * Constructor .
     * 
     * @param so model object for web socket session
     * @param systemName name of the system from whom the data is received
     * @param row generated activity table row from the system.
     * @param systemGroupName name of the system group
     */
    public ActivityTablePublisherThread(SessionObject so, String systemName, ActivityTableDTO row, String systemGroupName) {
        // With the three-argument constructor systemGroupName stays null, so only the system
        // channels match; with a group only that group's channel does.
        this(so, systemName, row);
        this.systemGroupName = systemGroupName;
    }

    /**
     * Process generated activity table data object.
     */
    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public void run() {
        // With no session or no subscribed channels there is nothing to publish, so the row is
        // dropped after a warning.
        if (this.so == null || this.so.getChannels() == null || this.so.getChannels().isEmpty()) {
            LOG.warn("Session is null.");
            return;
        }
        final WebSocketSession session = this.so.getSession();
        
        this.so.getChannels().forEach(channel -> {
            // Channel names match case-insensitively. For systemName "S1" a task without a group
            // matches "S1&activity" and "system&S1&activity", a task with group "G" only
            // "group&G&activity". One row may go to several channels of the same session.
            if (this.systemGroupName == null && (channel.equalsIgnoreCase(this.systemName + "&activity")      // old subscriber channel name
                    ||
                channel.equalsIgnoreCase("system&" + this.systemName + "&activity"))     // new subscriber system channel name
                    ||
                (this.systemGroupName != null && channel.equalsIgnoreCase("group&" + this.systemGroupName + "&activity")) // new subscriber system group channel name
                ) {
                publishRow(session, channel, this.activityTableRow);
            }
        });
        
    }

    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    private void publishRow(WebSocketSession session, String channel, ActivityTableDTO row) {
        try {
            // Every row is sent with message type "new_item" and no first argument.
            final String message = WebSocketCommunicationUtils.generateWebsocketMessage(null, channel, "new_item", row);
            if(LOG.isDebugEnabled()){
            	// getObjectDetailsDTO() is read only here, so it matters only when debug logging
            	// is on.
            	ObjectDetailsDTO detailsDTO = row.getObjectDetailsDTO();
            	LOG.debug("Start publishing new object. System: {}, Package: {}"
            			, detailsDTO.getSystemId(),detailsDTO.getId());
            }
            WebSocketCommunicationUtils.publishMessage(session, message);
        } catch (JsonProcessingException jpe) {
            LOG.error("Error occured in processing Json to string. Error: {}", jpe.getMessage());
            LOG.trace(jpe.getMessage(), jpe);
        }
    }
}
