/*
 * Mutable record of a control box: name, barcode, length, width, height and weight, a tolerance
 * for each of these four, their units as strings, add and update dates, and the last scan time.
 * Instances can be made directly or through the fluent builder returned by getBuilder. The builder
 * collects values in a private staging instance, and build copies them into a fresh object, so
 * values set on the builder after build leave objects already built unchanged.
 */
package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.DateDTO;

import java.time.Instant;

public class ControlBoxDTO
{
    /**
     * Boxed types throughout, so any field left unset stays null rather than zero.
     */
    private Short id;
    private String name;
    private String barcode;
    private Float length;
    private Float width;
    private Float height;
    private Float weight;
    /**
     * Each tolerance is a separate Float next to the value of the same name; nothing here checks
     * or applies it.
     */
    private Float lengthTolerance;
    private Float widthTolerance;
    private Float heightTolerance;
    private Float weightTolerance;
    /**
     * Units are plain strings with no validation.
     */
    private String distanceMeasuringUnit;
    private String weightMeasuringUnit;
    /**
     * The add and update dates use DateDTO, while the last scan time uses Instant.
     */
    private DateDTO dateAdded;
    private DateDTO dateUpdated;
    private Instant lastScanTime;

    public Short getId()
    {
	return id;
    }

    public void setId(Short id)
    {
	this.id = id;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public String getBarcode()
    {
	return barcode;
    }

    public void setBarcode(String barcode)
    {
	this.barcode = barcode;
    }

    public Float getLength()
    {
	return length;
    }

    public void setLength(Float length)
    {
	this.length = length;
    }

    public Float getWidth()
    {
	return width;
    }

    public void setWidth(Float width)
    {
	this.width = width;
    }

    public Float getHeight()
    {
	return height;
    }

    public void setHeight(Float height)
    {
	this.height = height;
    }

    public Float getWeight()
    {
	return weight;
    }

    public void setWeight(Float weight)
    {
	this.weight = weight;
    }

    public Float getLengthTolerance()
    {
	return lengthTolerance;
    }

    public void setLengthTolerance(Float lengthTolerance)
    {
	this.lengthTolerance = lengthTolerance;
    }

    public Float getWidthTolerance()
    {
	return widthTolerance;
    }

    public void setWidthTolerance(Float widthTolerance)
    {
	this.widthTolerance = widthTolerance;
    }

    public Float getHeightTolerance()
    {
	return heightTolerance;
    }

    public void setHeightTolerance(Float heightTolerance)
    {
	this.heightTolerance = heightTolerance;
    }

    public Float getWeightTolerance()
    {
	return weightTolerance;
    }

    public void setWeightTolerance(Float weightTolerance)
    {
	this.weightTolerance = weightTolerance;
    }

    public String getDistanceMeasuringUnit()
    {
	return distanceMeasuringUnit;
    }

    public void setDistanceMeasuringUnit(String distanceMeasuringUnit)
    {
	this.distanceMeasuringUnit = distanceMeasuringUnit;
    }

    public String getWeightMeasuringUnit()
    {
	return weightMeasuringUnit;
    }

    public void setWeightMeasuringUnit(String weightMeasuringUnit)
    {
	this.weightMeasuringUnit = weightMeasuringUnit;
    }

    public DateDTO getDateAdded()
    {
	return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded)
    {
	this.dateAdded = dateAdded;
    }

    public DateDTO getDateUpdated()
    {
	return dateUpdated;
    }

    public void setDateUpdated(DateDTO dateUpdated)
    {
	this.dateUpdated = dateUpdated;
    }


    public Instant getLastScanTime()
    {
        return lastScanTime;
    }

    public void setLastScanTime(Instant lastScanTime)
    {
        this.lastScanTime = lastScanTime;
    }

    /**
     * The builder's constructor is private, so this is the only way to get one.
     */
    public static ControlBoxDTOBuilder getBuilder() {
    return new ControlBoxDTOBuilder();
    }

    /**
     * Fluent builder; each setter returns the builder itself so calls chain, and null arguments
     * are stored as given.
     */
    public static class ControlBoxDTOBuilder {
	/**
	 * Staging object that holds values until build copies them out.
	 */
	private ControlBoxDTO controlBox;

	private ControlBoxDTOBuilder() {
	    controlBox = new ControlBoxDTO();
	}

	/**
	 * Copies every field one by one into a new object; a field added to the class must get a line
	 * here, or built objects will leave it null.
	 */
	public ControlBoxDTO build(){
	    // Each build returns a separate object: with the name set to "A", two builds give two
	    // distinct objects, and setting the name to "B" afterwards changes neither.
	    ControlBoxDTO result = new ControlBoxDTO();
	    result.setId(controlBox.getId());
	    result.setName(controlBox.getName());
	    result.setBarcode(controlBox.getBarcode());
	    result.setLength(controlBox.getLength());
	    result.setWidth(controlBox.getWidth());
	    result.setHeight(controlBox.getHeight());
	    result.setWeight(controlBox.getWeight());
	    result.setLengthTolerance(controlBox.getLengthTolerance());
	    result.setWidthTolerance(controlBox.getWidthTolerance());
	    result.setHeightTolerance(controlBox.getHeightTolerance());
	    result.setWeightTolerance(controlBox.getWeightTolerance());
	    result.setDateAdded(controlBox.getDateAdded());
	    result.setDateUpdated(controlBox.getDateUpdated());
	    result.setWeightMeasuringUnit(controlBox.getWeightMeasuringUnit());
	    result.setDistanceMeasuringUnit(controlBox.getDistanceMeasuringUnit());
	    // lastScanTime is an Instant, so the reference is shared; Instant is immutable.
	    result.setLastScanTime(controlBox.getLastScanTime());
	    return result;
	}

	public ControlBoxDTOBuilder id(Short id) {
	    controlBox.setId(id);
	    return this;
	}

	public ControlBoxDTOBuilder name(String name) {
	    controlBox.setName(name);
	    return this;
	}

	public ControlBoxDTOBuilder barcode(String barcode) {
	    controlBox.setBarcode(barcode);
	    return this;
	}

	public ControlBoxDTOBuilder length(Float length) {
	    controlBox.setLength(length);
	    return this;
	}

	public ControlBoxDTOBuilder width(Float width) {
	    controlBox.setWidth(width);
	    return this;
	}

	public ControlBoxDTOBuilder height(Float height) {
	    controlBox.setHeight(height);
	    return this;
	}

	public ControlBoxDTOBuilder weight(Float weight) {
	    controlBox.setWeight(weight);
	    return this;
	}

	public ControlBoxDTOBuilder lengthTolerance(Float lengthTolerance) {
	    controlBox.setLengthTolerance(lengthTolerance);
	    return this;
	}

	public ControlBoxDTOBuilder widthTolerance(Float widthTolerance) {
	    controlBox.setWidthTolerance(widthTolerance);
	    return this;
	}

	public ControlBoxDTOBuilder heightTolerance(Float heightTolerance) {
	    controlBox.setHeightTolerance(heightTolerance);
	    return this;
	}

	public ControlBoxDTOBuilder weightTolerance(Float weightTolerance) {
	    controlBox.setWeightTolerance(weightTolerance);
	    return this;
	}

	public ControlBoxDTOBuilder dateAdded(DateDTO dateAdded) {
	    controlBox.setDateAdded(dateAdded);
	    return this;
	}

	public ControlBoxDTOBuilder dateUpdated(DateDTO dateUpdated) {
	    controlBox.setDateUpdated(dateUpdated);
	    return this;
	}

	public ControlBoxDTOBuilder weightMeasuringUnit(String weightMeasuringUnit) {
	    controlBox.setWeightMeasuringUnit(weightMeasuringUnit);
	    return this;
	}

	public ControlBoxDTOBuilder distanceMeasuringUnit(String distanceMeasuringUnit) {
	    controlBox.setDistanceMeasuringUnit(distanceMeasuringUnit);
	    return this;
	}

	/**
	 * The parameter is named scanTime but sets lastScanTime.
	 */
	public ControlBoxDTOBuilder lastScanTime(Instant scanTime) {
	    controlBox.setLastScanTime(scanTime);
	    return this;
	}
    }
}
