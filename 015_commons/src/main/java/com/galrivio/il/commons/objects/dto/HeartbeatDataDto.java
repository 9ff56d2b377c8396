/*
 * Subclasses HeartbeatData, adding no fields or methods and inheriting all behaviour.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.il.commons.objects.HeartbeatData;

public class HeartbeatDataDto extends HeartbeatData {
}
