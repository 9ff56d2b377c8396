/*
 * Extends a system event with the aggregate figures of the event over a period: a total count, a
 * current count, and the first and last occurrence as DateDTO values.
 */
package com.galrivio.as.models.enterprise.v1;

import com.galrivio.as.models.common.v1.DateDTO;

/**
 * A system event aggregated over a period: how often it occurred, in total and currently, and
 * when it occurred first and last.
 */
public class AggregatedSystemEventDTO extends SystemEventDTO {

    private static final long serialVersionUID = 2140744424815716427L;

    /**
     * Wrapper Longs, so a count that was not given stays null, which differs from 0.
     */
    private Long total;
    /**
     * No check keeps currentTotal at or below total; both are stored as given.
     */
    private Long currentTotal;
    private DateDTO firstOccurrence;
    private DateDTO lastOccurrence;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Long getCurrentTotal() {
        return currentTotal;
    }

    public void setCurrentTotal(Long currentTotal) {
        this.currentTotal = currentTotal;
    }

    public DateDTO getFirstOccurrence() {
        return firstOccurrence;
    }

    public void setFirstOccurrence(DateDTO firstOccurrence) {
        this.firstOccurrence = firstOccurrence;
    }

    public DateDTO getLastOccurrence() {
        return lastOccurrence;
    }

    public void setLastOccurrence(DateDTO lastOccurrence) {
        this.lastOccurrence = lastOccurrence;
    }

    @Override
    public String toString() {
        // Reads eventId, systemName, severityLevel and typeValue straight from the parent's fields
        // instead of calling super.toString().
        return "AggregatedSystemEventDTO [eventId=" + eventId + ", systemName=" + systemName + ", severityLevel="
                + severityLevel + ", typeValue=" + typeValue + ", total=" + total + ", currentTotal=" + currentTotal
                + ", firstOccurrence=" + firstOccurrence + ", lastOccurrence=" + lastOccurrence + "]";
    }
}
