/*
 * Holds one object's details for the UI, adding fields to ObjectDetailsDTOBase, whose id, fileName
 * and objectIndex toString reads directly. Each of the three scan times is held twice: as a raw
 * Instant and as a DateDTO with epoch milliseconds and a label. The pairs are set by separate
 * setters and nothing keeps them in step, so whoever fills the object sets both. All fields start
 * null, and the map and shift are stored as given.
 */
package com.galrivio.as.models.common.v1;

import java.time.Instant;
import java.util.Map;

/**
 * The details of one object as shown in the UI: the shared details plus the system, the scan
 * times with their labels, the device images and the shift the object was scanned in.
 */
public class ObjectDetailsDTO extends ObjectDetailsDTOBase {

    private static final long serialVersionUID = 2297006218624216085L;

    /**
     * A DateDTO built from an Instant holds its epoch milliseconds, for example 1000 for
     * Instant.ofEpochMilli(1000), and keeps null milliseconds for a null Instant.
     */
    private DateDTO dateAdded;
    private String systemId;
    private String systemName;
    private String systemLabel;
    private String objectSecondaryId;
    /**
     * Jackson takes the property name from the getter, so this is read and written as
     * "measuringState_1", underscore included. The same holds for the two fields below.
     */
    private String measuringState_1;
    private String measuringState_2;
    private String measuringState_3;
    /**
     * The raw times; the ...Obj fields below carry the same moments with labels.
     */
    private Instant objectScanTime;
    private Instant mscScanTime;
    private Instant imageScanTime;
    private DateDTO objectScanTimeObj;
    private DateDTO mscScanTimeObj;
    private DateDTO imageScanTimeObj;
    /**
     * A map of String keys to String values; nothing here fixes what either side holds.
     */
    private Map<String, String> deviceImages;
    private ShiftHistoryDTO shift;

    public DateDTO getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemLabel() {
        return systemLabel;
    }

    public void setSystemLabel(String systemLabel) {
        this.systemLabel = systemLabel;
    }

    public String getObjectSecondaryId() {
        return objectSecondaryId;
    }

    public void setObjectSecondaryId(String objectSecondaryId) {
        this.objectSecondaryId = objectSecondaryId;
    }

    public Instant getObjectScanTime() {
        return objectScanTime;
    }

    public void setObjectScanTime(Instant objectScanTime) {
        this.objectScanTime = objectScanTime;
    }

    public Instant getMscScanTime() {
        return mscScanTime;
    }

    public void setMscScanTime(Instant mscScanTime) {
        this.mscScanTime = mscScanTime;
    }

    public Instant getImageScanTime() {
        return imageScanTime;
    }

    public void setImageScanTime(Instant imageScanTime) {
        this.imageScanTime = imageScanTime;
    }

    public DateDTO getObjectScanTimeObj() {
        return objectScanTimeObj;
    }

    public void setObjectScanTimeObj(DateDTO objectScanTimeObj) {
        this.objectScanTimeObj = objectScanTimeObj;
    }

    public DateDTO getMscScanTimeObj() {
        return mscScanTimeObj;
    }

    public void setMscScanTimeObj(DateDTO mscScanTimeObj) {
        this.mscScanTimeObj = mscScanTimeObj;
    }

    public DateDTO getImageScanTimeObj() {
        return imageScanTimeObj;
    }

    public void setImageScanTimeObj(DateDTO imageScanTimeObj) {
        this.imageScanTimeObj = imageScanTimeObj;
    }

    public Map<String, String> getDeviceImages() {
        return deviceImages;
    }

    public void setDeviceImages(Map<String, String> deviceImages) {
        this.deviceImages = deviceImages;
    }

    public ShiftHistoryDTO getShift() {
        return shift;
    }

    public void setShift(ShiftHistoryDTO shift) {
        this.shift = shift;
    }

    public String getMeasuringState_1() {
        return measuringState_1;
    }

    public void setMeasuringState_1(String measuringState_1) {
        this.measuringState_1 = measuringState_1;
    }

    public String getMeasuringState_2() {
        return measuringState_2;
    }

    public void setMeasuringState_2(String measuringState_2) {
        this.measuringState_2 = measuringState_2;
    }

    public String getMeasuringState_3() {
        return measuringState_3;
    }

    public void setMeasuringState_3(String measuringState_3) {
        this.measuringState_3 = measuringState_3;
    }

    @Override
    public String toString() {
        // Prints id, system, file name, raw scan times, object index and shift, and leaves out the
        // labels, measuring states, DateDTO fields and images.
        return "ObjectDetailsDTO [id=" + id + ", systemId=" + systemId + ", systemName=" + systemName
                + ", fileName=" + fileName + ", objectScanTime=" + objectScanTime + ", mscScanTime=" + mscScanTime
                + ", imageScanTime=" + imageScanTime + ", objectIndex=" + objectIndex + ", shift=" + shift + "]";
    }
}
