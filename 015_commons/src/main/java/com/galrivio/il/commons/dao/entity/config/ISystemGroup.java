/*
 * A named group of systems with its own base configuration: member ids and names, a
 * duplicate-check flag, a group type and replaceable per-system info.
 */
package com.galrivio.il.commons.dao.entity.config;

import com.galrivio.il.commons.model.global.GroupSystemInfoDTO;

import java.util.Map;
import java.util.Set;

public interface ISystemGroup extends IBaseConfiguration {

    String getSystemGroupId();

    String getSystemGroupName();

    Set<String> getSystems();

    Set<String> getSystemsName();

    Boolean isDuplicateCheckOn();

    String getGroupType();

    Map<String, GroupSystemInfoDTO> getSystemType();

    void setSystemType(Map<String, GroupSystemInfoDTO> systemTypeList);
}
