/*
 * Declares user account operations: lookup and listing (including paging through Spring Data's
 * Pageable), account creation, profile edits, and password change and reset. It also covers
 * enable, disable and delete with undo, availability checks for user names and emails, and token
 * and logout handling by user name. With @Validated on the interface, Spring method validation can
 * cascade into the user object marked @Valid on createNewAccount. createNewAccount,
 * changePassword, editUserProfile and resetPassword each take a second long id of an account.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.management.InvalidAttributeValueException;
import javax.validation.Valid;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.validation.annotation.Validated;

@Validated
public interface IApLoginUserProfileService {

    Collection<ApLoginUserProfileEntity> findAll();

    /**
     * The Page result carries the entities for the requested page together with Spring Data paging
     * metadata.
     */
    Page<ApLoginUserProfileEntity> getAllUserProfilesByPage(Pageable pageable) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginUserProfile findByUsername(String username) throws InvalidAttributeValueException;

    ApLoginUserProfile createNewAccount(@Valid ApLoginUserProfile user, long creatorId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException;

    /**
     * Both changePassword and resetPassword take the new password twice, and both declare
     * ApLoginAccessDeniedException.
     */
    ApLoginUserProfile changePassword(String oldPassword, String newPassword, String confirmNewPassword, long controllingId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException;

    ApLoginUserProfile editUserProfile(Long id, ApLoginUserProfile profile, long controllingId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    ApLoginUserProfile resetPassword(String username, String resetPassword, String confirmResetPassword, long controllingId) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException;

    /**
     * Takes only a password String, with no user name or id.
     */
    ApLoginUserProfile undoResetPassword(String newResetPassword) throws ApLoginAccessDeniedException, InvalidAttributeValueException;

    ApLoginUserProfile findByUserId(Long userId) throws InvalidAttributeValueException;

    List<ApLoginUserProfile> getAllUserProfiles() throws InvalidAttributeValueException;

    /**
     * Answers with a String-to-Boolean map rather than throwing, as validateEmail does too.
     */
    Map<String, Boolean> validateUserName(String proposedUserName);

    ApLoginUserProfile disableUser(Long id) throws InvalidAttributeValueException;
    
    ApLoginUserProfile enableUser(Long id) throws InvalidAttributeValueException;

    ApLoginUserProfile deleteUser(Long id) throws InvalidAttributeValueException, ApLoginAccessDeniedException;

    Map<String, Boolean> validateEmail(String proposedEmail);

    /**
     * logoutUser and logoutFromOpenIdProvider both take a user name and report their result as a
     * boolean.
     */
    boolean logoutUser(String username);

    /**
     * Takes the previous refresh token and user name and returns a Spring Security
     * OAuth2AccessToken.
     */
    OAuth2AccessToken refreshToken(String previouRefreshToken, String username) throws InvalidAttributeValueException;

    boolean logoutFromOpenIdProvider(String username);

    /**
     * Takes no arguments, unlike the other session calls, which are keyed by user name.
     */
    String fetchOpenidToken();

    /**
     * Pairs the id with a cache Operation, the same shape as the undo calls in the group and
     * preference services.
     */
    ApLoginUserProfile undoEditOrDeleteUser(Long id, Operation operation) throws InvalidAttributeValueException, ApLoginAccessDeniedException;

    ApLoginUserProfile undoCreateUser(Long id) throws InvalidAttributeValueException;
}
