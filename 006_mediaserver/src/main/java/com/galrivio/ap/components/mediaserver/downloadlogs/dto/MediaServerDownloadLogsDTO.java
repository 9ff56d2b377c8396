/*
 * Plain data holder for a log download request, filled through its setters and printed in full by
 * toString.
 */
package com.galrivio.ap.components.mediaserver.downloadlogs.dto;

import java.util.Arrays;

/**
 * Request for media server logs: the server (ip, port, https), the time range (start_ts, end_ts)
 * and the log types (genlog, ftplog, cleanuplog).
 */
public class MediaServerDownloadLogsDTO {

    private String ip;

    private String port;

    /**
     * Boxed, so it is null when not set, and isHttpsEnabled then returns null.
     */
    private Boolean httpsEnabled;

    /**
     * Start and end of the range are kept as text; no format is checked here.
     */
    private String start_ts;

    private String end_ts;

    /**
     * toString prints this through Arrays.toString, which shows null for a null array.
     */
    private String[] logs;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public Boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(Boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getStart_ts() {
        return start_ts;
    }

    public void setStart_ts(String start_ts) {
        this.start_ts = start_ts;
    }

    public String getEnd_ts() {
        return end_ts;
    }

    public void setEnd_ts(String end_ts) {
        this.end_ts = end_ts;
    }

    public String[] getLogs() {
        return logs;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show here.
     */
    public void setLogs(String[] logs) {
        this.logs = logs;
    }

    @Override
    public String toString() {
        return "MediaServerDownloadLogsDTO [ip=" + ip + ", port=" + port + ", httpsEnabled=" + httpsEnabled
                + ", start_ts=" + start_ts + ", end_ts=" + end_ts + ", logs=" + Arrays.toString(logs) + "]";
    }
}
