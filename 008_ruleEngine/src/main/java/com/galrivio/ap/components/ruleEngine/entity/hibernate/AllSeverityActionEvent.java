/*
 * Maps the same inherited BaseActionEvent fields as ActionEvent, but onto the
 * all_severity_action_event table, so both classes persist the same inherited fields, each in its
 * own table.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity for All Severity Action Event
 */
@Entity
@Table(name = "all_severity_action_event")
public class AllSeverityActionEvent extends BaseActionEvent implements Serializable {

	/**
	 * Shares its value with ActionEvent; because serialization compares it only within one class,
	 * the shared number has no effect.
	 */
	private static final long serialVersionUID = -246600242073066499L;

	@Override
	public String toString() {
		// The output starts with the prefix ActionEvent, same as ActionEvent.toString, so only the
		// getClass() entry near the end tells which entity produced a log line.
		return "ActionEvent [getPrimaryKey()=" + getPrimaryKey() + ", getSystemLabel()=" + getSystemLabel()
				+ ", getNotificationTypeKey()=" + getNotificationTypeKey() + ", getNotificationTitle()="
				+ getNotificationTitle() + ", getEventTypeId()=" + getEventTypeId() + ", getGroups()=" + getGroups()
				+ ", getRuleId()=" + getRuleId() + ", getSystemId()=" + getSystemId() + ", getFrequencyId()="
				+ getFrequencyId() + ", getTypeId()=" + getTypeId() + ", getTypeValue()=" + getTypeValue()
				+ ", getRecipientValue()=" + getRecipientValue() + ", getActionStatus()=" + getActionStatus()
				+ ", getTimingTypeId()=" + getTimingTypeId() + ", getActualSeverityTypeKey()="
				+ getActualSeverityTypeKey() + ", getHealthRuleSeverityTypeKey()=" + getHealthRuleSeverityTypeKey()
				+ ", getLevelTypeId()=" + getLevelTypeId() + ", getLevelTypeKey()=" + getLevelTypeKey()
				+ ", getSummaryTypeKey()=" + getSummaryTypeKey() + ", getSystemDeviceDeviceGroupId()="
				+ getSystemDeviceDeviceGroupId() + ", getSystemName()=" + getSystemName() + ", getSummaryStartTime()="
				+ getSummaryStartTime() + ", getSummaryEndTime()=" + getSummaryEndTime() + ", getSummaryVolume()="
				+ getSummaryVolume() + ", getSummaryStatistic()=" + getSummaryStatistic() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}

}
