/*
 * Pairs a SeverityDTO with a boxed Long count, so the count can stay null when none was supplied;
 * toString prints the severity through SeverityDTO's own toString.
 */
package com.galrivio.as.models.enterprise.v1;

/**
 * How many events of one severity a system has.
 */
public class SeverityCountDTO {

    private SeverityDTO severity;
    private Long count;

    public SeverityDTO getSeverity() {
        return severity;
    }

    public void setSeverity(SeverityDTO severity) {
        this.severity = severity;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "SeverityCountDTO [severity=" + severity + ", count=" + count + "]";
    }
}
