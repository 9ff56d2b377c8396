package com.galrivio.as.models.common.v1;

import java.time.Instant;

/**
 * A point in time as epoch milliseconds, with its localized label and optionally the pattern the
 * label is formatted with.
 */
public class DateDTO extends LabelDTO {

    private static final long serialVersionUID = 2916471519376441725L;

    private Long date;
    private String dateFormat;

    /**
     * Declaring the other constructor removes the implicit no-argument one, which bean-style
     * readers need.
     */
    public DateDTO() {
    }

    /**
     * A null date leaves the milliseconds null.
     */
    public DateDTO(Instant date, String label) {
        // Sub-millisecond parts are dropped; toEpochMilli throws ArithmeticException when the
        // instant does not fit in a long.
        this.date = date != null ? date.toEpochMilli() : null;
        setLabel(label);
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public String toString() {
        return "DateDTO [date=" + date + ", dateFormat=" + dateFormat + ", label=" + getLabel() + "]";
    }
}
