package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.IntegratedAppServer;
import com.galrivio.ilcore.util.IntegratedAppServerUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Converter class for the entity {@link com.galrivio.ilcore.dao.entity.hibernate.config.IntegratedAppServer}
 */
@Component
public class IntegratedAppServerConverter {

    private IntegratedAppServerUtil appServerUtil;

    /**
     * Converts an application server entity to a DTO object.
     * 
     * @param appServer the application server entity to convert.
     * @return an instance of the corresponding DTO.
     */
    public IntegratedAppServerDTO convert(IntegratedAppServer appServer) {

        // For a plain object ObjectUtils.isEmpty is only a null check.
        if (ObjectUtils.isEmpty(appServer)) {
            return null;
        }

        // The password is passed on as stored in the entity. Both DTO-to-entity paths below store
        // it through appServerUtil.encrypt.
        return new IntegratedAppServerDTO(
                appServer.getAppName(),
                appServer.getAppCode(),
                appServer.getUrl(),
                appServer.getUsername(),
                 appServer.getPassword(),
                appServer.getGroupIds(),
                appServer.isReadPermission(),
                appServer.isWritePermission()
        );
    }

    /**
     * Converts an application server entity to a DTO object.
     *
     * @param appServer the application server entity to convert.
     * @param groupNameMap Map of groupId and corresponding group names
     * @return an instance of the corresponding DTO.
     */
    public IntegratedAppServerDTO convert(IntegratedAppServer appServer, Map<String, String> groupNameMap) {

        IntegratedAppServerDTO appServerDto = convert(appServer);
        // groupIds is a comma-separated list of ids. Ids not in groupNameMap are dropped, and
        // names that repeat collapse in the set. Null ids or a null map leave an empty set.
        String groupIds = appServer.getGroupIds();
        Set<String> groupNames = new HashSet<>();

        if (groupIds != null) {
            // The split does not trim, so "a, b" looks up " b".
            for (String groupId : groupIds.split(",")) {
                if (groupNameMap != null && groupNameMap.containsKey(groupId)) {
                    groupNames.add(groupNameMap.get(groupId));
                }
            }
        }

        appServerDto.setSharedWithGroups(groupNames);

        return appServerDto;
    }

    /**
     * Merges the given application server DTO into the given entity.
     *
     * @param appServerDTO The application server DTO to merge.
     * @param appServer    The application server entity into which to merge the DTO.
     * @return The application server entity.
     */
    public IntegratedAppServer convert(IntegratedAppServerDTO appServerDTO, IntegratedAppServer appServer) {

        // A null DTO returns null and leaves the entity untouched.
        if (ObjectUtils.isEmpty(appServerDTO)) {
            return null;
        }

        // set new values:
        appServer.setAppName(appServerDTO.getAppName());
        appServer.setUsername(appServerDTO.getUserName());
        // The DTO password is encoded again on every merge, so the DTO must hold the plain value.
        appServer.setPassword(appServerUtil.encrypt(appServerDTO.getPassword()));
        appServer.setUrl(appServerDTO.getUrl());
        appServer.setAppCode(appServerDTO.getAppCode());
        appServer.setGroupIds(appServerDTO.getGroupIds());
        appServer.setReadPermission(appServerDTO.isReadPermission());
        appServer.setWritePermission(appServerDTO.isWritePermission());

        return appServer;
    }

    /**
     * Converts an application server DTO object into its corresponding entity.
     * 
     * @param appServerDTO The application server DTO to convert.
     * @return an instance of the corresponding entity.
     */
    public IntegratedAppServer convert(IntegratedAppServerDTO appServerDTO) {

        if (ObjectUtils.isEmpty(appServerDTO)) {
            return null;
        }

        // Encoded before construction, so the entity never holds the DTO's raw password.
        String password = appServerUtil.encrypt(appServerDTO.getPassword());

        IntegratedAppServer appServer = new IntegratedAppServer(
                appServerDTO.getAppName(),
                appServerDTO.getAppCode(),
                appServerDTO.getUrl(),
                appServerDTO.getUserName(),
                password,
                appServerDTO.getGroupIds(),
                appServerDTO.isReadPermission(),
                appServerDTO.isWritePermission()
        );

        return appServer;
    }

    /**
     * Setter method for application server utility property, which is used to encode the password.
     * 
     * @param appServerUtil The IntegratedAppServerUtil to set.
     */
    @Autowired
    public void setAppServerUtil(IntegratedAppServerUtil appServerUtil) {
        this.appServerUtil = appServerUtil;
    }
}
