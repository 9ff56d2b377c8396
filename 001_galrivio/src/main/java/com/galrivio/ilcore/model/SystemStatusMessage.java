package com.galrivio.ilcore.model;

/**
 * A system status entry published to the UI on the notification channel.
 */
public class SystemStatusMessage {
}
