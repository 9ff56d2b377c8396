/*
 * Carries the result of comparing one scanned object with a control box: a Float deviation for
 * length, width, height and weight, a Boolean flag for each, a device flag with a set of device
 * numbers, the system name, and the object and control box involved. It holds no logic; callers
 * set each value, and every field starts null.
 */
package com.galrivio.il.commons.model.global;

import java.util.Set;

public class ControlBoxDeviationDTO
{
    private String systemName;

    /**
     * Deviation amounts stay null until set, so readers must handle null as well as zero.
     */
    private Float lengthDeviation;
    private Float widthDeviation;
    private Float heightDeviation;
    private Float weightDeviation;

    /**
     * Boxed Booleans allow three states: null means not set, as distinct from false.
     */
    private Boolean weightDeviated;
    private Boolean lengthDeviated;
    private Boolean widthDeviated;
    private Boolean heightDeviated;
    /**
     * The device flag sits alongside deviceNumbers, which callers set separately.
     */
    private Boolean deviceDeviated;

    /**
     * A Set, so a device number added twice is kept once.
     */
    private Set<Integer> deviceNumbers;

    /**
     * The object and control box are stored by reference, so changes to them through other holders
     * show here.
     */
    private ControlBoxObjectDTO object;
    private ControlBoxDTO controlBox;

    /**
     * No-argument constructor, leaving every field null.
     */
    public ControlBoxDeviationDTO()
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

    public Boolean getWeightDeviated()
    {
	return weightDeviated;
    }

    public void setWeightDeviated(Boolean weightDeviated)
    {
	this.weightDeviated = weightDeviated;
    }

    public Boolean getLengthDeviated()
    {
	return lengthDeviated;
    }

    public void setLengthDeviated(Boolean lengthDeviated)
    {
	this.lengthDeviated = lengthDeviated;
    }

    public Boolean getWidthDeviated()
    {
	return widthDeviated;
    }

    public void setWidthDeviated(Boolean widthDeviated)
    {
	this.widthDeviated = widthDeviated;
    }

    public Boolean getHeightDeviated()
    {
	return heightDeviated;
    }

    public void setHeightDeviated(Boolean heightDeviated)
    {
	this.heightDeviated = heightDeviated;
    }

    public Float getLengthDeviation()
    {
	return lengthDeviation;
    }

    public void setLengthDeviation(Float lengthDeviation)
    {
	this.lengthDeviation = lengthDeviation;
    }

    public Float getWidthDeviation()
    {
	return widthDeviation;
    }

    public void setWidthDeviation(Float widthDeviation)
    {
	this.widthDeviation = widthDeviation;
    }

    public Float getHeightDeviation()
    {
	return heightDeviation;
    }

    public void setHeightDeviation(Float heightDeviation)
    {
	this.heightDeviation = heightDeviation;
    }

    public Float getWeightDeviation()
    {
	return weightDeviation;
    }

    public void setWeightDeviation(Float weightDeviation)
    {
	this.weightDeviation = weightDeviation;
    }

    public ControlBoxObjectDTO getObject()
    {
	return object;
    }

    public void setObject(ControlBoxObjectDTO object)
    {
	this.object = object;
    }

    public ControlBoxDTO getControlBox()
    {
	return controlBox;
    }

    public void setControlBox(ControlBoxDTO controlBox)
    {
	this.controlBox = controlBox;
    }

    public Boolean getDeviceDeviated()
    {
        return deviceDeviated;
    }

    public void setDeviceDeviated(Boolean deviceDeviated)
    {
        this.deviceDeviated = deviceDeviated;
    }

    public Set<Integer> getDeviceNumbers()
    {
	return deviceNumbers;
    }

    public void setDeviceNumbers(Set<Integer> deviceNumbers)
    {
	this.deviceNumbers = deviceNumbers;
    }

}
