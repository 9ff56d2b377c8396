package com.galrivio.ap.components.loginmodule.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * This class is used to create a User End Log
 * <p>
 */
@Service
public class ApLoginUILogService implements IApLoginUILogService {

    private static final Logger FRONT_END = LoggerFactory.getLogger("UserReported");

    /**
     * This method is used to format and log
     * 
     * @param logMessage: message to log
     * */
    @Override
    public final void log(String logMessage) {
        String formattedLogMessage = format(logMessage);
        // Every message is written at error level to the "UserReported" logger, whatever its
        // content.
        FRONT_END.error(formattedLogMessage);
    }

    /**
     * This method removes line breaks and curly braces
     * from the input message
     * 
     * @param logMessage: message to format
     * @return String: formatted message
     * */
    private String format(String logMessage) {
        // Removing CR and LF keeps each reported message on one log line. Braces are removed as
        // well. A null message throws NullPointerException.
        return logMessage.replace("\n", "")
                         .replace("\r", "")
                         .replace("{", "")
                         .replace("}", "");
    }
}
