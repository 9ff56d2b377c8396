package com.galrivio.ap.services.settings.service;

import com.galrivio.ap.services.exception.ApSettingsInvalidRequestException;
import com.galrivio.ap.services.settings.dto.AppSettingDTO;
import com.galrivio.ap.services.settings.dto.AppSettingDateDTO;
import com.galrivio.ap.services.settings.dto.AppSettingLocaleDTO;
import com.galrivio.ap.services.settings.dto.InputAppSettingDTO;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.InvalidAttributeValueException;

import org.eclipse.jdt.core.compiler.InvalidInputException;

/**
 * Service for setting date format, week start, time format anf unit system.
 */
public interface IAppSettingService {

     /**
     * @param formatedStrObj      - format value
     * @param selectedStrObj      - selected format
     * @param propertyName        - property name
     * @return object of List<AboutSettingDTO>
     * @throws InvalidInputException - InvalidInputException
     */
     List<AppSettingDTO> setValueToAboutSettingDTO(String formatedStrObj,
     		String selectedStrObj, String propertyName) throws InvalidInputException;
     
     /**
     * @param str               - str
     * @param selectedStrObj    - selectedStrObj
     * @param propertyName      - property name
     * @return object of List<AboutSettingDateDTO>
     * @throws InvalidInputException - InvalidInputException
     */
     List<AppSettingDateDTO> setValueToAboutSettingDateDTO(String str,
     		String selectedStrObj, String propertyName) throws InvalidInputException;
     
    /**
     * @param localeMap       - localeMap
     * @param selectedLocale  - selectedLocale
     * @return object of List<AboutSettingLocaleDTO>
     */
     List<AppSettingLocaleDTO> setValuetoAboutSettingLocaleDTO(
     		Map<String, String> localeMap, String selectedLocale);
     
     /**
      * validate LogSetting  property
      * @param reqObj - reqObj
      * @param propListObj - propListObj
      * @param locale - locale
      * @return boolean 
      * @throws ApI18nL10NInvalidDataException - ApI18nL10NInvalidDataException
      * @throws ApSettingsInvalidRequestException - ApSettingsInvalidRequestException
      */
     boolean validateLogSettingFilter(final String reqObj, 
    		 final String propListObj, final String locale)
      throws ApI18nL10NInvalidDataException, ApSettingsInvalidRequestException;
     
     /**
      * validate IdleTimeOut and IdleTime Out Reminder property
      * @param idleTimeout - idleTimeout
      * @param idleTimeoutReminder - idleTimeoutReminder
      * @param locale - locale
      * @return boolean 
      * @throws ApI18nL10NInvalidDataException - ApI18nL10NInvalidDataException
      * @throws ApSettingsInvalidRequestException - ApSettingsInvalidRequestException
      */
     boolean validateIdleTimeouAndIdleTimeoutReminder(String idleTimeout, String idleTimeoutReminder, String locale)
     throws ApI18nL10NInvalidDataException, ApSettingsInvalidRequestException;
     
     /**
      * @param locale - locale
      * @param categoryName - categoryName
      * @param subCateogoryName - subCateogoryName
      * @param keyString - keyString
      * @return locationmessage
      * @throws ApI18nL10NInvalidDataException - ApI18nL10NInvalidDataException
      */
     String getLocaleMessage(String locale, String categoryName, 
      		String subCateogoryName, String keyString) throws ApI18nL10NInvalidDataException;
     
     /**
      * @param key - key
      * @param value - value
      * @param locale - locale
      * @return String
      * @throws javax.management.InvalidAttributeValueException - javax.management.InvalidAttributeValueException
      */
      String saveUserPreferance(final String key, 
    		  final String value, final String locale)  throws javax.management.InvalidAttributeValueException;
      
      /**
    * @param packageName - packageName
    * @return boolean
    */
      boolean isValidPackage(final String packageName);
      
      /**
       * undo user preferance
       * @return String
       * @throws javax.management.InvalidAttributeValueException - javax.management.InvalidAttributeValueException
       */
      String undoSaveUserPreferance() throws javax.management.InvalidAttributeValueException;
      
      /**
       * undo global preferance
       * @return String
       * @throws javax.management.InvalidAttributeValueException - javax.management.InvalidAttributeValueException
       */
      String undoSaveGlobalPreferance() throws javax.management.InvalidAttributeValueException;

      /**
       * getting properties as dto
       * @param props - props
       * @return appSettingDTO
       */
      InputAppSettingDTO propsToAppSettingDTO(Properties props);
}
