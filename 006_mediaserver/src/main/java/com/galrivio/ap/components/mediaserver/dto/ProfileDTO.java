/*
 * Holds a storage profile of usage and free-space limits plus maximum ages for full and thumb
 * items, each age paired with a one-character unit. All fields are boxed, so any unset one stays
 * null.
 */
package com.galrivio.ap.components.mediaserver.dto;

public class ProfileDTO {
    private Integer maxusage;
    private Integer minfree;
    private Integer fullmaxage;
    /**
     * A single Character unit sits beside each age value; the code does not restrict which
     * characters are allowed.
     */
    private Character fullunit;
    private Integer thumbmaxage;
    private Character thumbunit;

    public Integer getMaxusage() {
        return maxusage;
    }
    public void setMaxusage(Integer maxusage) {
        this.maxusage = maxusage;
    }
    public Integer getMinfree() {
        return minfree;
    }
    public void setMinfree(Integer minfree) {
        this.minfree = minfree;
    }
    public Integer getFullmaxage() {
        return fullmaxage;
    }
    public void setFullmaxage(Integer fullmaxage) {
        this.fullmaxage = fullmaxage;
    }
    public Character getFullunit() {
        return fullunit;
    }
    public void setFullunit(Character fullunit) {
        this.fullunit = fullunit;
    }
    public Integer getThumbmaxage() {
        return thumbmaxage;
    }
    public void setThumbmaxage(Integer thumbmaxage) {
        this.thumbmaxage = thumbmaxage;
    }
    public Character getThumbunit() {
        return thumbunit;
    }
    public void setThumbunit(Character thumbunit) {
        this.thumbunit = thumbunit;
    }
    /**
     * Prints every field, with unset ones shown as null; for example, with only maxusage set to 80
     * the output begins ProfileDTO{maxusage=80, minfree=null.
     */
    @Override
    public String toString() {
        return "ProfileDTO{" +
                "maxusage=" + maxusage +
                ", minfree=" + minfree +
                ", fullmaxage=" + fullmaxage +
                ", fullunit=" + fullunit +
                ", thumbmaxage=" + thumbmaxage +
                ", thumbunit=" + thumbunit +
                '}';
    }
}
