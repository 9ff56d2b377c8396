package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Methods that provide access to the Application's internal cache
 * for system configuration. Every system has a unique identifier,
 * by which it is accessible, two times - one in the Facility Class
 * as a member variable and one time at system class itself.
 * 
 * 
 */
public interface ISystemConfigurationCache {

    /**
     * This method refreshes the cache which contains the details of all the
     * systems configured in the database in system cache. This is only used
     * for initializing the whole system cache.
     * 
     * @param forSystems Force to reload system caches
     */
	void refreshCache(boolean forSystems);

    /**
     * Loads/Reloads system configuration from database -
     * then, updates the system cache.
     *
     * <code>forList</code> for saving systems (create or
     * update), init() and reloading everything in iLearning settings.
     *
     * <code>true</code> for updating everything at system summary page.
     * 
     * @param qrValue store QR
     * @param systemId stored system
     * @param forList configurations in list mode flag
     */
    void refreshSystemConfig(final String qrValue, final String systemId, final Boolean forList) throws BaseException;


    /**
     * Get the complete set of cached systems (contains of systems
     * that are initially in application cache), including presence inside tab or not.
     * @return Set of cached system configurations (fully fetched)
     */
    List<ISystemConfig> getAllSystems();

    /**
     * This method returns int value of valid systems configured in 
     * the relevant facility.
     * 
     * @return size of cached system
     */
    int getConfiguredSystemCount();
    
    /**
     * Provides access to a single cached system.
     *
     * If the system is not cached yet, then via the QR identifier, the
     * facility configuration is checked, if it exists. If so the whole
     * facility is been updated with all systems, since it doesn't seem like
     * a new imported one and if a proper system exists in the facility,
     * then the requested system will be read out, from the application
     * cache and finally be returned.
     *
     * @param qrValue store identifier
     * @param systemId stored system
     * @return system configuration, if existing in modeled facility
     */
    ISystemConfig getSystemById(String qrValue, String systemId) throws BaseException;

    /**
     * Get a stored system config from app cache.
     *
     * Note: If the entry is missing, will not be updated in the cache
     * and will return NULL. If the system is not being cached, it will
     * returns NULL and will be added later if only it is stored in the
     * database.
     *
     * @param qrValue store identifier
     * @param systemId stored system
     * @param updateSystems updated flag
     * @return system configuration
     */
    ISystemConfig getSystemById(String qrValue, String systemId, Boolean updateSystems) throws BaseException;

    /**
     * Get a stored system configuration entry from the cache
     * modeled as application representation of that.
     * 
     * If the system is not cached yet, then via the QR identifier, the
     * facility configuration is checked, if it exists. If so the whole
     * facility is been updated with all systems, since it doesn't seem like
     * a new imported one and if a proper system exists in the facility,
     * then the requested system will be read out, from the application
     * cache and finally be returned.
     * 
     * @param qrValue stored facility
     * @param systemId stored system
     * @param lang language of channel data
     * @return Details of system configuration
     * @throws BaseException baseexception
     */
    SystemConfigUIDTO getSystemById(String qrValue, String systemId, String lang)
            throws BaseException;

    /**
     * This method returns modified system with configuration containing
     * conditions, statistic, devicegroup, devices and all active gateways present in
     * the database..
     *
     * Through this method, the SystemConfigDTO will be initialized with parameters for
     * all User Defined Fields, enabled image server, all enabled sensors, present in a facility
     * an empty array of conditions and statistics of a system, deviceGroup and
     * system limits.
     *
     * @param qrValue store.
     * @param systemId stored system.
     * @param lang language of channel data
     * @param updateSystems updated flag
     * @return Details of system configuration
     * @throws BaseException throws base exception
     */
    SystemConfigUIDTO getSystemById(String qrValue, String systemId, String lang, Boolean updateSystems)
            throws BaseException;

    /**
     * This method refreshes the cache with new system and returns void.
     *
     * @param iSystemConfig system config
     */
    void createSystemConfig(ISystemConfig iSystemConfig) throws BaseException;


    /**
     * This method refreshes the cache with modified system configuration and returns void.
     *
     * @param iSystemConfig system config
     */
    void saveSystemConfig(ISystemConfig iSystemConfig) throws BaseException;


    /**
     * A saving strategy for System enriched with devices synchronization.
     * Due to a device synchronization locking mechanism, brings a significant
     * runtime improvement for all devices related operations.
     *
     * @param iSystemConfig system config
     */
    void saveSystemConfigDevices(ISystemConfig iSystemConfig) throws BaseException;
    
    
    /**
     * Delete system by Id for give facility
     * 
     * @param qrValue store identifier
     * @param systemId self id
     */
    void deleteSystemConfig(String qrValue, String systemId) throws BaseException;


    /**
     * Checks, whether a system is known for App-Cache.
     * In case of missing, this check just wants to be sure,
     * that system cache is fully initialized properly.
     * Thus it reloads the system by id from database.
     *
     * @param qrValue store identifier
     * @param systemId self id
     * @throws ResourceNotFoundException
     */
    void isConfiguredSystem(String qrValue, String systemId) throws BaseException;

    /**
     * Looks up for system name or system id if system present in a app cache
     * and return systemId after sucessful validation. Else returns systemName.
     * 
     * @param qrValue store identifier
     * @param systemName system name or system id
     * @throws BaseException inherticable
     */
    void isConfiguredSystemWithName(String qrValue, String systemName) throws BaseException;

    /**
     * This method refreshes the cache with a list of new systems and returns void.
     * 
     * @param systemConfigDTOs system configs
     */
    void saveSystemConfigList(Set<ISystemConfig> systemConfigDTOs) throws BaseException;


    /**
     * This method refreshes the cache for system in the facility that has been updated
     * and also deletes the existing systems in the facility if any new system is
     * imported in the same facility
     * 
     * @param thisFacility facility config
     * @param forList systems for list
     */
    void saveOrUpdateSystemConfigList(Set<ISystemConfig> thisFacility, boolean forList) throws BaseException;
    
    
    /**
     * Method to get system the system for modification-
     * Retrieve the system, if existing, return fully fetched system -
     * otherwise return a new, fresh system config with default values.
     * 
     * @param qrValue store identifier
     * @param systemId self id
     * @return system configuration
     */
    ISystemConfig getSystemForModification(String qrValue, String systemId) throws BaseException;
    
    
    /**
     * @param systemId self system id
     * @return true - if systemCount is less than allowed systemCount
     *         false - if exceeding total systemCount
     */
	boolean isCRUDOpsAllowedOnSystem(String systemId);
	

    /**
     * This method fetches the list of systems from the application cache and returns the
     * List of UIDTO for further use.
     * 
     * @param qrValue store id
     * @param lang language of channel data
     * @return  List of system configs UIDTO
     * @throws BaseException base-exception
     */
    List<SystemConfigUIDTO> getSystemConfigUIDTOList(String qrValue, String lang) throws BaseException;
    
    
    /**
     * Gets the system configuration by its name for UI
     * 
     * @param qrValue store id
     * @param systemName system name
     * @return iSystemConfig
     * @throws BaseException base exception
     */
    ISystemConfig getSystemByName(String qrValue, String systemName) throws BaseException;

    /**
     * Get a copy of the system by name
     *
     * @param qrValue store id
     * @param systemName system name
     * @param langCode system log code
     * @return System copy
     * @throws BaseException base exception
     */
    SystemConfigUIDTO getSystemByName(String qrValue, String systemName, String langCode) throws BaseException;

    /**
     * Get a map of the stores configured systems and their validity status
     * 
     * @param qrValue store id
     * @param executor executor
     * @return systems map
     * @throws BaseException throws base exception
     */
    Map<String, Boolean> getSystemValidityStateList(String qrValue, String executor) throws BaseException;

    /**
     * This method returns total count of allowed system type
     * configured in the relevant store.
     *
     * @param qrValue store id
     * @return single size system type
     */
    int getSystemTypeCount(String qrValue);
    
    

    /**
     * Triggers refresh of system cache in case of system deletion
     * 
     * @param qrValue store identifier
     * @param systemId self system Id
     * @param executor executable method name
     */
    void refreshCacheOnSystemDelete(String qrValue, String systemId, String executor);

    /**
     * Lookup by name alone, with no QR value, unlike the overloads that take qrValue with a system
     * name. Nothing in the arguments limits the search to one facility. It returns the
     * ISystemConfig entity rather than SystemConfigUIDTO, like the two-argument overload, and may
     * throw BaseException.
     */
    ISystemConfig getSystemByName(String systemName) throws BaseException;



    /**
     * This method returns the all license configured systemCount.
     *
     * @param qrValue store identifier
     * @return AllLicenseConfiguredSystemCount
     */
	Integer allowedSystemInLicense(String qrValue);

    /**
     * This method returns the total SystemCount.
     * 
     * @return AllConfiguredSystemCount
     */
	 int getAllLicenseAllowedSystemCount();

}
