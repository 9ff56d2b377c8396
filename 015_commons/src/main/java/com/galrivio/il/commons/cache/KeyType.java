package com.galrivio.il.commons.cache;

/**
 * This enum defines the type of the cached entity.
 */
public enum KeyType {
    /** Key for facility entity. */
    FACILITY,
    /** Key for system entity. */
    SYSTEM,
    /** Key for group entity. */
    GROUP,
    /** Key for image server instance. */
    IMAGESERVER;
}
