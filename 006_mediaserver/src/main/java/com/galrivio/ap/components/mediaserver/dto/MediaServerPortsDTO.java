package com.galrivio.ap.components.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Ports of one protocol on the media server: the ip they listen on and the comma-separated ports,
 * e.g. "21,2121".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaServerPortsDTO {

    private String ip;

    /**
     * Kept as one text, e.g. "21,2121". It is not split or checked here.
     */
    private String ports;

    /**
     * The no-argument constructor is for JSON reading.
     */
    public MediaServerPortsDTO() {
    }

    public MediaServerPortsDTO(String ip, String ports) {
        this.ip = ip;
        this.ports = ports;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPorts() {
        return ports;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    @Override
    public String toString() {
        return "MediaServerPortsDTO [ip=" + ip + ", ports=" + ports + "]";
    }
}
