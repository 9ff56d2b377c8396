package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.il.commons.model.global.GuestSettingDTO;

import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

/**
 * {@code GuestSettingsCollectionCache} represents application internal cache, where settings
 * for guest users are hold in memory. The service provides functionality
 * to provide these settings for further usage in application and necessary
 * read procedures from database.
 * 
 **/
public interface IGuestSettingCache {

   /**
    * This method refreshes the cache which contains the details of all the
    * facility settings in the database. Within it, the existing guest settings
    * will be read out from database.
    */
   void refreshCache();

   /**
    * All cache entries will be returned.
    * 
    * @return All active or modified cache entries
    */
   Map<String, List<GuestSettingDTO>> getAllGuestSettings();


   /**
    * Create a guest user object with required default settings.
    * Read the guest user configuration and fill the guest user cache
    * with only required data.
    *
    */
    void editGustUserSettings(String qrValue) throws InvalidAttributeValueException, ApLoginDataIntegrityViolationException;
}
