/*
 * Plain holder for one event type within an aggregated statistic: its id, its display name and how
 * many times it was counted.
 */
package com.galrivio.il.commons.model.global;

/**
 * One event type counted within an aggregated statistic.
 */
public class AggregatedEventDTO {

    private String eventId;
    private String eventName;
    /**
     * Boxed Long, so an unset count stays null rather than reading as zero.
     */
    private Long count;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "AggregatedEventDTO [eventId=" + eventId + ", eventName=" + eventName + ", count=" + count + "]";
    }
}
