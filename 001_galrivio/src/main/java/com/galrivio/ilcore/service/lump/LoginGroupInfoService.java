/*
 * Fetches every login group from the injected login group service and turns each one into a
 * GroupInfoDTO whose id is the group id as text, whose key is the group name and whose label is
 * the display name. If the group service reports an invalid attribute or a missing entity,
 * getlistGroupInfo throws LoginGroupValidationException instead. The group service arrives through
 * setter injection and must be set before getlistGroupInfo is called.
 */
package com.galrivio.ilcore.service.lump;

import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.il.commons.exception.LoginGroupValidationException;
import com.galrivio.ilcore.service.ILoginGroupInfoService;
import com.galrivio.ilcore.visualization.model.config.GroupInfoDTO;

import java.util.ArrayList;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Retrieve the login groups.
 *
 */
@Service
public class LoginGroupInfoService implements ILoginGroupInfoService {

    /** Login group service to fetch the list of groups */
    private IApLoginGroupService loginGroupService;

    @Override
    public List<GroupInfoDTO> getlistGroupInfo() throws InvalidAttributeValueException {
        List<ApLoginGroups> groups = new ArrayList<>();

        try {
            // The empty list assigned above is only a starting value. If this call throws, the
            // method leaves through the catch below and that empty list is never used.
            groups = loginGroupService.listGroups(0L);
        } catch (ApLoginInvalidAttributeValueException | ApLoginEntityNotFoundException e) {
            // Both failure kinds from the group service become the same exception with a fixed
            // message. The caught exception is not passed on to it.
            throw new LoginGroupValidationException("User Group not found.");
        }

        List<GroupInfoDTO> groupList = new ArrayList<>();

        // The DTOs are added in the order the group service returned the groups.
        groups.stream().forEach(apLoginGroupsEntity -> {
            GroupInfoDTO groupInfotDTO = new GroupInfoDTO();
            // Concatenating with an empty string turns the id into its text form, so an id of 42
            // becomes "42".
            groupInfotDTO.setId(apLoginGroupsEntity.getId() + "");
            groupInfotDTO.setKey(apLoginGroupsEntity.getName());
            groupInfotDTO.setLabel(apLoginGroupsEntity.getDisplayName());
            groupList.add(groupInfotDTO);
        });

        return groupList;
    }

    /**
     * Spring setter injected service implementation.
     * 
     * @param loginGroupService
     *            Login group service to complete functionality.
     */
    @Autowired
    public void setLoginGroupService(IApLoginGroupService loginGroupService) {
        this.loginGroupService = loginGroupService;
    }

}
