/*
 * Pairs a device name with a Boolean readBarcode flag; both start null.
 */
package com.galrivio.il.commons.model.global;

public class DeviceDeviationDTO
{
    private String deviceName;

    /**
     * Boxed, so null (unset) is distinct from false.
     */
    private Boolean readBarcode;

    public DeviceDeviationDTO()
    {
    }

    public String getDeviceName()
    {
	return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
	this.deviceName = deviceName;
    }

    public Boolean getReadBarcode()
    {
	return readBarcode;
    }

    public void setReadBarcode(Boolean readBarcode)
    {
	this.readBarcode = readBarcode;
    }
}
