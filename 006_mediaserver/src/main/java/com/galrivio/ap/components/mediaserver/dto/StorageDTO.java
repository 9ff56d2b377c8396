/*
 * Holds one storage row for display. Total, s1 and s2 each come as a display string plus a raw
 * Double, with s1 and s2 also having a percent string. Misc and free have only a string and a
 * percent string. No values are computed or checked here.
 */
package com.galrivio.ap.components.mediaserver.dto;

public class StorageDTO {
    private String name;
    /**
     * Only a string value; no raw or percent counterpart exists for it.
     */
    private String col1;
    private String total;
    /**
     * Raw numeric form of total, kept alongside the display string so a caller can compute with it
     * without parsing text.
     */
    private Double totalraw;

    /**
     * The string, raw Double and percent string for s1 are set independently, so nothing keeps
     * them consistent.
     */
    private String s1;
    private Double s1raw;
    private String s1pct;

    private String s2;
    private Double s2raw;
    private String s2pct;

    /**
     * Unlike total, s1 and s2, misc has no raw Double, only text and a percent string.
     */
    private String misc;
    private String miscpct;

    /**
     * Free space likewise has only text and a percent string, so any arithmetic must parse the
     * strings.
     */
    private String free;
    private String freepct;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCol1() {
        return col1;
    }
    public void setCol1(String col1) {
        this.col1 = col1;
    }
    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public Double getTotalraw() {
        return totalraw;
    }
    public void setTotalraw(Double totalraw) {
        this.totalraw = totalraw;
    }
    public String getS1() {
        return s1;
    }
    public void setS1(String s1) {
        this.s1 = s1;
    }
    public Double getS1raw() {
        return s1raw;
    }
    public void setS1raw(Double s1raw) {
        this.s1raw = s1raw;
    }
    public String getS1pct() {
        return s1pct;
    }
    public void setS1pct(String s1pct) {
        this.s1pct = s1pct;
    }
    public String getS2() {
        return s2;
    }
    public void setS2(String s2) {
        this.s2 = s2;
    }
    public Double getS2raw() {
        return s2raw;
    }
    public void setS2raw(Double s2raw) {
        this.s2raw = s2raw;
    }
    public String getS2pct() {
        return s2pct;
    }
    public void setS2pct(String s2pct) {
        this.s2pct = s2pct;
    }
    public String getMisc() {
        return misc;
    }
    public void setMisc(String misc) {
        this.misc = misc;
    }
    public String getMiscpct() {
        return miscpct;
    }
    public void setMiscpct(String miscpct) {
        this.miscpct = miscpct;
    }
    public String getFree() {
        return free;
    }
    public void setFree(String free) {
        this.free = free;
    }
    public String getFreepct() {
        return freepct;
    }
    public void setFreepct(String freepct) {
        this.freepct = freepct;
    }

    /**
     * String fields are quoted and the Double fields are not, so a null string prints as 'null'
     * and a null Double as null.
     */
    @Override
    public String toString() {
        return "StorageDTO{" +
                "name='" + name + '\'' +
                ", col1='" + col1 + '\'' +
                ", total='" + total + '\'' +
                ", totalraw=" + totalraw +
                ", s1='" + s1 + '\'' +
                ", s1raw=" + s1raw +
                ", s1pct='" + s1pct + '\'' +
                ", s2='" + s2 + '\'' +
                ", s2raw=" + s2raw +
                ", s2pct='" + s2pct + '\'' +
                ", misc='" + misc + '\'' +
                ", miscpct='" + miscpct + '\'' +
                ", free='" + free + '\'' +
                ", freepct='" + freepct + '\'' +
                '}';
    }
}
