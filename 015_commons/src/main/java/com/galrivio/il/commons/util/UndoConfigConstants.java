/*
 * String constants for the undo service: a message for when undo is not enabled, a settings key,
 * and group keys for system configuration and FTP client changes.
 */
package com.galrivio.il.commons.util;

public class UndoConfigConstants {
    public static final String UNDO_NOT_ENABLED = "Undo service is not enabled";

    public static final String SETTINGS = "settings";

    /** SYSTEM GROUPS */
    public static final String SYSTEM_CONFIG = "systemConfig";
    public static final String SYSTEM_GROUP = "systemGroup";
    public static final String SHIFT = "shiftConfig";
    public static final String IMAGE_SERVER = "imageServer";

    /** FTP Managing GROUPs */
    public static final String PREVIOUS_FTP_CLIENTS = "previousFtpClients"; 
    public static final String ADDED_FTP_CLIENTS = "addedFtpClients";

    /**
     * The private constructor blocks instantiation, so the constants are only reached statically.
     */
    private UndoConfigConstants() {}
}
