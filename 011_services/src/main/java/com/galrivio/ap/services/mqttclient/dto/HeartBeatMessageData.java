package com.galrivio.ap.services.mqttclient.dto;

import org.springframework.stereotype.Component;

/**
 * Heartbeat published on the heart beat topic: deployment id, server URLs, time and time zone. The bean of this
 * class (heartBeatMessageData) holds this server's own heartbeat; received ones are read into new instances.
 */
@Component
public class HeartBeatMessageData {

	private String deploymentId;

	private String httpUrl;

	private String httpsUrl;

	/**
	 * heartBeatTime is a Long and can be null, while acquiredTime is a primitive that reads 0
	 * until set.
	 */
	private Long heartBeatTime;

	private String timeZoneId;

	private long acquiredTime;

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getHttpsUrl() {
		return httpsUrl;
	}

	public void setHttpsUrl(String httpsUrl) {
		this.httpsUrl = httpsUrl;
	}

	public Long getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(Long heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public long getAcquiredTime() {
		return acquiredTime;
	}

	public void setAcquiredTime(long acquiredTime) {
		this.acquiredTime = acquiredTime;
	}

	@Override
	public String toString() {
		return "HeartBeatMessageData [deploymentId=" + deploymentId + ", httpUrl=" + httpUrl + ", httpsUrl=" + httpsUrl + ", heartBeatTime=" + heartBeatTime + ", timeZoneId=" + timeZoneId + ", acquiredTime=" + acquiredTime + "]";
	}

}
