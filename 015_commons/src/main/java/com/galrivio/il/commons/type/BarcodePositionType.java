package com.galrivio.il.commons.type;

/**
 * Barcode position axis of the object.
 *
 */
public enum BarcodePositionType {

    /**
     * Constants carry no data; only the axis named by the constant matters.
     */
    X,
    Y,
    Z;

}
