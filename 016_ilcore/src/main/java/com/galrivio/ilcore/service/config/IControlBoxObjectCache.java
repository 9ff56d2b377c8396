package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.ControlBoxObjectDTO;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Interface for ControlBoxObjectCollectionCache.
 * 
 **/
public interface IControlBoxObjectCache {

    /**
     * This method returns latest controlBoxObject for the given barcode.
     * 
     * @param barcode barcode
     * @return controlBoxes object
     */
    ControlBoxObjectDTO getLatestControlBoxObject(String barcode);

    /**
     * This method returns all the controlBoxObjects which are in stock for
     * installed Control boxes.
     * 
     * @return controlBoxes control boxes object
     */
    Map<String, ControlBoxObjectDTO> getLatestControlBoxObject();

    /**
     * This method returns all the controlBoxObject for the given barcode.
     * 
     * @param barcode barcode
     * @return controlBoxes object
     */
    SortedSet<ControlBoxObjectDTO> getAllControlBoxObjects(String barcode);

    /**
     * This method returns all controlBoxObjects.
     * 
     * @return controlBoxes object
     */
    Map<String, TreeSet<ControlBoxObjectDTO>> getAllControlBoxObjects();

    /**
     * Saves ControlBoxObject.
     * 
     * @param controlBoxObject control box object
     */
    void saveControlBoxObject(ControlBoxObjectDTO controlBoxObject);

    /**
     * This is update controlBox object cache scheduler used for clear those
     * controlBoxObject which is older than maximum retention days and reload those
     * controlBoxObject which is ranging under retention days
     */
    void updateControlBoxObjectCache();
}
