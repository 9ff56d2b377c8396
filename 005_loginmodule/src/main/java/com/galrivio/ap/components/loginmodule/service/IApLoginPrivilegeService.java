/*
 * Declares create, edit, disable and lookup operations for login privileges. Most calls return
 * ApLoginPrivileges objects, but findByName returns the ApLoginPrivilegesEntity model.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;

import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;

public interface IApLoginPrivilegeService {

    ApLoginPrivileges createNewPrivilege(@Valid ApLoginPrivileges privilege) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    /**
     * Takes an id argument, whereas getAllPrivileges below takes none.
     */
    List<ApLoginPrivileges> listPrivileges(Long id);

    ApLoginPrivilegesEntity findByName(String code);

    ApLoginPrivileges editPrivilege(ApLoginPrivileges privilege, long id)throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginPrivileges disablePrivilege(long id)throws InvalidAttributeValueException;

    List<ApLoginPrivileges> getAllPrivileges();

    ApLoginPrivileges getPrivilegeByName(String name) throws InvalidAttributeValueException;
}
