/*
 * Holds one barcode of an object for the UI as a Serializable bean, with every field null until
 * set. It nests a BarcodeType, a BarcodePosition, a list of FeatureVectorDTO and a list of
 * DisplayDeviceDTO. The setters store the given collections and objects themselves, not copies.
 * ActivityTableDTO carries a list of these next to the object's details.
 */
package com.galrivio.as.models.common.v1;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * One barcode of an object as shown in the UI.
 */
public class ObjectBarcodeDTO implements Serializable {

    private static final long serialVersionUID = 1924384123508441546L;

    private Integer barcodeIndex;
    private String value;
    private BarcodeType type;
    private BarcodePosition position;
    private String quality;
    private List<FeatureVectorDTO> featureVector;
    private String readList;
    /**
     * A Set, so a condition added twice is held once.
     */
    private Set<String> conditions;
    /**
     * A List, so a device appearing twice is kept twice. Callers that want it once can collect
     * into a set, where DisplayDeviceDTO's equals on number, id and name merges the copies.
     */
    private List<DisplayDeviceDTO> devices;
    /**
     * Boxed, so null means no best device rather than device 0.
     */
    private Integer bestDevice;
    private Integer codeSecurity;

    public Integer getBarcodeIndex() {
        return barcodeIndex;
    }

    public void setBarcodeIndex(Integer barcodeIndex) {
        this.barcodeIndex = barcodeIndex;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BarcodeType getType() {
        return type;
    }

    public void setType(BarcodeType type) {
        this.type = type;
    }

    public BarcodePosition getPosition() {
        return position;
    }

    public void setPosition(BarcodePosition position) {
        this.position = position;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public List<FeatureVectorDTO> getFeatureVector() {
        return featureVector;
    }

    public void setFeatureVector(List<FeatureVectorDTO> featureVector) {
        this.featureVector = featureVector;
    }

    public String getReadList() {
        return readList;
    }

    public void setReadList(String readList) {
        this.readList = readList;
    }

    public Set<String> getConditions() {
        return conditions;
    }

    public void setConditions(Set<String> conditions) {
        this.conditions = conditions;
    }

    public List<DisplayDeviceDTO> getDevices() {
        return devices;
    }

    public void setDevices(List<DisplayDeviceDTO> devices) {
        this.devices = devices;
    }

    public Integer getBestDevice() {
        return bestDevice;
    }

    public void setBestDevice(Integer bestDevice) {
        this.bestDevice = bestDevice;
    }

    public Integer getCodeSecurity() {
        return codeSecurity;
    }

    public void setCodeSecurity(Integer codeSecurity) {
        this.codeSecurity = codeSecurity;
    }

    @Override
    public String toString() {
        // Leaves out featureVector and readList, so log lines do not show them.
        return "ObjectBarcodeDTO [barcodeIndex=" + barcodeIndex + ", value=" + value + ", type=" + type
                + ", position=" + position + ", quality=" + quality + ", conditions=" + conditions + ", devices="
                + devices + ", bestDevice=" + bestDevice + ", codeSecurity=" + codeSecurity + "]";
    }
}
