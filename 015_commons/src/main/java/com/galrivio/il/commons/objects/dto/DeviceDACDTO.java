/*
 * Subclasses Device, adding no fields or methods and inheriting all behaviour.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.il.commons.objects.Device;

public class DeviceDACDTO extends Device {
}
