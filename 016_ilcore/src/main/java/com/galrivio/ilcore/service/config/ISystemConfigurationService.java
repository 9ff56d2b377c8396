/*
 * Declares the service contract for system configurations. It covers listing, reading, adding,
 * updating, deleting and disabling systems, importing them from uploaded files, exporting them,
 * and cloning or copying them. Most operations are scoped by a facility string and report failures
 * through BaseException. Many changing operations have a matching undo method. Group creation is
 * split into two calls: populateSystemGroupDetails builds a map of string keys to SystemGroupDTO
 * lists, and createSystemGroup takes that same map type.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.SystemDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImportSystemsDTO;
import com.galrivio.il.commons.model.global.config.RedundantSystemCloneDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigListDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.model.global.config.SystemCopyDTO;
import com.galrivio.il.commons.util.SystemConfigEnum;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.web.multipart.MultipartFile;

/***
 *
 *
 * This interface presents have method for creating, retreiving and
 * updating system details
 */
public interface ISystemConfigurationService {

    /**
     * Get all configured systems
     * @return the system details
     */


    List<SystemConfigDTO> getAllConfiguredSystems(String facility);

    /**
     * Unlike getAllConfiguredSystems, this variant also takes a user id, returns a single
     * SystemConfigListDTO wrapper instead of a list, and may throw BaseException.
     */
    SystemConfigListDTO getAllConfiguredSystemsForUI(String facility,String userId) throws BaseException;

    /**
     * Lookup by id comes in two result shapes, SystemConfigDTO here and SystemConfigUIDTO in the
     * next method, and both take a facility and a user id.
     */
    SystemConfigDTO getSystemById(String systemId, String facility, String userId) throws BaseException;

    SystemConfigUIDTO getSystemByIdForUI(String systemId, String facility, String userId) throws BaseException;

    /**
     * delete system
     * @param systemId
     * @throws BaseException
     */
    void deleteSystem(String systemId, String facility) throws BaseException;

    /**
     * Add system
     * @param systemDTO
     * @throws BaseException
     */
    void addSystem(SystemConfigDTO systemDTO, String facility) throws BaseException;

    /**
     * Takes a user rather than a facility, so disabling is keyed only by the system id.
     */
    void disable(String systemId, String user) throws BaseException;

    /**
     * Returned as a set, so each identifier appears at most once.
     */
    Set<String> getDisableSystemList();

    Set<String> getDisableGroupList();

    Integer getConfiguredSystemCount();

    /**
     * Update existing system
     * @param systemId
     * @param systemDTO
     * @throws BaseException
     */
    void updateSystem(String systemId, String systemName, SystemConfigDTO systemDTO, String facility) throws BaseException;

    /**
     * These two list getters return entities and take no facility argument, unlike the DTO getters
     * above.
     */
    List<ISystemConfig> getSystemConfigList();

    List<ISystemConfig> getAapSystemConfigList();

    /**
     * Returns the entity form for one system in a facility and may throw BaseException.
     */
    ISystemConfig getSystemConfig(String systemId, String facility) throws BaseException;

    /**
     * Wraps the result in Optional, so callers must handle an absent match. The first parameter is
     * named systemId even though this is the by-name lookup.
     */
    Optional<SystemConfigUIDTO> getSystemByName(String systemId, String facility);

    /**
     * Produces the export as a String from one system id together with a list of system names.
     */
    String getSystemForExport(String systemId, List<String> systemName, String facility) throws BaseException;

    /**
     * Reads an uploaded multipart file, so it can fail with IOException as well as BaseException.
     */
    void addSystemByImport(MultipartFile file, String user, String facility, String requestId, String fileLocation,String mode) throws IOException, BaseException;

    /**
     * Duplication has three entry points that differ by target type: a list of SystemDTO here, a
     * single SystemCopyDTO in copySystem, and RedundantSystemCloneDTO entries in
     * cloneRedundantSystem.
     */
    void cloneSystem(String systemName, String systemId,List<SystemDTO> systemCloneDTOList,String facility) throws BaseException;

    void copySystem(String systemName, String systemId, SystemCopyDTO systemCopyDTO, String facility) throws BaseException;

    /**
     * Takes a set of SystemConfigEnum values and an import mode string along with the uploaded
     * file, and can fail with IOException or BaseException.
     */
    void addOrUpdateSystemConfigurations(String fileName, String sessionId, MultipartFile file,Set<SystemConfigEnum> systemConfigSet,String user,String importMode) throws BaseException, IOException;

    /**
     * There are two overloads: one takes a single facility, the other a set of system names.
     */
    void savePreviousSystem(String systemId, String facility) throws BaseException;

    void savePreviousSystem(String systemId, Set<String> systemNameSet) throws BaseException;

    /**
     * Every undo method below takes a request id. The update and add-or-update undos also take a
     * previous system id.
     */
    void undoUpdateSystem(String systemName, String previousSystemId,String requestId) throws BaseException;

    void undoDeleteSystem(String prevSystemName,String facility,String requestId,String session) throws BaseException;

    void undoAddSystem(String systemName, String requestId) throws BaseException;

    void undoAddOrUpdateSystemConfigurations(String requestId, String previousSystemId,String user,String sessionId) throws BaseException;

    void undoCopySystem(String systemName, SystemCopyDTO systemCopyDTO, String requestId) throws BaseException;

    void undoCloneSystem(String systemName, String requestId) throws BaseException;

    void addRedundantSystems(List<SystemConfigDTO> redundantSystems, String systemName,String userId,String sessionId) throws BaseException;

    /**
     * Takes and returns the same map type that createSystemGroup accepts.
     */
    Map<String, List<SystemGroupDTO>> populateSystemGroupDetails(SystemConfigImportDTO systemConfigImportDTO, Map<String, List<SystemGroupDTO>> systemGroupCreateUpdateMap);

    void createSystemGroup(Map<String, List<SystemGroupDTO>> systemGroupCreateUpdateMap) throws BaseException;

    /**
     * Checks an ImportSystemsDTO against a facility and signals a rejected payload through
     * BaseException.
     */
    void validateSingleActiveOrPassiveSystem(ImportSystemsDTO importSystemsDTO, String facility) throws BaseException;


	void cloneRedundantSystem(String systemName, String systemId,
			List<RedundantSystemCloneDTO> systemCloneDTOList, String facility) throws BaseException;

}
