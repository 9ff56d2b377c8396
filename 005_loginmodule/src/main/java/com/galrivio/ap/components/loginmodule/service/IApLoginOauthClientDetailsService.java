/*
 * Declares listing of OAuth client records and reading or changing their token validity. With
 * @Validated on the interface, Spring method validation can enforce @NotEmpty on clientId.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.loginmodule.service.object.ApLoginOauthClientDetails;

import java.util.List;

import javax.management.InvalidAttributeValueException;
import javax.validation.constraints.NotEmpty;

import org.springframework.validation.annotation.Validated;

@Validated
public interface IApLoginOauthClientDetailsService {

    List<ApLoginOauthClientDetails> findAll() throws InvalidAttributeValueException;

    ApLoginOauthClientDetails editClientTokenValidity(ApLoginOauthClientDetails apLoginClientDetails, String controllingUserName) throws InvalidAttributeValueException;

    ApLoginOauthClientDetails getClientTokenValidity(@NotEmpty String clientId) throws InvalidAttributeValueException;

    /**
     * Takes the validity as a String with the client id, unlike editClientTokenValidity, which
     * takes a whole ApLoginOauthClientDetails object and a user name.
     */
    ApLoginOauthClientDetails editAccessTokenValidity(String accesstokenValidity, String clientId) throws InvalidAttributeValueException;

}
