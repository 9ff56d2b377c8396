package com.galrivio.il.commons.dao.entity;

import com.galrivio.il.commons.model.global.enums.RecordStatus;

import java.time.Instant;
import java.util.Optional;

/**
 * This model defines a data structure
 * to store event data based on {@link EventDataKey}. 
 */
public class EventDataModel {
	
	/**
	 * Guards incrementCount and resetCount only. Plain setters and getters do not take it, so they
	 * are not atomic with those updates.
	 */
	private final Object lock = new Object();
	/**
	 * Specifies current count of system error occurrence in memory.
	 */
	private long currentCount;
	/**
	 * specifies last time when occurring system error
	 */
	private Instant lastOccurrenceTime;
	
	private Instant lastOccurrenceAcquiredTime;
	/**
	 * specifies first occurring time of system error in memory.
	 * It will be same as last update time if there was no previous occurrence of error.
	 * Else it will be the occurrence time of very first error occurred in past.
	 */
	private Instant firstOccurenceTime;
	
	private Instant firstOccurenceAcquiredTime;
	/**
	 * Specifies the count of events before current count. 
	 * The event might have been occurred in memory or in database.
	 * 
	 * Note: Current count is the occurrence after last sent to MSC Read
	 */
	private long totalCount;
	/**
	 * Event/ System Error description
	 */
	private String errorDesc; 
	
	/**
	 * Specifies total count of errors occurring after inserting existing record in database.
	 */
	private long totalCountMscRead;
	
	/**
	 * Last Processed record status. Default status is OTHER.
	 */
	private RecordStatus recordStatus = RecordStatus.OTHER;

	/**
	 * Leaves firstOccurenceTime null, so the first incrementCount call fills it in.
	 */
	public EventDataModel(long currentCount, Instant lastOccurrenceTime) {
		this.currentCount = currentCount;
		this.lastOccurrenceTime = lastOccurrenceTime;
	}
	
	/**
	 * A null count starts at zero.
	 */
	public EventDataModel(Long currentCount, Instant firstOccurrenceTime, Instant lastOccurrenceTime ) {
		this.currentCount = Optional.ofNullable(currentCount).orElse(0l);
		this.lastOccurrenceTime = lastOccurrenceTime;
		this.firstOccurenceTime = firstOccurrenceTime;
	}
	
	/**
	 * Starts a fresh in-memory count of zero while keeping the earlier total.
	 */
	public EventDataModel(Instant firstOccurenceTime, Instant lastOccurrenceTime, long totalCount) {
		this.currentCount = 0l;
		this.lastOccurrenceTime = lastOccurrenceTime;
		this.firstOccurenceTime = firstOccurenceTime;
		this.totalCount = totalCount;
	}

	public void setCurrentCount(long currentCount) {
		this.currentCount = currentCount;
	}

	public long getCurrentCount() {
		return currentCount;
	}

	public Instant getLastOccurrenceTime() {
		return lastOccurrenceTime;
	}

	public void setLastOccurrenceTime(Instant lastOccurrenceTime) {
		this.lastOccurrenceTime = lastOccurrenceTime;
	}
	
	public Instant getLastOccurrenceAcquiredTime() {
		return lastOccurrenceAcquiredTime;
	}
	
	public void setLastOccurrenceAcquiredTime(Instant lastOccurrenceAcquiredTime) {
		this.lastOccurrenceAcquiredTime = lastOccurrenceAcquiredTime;
		
	}
	
	public Instant getFirstOccurenceTime() {
		return firstOccurenceTime;
	}
	
	public void setFirstOccurenceTime(Instant firstOccurenceTime) {
		this.firstOccurenceTime = firstOccurenceTime;
	}

	public Instant getFirstOccurenceAcquiredTime() {
		return firstOccurenceAcquiredTime;
	}

	public void setFirstOccurenceAcquiredTime(Instant firstOccurenceAcquiredTime) {
		this.firstOccurenceAcquiredTime = firstOccurenceAcquiredTime;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
	
	public long getTotalCountMscRead() {
		return totalCountMscRead;
	}

	public void setTotalCountMscRead(long totalCountMscRead) {
		this.totalCountMscRead = totalCountMscRead;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * Adds one to current count based on last occurrence time (lastOccurenceTime of EventDataModel) of system error.
	 * 
	 * Also sets first occurrence time (firstOccurenceTime of EventDataModel) as occurred time 
	 * when first occurrence of error in memory.
	 * 
	 * @param occurrenceTime time of the new occurrence
	 * @return true if the count was incremented
	 */
	public boolean incrementCount(Instant occurrenceTime) {
		// A null time changes nothing and never takes the lock.
		if(occurrenceTime == null)
			return false;
		
		synchronized(lock) {
			// Set even when the occurrence is not counted below.
			if(firstOccurenceTime == null)
				firstOccurenceTime = occurrenceTime;
			
			// Only strictly later times count; a repeated or out-of-order timestamp is ignored.
			if(lastOccurrenceTime == null || lastOccurrenceTime.isBefore(occurrenceTime)) {
				lastOccurrenceTime = occurrenceTime;
			
				// Seeds a non-positive total from the current count. Example: current 3 and total
				// 0 give total 3, then both become 4.
				if(totalCount <= 0)
					totalCount = currentCount;
				
				currentCount = currentCount + 1;
				totalCount = totalCount + 1;
				
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * @return whether the record is an existing one
	 */
	public Boolean isExistingRecord() {
	    // Never null; any status other than EXISTING gives false.
	    return recordStatus == RecordStatus.EXISTING;
	}
	
    /**
     * @return whether the record is a new one
     */
    public Boolean isNewRecord() {
        return recordStatus == RecordStatus.NEW;
    }

	public void setAsNewRecord() {
		this.recordStatus = RecordStatus.NEW;
	}

	public void setAsExistingRecord() {
		this.recordStatus = RecordStatus.EXISTING;
	}

	/**
	 * Clears all counters and stamps both last times with now, so later calls count only
	 * occurrences after the reset. firstOccurenceTime and the record status are kept.
	 */
	public void resetCount() {
		synchronized (lock) {
			final Instant now = Instant.now();
			this.lastOccurrenceTime = now;
			this.lastOccurrenceAcquiredTime = now;
			this.currentCount =0l;
			this.totalCount =0l;
			this.totalCountMscRead =0l;	
		}
	}

	@Override
	public String toString() {
		return "EventDataModel [lock=" + lock + ", currentCount=" + currentCount + ", lastOccurrenceTime="
				+ lastOccurrenceTime + ", firstOccurenceTime=" + firstOccurenceTime + ", totalCount=" + totalCount
				+ ", errorDesc=" + errorDesc + "]";
	}
}
