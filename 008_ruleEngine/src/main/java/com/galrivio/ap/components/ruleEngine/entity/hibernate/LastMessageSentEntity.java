/*
 * Stored record of when a message was last sent for one frequency value, keyed by the three-part
 * event key of id, capture time and partition key.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * When the last message of a frequency was sent.
 */
@Entity
@Table(name = "last_message_sent_log")
public class LastMessageSentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private BaseActionEventPrimaryKey primaryKey;

	/**
	 * A bare integer column, with no mapped link to FrequencyEntity.
	 */
	@Column(name = "frequency")
	private Integer frequency;

	/**
	 * Kept separate from the key's capture time; the two Instants are set independently.
	 */
	@Column(name = "sent_time")
	private Instant sentTime;

	/**
	 * The key is created up front so callers can fill it through getPrimaryKey().
	 */
	public LastMessageSentEntity() {
		this.primaryKey = new BaseActionEventPrimaryKey();
	}

	public BaseActionEventPrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Accepts null, which drops the key the constructor created and leaves getPrimaryKey()
	 * returning null.
	 */
	public void setPrimaryKey(BaseActionEventPrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	public Instant getSentTime() {
		return sentTime;
	}

	public void setSentTime(Instant sentTime) {
		this.sentTime = sentTime;
	}

	@Override
	public String toString() {
		return "LastMessageSentEntity [primaryKey=" + primaryKey + ", frequency=" + frequency
				+ ", sentTime=" + sentTime + "]";
	}
}
