package com.galrivio.ilcore.service.config;

import com.galrivio.il.commons.model.global.ControlBoxDTO;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for ControlBoxCollectionCache.
 * 
 **/
public interface IControlBoxConfigurationCache {

    /**
     * This method refreshes the cache which contains the details of all the
     * ControlBoxes in the database.
     */
    void refreshCache(String version);

    /**
     * This method returns all the installed Control boxes.
     * 
     * @return controlBoxes control boxes
     */
    Collection<ControlBoxDTO> getAllControlBoxes(String version, boolean refresh);

    /**
     * This method adds a new ControlBoxDTO in the collection of control boxes.
     * 
     * @param controlBox control box
     */
    void addNewControlBox(ControlBoxDTO controlBox);

    /**
     * This method updates a ControlBoxDTO in the collection of control boxes.
     * 
     * @param controlBox control box
     * @return boolean flag
     */
    boolean updateControlBox(ControlBoxDTO controlBox);

    /**
     * This method deletes a ControlBoxDTO in the collection of control boxes.
     * 
     * @param controlBoxId self id
     * @return true if is deleted otherwise false
     */
    boolean deleteControlBox(String controlBoxId);

    /**
     * Returns the SpecialBarCodes present in db.
     * 
     * @return SpecialBarCodes barcode
     */
    Set<String> getSpecialBarcodes();

    /**
     * Returns the SpecialBarCode present in db.
     * 
     * @param barcode barcode
     * @return SpecialBarCode
     */
    String getSpecialBarcode(String barcode);

    /**
     * This method updates the last scan time of control box whenever device sends
     * any notification. This cache refresh also happen at the time of control box
     * update.
     * 
     * @param controlBoxId self id
     */
    void updateLastScanTime(String controlBoxId);

    /**
     * This method checks if the config includes a licensed ControlBox.
     * 
     * @return flag
     */
    boolean isControlBoxEnabled();

    /**
     * This method returns number of allowed control boxes.
     * 
     * @return control box size
     */
    int getCacheSize();

    /**
     * This method returns maximum number of allowed control boxes.
     * 
     * @return control box size
     */
    int getMaxControlBoxes();

    /**
     * This method is responsible for checking status of AddNewControlBox Settings on
     * dashboard depending on number of license count for control box . If number of
     * control box configured exceeds the number of allowed control bxos in licenses
     * then it returns false otherwise true;
     * 
     * @return flag
     */
    boolean checkLicenseForAddNewControlBox();

    /**
     * This method checks if the config includes a licensed ControlBox.
     * 
     * @return flag
     */
    boolean checkLicenseForControlBox();
}
