/*
 * Declares the contract for managing login groups: lookup by id or name, create, edit, delete and
 * disable, undo calls for those changes, default-group selection, and queries that link groups to
 * roles and users. Calls that hand a single group back, plus listGroups, return ApLoginGroups
 * objects. findByName, getLDAPDefaultGroup, getGroups and getGroupsWithSuperAdmin return the
 * ApLoginGroupsEntity persistence model instead. The undo calls take the group id, and
 * undoEditOrDeleteGroup also takes a cache Operation.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.global.model.IRuleEnginePostProcessor;

import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

public interface IApLoginGroupService {

    ApLoginGroups findById(Long id) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginGroupsEntity findByName(String name, boolean isDisabled);

    ApLoginGroups createGroup(@Valid ApLoginGroups group) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    List<ApLoginGroups> listGroups(Long userId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginEntityNotFoundException;

    /**
     * Unlike the other mutators, editGroup takes a second id, controllingId, and is the only one
     * here that declares ApLoginAccessDeniedException.
     */
    ApLoginGroups editGroup(ApLoginGroups group, long controllingId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException;

    ApLoginGroups deleteGroup(long id) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginGroups disableGroup(long id) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginGroups undoEditOrDeleteGroup(@NotEmpty long id, Operation operation) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginGroups undoCreateGroup(long id) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    List<Long> getGroupIdsByRoleId(Long id);

    boolean setGroupAsDefault(long id);

    /**
     * Takes no id, so the caller does not choose which group this reverts; it pairs with
     * setGroupAsDefault above.
     */
    boolean setGroupAsDefaultUndo();

    boolean isGroupDefault(long id);

    ApLoginGroupsEntity getLDAPDefaultGroup();

    /**
     * The result maps String keys to lists of untyped Objects, so callers must cast each entry to
     * use it.
     */
    Map<String, List<Object>> getUsersContactDetailsByGroupIds(List<Long> groupIds);

    List<ApLoginGroupsEntity> getGroups() throws ApLoginEntityNotFoundException;

    /**
     * Exposed on the interface so code holding only IApLoginGroupService can supply the rule
     * engine post-processor.
     */
    void setRuleEnginePostProcessor(IRuleEnginePostProcessor ruleEnginePostProcessor);

    List<ApLoginGroupsEntity> getGroupsWithSuperAdmin() throws ApLoginEntityNotFoundException;
}
