/*
 * Declares operations on system groups: listing, saving, updating and deleting them, adding
 * systems to groups or removing them, and computing group statistics. It also provides undo calls
 * for earlier changes. Failures are reported through BaseException, and most calls carry a user or
 * request id alongside the group or system id.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;

import java.util.List;
import java.util.Set;

public interface ISystemGroupsService {

    List<SystemGroupDTO> getAll(String requestid, String user);

    /**
     * Adds a deleted flag to the listing that the two-argument overload does not take.
     */
    List<SystemGroupDTO> getAll(String requestid, boolean isDeleted, String user);

    /**
     * save and saveGroup share the same signature, while update also takes a request id and a
     * user.
     */
    void save(SystemGroupDTO systemGroupDTO) throws BaseException;

    void update(SystemGroupDTO systemGroupDTO, String requestId, String user) throws BaseException;

    void delete(String requestid, String id) throws BaseException;

    /**
     * Group membership can be read as system names or as system ids, and both come back as sets,
     * so entries do not repeat.
     */
    Set<String> getAllSystemNameBySystemGroupId(String user, String systemGroupId) throws BaseException;

    Set<String> getAllSystemIdsBySystemGroupId(String user, String systemGroupId) throws BaseException;

    void removeSystemFromGroup(String user, String systemId, String systemGroupId) throws BaseException;

    SystemGroupDTO getSystemGroupDTO(String user, String groupId, String systemId);

    ISystemGroup getSystemGroup(String requestId, String id);

    void addSystemToGroup(String user, String systemId, String systemGroupId) throws BaseException;

    /**
     * undoUpdate works from the previous and current group names, while the other undo methods
     * take a request id.
     */
    void undoUpdate(String previousGroupName, String currentGroupName) throws BaseException;

    void undoAdd(String groupName, String requestId) throws BaseException;

    void savePreviousSystemGroup(String systemId, String groupId) throws BaseException;

    void undoDelete(String groupName, String requestId) throws BaseException;

    void undoDeleteSystem(String systemGroupId, String systemId, String requestId) throws BaseException;

    List<SystemConfigSimplifiedDTO> getAvailableSystemsForGroup(String requestId, boolean isGroup, String user) throws BaseException;

    SystemGroupDTO getCommonStatistics(SystemGroupDTO systemGroupDTO, String requestId) throws BaseException;

    /**
     * Receives systemNameCountMapJson as a plain String rather than a typed structure.
     */
    void updateSystemToGroup(String systemId, String systemNameCountMapJson, String requestId) throws BaseException;

    List<ISystemGroup> getSystemGroupBySystemId(String systemId);

    void saveGroup(SystemGroupDTO systemGroupDTO) throws BaseException;
}
