/*
 * Converts between the login module's request and response DTOs and its model objects for
 * privileges, groups, roles, user profiles, user preferences, OAuth clients, settings, LDAP,
 * OpenID, database settings and auth providers. Most request converters copy a string field only
 * when it is non-empty, and trim it. Response converters copy fields across and rewrite each
 * timestamp string through convertDateAndTime. That method parses the UTC_DATE_FORMAT pattern into
 * epoch milliseconds and hands them to DataConversionService together with a preference string,
 * which callers usually fetch once through getUserPreferences and pass down to the per-item
 * converters. Secrets cross over through the encryption and decryption services: LDAP and OpenID
 * secrets use platform keys, while database passwords follow the use_plateform_key_for_decryption
 * property.
 */
package com.galrivio.ap.services.loginmodule.controller.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.galrivio.ap.components.loginmodule.model.ApLoginDbSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginAuthProvider;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginOauthClientDetails;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserPreferences;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.ap.services.encryption.service.IEncryptionService;
import com.galrivio.ap.services.loginmodule.dto.ApLoginAuthProviderDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginDbSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginGroupRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginGroupResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginLdapSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOauthClientDetailsDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOauthClientDetailsResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginOpenIdSettingsReqRespDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginPrivilegeResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginRoleRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginRoleResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginSettingsResponseDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateGroupRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateRoleRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUpdateUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserPreferencesDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileRequestDTO;
import com.galrivio.ap.services.loginmodule.dto.ApLoginUserProfileResponseDTO;
import com.galrivio.ap.services.settings.controller.DataConversionService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * A Spring service with no scope annotation, so one shared instance serves all callers. Each
 * method therefore builds its own SimpleDateFormat rather than keeping one in a field, because
 * that class holds mutable parse state.
 */
@Service
public class ApLoginDTOConverterService implements IApLoginDTOConverterService {

	private final Logger logger = LoggerFactory.getLogger(ApLoginDTOConverterService.class);

	@Autowired
	private IEncryptionService encrpytionService;

	@Autowired
	private RSAStringEncryptor encryptor;

	@Autowired
	private IDecryptionService decryptionService;

	@Autowired
	private ILocalizedMessageConverter messageConvertor;

	@Autowired
	private IApLoginSettingsService loginSettingsService;

	@Autowired
	private IUserPreferenceService userPreferenceService;

	@Autowired
	private DataConversionService dataConversionService;

	/**
	 * Pattern in which stored timestamps are expected, for example "01-01-1970 00:00:10 UTC". The
	 * last-login instant is also rendered in this pattern so that it can take the same parsing
	 * path.
	 */
	private static final String UTC_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss zzz";

	@Autowired
	private Environment env;

	@Override
	public ApLoginPrivileges createPrivilegeObject(ApLoginPrivilegeRequestDTO privilegeDto) {
		// Unlike the group and role converters, the values go to the constructor unchanged:
		// nothing is trimmed and there is no empty check, so null or padded values reach the model
		// as they are.
		return new ApLoginPrivileges(privilegeDto.getName(), privilegeDto.getDescription(),
				privilegeDto.getDisplayName());

	}

	/**
	 * Each field is copied only when StringUtils.isEmpty reports it as neither null nor "", and it
	 * is then trimmed. For example, "  Admins " becomes "Admins". A whitespace-only value passes
	 * the check and ends up as "". Skipped fields keep whatever default ApLoginGroups has.
	 */
	public ApLoginGroups createGroupRequestObject(ApLoginGroupRequestDTO groupRequestDto) {

		ApLoginGroups groupRequest = new ApLoginGroups();

		if (!StringUtils.isEmpty(groupRequestDto.getName())) {
			groupRequest.setName(groupRequestDto.getName().trim());
		}

		if (!StringUtils.isEmpty(groupRequestDto.getDescription())) {
			groupRequest.setDescription(groupRequestDto.getDescription().trim());
		}

		if (!StringUtils.isEmpty(groupRequestDto.getRole())) {
			groupRequest.setRole(groupRequestDto.getRole().trim());
		}

		if (!StringUtils.isEmpty(groupRequestDto.getDisplayName())) {
			groupRequest.setDisplayName(groupRequestDto.getDisplayName().trim());
		}

		return groupRequest;

	}

	/**
	 * Follows the same copy-if-non-empty-then-trim rule as group creation, but the name is not
	 * read from the update DTO, so the returned object carries no name.
	 */
	public ApLoginGroups createGroupUpdateRequestObject(ApLoginUpdateGroupRequestDTO groupRequestDto) {

		ApLoginGroups groupRequest = new ApLoginGroups();

		if (!StringUtils.isEmpty(groupRequestDto.getDescription())) {
			groupRequest.setDescription(groupRequestDto.getDescription().trim());
		}

		if (!StringUtils.isEmpty(groupRequestDto.getRole())) {
			groupRequest.setRole(groupRequestDto.getRole().trim());
		}

		if (!StringUtils.isEmpty(groupRequestDto.getDisplayName())) {
			groupRequest.setDisplayName(groupRequestDto.getDisplayName().trim());
		}

		return groupRequest;

	}

	/**
	 * Copies username, names, password, email and groupNames only when non-empty, trimming each.
	 * This means leading or trailing spaces in a password are removed before it reaches the model.
	 * groupNames moves across as one string and is not split here.
	 */
	@Override
	public ApLoginUserProfile createProfileRequestObject(ApLoginUserProfileRequestDTO userProfileRequestDto) {

		ApLoginUserProfile userProfileRequest = new ApLoginUserProfile();

		if (!StringUtils.isEmpty(userProfileRequestDto.getUsername())) {
			userProfileRequest.setUsername(userProfileRequestDto.getUsername().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getFirstName())) {
			userProfileRequest.setFirstName(userProfileRequestDto.getFirstName().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getLastName())) {
			userProfileRequest.setLastName(userProfileRequestDto.getLastName().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getPassword())) {
			userProfileRequest.setPassword(userProfileRequestDto.getPassword().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getEmail())) {
			userProfileRequest.setEmail(userProfileRequestDto.getEmail().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getGroupNames())) {
			userProfileRequest.setGroupNames(userProfileRequestDto.getGroupNames().trim());
		}

		return userProfileRequest;

	}

	/**
	 * Follows the same rules as profile creation, but there is no username and the phone number is
	 * added. Fields left empty in the DTO stay unset on the returned object.
	 */
	@Override
	public ApLoginUserProfile createProfileUpdateRequestObject(ApLoginUpdateUserProfileRequestDTO userProfileRequestDto) {

		ApLoginUserProfile userProfileRequest = new ApLoginUserProfile();

		if (!StringUtils.isEmpty(userProfileRequestDto.getFirstName())) {
			userProfileRequest.setFirstName(userProfileRequestDto.getFirstName().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getLastName())) {
			userProfileRequest.setLastName(userProfileRequestDto.getLastName().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getPassword())) {
			userProfileRequest.setPassword(userProfileRequestDto.getPassword().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getEmail())) {
			userProfileRequest.setEmail(userProfileRequestDto.getEmail().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getGroupNames())) {
			userProfileRequest.setGroupNames(userProfileRequestDto.getGroupNames().trim());
		}

		if (!StringUtils.isEmpty(userProfileRequestDto.getPhone())) {
			userProfileRequest.setPhone(userProfileRequestDto.getPhone().trim());
		}


		return userProfileRequest;

	}

	/**
	 * This single-object overload copies only the trimmed username. Every other response field
	 * stays unset, and no preference lookup or timestamp conversion happens.
	 */
	@Override
	public ApLoginUserProfileResponseDTO convertUserProfileResponseObjectListToUserProfileResponseDtoList(
			ApLoginUserProfile userProfileResponseObject) {

		ApLoginUserProfileResponseDTO userProfileResponseDto = new ApLoginUserProfileResponseDTO();

		if (!StringUtils.isEmpty(userProfileResponseObject.getUsername())) {
			userProfileResponseDto.setUsername(userProfileResponseObject.getUsername().trim());
		}

		return userProfileResponseDto;

	}

	/**
	 * The preference string is fetched once before the loop, and every profile is converted with
	 * it. An empty list still triggers that lookup and returns an empty list. Output order follows
	 * the input list.
	 */
	@Override
	public List<ApLoginUserProfileResponseDTO> convertUserProfileResponseObjectListToUserProfileResponseDtoList(
			List<ApLoginUserProfile> userProfileResponseObjectsList) throws InvalidAttributeValueException {

		List<ApLoginUserProfileResponseDTO> userProfileResponseDtoList = new ArrayList<>();
		Iterator<ApLoginUserProfile> itr = userProfileResponseObjectsList.iterator();
		String myPreferenceSettings = getUserPreferences();

		while (itr.hasNext()) {

			ApLoginUserProfile userProfileObject = itr.next();
			ApLoginUserProfileResponseDTO userProfileResponseDto = convertUserProfileResponseObjectToUserProfileResponseDto(
					userProfileObject, myPreferenceSettings);
			userProfileResponseDtoList.add(userProfileResponseDto);

		}

		return userProfileResponseDtoList;

	}

	/**
	 * Copies the profile fields one to one. Timestamps go through convertDateAndTime, which
	 * returns the raw string when it cannot convert it.
	 */
	@Override
	public ApLoginUserProfileResponseDTO convertUserProfileResponseObjectToUserProfileResponseDto(
			ApLoginUserProfile userProfileObject, String myPreferenceSettings) throws InvalidAttributeValueException {

		ApLoginUserProfileResponseDTO userProfileResponseDto = new ApLoginUserProfileResponseDTO();

		userProfileResponseDto.setId(userProfileObject.getId());
		userProfileResponseDto.setUsername(userProfileObject.getUsername());
		userProfileResponseDto.setFirstName(userProfileObject.getFirstName());
		userProfileResponseDto.setLastName(userProfileObject.getLastName());
		userProfileResponseDto.setEmail(userProfileObject.getEmail());
		userProfileResponseDto.setEnabled(userProfileObject.isEnabled());

		userProfileResponseDto.setPasswordResetRequired(userProfileObject.isPasswordResetRequired());
		// Each call makes its own settings lookup for the default group id, so converting a list
		// of N users performs N such lookups.
		userProfileResponseDto.setGroups(covertGroupObjectToGroupDto(userProfileObject.getGroups(), myPreferenceSettings));

		userProfileResponseDto.setCreatedBy(userProfileObject.getCreatedBy());
		userProfileResponseDto.setCreatedAt(convertDateAndTime(userProfileObject.getCreatedAt(), myPreferenceSettings));

		userProfileResponseDto.setUpdatedBy(userProfileObject.getUpdatedBy());
		userProfileResponseDto.setUpdatedAt(convertDateAndTime(userProfileObject.getUpdatedAt(), myPreferenceSettings));
		userProfileResponseDto.setLoginSource(userProfileObject.getLoginSource());
		userProfileResponseDto.setPhone(userProfileObject.getPhone());

		// The last-login instant is formatted in UTC_DATE_FORMAT using the JVM default time zone
		// and zone name, and then re-parsed by convertDateAndTime, so it follows the same
		// preference path as the stored string timestamps. When the instant is null the field
		// stays unset.
		if (userProfileObject.getLastLoggedInTime() != null) {
			try {
				userProfileResponseDto.setLastLoggedInTime(convertDateAndTime((new SimpleDateFormat(UTC_DATE_FORMAT))
						.format(Date.from(userProfileObject.getLastLoggedInTime())), myPreferenceSettings));
			} catch (Exception e) {
				// convertDateAndTime handles its own failures, so this fallback catches errors
				// from Date.from or the formatting step, such as an Instant outside Date's range.
				// In that case the field gets Date.toString text.
				userProfileResponseDto.setLastLoggedInTime(Date.from(userProfileObject.getLastLoggedInTime()).toString());
			}
		}
		return userProfileResponseDto;

	}

	/**
	 * Reads the default-group setting once per call and marks the matching group. isDefault is
	 * never set to false here, so non-matching groups keep the DTO's default value. The result is
	 * a HashSet, so iteration order is not kept.
	 */
	public Set<ApLoginGroupResponseDTO> covertGroupObjectToGroupDto(Set<ApLoginGroups> userGroupObject, String myPreferenceSettings)
			throws InvalidAttributeValueException {
		Set<ApLoginGroupResponseDTO> groupDtoSet = new HashSet<>();
		String defaultGroupId = loginSettingsService.getSettingsByKey("ldap.user.default.group.id");
		Iterator<ApLoginGroups> itr = userGroupObject.iterator();
		while (itr.hasNext()) {
			ApLoginGroups groupObject = itr.next();
			ApLoginGroupResponseDTO groupDto = convertGroupResponseObjectToGroupResponseDto(
					groupObject, myPreferenceSettings);
			// If the setting is "7" and a group's id equals 7L, that group is marked default. A
			// non-numeric setting makes Long.valueOf throw NumberFormatException out of the
			// method, and a missing setting marks nothing.
			if (defaultGroupId != null && (Long.valueOf(defaultGroupId)).equals(groupObject.getId())) {
				groupDto.setIsDefault(true);
			}
			groupDtoSet.add(groupDto);
		}
		return groupDtoSet;
	}

	/**
	 * This is the list form of the group conversion: it keeps input order, looks up the
	 * default-group setting once, and fetches the preference string once for every group in the
	 * list.
	 */
	public List<ApLoginGroupResponseDTO> convertGroupResponseObjectSetToGroupResponseDtoSet(
			List<ApLoginGroups> groupResponseObjectsList) throws InvalidAttributeValueException {

		List<ApLoginGroupResponseDTO> groupResponseDtoList = new ArrayList<>();
		Iterator<ApLoginGroups> itr = groupResponseObjectsList.iterator();
		String defaultGroupId = loginSettingsService.getSettingsByKey("ldap.user.default.group.id");
		String myPreferenceSettings = getUserPreferences();
		while (itr.hasNext()) {
			ApLoginGroups groupObject = itr.next();
			ApLoginGroupResponseDTO groupResponseDTO = convertGroupResponseObjectToGroupResponseDto(groupObject, myPreferenceSettings);
			if (defaultGroupId != null && (Long.valueOf(defaultGroupId)).equals(groupObject.getId())) {
				groupResponseDTO.setIsDefault(true);
			}
			groupResponseDtoList.add(groupResponseDTO);
		}
		return groupResponseDtoList;
	}

	/**
	 * Roles are converted with the same preference string, but each role's privileges trigger
	 * their own preference lookup inside convertPrivilegeObjectSetToPrivilegeDtoSet.
	 */
	public ApLoginGroupResponseDTO convertGroupResponseObjectToGroupResponseDto(ApLoginGroups groupResponseObject,
			String myPreferenceSettings) throws InvalidAttributeValueException {

		ApLoginGroupResponseDTO groupResponseDto = new ApLoginGroupResponseDTO();

		groupResponseDto.setId(groupResponseObject.getId());
		groupResponseDto.setName(groupResponseObject.getName());
		groupResponseDto.setDisplayName(groupResponseObject.getDisplayName());
		groupResponseDto.setDescription(groupResponseObject.getDescription());
		groupResponseDto.setIsDisabled(groupResponseObject.getIsDisabled());
		groupResponseDto.setRoles(convertRoleResponseObjectToRoleResponseDto(groupResponseObject.getRoles(), myPreferenceSettings));
		groupResponseDto.setCreatedBy(groupResponseObject.getCreatedBy());
		groupResponseDto.setCreatedAt(convertDateAndTime(groupResponseObject.getCreatedAt(), myPreferenceSettings));
		groupResponseDto.setUpdatedBy(groupResponseObject.getUpdatedBy());
		groupResponseDto.setUpdatedAt(convertDateAndTime(groupResponseObject.getUpdatedAt(), myPreferenceSettings));

		return groupResponseDto;

	}

	/**
	 * Converts each role through the single-role overload and collects the results into a HashSet.
	 * Input order is not kept, and an empty set gives an empty set.
	 */
	public Set<ApLoginRoleResponseDTO> convertRoleResponseObjectToRoleResponseDto(
			Set<ApLoginRole> roleResponseObjectsList, String myPreferenceSettings) throws InvalidAttributeValueException {

		Set<ApLoginRoleResponseDTO> roleResponseDtoList = new HashSet<>();
		Iterator<ApLoginRole> itr = roleResponseObjectsList.iterator();

		while (itr.hasNext()) {

			ApLoginRole roleObject = itr.next();

			ApLoginRoleResponseDTO roleResponseDto = convertRoleResponseObjectToRoleResponseDto(roleObject,
					myPreferenceSettings);
			roleResponseDtoList.add(roleResponseDto);

		}

		return roleResponseDtoList;

	}

	/**
	 * Fetches its own preference string on every call instead of taking one as a parameter.
	 * Because each role conversion calls this method, converting N roles makes N preference
	 * lookups.
	 */
	public Set<ApLoginPrivilegeResponseDTO> convertPrivilegeObjectSetToPrivilegeDtoSet(
			Set<ApLoginPrivileges> privilegesObjectsList) throws InvalidAttributeValueException {

		Set<ApLoginPrivilegeResponseDTO> privilegesDtoList = new HashSet<>();
		Iterator<ApLoginPrivileges> itr = privilegesObjectsList.iterator();
		String myPreferenceSettings = getUserPreferences();

		while (itr.hasNext()) {

			ApLoginPrivileges privilegesObject = itr.next();
			ApLoginPrivilegeResponseDTO privilegeDto = convertPrivilegeObjectToPrivilegeDto(privilegesObject,
					myPreferenceSettings);
			privilegesDtoList.add(privilegeDto);

		}

		return privilegesDtoList;

	}

	/**
	 * Fetches the preference string once and converts each stored preference with it, keeping the
	 * input order.
	 */
	public List<ApLoginUserPreferencesDTO> convertUserPreferenceToDto(
			List<ApLoginUserPreferences> allUserPreferences) throws InvalidAttributeValueException {

		List<ApLoginUserPreferencesDTO> allUserPreferenceList = new ArrayList<>();
		Iterator<ApLoginUserPreferences> itr = allUserPreferences.iterator();
		String myPreferenceSettings = getUserPreferences();

		while (itr.hasNext()) {
			allUserPreferenceList.add(convertPreferenceObjectToPreferenceDto(itr.next(), myPreferenceSettings));
		}

		return allUserPreferenceList;

	}

	/**
	 * The preferences payload is copied unchanged. Only the created and updated timestamps are
	 * reformatted.
	 */
	public ApLoginUserPreferencesDTO convertPreferenceObjectToPreferenceDto(ApLoginUserPreferences userPreference, String myPreferenceSettings)
			throws InvalidAttributeValueException {

		ApLoginUserPreferencesDTO userPreferenceDto = new ApLoginUserPreferencesDTO();

		userPreferenceDto.setId(userPreference.getId());
		userPreferenceDto.setPreferences(userPreference.getPreferences());
		userPreferenceDto.setUserId(userPreference.getUserId());
		userPreferenceDto.setIsDeleted(userPreference.getIsDeleted());
		userPreferenceDto.setEnabled(userPreference.getEnabled());
		userPreferenceDto.setCreatedBy(userPreference.getCreatedBy());
		userPreferenceDto.setCreatedAt(convertDateAndTime(userPreference.getCreatedAt(), myPreferenceSettings));
		userPreferenceDto.setUpdatedBy(userPreference.getUpdatedBy());
		userPreferenceDto.setUpdatedAt(convertDateAndTime(userPreference.getUpdatedAt(), myPreferenceSettings));

		return userPreferenceDto;

	}

	/**
	 * Only the access and refresh token validity values come from the DTO, through the
	 * constructor. Id, client id and audit fields are not set from the request.
	 */
	public ApLoginOauthClientDetails convertOauthClientDtoToOAuthClientObject(ApLoginOauthClientDetailsDTO oauthClientDetailsDto) {

		return new ApLoginOauthClientDetails(oauthClientDetailsDto.getAccessTokenValidity(),
				oauthClientDetailsDto.getRefreshTokenValidity());
	}

	/**
	 * Unlike most single-object converters here, this one fetches the preference string itself
	 * instead of receiving it from the caller.
	 */
	public ApLoginOauthClientDetailsResponseDTO convertOauthClientObjectToOauthClientResponseDto(ApLoginOauthClientDetails oauthClientObject)
			throws InvalidAttributeValueException {

		String myPreferenceSettings = getUserPreferences();
		ApLoginOauthClientDetailsResponseDTO oauthClientDto = new ApLoginOauthClientDetailsResponseDTO();

		oauthClientDto.setId(oauthClientObject.getId());
		oauthClientDto.setClientId(oauthClientObject.getClientId());
		oauthClientDto.setAccessTokenValidity(oauthClientObject.getAccessTokenValidity());
		oauthClientDto.setRefreshTokenValidity(oauthClientObject.getRefreshTokenValidity());
		oauthClientDto.setCreatedBy(oauthClientObject.getCreatedBy());
		oauthClientDto.setCreatedAt(convertDateAndTime(oauthClientObject.getCreatedAt(), myPreferenceSettings));
		oauthClientDto.setUpdatedBy(oauthClientObject.getUpdatedBy());
		oauthClientDto.setUpdatedAt(convertDateAndTime(oauthClientObject.getUpdatedAt(), myPreferenceSettings));

		return oauthClientDto;
	}

	/**
	 * The DTO's deleted flag takes its value from the object's disabled flag. Timestamps are
	 * converted only when they are non-empty, so null or "" leaves the DTO field unset.
	 */
	@Override
	public ApLoginPrivilegeResponseDTO convertPrivilegeObjectToPrivilegeDto(ApLoginPrivileges privilegesObject, String myPreferenceSettings)
			throws InvalidAttributeValueException {

		ApLoginPrivilegeResponseDTO privilegeDto = new ApLoginPrivilegeResponseDTO();

		privilegeDto.setId(privilegesObject.getId());
		privilegeDto.setName(privilegesObject.getName());
		privilegeDto.setDisplayName(privilegesObject.getDisplayName());
		privilegeDto.setDescription(privilegesObject.getDescription());
		privilegeDto.setIsDeleted(privilegesObject.getIsDisabled());
		privilegeDto.setCreatedBy(privilegesObject.getCreatedBy());

		if (!StringUtils.isEmpty(privilegesObject.getCreatedAt())) {
			privilegeDto.setCreatedAt(convertDateAndTime(privilegesObject.getCreatedAt(), myPreferenceSettings));
		}

		privilegeDto.setUpdatedBy(privilegesObject.getUpdatedBy());

		if (!StringUtils.isEmpty(privilegesObject.getUpdatedAt())) {
			privilegeDto.setUpdatedAt(convertDateAndTime(privilegesObject.getUpdatedAt(), myPreferenceSettings));

		}

		return privilegeDto;

	}

	/**
	 * Name, display name and privilege are copied only when non-empty, and trimmed. privilege is
	 * carried as a single string.
	 */
	public ApLoginRole createRoleObject(ApLoginRoleRequestDTO roleRequestDto) {

		ApLoginRole roleRequest = new ApLoginRole();

		if (!StringUtils.isEmpty(roleRequestDto.getName())) {
			roleRequest.setName(roleRequestDto.getName().trim());
		}

		if (!StringUtils.isEmpty(roleRequestDto.getDisplayName())) {
			roleRequest.setDisplayName(roleRequestDto.getDisplayName().trim());
		}

		if (!StringUtils.isEmpty(roleRequestDto.getPrivilege())) {
			roleRequest.setPrivilege(roleRequestDto.getPrivilege().trim());
		}

		return roleRequest;

	}

	/**
	 * The rules are identical to createRoleObject, but the fields are read from the update DTO,
	 * which also supplies the name.
	 */
	public ApLoginRole createRoleUpdateObject(ApLoginUpdateRoleRequestDTO roleRequestDto) {

		ApLoginRole roleRequest = new ApLoginRole();

		if (!StringUtils.isEmpty(roleRequestDto.getName())) {
			roleRequest.setName(roleRequestDto.getName().trim());
		}

		if (!StringUtils.isEmpty(roleRequestDto.getDisplayName())) {
			roleRequest.setDisplayName(roleRequestDto.getDisplayName().trim());
		}

		if (!StringUtils.isEmpty(roleRequestDto.getPrivilege())) {
			roleRequest.setPrivilege(roleRequestDto.getPrivilege().trim());
		}

		return roleRequest;

	}

	/**
	 * Converts each role with the caller's preference string, keeping list order.
	 */
	public List<ApLoginRoleResponseDTO> convertRoleResponseObjectListToRoleResponseDtoList(
			List<ApLoginRole> role, String myPreferenceSettings) throws InvalidAttributeValueException {

		Iterator<ApLoginRole> roleResponseIterator = role.iterator();
		List<ApLoginRoleResponseDTO> roleResponseDtoList = new ArrayList<>();

		while (roleResponseIterator.hasNext()) {

			ApLoginRole roleRequest = roleResponseIterator.next();

			roleResponseDtoList.add(convertRoleResponseObjectToRoleResponseDto(roleRequest, myPreferenceSettings));
		}

		return roleResponseDtoList;

	}

	/**
	 * myPreferenceSettings applies to the role's own timestamps. The nested privilege conversion
	 * ignores it and looks up the preference again.
	 */
	public ApLoginRoleResponseDTO convertRoleResponseObjectToRoleResponseDto(ApLoginRole roleResponse,
			String myPreferenceSettings) throws InvalidAttributeValueException {

		ApLoginRoleResponseDTO roleResponseDto = new ApLoginRoleResponseDTO();

		roleResponseDto.setId(roleResponse.getId());
		roleResponseDto.setName(roleResponse.getName());
		roleResponseDto.setDisplayName(roleResponse.getDisplayName());
		roleResponseDto.setPrivileges(convertPrivilegeObjectSetToPrivilegeDtoSet(roleResponse.getPrivileges()));
		roleResponseDto.setIsDisabled(roleResponse.getIsDisabled());
		roleResponseDto.setCreatedBy(roleResponse.getCreatedBy());
		roleResponseDto.setCreatedAt(convertDateAndTime(roleResponse.getCreatedAt(), myPreferenceSettings));
		roleResponseDto.setUpdatedBy(roleResponse.getUpdatedBy());
		roleResponseDto.setUpdatedAt(convertDateAndTime(roleResponse.getUpdatedAt(), myPreferenceSettings));

		return roleResponseDto;

	}

	/**
	 * Converts each settings entry with the caller's preference string, keeping list order. An
	 * empty list gives an empty list.
	 */
	@Override
	public List<ApLoginSettingsResponseDTO> convertSettingsResponseObjectListToSettingsResponseDtoList(
			List<ApLoginSettings> settingsResponseList, String myPreferenceSettings) throws InvalidAttributeValueException {

		List<ApLoginSettingsResponseDTO> groupResponseDtoList = new ArrayList<>();

		Iterator<ApLoginSettings> itr = settingsResponseList.iterator();

		while (itr.hasNext()) {

			ApLoginSettings settingsObject = itr.next();
			ApLoginSettingsResponseDTO settingsResponseDto = convertSettingsResponseObjectToSettingsResponseDto(
					settingsObject, myPreferenceSettings);
			groupResponseDtoList.add(settingsResponseDto);

		}

		return groupResponseDtoList;

	}

	/**
	 * Key and value are copied unchanged; only the two timestamps are reformatted.
	 */
	public ApLoginSettingsResponseDTO convertSettingsResponseObjectToSettingsResponseDto(
			ApLoginSettings settingsObject, String myPreferenceSettings) throws InvalidAttributeValueException {

		ApLoginSettingsResponseDTO settingsResponseDto = new ApLoginSettingsResponseDTO();

		settingsResponseDto.setId(settingsObject.getId());
		settingsResponseDto.setKey(settingsObject.getKey());
		settingsResponseDto.setValue(settingsObject.getValue());
		settingsResponseDto.setCreatedAt(convertDateAndTime(settingsObject.getCreatedAt(), myPreferenceSettings));
		settingsResponseDto.setCreatedBy(settingsObject.getCreatedBy());
		settingsResponseDto.setUpdatedAt(convertDateAndTime(settingsObject.getUpdatedAt(), myPreferenceSettings));
		settingsResponseDto.setUpdatedBy(settingsObject.getUpdatedBy());

		return settingsResponseDto;

	}

	/**
	 * Expects a flat JSON object of string keys to string values. For example, {"a":"1","b":"2"}
	 * gives two ApLoginSettings holding only key and value, with no id or audit fields. Malformed
	 * JSON, or input that does not bind to Map<String,String> such as an array or a nested object
	 * value, becomes InvalidAttributeValueException. Any other IOException propagates as is.
	 */
	public List<ApLoginSettings> convertSettingsRequestDtoToSettingsObjectList(
			String settingsRequestJson) throws IOException, InvalidAttributeValueException {

		// A new mapper is created on each call, so no configuration is shared with other code.
		ObjectMapper mapper = new ObjectMapper();

		List<ApLoginSettings> settingsObjectList = new ArrayList<>();

		Map<String, String> settingsMap = null;

		try {
			settingsMap = mapper.readValue(settingsRequestJson,
					new TypeReference<Map<String, String>>() {
					});

			for (Map.Entry<String, String> settingsEntry : settingsMap.entrySet()) {
				ApLoginSettings settingsObject = new ApLoginSettings();
				settingsObject.setKey(settingsEntry.getKey());
				settingsObject.setValue(settingsEntry.getValue());
				settingsObjectList.add(settingsObject);
			}
		} catch (JsonParseException | MismatchedInputException e) {
			// The whole raw input is embedded in the exception message.
			throw new InvalidAttributeValueException("Not a Valid input: " + settingsRequestJson);
		}

		return settingsObjectList;
	}

	/**
	 * Parses dateTime with UTC_DATE_FORMAT, converts it to epoch milliseconds, and formats those
	 * according to the preference. Any failure returns the input unchanged: null input, text in
	 * another pattern, or an error from the formatter.
	 */
	private String convertDateAndTime(String dateTime, String myPreferenceSettings) {

		String inputDateTimeformat = UTC_DATE_FORMAT;

		try {

			// For example, "01-01-1970 00:00:10 UTC" parses to 10000 ms and is passed on as
			// "10000". A new SimpleDateFormat is built per call because instances of that class
			// must not be shared between threads.
			long epochmili = (new SimpleDateFormat(inputDateTimeformat)).parse(dateTime).getTime();
			return convertDateAndTimeFromEpochmili(String.valueOf(epochmili), myPreferenceSettings);

		} catch (Exception e) {
			// Logged at info level without the exception, so the cause of the fallback is not
			// recorded.
			logger.info("Falling back to raw date-time. Failed to convert date-time with global preferences.");
		}
		return dateTime;

	}

	/**
	 * Takes epoch milliseconds as a decimal string, such as "10000". Any IOException from the
	 * formatter is caught by convertDateAndTime, which then falls back to the raw value.
	 */
	private String convertDateAndTimeFromEpochmili(String epochmili, String myPreferenceSettings) throws IOException {

		return dataConversionService.formatedDateBasedOnPreference(epochmili, myPreferenceSettings, true);

	}

	/**
	 * Reads the "mypreferencesetting" entry. Any exception is swallowed and null is returned, and
	 * that null is then passed to every conversion. What DataConversionService does with null
	 * decides the output, and if it throws, the raw timestamp is kept.
	 */
	@Override
	public String getUserPreferences() {
		String myPreferenceSettings = null;
		try {

			myPreferenceSettings = userPreferenceService.getTableUserPreference("mypreferencesetting");

		} catch (Exception e) {
			logger.info("Could not get user preferences for date-time conversion.");
		}
		return myPreferenceSettings;
	}

	/**
	 * The stored password is decrypted with platform keys, which matches the platform-key
	 * encryption applied to non-empty passwords by
	 * convertLdapSettingsRequestDtoToLdapSettingsObject. The other fields are copied as they are.
	 */
	@Override
	public ApLoginLdapSettingsReqRespDTO convertLdapSettingsResponseObjectToLdapSettingsResponseDto(
			ApLoginLdapSettings ldapSettingsResponse) throws InvalidAttributeValueException {
		ApLoginLdapSettingsReqRespDTO ldapSettingsDTO = new ApLoginLdapSettingsReqRespDTO();
		ldapSettingsDTO.setDn(ldapSettingsResponse.getDn());
		ldapSettingsDTO.setLdapUrl(ldapSettingsResponse.getLdapUrl());
		ldapSettingsDTO.setLdapPassword(decryptionService.decryptTextUsingPlatformKeys(ldapSettingsResponse.getLdapPassword()));
		ldapSettingsDTO.setLdapProvider(ldapSettingsResponse.getLdapProvider());
		ldapSettingsDTO.setSearchFilter(ldapSettingsResponse.getSearchFilter());
		ldapSettingsDTO.setLdapUsername(ldapSettingsResponse.getLdapUsername());

		return ldapSettingsDTO;
	}

	/**
	 * The client secret is decrypted with platform keys, the reverse of
	 * convertOpenIdSettingsRequestDtoToOpenIdSettingsObject. The remaining fields, including the
	 * URLs and scopes, are copied unchanged.
	 */
	@Override
	public ApLoginOpenIdSettingsReqRespDTO convertOpenIdSettingsResponseObjectToOpenIdSettingsResponseDto(
			ApLoginOpenIdSettings openIdSettingsResponse) {
		ApLoginOpenIdSettingsReqRespDTO openIdSettingsReqRespDTO = new ApLoginOpenIdSettingsReqRespDTO();
		openIdSettingsReqRespDTO.setClientId(openIdSettingsResponse.getClientId());
		openIdSettingsReqRespDTO.setClientSecret(decryptionService.decryptTextUsingPlatformKeys(openIdSettingsResponse.getClientSecret()));
		openIdSettingsReqRespDTO.setScopes(openIdSettingsResponse.getScopes());
		openIdSettingsReqRespDTO.setRedirectUrl(openIdSettingsResponse.getRedirectUrl());
		openIdSettingsReqRespDTO.setAuthorizationUrl(openIdSettingsResponse.getAuthorizationUrl());
		openIdSettingsReqRespDTO.setTokenUrl(openIdSettingsResponse.getTokenUrl());
		openIdSettingsReqRespDTO.setJwkUrl(openIdSettingsResponse.getJwkUrl());
		openIdSettingsReqRespDTO.setLogoutUrl(openIdSettingsResponse.getLogoutUrl());
		return openIdSettingsReqRespDTO;
	}

	/**
	 * Unlike the LDAP path, the client secret is always passed to platform-key encryption, with no
	 * check for null or empty.
	 */
	@Override
	public ApLoginOpenIdSettings convertOpenIdSettingsRequestDtoToOpenIdSettingsObject(
			ApLoginOpenIdSettingsReqRespDTO openIdSettingsReqRespDTO) {
		ApLoginOpenIdSettings openIdSettingsResponse = new ApLoginOpenIdSettings();
		openIdSettingsResponse.setClientId(openIdSettingsReqRespDTO.getClientId());
		openIdSettingsResponse.setClientSecret(encrpytionService.encryptTextUsingPlatformKey(openIdSettingsReqRespDTO.getClientSecret()));
		openIdSettingsResponse.setScopes(openIdSettingsReqRespDTO.getScopes());
		openIdSettingsResponse.setRedirectUrl(openIdSettingsReqRespDTO.getRedirectUrl());
		openIdSettingsResponse.setAuthorizationUrl(openIdSettingsReqRespDTO.getAuthorizationUrl());
		openIdSettingsResponse.setTokenUrl(openIdSettingsReqRespDTO.getTokenUrl());
		openIdSettingsResponse.setJwkUrl(openIdSettingsReqRespDTO.getJwkUrl());
		openIdSettingsResponse.setLogoutUrl(openIdSettingsReqRespDTO.getLogoutUrl());
		return openIdSettingsResponse;
	}

	/**
	 * When isPwdEncrytNeeded is false, the password is stored exactly as given. When it is true,
	 * only a non-null, non-empty password is encrypted with the platform key, and null or "" is
	 * stored unchanged.
	 */
	@Override
	public ApLoginLdapSettings convertLdapSettingsRequestDtoToLdapSettingsObject(
			ApLoginLdapSettingsReqRespDTO ldapSettingsRequestDTO, boolean isPwdEncrytNeeded) throws IOException {
		ApLoginLdapSettings loginLdapSettings = new ApLoginLdapSettings();
		loginLdapSettings.setDn(ldapSettingsRequestDTO.getDn());
		loginLdapSettings.setLdapUrl(ldapSettingsRequestDTO.getLdapUrl());
		if(!isPwdEncrytNeeded) {
			loginLdapSettings.setLdapPassword(ldapSettingsRequestDTO.getLdapPassword());
		} else {
			if(null != ldapSettingsRequestDTO.getLdapPassword() && !ldapSettingsRequestDTO.getLdapPassword().isEmpty()) {
				loginLdapSettings.setLdapPassword(encrpytionService.encryptTextUsingPlatformKey(ldapSettingsRequestDTO.getLdapPassword()));
			} else {
				loginLdapSettings.setLdapPassword(ldapSettingsRequestDTO.getLdapPassword());
			}
		}
		loginLdapSettings.setLdapProvider(ldapSettingsRequestDTO.getLdapProvider());
		loginLdapSettings.setSearchFilter(ldapSettingsRequestDTO.getSearchFilter());
		loginLdapSettings.setLdapUsername(ldapSettingsRequestDTO.getLdapUsername());

		return loginLdapSettings;
	}

	/**
	 * The decryption scheme must match the one used on write. Both directions read the same
	 * property, so changing that property between writing and reading yields a password decrypted
	 * with the wrong keys.
	 */
	@Override
	public ApLoginDbSettingsReqRespDTO convertDbSettingsResponseObjectToDbSettingsResponseDto(
			ApLoginDbSettings dbSettingsResponse) throws InvalidAttributeValueException {
		ApLoginDbSettingsReqRespDTO respDTO = new ApLoginDbSettingsReqRespDTO();
		respDTO.setDbName(dbSettingsResponse.getDbName());
		respDTO.setHost(dbSettingsResponse.getHost());
		respDTO.setPort(dbSettingsResponse.getPort());
		respDTO.setUserName(dbSettingsResponse.getUserName());

		String decryptedPassword = null;
		String usePlateformKey = "use_plateform_key_for_decryption";

		// Only the exact, case-sensitive string "true" selects platform keys. A missing property,
		// or values such as "TRUE" or "yes", fall through to product keys.
		if (env.containsProperty(usePlateformKey) && (env.getProperty(usePlateformKey) != null)
				&& (env.getProperty(usePlateformKey).equals("true"))) {
			decryptedPassword = decryptionService.decryptTextUsingPlatformKeys(dbSettingsResponse.getPassword());
		} else {
			decryptedPassword = decryptionService.decryptTextUsingProductKeys(dbSettingsResponse.getPassword());
		}
		respDTO.setPassword(decryptedPassword);

		return respDTO;
	}

	@Override
	public ApLoginDbSettings convertDbSettingsRequestDtoToDbSettingsObject(
			ApLoginDbSettingsReqRespDTO dbSettingsRequestDto, boolean isPwdEncryptNeeded) {
		ApLoginDbSettings dbSettingsObject = new ApLoginDbSettings();
		dbSettingsObject.setDbName(dbSettingsRequestDto.getDbName());
		dbSettingsObject.setHost(dbSettingsRequestDto.getHost());
		dbSettingsObject.setPort(dbSettingsRequestDto.getPort());
		dbSettingsObject.setUserName(dbSettingsRequestDto.getUserName());

		String usePlateformKey = "use_plateform_key_for_decryption";

		if (isPwdEncryptNeeded) {
			// Reads the same property as the response path: exactly "true" gives platform-key
			// encryption, and anything else gives RSA chunked encryption, whose result object's
			// encrypted string is stored.
			if (env.containsProperty(usePlateformKey) && (env.getProperty(usePlateformKey) != null)
					&& (env.getProperty(usePlateformKey).equals("true"))) {
				dbSettingsObject
						.setPassword(encrpytionService.encryptTextUsingPlatformKey(dbSettingsRequestDto.getPassword()));
			} else {
				dbSettingsObject.setPassword(encryptor.rsaEncryptAsLongStringByChunking(dbSettingsRequestDto.getPassword(),
						"/key", true, "UTF-8", 10).getEncryptedString());
			}
		} else {
			// Without encryption the password is stored exactly as supplied, including null.
			dbSettingsObject.setPassword(dbSettingsRequestDto.getPassword());
		}

		return dbSettingsObject;
	}

	/**
	 * Converts ap login auth provider model object to ap login auth provider DTO
	 * object
	 * 
	 * @param authProviderObject auth provider model object
	 * @param locale locale used to localize the alert message
	 * @return the auth provider DTO
	 */
	@Override
	public ApLoginAuthProviderDTO convertLoginAuthProviderToLoginAuthProviderDTO(ApLoginAuthProvider authProviderObject,
			String locale) {
		// The DTO takes the object's original auth provider value. The alert message is localized
		// with the locale and message arguments only when it is non-null, and otherwise the DTO's
		// alert message stays unset.
		ApLoginAuthProviderDTO authProviderDTO = new ApLoginAuthProviderDTO();
		authProviderDTO.setAuthProvider(authProviderObject.getOriginalAuthProvider());
		String alertMessage = authProviderObject.getAlertMessage();
		if (null != alertMessage) {
			authProviderDTO.setAlertMessage(
					messageConvertor.getLocalizedMessage(locale, alertMessage, authProviderObject.getMsgArgs()));
		}

		return authProviderDTO;

	}

}
