package com.galrivio.ap.components.mediaserver.util;

import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.json.XML;

/**
 * Helpers for talking to media servers: address checks, version checks and media conversion.
 */
public final class MediaUtil {

    /**
     * Media servers from this major version on have the 3.0 clients API (SFTP, FTPS, SMB) and take
     * shift schedules.
     */
    private static final int LATEST_MAJOR_VERSION = 3;

    /**
     * Media servers below this major version still listen on the any-address (0.0.0.0) for port
     * updates.
     */
    private static final int OLDER_MAJOR_VERSION_BELOW = 2;

    /**
     * The error code of the exception, like IP_ADDRESS_ERROR for addresses.
     */
    private static final String PORT_ERROR = "portError";

    /**
     * First number of a version text, e.g. 3 for "3.1.2" or "V3.1".
     */
    private static final Pattern MAJOR_VERSION = Pattern.compile("(\\d+)");

    private MediaUtil() {
    }

    /**
     * @throws MediaServerValidationException (ipAddressError) if ip is not an IPv4 or IPv6 address
     */
    public static void validateIP(String ip) {
        // Trimmed only for the check, so surrounding spaces pass. Null is refused like any invalid
        // text.
        if (ip == null || !InetAddressValidator.getInstance().isValid(ip.trim())) {
            throw new MediaServerValidationException(MediaServerConstants.IP_ADDRESS_ERROR);
        }
    }

    /**
     * @throws MediaServerValidationException (portError) if port is not a number from 1 to 65535
     */
    public static void validatePort(String port) {
        int portNumber;
        try {
            // Null becomes empty text, so it fails parsing like any non-number. For example, "
            // 8080 " passes, while "80a" fails here.
            portNumber = Integer.parseInt(port == null ? "" : port.trim());
        } catch (NumberFormatException e) {
            throw new MediaServerValidationException(PORT_ERROR);
        }
        // For example, "0" and "65536" parse but are refused.
        if (portNumber < 1 || portNumber > 65535) {
            throw new MediaServerValidationException(PORT_ERROR);
        }
    }

    /**
     * @return true if the media server version is LATEST_MAJOR_VERSION or newer; false for an
     *         unreadable version
     */
    public static boolean isLatestVersion(String version) {
        // For example, "3.1.2" gives 3 and is latest, while "2.9" is not.
        Integer major = getMajorVersion(version);
        return major != null && major >= LATEST_MAJOR_VERSION;
    }

    /**
     * @return true if the media server version is below OLDER_MAJOR_VERSION_BELOW, or unreadable
     */
    public static boolean isOlderVersion(String version) {
        Integer major = getMajorVersion(version);
        // An unreadable version counts as older. For example, "beta" and "V1.4" are older, while
        // "2.0" is not.
        return major == null || major < OLDER_MAJOR_VERSION_BELOW;
    }

    /**
     * @return the XML as JSON text; null for null
     */
    public static String xmlToJson(String xml) {
        if (xml == null) {
            return null;
        }
        // Malformed XML throws the JSONException of org.json. It is not caught here.
        return XML.toJSONObject(xml).toString();
    }

    /**
     * Takes the first run of digits anywhere in the text, so "build 12 v3" gives 12.
     */
    private static Integer getMajorVersion(String version) {
        if (version == null) {
            return null;
        }
        Matcher matcher = MAJOR_VERSION.matcher(version);
        if (!matcher.find()) {
            return null;
        }
        try {
            // The digits can exceed int, e.g. "99999999999". That case throws here and is treated
            // as unreadable.
            return Integer.valueOf(matcher.group(1));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
