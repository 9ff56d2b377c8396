/*
 * Describes a device type by its name, its localized label and a set of capability flags: whether
 * it reads barcodes, captures images, produces matrix images, and generates overlay, ply and media
 * output.
 */
package com.galrivio.il.commons.model.global.config;

/**
 * A device type with its localized label and capabilities.
 */
public class DeviceTypeDTO {

    /**
     * name identifies the type, and label is the display text for it.
     */
    private String name;
    private String label;
    /**
     * Each capability is a Boolean, so it can be true, false or null, where null means the flag
     * was not set. Unboxing a null flag into a primitive boolean throws a NullPointerException, so
     * readers should check for null first.
     */
    private Boolean readsBarcode;
    private Boolean capturesImages;
    private Boolean matrixImages;
    private Boolean generatesOverlay;
    private Boolean generatesPly;
    private Boolean generatesMedia;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getReadsBarcode() {
        return readsBarcode;
    }

    public void setReadsBarcode(Boolean readsBarcode) {
        this.readsBarcode = readsBarcode;
    }

    public Boolean getCapturesImages() {
        return capturesImages;
    }

    public void setCapturesImages(Boolean capturesImages) {
        this.capturesImages = capturesImages;
    }

    public Boolean getMatrixImages() {
        return matrixImages;
    }

    public void setMatrixImages(Boolean matrixImages) {
        this.matrixImages = matrixImages;
    }

    public Boolean getGeneratesOverlay() {
        return generatesOverlay;
    }

    public void setGeneratesOverlay(Boolean generatesOverlay) {
        this.generatesOverlay = generatesOverlay;
    }

    public Boolean getGeneratesPly() {
        return generatesPly;
    }

    public void setGeneratesPly(Boolean generatesPly) {
        this.generatesPly = generatesPly;
    }

    public Boolean getGeneratesMedia() {
        return generatesMedia;
    }

    public void setGeneratesMedia(Boolean generatesMedia) {
        this.generatesMedia = generatesMedia;
    }

    /**
     * Prints every flag, and flags that were never set appear as null.
     */
    @Override
    public String toString() {
        return "DeviceTypeDTO [name=" + name + ", label=" + label + ", readsBarcode=" + readsBarcode + ", capturesImages=" + capturesImages + ", matrixImages=" + matrixImages + ", generatesOverlay=" + generatesOverlay + ", generatesPly=" + generatesPly + ", generatesMedia=" + generatesMedia + "]";
    }
}
