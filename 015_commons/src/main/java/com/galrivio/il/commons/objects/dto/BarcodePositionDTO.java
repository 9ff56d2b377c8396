/*
 * Subclasses BarcodePosition, adding no fields or methods and inheriting all behaviour.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.as.models.common.v1.BarcodePosition;

public class BarcodePositionDTO extends BarcodePosition {
}
