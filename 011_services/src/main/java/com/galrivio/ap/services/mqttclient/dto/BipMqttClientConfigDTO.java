/*
 * Carries the MQTT client configuration to and from JSON for the config REST API. Jackson
 * annotations control which properties travel in each direction. Password and brokerUrlSetToCheck
 * can be set from a request but are never written to a response. Because of @JsonIgnore on their
 * getters, qos, enableSSLConnection and autoReconnect are left out of JSON in both directions by
 * default.
 */
package com.galrivio.ap.services.mqttclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * Holds the configuration of MQTT Client
 */
public class BipMqttClientConfigDTO {

    /**
     * The primitive fields default to false or 0 when the JSON omits them or when they are
     * ignored.
     */
    private boolean enable;

    private String enterpriseAddress;

    private int qos;

    private String userName;

    /**
     * Write-only, so a GET response never includes the password, even when this DTO holds one.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;

    private String hostAddress;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Set<String> brokerUrlSetToCheck;

    private boolean enableSSLConnection;

    private boolean autoReconnect;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Jackson applies this ignore to the whole property, setter included, so a qos sent in the
     * request body is not read.
     */
    @JsonIgnore
    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Set<String> getBrokerUrlSetToCheck() {
        return brokerUrlSetToCheck;
    }

    public void setBrokerUrlSetToCheck(Set<String> brokerUrlSetToCheck) {
        this.brokerUrlSetToCheck = brokerUrlSetToCheck;
    }

    /**
     * Like qos, this flag can be set only from Java code, not through JSON.
     */
    @JsonIgnore
    public boolean isEnableSSLConnection() {
        return enableSSLConnection;
    }

    public void setEnableSSLConnection(boolean enableSSLConnection) {
        this.enableSSLConnection = enableSSLConnection;
    }

    /**
     * Also ignored in both JSON directions, so it keeps its false default unless Java code sets
     * it.
     */
    @JsonIgnore
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public void setEnterpriseAddress(String enterpriseAddress) {
        this.enterpriseAddress = enterpriseAddress;
    }
}
