package com.galrivio.ap.services.loginmodule.controller.service;

import com.galrivio.ap.components.loginmodule.model.ApLoginDbSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginAuthProvider;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;
import com.galrivio.ap.services.loginmodule.dto.ApLoginAuthProviderDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginDbSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginLdapSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOpenIdSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginSettingsResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileResponseDTO;

import java.io.IOException;
import java.util.List;

import javax.management.InvalidAttributeValueException;

/**
 * IApLoginDTOConverterService interface for DTO converter service
 *
 */
public interface IApLoginDTOConverterService {

	/**
	 * Create privilege object.
	 *
	 * @param privilegeRequestDto the privilege request dto
	 * @return the ap login privileges
	 */
	public ApLoginPrivileges createPrivilegeObject(ApLoginPrivilegeRequestDTO privilegeRequestDto);
	
	/**
	 * Create profile request object.
	 *
	 * @param profileRequestDto the profile request dto
	 * @return the ap login user profile
	 */
	public ApLoginUserProfile createProfileRequestObject(ApLoginUserProfileRequestDTO profileRequestDto);
	
	/**
	 * Convert privilege object to privilege dto.
	 *
	 * @param privileges the privileges
	 * @param userName the user name
	 * @return the ap login privilege response DTO
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	public ApLoginPrivilegeResponseDTO convertPrivilegeObjectToPrivilegeDto(ApLoginPrivileges privileges, String userName) throws InvalidAttributeValueException;
	
	/**
	 * Convert db settings response object to db settings response DTO.
	 *
	 * @param dbSettings the db settings
	 * @return the ap login db settings req resp DTO
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	public ApLoginDbSettingsReqRespDTO convertDbSettingsResponseObjectToDbSettingsResponseDto(ApLoginDbSettings dbSettings)throws InvalidAttributeValueException;
	
	/**
	 * Convert ldap settings request dto to ldap settings object.
	 *
	 * @param ldapSettingsDto the ldap settings dto
	 * @param isNewSettings the is new settings
	 * @return the ap login ldap settings
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public ApLoginLdapSettings convertLdapSettingsRequestDtoToLdapSettingsObject(ApLoginLdapSettingsReqRespDTO ldapSettingsDto, boolean isNewSettings) throws IOException;
	
	/**
	 * Convert db settings request dto to db settings object.
	 *
	 * @param dbSettingsDto the db settings dto
	 * @param isNewSettings the is new settings
	 * @return the ap login db settings
	 */
	public ApLoginDbSettings convertDbSettingsRequestDtoToDbSettingsObject(ApLoginDbSettingsReqRespDTO dbSettingsDto, boolean isNewSettings);
	
	/**
	 * Convert ldap settings response object to ldap settings response dto.
	 *
	 * @param ldapSettings the ldap settings
	 * @return the ap login ldap settings req resp DTO
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	public ApLoginLdapSettingsReqRespDTO convertLdapSettingsResponseObjectToLdapSettingsResponseDto(ApLoginLdapSettings ldapSettings)throws InvalidAttributeValueException;
	
	/**
	 * Convert open id settings response object to open id settings response dto.
	 *
	 * @param openIdSettings the open id settings
	 * @return the ap login open id settings req resp DTO
	 */
	public ApLoginOpenIdSettingsReqRespDTO convertOpenIdSettingsResponseObjectToOpenIdSettingsResponseDto(ApLoginOpenIdSettings openIdSettings);
	
	/**
	 * Convert open id settings request dto to open id settings object.
	 *
	 * @param openIdSettingsDto the open id settings dto
	 * @return the ap login open id settings
	 */
	public ApLoginOpenIdSettings convertOpenIdSettingsRequestDtoToOpenIdSettingsObject(ApLoginOpenIdSettingsReqRespDTO openIdSettingsDto);
	
	/**
	 * Convert login auth provider to login auth provider DTO.
	 *
	 * @param authProvider the auth provider
	 * @param locale the locale
	 * @return the ap login auth provider DTO
	 */
	public ApLoginAuthProviderDTO convertLoginAuthProviderToLoginAuthProviderDTO(final ApLoginAuthProvider authProvider, final String locale);
	
	/**
	 * Creates the profile update request object.
	 *
	 * @param profileUpdateRequestDto the profile update request dto
	 * @return the ap login user profile
	 */
	public ApLoginUserProfile createProfileUpdateRequestObject(ApLoginUpdateUserProfileRequestDTO profileUpdateRequestDto);
	
	/**
	 * Convert user profile response object list to user profile response dto list.
	 *
	 * @param userProfile the user profile
	 * @return the ap login user profile response DTO
	 */
	public ApLoginUserProfileResponseDTO convertUserProfileResponseObjectListToUserProfileResponseDtoList(ApLoginUserProfile userProfile);
	
	/**
	 * Convert user profile response object list to user profile response dto list.
	 *
	 * @param userProfiles the user profiles
	 * @return the list
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	public List<ApLoginUserProfileResponseDTO> convertUserProfileResponseObjectListToUserProfileResponseDtoList(List<ApLoginUserProfile> userProfiles) throws InvalidAttributeValueException;
	
	/**
	 * Convert user profile response object to user profile response dto.
	 *
	 * @param userProfile the user profile
	 * @param locale the locale
	 * @return the ap login user profile response DTO
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	public ApLoginUserProfileResponseDTO convertUserProfileResponseObjectToUserProfileResponseDto(ApLoginUserProfile userProfile, String locale) throws InvalidAttributeValueException;
	
	/**
	 * Gets the user preferences.
	 *
	 * @return the user preferences
	 */
	public String getUserPreferences();
	
	/**
	 * Convert settings response object list to settings response dto list.
	 *
	 * @param settings the settings
	 * @param locale the locale
	 * @return the list
	 * @throws InvalidAttributeValueException the invalid attribute value exception
	 */
	List<ApLoginSettingsResponseDTO> convertSettingsResponseObjectListToSettingsResponseDtoList(final List<ApLoginSettings> settings, final  String locale) throws InvalidAttributeValueException;
}
