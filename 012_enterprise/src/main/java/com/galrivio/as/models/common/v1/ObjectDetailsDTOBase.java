/*
 * Carries the measured data of one object as a mutable bean: identifiers, measurements as
 * UnitDataDTO values, the polygon, conditions, the host message and the devices. Each field starts
 * as null and changes only through its own setter. No rule links one field to another, so the
 * setters can be called in any order. Subclasses read and write the same protected fields that the
 * accessors use.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;
import java.util.List;

/**
 * The object details shared by the data read from the data acquisition and the DTO sent to the
 * UI. The fields are protected so subclasses can print them directly.
 */
public class ObjectDetailsDTOBase implements Serializable {

    /**
     * Serialized instances can be read back only while this value is unchanged; editing it makes
     * existing serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -4000366380367425542L;

    /**
     * Every field has a wrapper or reference type, so each one is null until set, and a missing
     * reading differs from a zero.
     */
    protected String id;
    protected String fileName;
    /**
     * Each measurement pairs a Float value with its own unit label, so two measurements of one
     * object can be in different units.
     */
    protected UnitDataDTO beltSpeed;
    protected UnitDataDTO length;
    protected UnitDataDTO width;
    protected UnitDataDTO height;
    protected UnitDataDTO angle;
    protected UnitDataDTO gap;
    protected UnitDataDTO weight;
    protected UnitDataDTO realVolume;
    protected UnitDataDTO boxVolume;
    /**
     * Holds the corner positions of the object together with the distance unit they share.
     */
    protected Poly poly;
    protected Float boxFactor;
    /**
     * The array is stored and returned as is, without a copy, so a change made through the
     * setter's argument or the getter's result shows in this object.
     */
    protected String[] conditions;
    protected String hostMessage;
    protected String vcc;
    protected Integer seqnb;
    protected Short objectId;
    protected Integer objectIndex;
    /**
     * Like conditions, this list is shared with whoever passed it in or read it out.
     */
    protected List<DisplayDeviceDTO> devices;
    protected Integer increment;
    /**
     * Kept apart from devices: setting one field does not update the other.
     */
    protected String deviceList;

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

    public UnitDataDTO getBeltSpeed() {
        return beltSpeed;
    }

    public void setBeltSpeed(UnitDataDTO beltSpeed) {
        this.beltSpeed = beltSpeed;
    }

    public UnitDataDTO getLength() {
        return length;
    }

    public void setLength(UnitDataDTO length) {
        this.length = length;
    }

    public UnitDataDTO getWidth() {
        return width;
    }

    public void setWidth(UnitDataDTO width) {
        this.width = width;
    }

    public UnitDataDTO getHeight() {
        return height;
    }

    public void setHeight(UnitDataDTO height) {
        this.height = height;
    }

    public UnitDataDTO getAngle() {
        return angle;
    }

    public void setAngle(UnitDataDTO angle) {
        this.angle = angle;
    }

    public UnitDataDTO getGap() {
        return gap;
    }

    public void setGap(UnitDataDTO gap) {
        this.gap = gap;
    }

    public UnitDataDTO getWeight() {
        return weight;
    }

    public void setWeight(UnitDataDTO weight) {
        this.weight = weight;
    }

    public UnitDataDTO getRealVolume() {
        return realVolume;
    }

    public void setRealVolume(UnitDataDTO realVolume) {
        this.realVolume = realVolume;
    }

    public UnitDataDTO getBoxVolume() {
        return boxVolume;
    }

    public void setBoxVolume(UnitDataDTO boxVolume) {
        this.boxVolume = boxVolume;
    }

    public Poly getPoly() {
        return poly;
    }

    public void setPoly(Poly poly) {
        this.poly = poly;
    }

    public Float getBoxFactor() {
        return boxFactor;
    }

    public void setBoxFactor(Float boxFactor) {
        this.boxFactor = boxFactor;
    }

    public String[] getConditions() {
        return conditions;
    }

    public void setConditions(String[] conditions) {
        this.conditions = conditions;
    }

    public String getHostMessage() {
        return hostMessage;
    }

    public void setHostMessage(String hostMessage) {
        this.hostMessage = hostMessage;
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

    public List<DisplayDeviceDTO> getDevices() {
        return devices;
    }

    public void setDevices(List<DisplayDeviceDTO> devices) {
        this.devices = devices;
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
}
