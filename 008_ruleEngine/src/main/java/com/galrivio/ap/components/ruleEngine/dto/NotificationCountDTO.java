/*
 * Pairs a list of notification log entries with an int row count. The two are set separately, so
 * the count need not equal the list size.
 */
package com.galrivio.ap.components.ruleEngine.dto;

import java.util.List;

/**
 * One page of notification log entries and the total number of entries.
 */
public class NotificationCountDTO {

	private List<NotificationLogDTO> notificationCountdto;
	/**
	 * A primitive int, so it reads 0 until set rather than null.
	 */
	private int rowCount;

	public List<NotificationLogDTO> getNotificationCountdto() {
		return notificationCountdto;
	}

	public void setNotificationCountdto(List<NotificationLogDTO> notificationCountdto) {
		this.notificationCountdto = notificationCountdto;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public String toString() {
		return "NotificationCountDTO [notificationCountdto=" + notificationCountdto + ", rowCount=" + rowCount + "]";
	}
}
