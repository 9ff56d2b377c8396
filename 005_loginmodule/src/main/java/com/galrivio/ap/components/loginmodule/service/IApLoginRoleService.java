/*
 * Declares the role lifecycle: lookup by id or code, create, edit, delete and disable, and undo
 * calls for create, edit and delete. It also declares privilege extraction and a check for a
 * default role. findById and findByCode return the ApLoginRoleEntity model, while getRoleById and
 * the mutators return ApLoginRole objects.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;

import java.util.List;
import java.util.Set;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.security.access.AccessDeniedException;

public interface IApLoginRoleService {

    ApLoginRoleEntity findById(Long id);

    ApLoginRoleEntity findByCode(String roleCode);

    ApLoginRole createNewRole(@Valid ApLoginRole roleObject) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginRole deleteRole(long id) throws InvalidAttributeValueException;

    ApLoginRole editRoleById(ApLoginRole role, long id) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginRole disableRoleById(Long id) throws InvalidAttributeValueException;

    List<ApLoginRole> getAllRoles() throws InvalidAttributeValueException;

    ApLoginRole getRoleById(Long id) throws InvalidAttributeValueException;

    /**
     * Returns a Set, so privileges that are equal to each other appear only once in the result.
     */
    Set<ApLoginPrivileges> extractPrivilegesFromRole(ApLoginRole role, boolean oncePerRestoring) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginRole undoCreateRole(Long id) throws InvalidAttributeValueException;

    ApLoginRole undoEditRole(@NotEmpty long id) throws InvalidAttributeValueException;

    ApLoginRole undoDeleteRole(@NotEmpty long id) throws InvalidAttributeValueException;

    /**
     * Returns nothing and signals a refusal only by throwing Spring Security's
     * AccessDeniedException, which is unchecked, so callers are not forced to catch it.
     */
    void checkForDefaultRole(Long id) throws AccessDeniedException;
}
