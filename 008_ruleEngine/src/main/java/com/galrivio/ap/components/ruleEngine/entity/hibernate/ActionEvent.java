/*
 * Maps BaseActionEvent's inherited fields onto the action_event table and adds only a serial
 * version id and a toString that prints every inherited getter.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity For Action Events.
 */
@Entity
@Table(name = "action_event")
public class ActionEvent extends BaseActionEvent implements Serializable {

	/**
	 * Identical to the value in AllSeverityActionEvent; serialization checks it per class, so the
	 * match links nothing.
	 */
	private static final long serialVersionUID = -246600242073066499L;

	@Override
	public String toString() {
		// Builds the text from getter calls in a fixed order, then appends super.toString(), the
		// runtime class and hashCode(); a getter that throws makes the whole call throw.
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
