/*
 * Declares a cache over system group configuration that can be refreshed, cleared and queried by
 * id, name, system id or type. It also saves, updates and deletes groups. Lookups return either
 * ISystemGroup entities or SystemGroupDTO views, and each DTO form takes a request id.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISystemGroupConfigurationCache {

    void refreshCache(Boolean reloadData);

    void refreshSystemGroupConfig(String requestid);

    void deleteGroup(String groupName,String requestId) throws BaseException;

    void saveSystemGroup(ISystemGroup systemgroup) throws BaseException;

    List<ISystemGroup> getAllSystemGroups();

    List<SystemGroupDTO> getAllSystemGroupDtos(String requestId);

    SystemGroupDTO getSystemGroup(String id, String requestId);

    /**
     * This overload leaves out the request id and returns the entity, while the two-argument
     * version returns a DTO.
     */
    ISystemGroup getSystemGroup(String id);

    boolean isNameExist(String Id);

    ISystemGroup getSystemGroupByName(String name);

    Set<String> getSystemNamesByGroupName(String systemGroupName);

    void updateSystemGroup(ISystemConfig old) throws BaseException;

    List<ISystemGroup> getSystemGroupBySystemId(String systemId);

	/**
	 * Uses the raw Map type, so keys and values are unchecked at call sites.
	 */
	Map getSystemGroupCache();
	
	SystemGroupDTO getSystemGroupDTO(String id, String requestId);

	List<SystemGroupDTO> getAllGroupsDTO(String cid, boolean deleteFlag, String requestId);

	int getSystemGroupTypeCount(String type);

	void clearSystemGroupCache();

}
