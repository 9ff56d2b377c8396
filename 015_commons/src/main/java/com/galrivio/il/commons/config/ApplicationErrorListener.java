/*
 * Spring calls onApplicationEvent when startup fails. The exception is logged with its stack
 * trace, and a one-line message is also written to standard error.
 */
package com.galrivio.il.commons.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationFailedEvent;
import org.springframework.context.ApplicationListener;

/**
 * Reports a failed application start: logs the cause and prints it to the console.
 */
public class ApplicationErrorListener implements ApplicationListener<ApplicationFailedEvent> {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationErrorListener.class);

    @Override
    public void onApplicationEvent(ApplicationFailedEvent event) {
        Throwable cause = event.getException();
        LOG.error("Application failed to start", cause);
        // The null check covers a failure event that carries no exception; in that case "unknown
        // error" is printed.
        System.err.println("Application failed to start: " + (cause != null ? cause.getMessage() : "unknown error"));
    }
}
