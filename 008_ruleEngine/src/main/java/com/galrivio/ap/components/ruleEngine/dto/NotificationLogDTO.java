/*
 * Flat holder for one notification log row: title, notification type, event type, severity,
 * system, recipient, send time and a status code. Each field has a getter and a setter, and
 * toString prints all of them.
 */
package com.galrivio.ap.components.ruleEngine.dto;

public class NotificationLogDTO {

	private String notificationTitle;
	private String notificationType;
	private String eventType;
	private String severity;
	private String system;
	private String recipient;
	/**
	 * The send time is kept as text, so its format is whatever the filling code produces; nothing
	 * here parses or checks it.
	 */
	private String sentTime;
	/**
	 * A primitive int, so an entry whose status is never set reports 0.
	 */
	private int status;

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSentTime() {
		return sentTime;
	}

	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * toString includes the recipient, so logging this object writes the recipient text too.
	 */
	@Override
	public String toString() {
		return "NotificationLogDTO [notificationTitle=" + notificationTitle
				+ ", notificationType=" + notificationType + ", eventType=" + eventType
				+ ", severity=" + severity + ", system=" + system + ", recipient=" + recipient
				+ ", sentTime=" + sentTime + ", status=" + status + "]";
	}
}
