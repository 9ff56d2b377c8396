/*
 * Holds the readings gathered for one scanned object as a mutable bean: scan timestamps, the
 * reporting device, identifiers, dimensions, weight, conditions, barcodes, speed and gap, volumes,
 * positions and per-device images. Every getter returns the field itself and every setter stores
 * the given reference, so a caller and the instance share the same collections and Date objects,
 * and a change made through either side shows on both. Nothing is computed or validated on the way
 * in. toString is the only method with logic: it joins the fields into one diagnostic line and
 * passes deviceList through CommonUtils.decodeReadList first.
 */
package com.galrivio.il.commons.objects;

import com.galrivio.as.models.common.v1.Position;
import com.galrivio.il.commons.util.CommonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectData {
    /**
     * The scan times are java.util.Date, which is mutable, and the getters hand out the stored
     * instance, so a caller that changes a returned Date changes this object's timestamp as well.
     */
    protected Date objectScanTime;
    protected Date mscScanTime;
    protected Date imageScanTime;
    protected String deviceId;
    protected String deviceName;

    /**
     * objectId is a Short, so it can only hold -32768 to 32767. Like the other numeric fields it
     * is boxed, which lets the no-arg constructor leave it null until a setter runs.
     */
    protected Short objectId;
    protected Integer objectIndex;
    protected String objectSecondaryId;
    /**
     * Starts as an empty HashMap, so getObjectDimensions returns a usable map on a fresh instance.
     * If setObjectDimensions is given null, later readers must handle null. The map carries no
     * unit of its own; objectDimensionsUnit is the unit field stored beside it.
     */
    protected Map<String, Float> objectDimensions = new HashMap<>();
    protected String objectDimensionsUnit;
    protected Float objectWeightValue;
    protected String objectWeightUnit;
    /**
     * As a HashSet, adding the same condition string twice keeps one entry, and the iteration
     * order, including the order printed by toString, is not defined.
     */
    protected Set<String> objectConditions = new HashSet<>();
    protected String objectHostMessage;


    /**
     * Holds a single BarCode reference with no default, so getBarCodes returns null until
     * setBarCodes is called.
     */
    protected BarCode barCodes;
    protected Float objectSpeed;
    protected Float objectGapValue;
    protected String objectSpeedUnit;
    protected String objectGapUnit;
    /**
     * Created empty at construction, like objectDimensions and objectConditions. As a HashMap it
     * keeps one value per key, so putting an existing key replaces the earlier value.
     */
    protected Map<String,String> udfFields = new HashMap<>();

    protected String id;
    protected String fileName;

    /**
     * The fields from here on are private, so subclasses can reach them only through the
     * accessors, unlike the protected fields above.
     */
    private Float angle;
    private String angleUnit;
    private Float boxVolume;
    private String boxVolumeUnit;
    private Float realVolume;
    private String realVolumeUnit;
    private String polyUnit;
    /**
     * positions and deviceImages have no initializer, so their getters return null on a fresh
     * instance rather than an empty collection.
     */
    private List<Position> positions;
    private String vcc;
    private Integer seqnb;
    private Integer increment;

    /**
     * Kept as a raw String. Only toString interprets it, by handing it to
     * CommonUtils.decodeReadList.
     */
    private String deviceList;
    private Map<String, String> deviceImages;

    private String measuringState_1;
    private String measuringState_2;
    private String measuringState_3;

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

    /**
     * Leaves only the field initializers in effect: three empty collections (objectDimensions,
     * objectConditions, udfFields), with every other field null.
     */
    public ObjectData() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getObjectScanTime() {
        return objectScanTime;
    }

    public void setObjectScanTime(Date objectScanTime) {
        this.objectScanTime = objectScanTime;
    }

    public Date getMscScanTime() {
        return mscScanTime;
    }

    public void setMscScanTime(Date mscScanTime) {
        this.mscScanTime = mscScanTime;
    }

    public Date getImageScanTime() {
        return imageScanTime;
    }

    public void setImageScanTime(Date imageScanTime) {
        this.imageScanTime = imageScanTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Short getObjectId() {
        return objectId;
    }

    public void setObjectId(Short objectId) {
        this.objectId = objectId;
    }

    public Integer getObjectIndex() {
        return objectIndex;
    }

    public void setObjectIndex(Integer objectIndex) {
        this.objectIndex = objectIndex;
    }

    public String getObjectSecondaryId() {
        return objectSecondaryId;
    }

    public void setObjectSecondaryId(String objectSecondaryId) {
        this.objectSecondaryId = objectSecondaryId;
    }

    /**
     * Returns the live map, not a copy, so putting entries into the result changes this object
     * directly.
     */
    public Map<String, Float> getObjectDimensions() {
        return objectDimensions;
    }

    public void setObjectDimensions(Map<String, Float> objectDimensions) {
        this.objectDimensions = objectDimensions;
    }

    public String getObjectDimensionsUnit() {
        return objectDimensionsUnit;
    }

    public void setObjectDimensionsUnit(String objectDimensionsUnit) {
        this.objectDimensionsUnit = objectDimensionsUnit;
    }

    public Float getObjectWeightValue() {
        return objectWeightValue;
    }

    public void setObjectWeightValue(Float objectWeightValue) {
        this.objectWeightValue = objectWeightValue;
    }

    public String getObjectWeightUnit() {
        return objectWeightUnit;
    }

    public void setObjectWeightUnit(String objectWeightUnit) {
        this.objectWeightUnit = objectWeightUnit;
    }

    /**
     * Returns the live set. Conditions added to it by a caller belong to this object from then on.
     */
    public Set<String> getObjectConditions() {
        return objectConditions;
    }

    public void setObjectConditions(Set<String> objectConditions) {
        this.objectConditions = objectConditions;
    }

    public String getObjectHostMessage() {
        return objectHostMessage;
    }

    public void setObjectHostMessage(String objectHostMessage) {
        this.objectHostMessage = objectHostMessage;
    }

    public BarCode getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(BarCode barCodes) {
        this.barCodes = barCodes;
    }

    public Float getObjectSpeed() {
        return objectSpeed;
    }

    public void setObjectSpeed(Float objectSpeed) {
        this.objectSpeed = objectSpeed;
    }

    public String getObjectSpeedUnit() {
        return objectSpeedUnit;
    }

    public void setObjectSpeedUnit(String objectSpeedUnit) {
        this.objectSpeedUnit = objectSpeedUnit;
    }

    public Float getObjectGapValue() {
        return objectGapValue;
    }

    public void setObjectGapValue(Float objectGapValue) {
        this.objectGapValue = objectGapValue;
    }

    public String getObjectGapUnit() {
        return objectGapUnit;
    }

    public void setObjectGapUnit(String objectGapUnit) {
        this.objectGapUnit = objectGapUnit;
    }

    /**
     * Returns the live map. Callers can add fields to it in place without calling setUdfFields.
     */
    public Map<String, String> getUdfFields() {
        return udfFields;
    }

    public void setUdfFields(Map<String, String> udfFields) {
        this.udfFields = udfFields;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public String getAngleUnit() {
        return angleUnit;
    }

    public void setAngleUnit(String angleUnit) {
        this.angleUnit = angleUnit;
    }

    public Float getBoxVolume() {
        return boxVolume;
    }

    public void setBoxVolume(Float boxVolume) {
        this.boxVolume = boxVolume;
    }

    public Float getRealVolume() {
        return realVolume;
    }

    public String getBoxVolumeUnit() {
        return boxVolumeUnit;
    }

    public void setBoxVolumeUnit(String boxVolumeUnit) {
        this.boxVolumeUnit = boxVolumeUnit;
    }

    public String getRealVolumeUnit() {
        return realVolumeUnit;
    }

    public void setRealVolumeUnit(String realVolumeUnit) {
        this.realVolumeUnit = realVolumeUnit;
    }

    public void setRealVolume(Float realVolume) {
        this.realVolume = realVolume;
    }

    public String getPolyUnit() {
        return polyUnit;
    }

    public void setPolyUnit(String polyUnit) {
        this.polyUnit = polyUnit;
    }

    /**
     * Returns the stored list reference. It is null if setPositions was never called, and a
     * caller's edits to a non-null list are shared with this object.
     */
    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public String getVcc() {
        return vcc;
    }

    public void setVcc(String vcc) {
        this.vcc = vcc;
    }

    public Integer getSeqnb() {
        return seqnb;
    }

    public void setSeqnb(Integer seqnb) {
        this.seqnb = seqnb;
    }

    public Integer getIncrement() {
        return increment;
    }

    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    public String getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Returns null until setDeviceImages has been called, because the field has no initializer.
     */
    public Map<String, String> getDeviceImages() {
        return deviceImages;
    }

    public void setDeviceImages(Map<String, String> deviceImages) {
        this.deviceImages = deviceImages;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, because string concatenation converts them that way.
        // Collections print through their own toString. deviceList is the only field transformed
        // before it is appended.
        return "ObjectData{" +
                "deviceId='" + deviceId + '\'' +
                ", objectScanTime=" + objectScanTime +
                ", mscScanTime=" + mscScanTime +
                ", deviceName='" + deviceName + '\'' +
                ", objectId=" + objectId +
                ", objectIndex=" + objectIndex +
                ", objectSecondaryId=" + objectSecondaryId +
                ", objectDimensions=" + objectDimensions +
                ", objectDimensionsUnit='" + objectDimensionsUnit + '\'' +
                ", objectWeightValue=" + objectWeightValue +
                ", objectWeightUnit='" + objectWeightUnit + '\'' +
                ", objectConditions=" + objectConditions +
                ", objectHostMessage='" + objectHostMessage + '\'' +
                ", measuringState_1=" + measuringState_1 +
                ", measuringState_2=" + measuringState_2 +
                ", measuringState_3=" + measuringState_3 +
                ", barCodes=" + barCodes +
                ", objectSpeed=" + objectSpeed +
                ", objectGapValue=" + objectGapValue +
                ", objectSpeedUnit='" + objectSpeedUnit + '\'' +
                ", objectGapUnit='" + objectGapUnit + '\'' +
                ", udfFields=" + udfFields +
                ", id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", angle=" + angle +
                ", angleUnit='" + angleUnit + '\'' +
                ", boxVolume=" + boxVolume +
                ", boxVolumeUnit=" + boxVolumeUnit +
                ", realVolume=" + realVolume +
                ", realVolumeUnit=" + realVolumeUnit +
                ", polyUnit='" + polyUnit + '\'' +
                ", positions=" + positions +
                ", vcc='" + vcc + '\'' +
                ", seqnb=" + seqnb +
                ", increment=" + increment +
                ", deviceList=" + CommonUtils.decodeReadList(deviceList) +
                ", deviceImages=" + deviceImages +
                '}';
    }
}
