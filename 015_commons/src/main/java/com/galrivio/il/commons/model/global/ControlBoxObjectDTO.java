/*
 * Represents one scanned object: its system, two scan instants, dimensions, weight, units, and a
 * map from barcode to the device numbers that reported it. Sorting, equality and hashing look only
 * at systemName, mscScanTime and objectScanTime; dimensions, weight, units and barcodes never
 * affect them.
 */
package com.galrivio.il.commons.model.global;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

public class ControlBoxObjectDTO implements Comparable<ControlBoxObjectDTO>
{
    private String systemName;
    private Instant objectScanTime;
    private Instant mscScanTime;
    private Float length;
    private Float width;
    private Float height;
    private Float weight;
    private String dimensionsUnit;
    private String weightUnit;
    /**
     * Maps each barcode to the set of device numbers; the constructor and setter store the given
     * map without copying it.
     */
    private Map<String, Set<Integer>> barcodeDevices;

    public ControlBoxObjectDTO(String systemName, Instant objectScanTime, Instant mscScanTime, Float length,
	    Float width, Float height, Float weight, String dimensionsUnit, String weightUnit,
	    Map<String, Set<Integer>> barcodeDevices)
    {
	this.systemName = systemName;
	this.objectScanTime = objectScanTime;
	this.mscScanTime = mscScanTime;
	this.length = length;
	this.width = width;
	this.height = height;
	this.weight = weight;
	this.dimensionsUnit = dimensionsUnit;
	this.weightUnit = weightUnit;
	this.barcodeDevices = barcodeDevices;
    }

    /**
     * Leaves systemName null, and compareTo calls systemName.equals first, so systemName must be
     * set before this object is compared.
     */
    public ControlBoxObjectDTO()
    {
    }

    public String getSystemName()
    {
	return systemName;
    }

    public void setSystemName(String systemName)
    {
	this.systemName = systemName;
    }

    public Instant getObjectScanTime()
    {
	return objectScanTime;
    }

    public void setObjectScanTime(Instant objectScanTime)
    {
	this.objectScanTime = objectScanTime;
    }

    public Instant getMscScanTime()
    {
	return mscScanTime;
    }

    public void setMscScanTime(Instant mscScanTime)
    {
	this.mscScanTime = mscScanTime;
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

    public String getDimensionsUnit()
    {
	return dimensionsUnit;
    }

    public void setDimensionsUnit(String dimensionsUnit)
    {
	this.dimensionsUnit = dimensionsUnit;
    }

    public String getWeightUnit()
    {
	return weightUnit;
    }

    public void setWeightUnit(String weightUnit)
    {
	this.weightUnit = weightUnit;
    }

    public Map<String, Set<Integer>> getBarcodeDevices()
    {
	return barcodeDevices;
    }

    public void setBarcodeDevices(Map<String, Set<Integer>> barcodeDevices)
    {
	this.barcodeDevices = barcodeDevices;
    }

    /**
     * Objects from different systems are ordered by system name, not by time. For the same
     * system, mscScanTime decides when both sides have it, otherwise objectScanTime decides.
     */
    @Override
    public int compareTo(ControlBoxObjectDTO obj)
    {
	// A different system decides the order by name alone; if the other name is null the result is
	// 1, so an object with a null name sorts before this one.
	if (!systemName.equals(obj.getSystemName()))
	    return obj.getSystemName() == null ? 1 : systemName.compareTo(obj.getSystemName());

	// When both sides have mscScanTime it alone decides: on one system, MSC times of 10:00 and
	// 10:05 give a negative result, whatever the object scan times are.
	if (mscScanTime != null && obj.getMscScanTime() != null)
	    return mscScanTime.compareTo(obj.getMscScanTime());

        // Used only when at least one side lacks mscScanTime.
        if (objectScanTime != null && obj.getObjectScanTime() != null)
            return objectScanTime.compareTo(obj.getObjectScanTime());

	// Reached when neither pair of times is complete, for example one side has only mscScanTime
	// and the other only objectScanTime; they compare as 0 here, while equals still tells them
	// apart.
	return 0;
    }

    /**
     * Hashes the same three fields that equals checks, so equal objects always get equal hashes;
     * changing one of these fields through a setter changes the hash.
     */
    @Override
    public int hashCode()
    {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((systemName == null) ? 0 : systemName.hashCode());
	result = prime * result + ((mscScanTime == null) ? 0 : mscScanTime.hashCode());
	result = prime * result + ((objectScanTime == null) ? 0 : objectScanTime.hashCode());
	return result;
    }

    /**
     * Exact class match is required, so an instance of a subclass is never equal to an instance of
     * this class.
     */
    @Override
    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	ControlBoxObjectDTO other = (ControlBoxObjectDTO) obj;
	// Two nulls count as equal, both for the name and for each scan time.
	if (systemName == null)
	{
	    if (other.systemName != null)
		return false;
	}
	else if (!systemName.equals(other.systemName))
	    return false;
	if (mscScanTime == null)
	{
	    if (other.mscScanTime != null)
		return false;
	}
	else if (!mscScanTime.equals(other.mscScanTime))
	    return false;
	if (objectScanTime == null)
	{
	    if (other.objectScanTime != null)
		return false;
	}
	else if (!objectScanTime.equals(other.objectScanTime))
	    return false;
	return true;
    }

}
