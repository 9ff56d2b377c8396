package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.cache.ApLRUCache;
import com.galrivio.ap.cache.Operation;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginPasswordHistory;
import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginOauthClientDetailsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginPasswordHistoryRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginSettingsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginGroups;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginRole;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginAccessDeniedException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityExistsException;
import javax.persistence.EntityNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.TokenRequest;
import org.springframework.security.oauth2.provider.token.AuthorizationServerTokenServices;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * This class has all user profile related operations done such as create user,
 * edit user, get user profile, get all user, change password, reset password,
 * delete user, disable user, enable user, and undo for user profile.
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
public class ApLoginUserProfileService implements IApLoginUserProfileService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginUserProfileService.class);

	private IApLoginUserProfileRepository userProfileRepository;

	private IApLoginPasswordHistoryRepository passwordHistoryRepository;

	private IApLoginOauthClientDetailsRepository oauthClientDetailsRepository;

	private JwtAccessTokenConverter jwtAccessTokenConverter;

	private IApLoginSettingsRepository settingsRepository;

	private IApLoginGroupService groupService;

	private IApLoginCustomUserDetailsService customUserDetailsService;

	private ILicenseService iLicenseService;

	private PasswordEncoder passwordEncoder;

	private ApLoginUtility util;

	private TokenStore tokenStore;
	
	private IApLoginSettingsService apLoginSettingService;

	/**
	 * To store and fetch data from cache
	 */
	private ApLRUCache<ApLoginUserProfileEntity> userProfileLRUCache;

	private ApLRUCache<ApLoginPasswordHistory> passwordHistoryLRUCache;

	/**
	 * Email Pattern
	 */
	private static final String EMAIL_PATTERN = "^[-a-z0-9~!$%^&*_=+}{\\'?]+(\\.[-a-z0-9~!$%^&*_=+}{\\'?]+)*@([a-z0-9_][-a-z0-9_]*(\\.[-a-z0-9_]+)*\\.(aero|arpa|biz|com|coop|edu|gov|info|int|mil|museum|name|net|org|pro|travel|mobi|local|[a-z][a-z])|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,5})?$";

	private static final String MSG = "{} : {}";

	/**
	 * Compiled pattern of email
	 */
	private static final Pattern PATTERN_EMAIL = Pattern.compile(EMAIL_PATTERN);

	/**
	 * Password regex pattern
	 */
	private static final Pattern PATTERN_PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?!.*\\s)(?!.*_)(?!.*\\W).{8,}$");

	@Override
	public final Collection<ApLoginUserProfileEntity> findAll() {
		return getUserProfileRepository().findAll();
	}

	/**
	 * <p>
	 * Methods is used to get the user profiles page by page.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed
	 * @return Page of user profiles.
	 */
	@Override
	public final Page<ApLoginUserProfileEntity> getAllUserProfilesByPage(Pageable pageable)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException
	{

		if (pageable.getPageSize() > ApLoginUserConstants.MAX_PAGE_SIZE)
		{
			throw new ApLoginInvalidAttributeValueException("INVALID_PAGE_SIZE", ApLoginUserConstants.MAX_PAGE_SIZE);
		}
		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();
		String loginSource = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		Page<ApLoginUserProfileEntity> userProfileBypage = getUserProfileRepository().getAllUserProfileByPage(loggedInUserId, pageable,
		        loginSource);
		for (ApLoginUserProfileEntity user : userProfileBypage)
		{
			Set<ApLoginGroupsEntity> userGroup = user.getGroups();
			for (Iterator<ApLoginGroupsEntity> groupItr = userGroup.iterator(); groupItr.hasNext();)
			{
				if (groupItr.next().getIsDisabled() == Boolean.TRUE)
				{
					groupItr.remove();
				}
			}
		}

		if (pageable.getPageNumber() >= userProfileBypage.getTotalPages())
		{
			throw new EntityNotFoundException("PAGE_NOT_FOUND");
		}

		return userProfileBypage;
	}

	/**
	 * <p>
	 * Methods is used to get a user profile by username.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param username
	 *            The username to look up.
	 * @return User profile object.
	 */
	@Override
	public final ApLoginUserProfile findByUsername(String username) throws InvalidAttributeValueException
	{

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();

		String deploymentId = getUtil().readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);
		String loginSource = getUtil().readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");

		deploymentId = getUtil().checkAndResetDeploymentIdIfSickadminUser(username, loginSource, deploymentId);

		if (!getCustomUserDetailsService().userHasAuthority("MODIFY_USER", loggedInUserName)
		        && !getCustomUserDetailsService().userHasAuthority("LIST_USER", loggedInUserName)
		        && !getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName)
		        && !username.equals(loggedInUserName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		if (getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", username)
		        && !getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUsernameAndDeploymentIdAndLoginSource(username,
		        deploymentId, loginSource);
		if (userProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_EXIST");
		}

		return getUserProfileObject(userProfile);
	}

	public final Set<ApLoginGroupsEntity> extractGroupInformation(ApLoginUserProfile userProfile) throws InvalidAttributeValueException
	{

		Set<ApLoginGroupsEntity> groups = new HashSet<ApLoginGroupsEntity>();

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		boolean isLoggedInUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName);

		if (userProfile != null && userProfile.getGroupNames() != null && userProfile.getGroupNames().length() > 0)
		{

			String groupNames = userProfile.getGroupNames();
			String[] groupNamesArray = groupNames.split(",");

			if (groupNamesArray.length > 0)
			{
				for (String groupName : groupNamesArray)
				{

					if (groupName.trim().isEmpty())
					{
						throw new InvalidAttributeValueException("INVALID_GROUP_SPECIFIED");
					}

					if (groupName.trim().equalsIgnoreCase("SICKADMIN_GROUPNAME"))
					{
						throw new InvalidAttributeValueException("GROUPNAME_NOT_ALLOWED");
					}

					ApLoginGroupsEntity group = getGroupService().findByName(groupName.trim(), isLoggedInUserSuperAdmin);

					if (!isLoggedInUserSuperAdmin && group != null && group.getId() == -1L)
					{
						throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
					}

					if (group == null)
					{
						if (LOGGER.isErrorEnabled())
						{
							LOGGER.error("{}: User profile is null", "USER_CREATE_FAILED");
						}
						throw new EntityNotFoundException("INVALID_GROUP_SPECIFIED");
					}

					groups.add(group);
				}
			}
		}
		return groups;
	}

	/**
	 * <p>
	 * Methods is used to create new user.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate operation is done
	 * @exception ApLoginInvalidAttributeValueException
	 * @param account
	 *            The new user profile object needs to create.
	 * @return User profile object.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginUserProfile createNewAccount(ApLoginUserProfile account, long loggedInUserId)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException
	{
		
		// Unlicensed, the licence service has no features (null): no user limit to apply.
		if (getiLicenseService() != null && getiLicenseService().getLicenseFeatures() != null
		        && getiLicenseService().getLicenseFeatures().has("MAX_USERS"))
		{
			int allowedMaxUsers = getiLicenseService().getLicenseFeatures().getInt("MAX_USERS");
			int existingUsers = getUserProfileRepository().getAllUserProfile("db").size();
			if (allowedMaxUsers != 0)
			{
				if (existingUsers >= allowedMaxUsers)
				{
					throw new InvalidAttributeValueException("MAX_USERS_LICENSE_RESTRICTION");
				}
			}
		}

		String deploymentId = getUtil().readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);
		String loginSource = getUtil().readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");

		if (deploymentId == null && getApLoginSettingService().getLicenseService() != null)
		{
			ILicenseService licenseService = getApLoginSettingService().getLicenseService();
			if (licenseService.getLicenseInstance() != null && licenseService.getLicenseInstance().getId() != null)
			{
				deploymentId = getApLoginSettingService().getLicenseService().getLicenseInstance().getId();
			}
		}

		String authProvider = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		if (!authProvider.equals("db"))
		{
			throw new ApLoginAccessDeniedException("ACCESS_DENIED_CREATE_USER_OTHER_THAN_DB");
		}


		if (account != null)
		{

			account.setDeploymentId(deploymentId);
			account.setLoginSource(loginSource);

			validatePassword(account, true);

			validateFirstName(account, true);

			validateLastName(account, true);

			validateUsername(account, deploymentId, loginSource);

			validateEmailId(account, deploymentId, loginSource, true);

			account.setPassword(getPasswordEncoder().encode(account.getPassword()));

			ApLoginUserProfileEntity savedUserProfileEntity = getUserProfileRepository().saveAndFlush(getUserProfileEntity(account));
			getUserProfileLRUCache().put(savedUserProfileEntity.getId(), savedUserProfileEntity, Operation.CREATE);

			ApLoginUserProfile savedUserProfile = getUserProfileObject(savedUserProfileEntity);

			ApLoginPasswordHistory newPasswordHistory = new ApLoginPasswordHistory(savedUserProfile.getId(), account.getPassword());
			getPasswordHistoryRepository().save(newPasswordHistory);

			return savedUserProfile;
		}
		else
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error("{}: User profile is null", "USER_CREATE_FAILED");
			}
			throw new InvalidAttributeValueException("USER_CREATE_FAILED");
		}
	}

	/**
	 * <p>
	 * Methods is used to update user account.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param editableUserId
	 *            The ID of the user to edit.
	 * @param editableUserProfile
	 *            The user profile object with the changed fields.
	 * @param loggedInUserId
	 *            Logged in user id.
	 * @return User profile object
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public final ApLoginUserProfile editUserProfile(Long editableUserId, ApLoginUserProfile editableUserProfile, long loggedInUserId)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException
	{

		checkForDefaultUser(editableUserId);

		if (editableUserProfile.getEmail() == null && editableUserProfile.getFirstName() == null
		        && editableUserProfile.getLastName() == null && editableUserProfile.getPassword() == null
		        && editableUserProfile.getGroupNames() == null)
		{
			throw new InvalidAttributeValueException("NO_FIELD_ENTERED");
		}

		boolean isFirstNameInvalid = validateFirstName(editableUserProfile, false);
		boolean isLastNameInvalid = validateLastName(editableUserProfile, false);

		ApLoginUserProfileEntity existingProfile = getUserProfileRepository().findByUserId(editableUserId);
		if (existingProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_EXIST");
		}

		ApLoginUserProfileEntity cachedEntity = new ApLoginUserProfileEntity(existingProfile);
		cachedEntity.setCreatedAt(ApLoginUtility.convertStringToDate(existingProfile.getCreatedAt()));
		cachedEntity.setUpdatedAt(ApLoginUtility.convertStringToDate(existingProfile.getUpdatedAt()));
		getUserProfileLRUCache().put(editableUserId, cachedEntity, Operation.UPDATE);

		String userName = getCustomUserDetailsService().getLoggedInUserName();
		boolean hasModifyUserPrivilege = getCustomUserDetailsService().userHasAuthority("MODIFY_USER", userName);
		boolean hasFullAccessPrivilege = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userName);

		if (!hasModifyUserPrivilege && !hasFullAccessPrivilege && loggedInUserId != editableUserId)
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		if (!hasFullAccessPrivilege && loggedInUserId != editableUserId
		        && getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", existingProfile.getUsername()))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		if (!isFirstNameInvalid)
		{
			existingProfile.setFirstName(editableUserProfile.getFirstName());
		}
		if (!isLastNameInvalid)
		{
			existingProfile.setLastName(editableUserProfile.getLastName());
		}

		if (existingProfile.getLoginSource().equalsIgnoreCase("openid"))
		{
		}
		else if (existingProfile.getLoginSource().equalsIgnoreCase("ldap"))
		{
		}

		editableUserProfile.setUsername(existingProfile.getUsername());
		boolean isPasswordInvalid = validatePassword(editableUserProfile, false);
		if (!isPasswordInvalid)
		{
			existingProfile.setPassword(getPasswordEncoder().encode(editableUserProfile.getPassword()));
			existingProfile.setPasswordResetRequired(Boolean.FALSE);
		}

		boolean isEmailInvalid = validateEmailId(editableUserProfile, existingProfile.getDeploymentId(),
		        existingProfile.getLoginSource(), false);
		if (!isEmailInvalid)
		{
			existingProfile.setEmail(editableUserProfile.getEmail());
		}

		boolean isPhoneValid = validatePhone(editableUserProfile);
		if (isPhoneValid)
		{
			existingProfile.setPhone(editableUserProfile.getPhone());
		}

		boolean isEditableUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", existingProfile.getUsername());

		if (hasModifyUserPrivilege || hasFullAccessPrivilege)
		{
			Set<ApLoginGroupsEntity> modifiedUserGroups = new HashSet<ApLoginGroupsEntity>();
			boolean isGroupNameProvided = editableUserProfile.getGroupNames() != null ? Boolean.TRUE : Boolean.FALSE;
			boolean isGroupNamesValid = isGroupNameValid(editableUserProfile);

			if (isGroupNameProvided && isGroupNamesValid)
			{
				if ((hasModifyUserPrivilege && isEditableUserSuperAdmin) || (loggedInUserId == editableUserId))
				{
					throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
				}
				else if (hasModifyUserPrivilege && !isEditableUserSuperAdmin)
				{
					modifiedUserGroups = extractGroupInformation(editableUserProfile);
				}
				else if (hasFullAccessPrivilege)
				{
					modifiedUserGroups = extractGroupInformation(editableUserProfile);
				}
			}
			if (!modifiedUserGroups.isEmpty())
			{
				existingProfile.setGroups(modifiedUserGroups);
			}
		}


		ApLoginUserProfileEntity userProfile = getUserProfileRepository().saveAndFlush(existingProfile);
		return getUserProfileObject(userProfile);
	}


	/**
	 * <p>
	 * Methods is used to get user profile by user id.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param userId
	 *            The user ID
	 * @return User profile object.
	 */
	@Override
	public final ApLoginUserProfile findByUserId(Long userId) throws InvalidAttributeValueException
	{

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		Long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();

		if (!getCustomUserDetailsService().userHasAuthority("MODIFY_USER", loggedInUserName)
		        && !getCustomUserDetailsService().userHasAuthority("LIST_USER", loggedInUserName)
		        && !getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName)
		        && !Objects.equals(loggedInUserId, userId))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUserId(userId);
		if (userProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_FOUND");
		}

		if (getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userProfile.getUsername())
		        && !getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		return getUserProfileObject(userProfile);
	}


	/**
	 * <p>
	 * Methods is used to get all the user accounts.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @return This method returns list of user accounts.
	 */
	@Override
	public final List<ApLoginUserProfile> getAllUserProfiles() throws InvalidAttributeValueException
	{
		
		String loginSource = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		List<ApLoginUserProfileEntity> userProfile = getUserProfileRepository().getAllUserProfile(loginSource);
		List<ApLoginUserProfile> userProfileObjectList = new ArrayList<ApLoginUserProfile>();
		for (ApLoginUserProfileEntity user : userProfile)
		{
			Set<ApLoginGroups> userGroup = getGroupObject(user.getGroups());
			for (Iterator<ApLoginGroups> groupItr = userGroup.iterator(); groupItr.hasNext();)
			{
				if (groupItr.next().getIsDisabled())
				{
					groupItr.remove();
				}
			}
		}

		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();
		ApLoginUserProfileEntity loggedInUser = getUserProfileRepository().findByUserId(loggedInUserId);
		userProfile.remove(loggedInUser);
		for (Iterator<ApLoginUserProfileEntity> itr = userProfile.iterator(); itr.hasNext();)
		{
			userProfileObjectList.add(getUserProfileObject(itr.next()));
		}

		return userProfileObjectList;
	}


	/**
	 * <p>
	 * Methods is used to update user account password.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate oration is done.
	 * @exception ApLoginInvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param currentPassword
	 *            The old password of account
	 * @param newPassword
	 *            The new password to change old password.
	 * @param confirmPassword
	 *            The confirmed password of newPassword.
	 * @param loggedInUserId
	 *            The logged in used ID to define current userID.
	 * @return User profile object after change password
	 */
	@Override
	public final ApLoginUserProfile changePassword(String currentPassword, String newPassword, String confirmPassword, long loggedInUserId)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException
	{
		
		String authProvider = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		if (!authProvider.equals("db"))
		{
			throw new ApLoginAccessDeniedException("ACCESS_DENIED_CHANGE_PASSWORD_OTHER_THAN_DB");
		}

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUserId(loggedInUserId);

		if (userProfile == null)
		{
			throw new InvalidAttributeValueException("USER_NOT_EXIST");
		}

		checkAndDisallowOperationsOnExternalUsers(userProfile);

		if (!getPasswordEncoder().matches(currentPassword, userProfile.getPassword()))
		{
			throw new InvalidAttributeValueException("CURRENT_PASSWORD_INVALID");
		}

		if (!newPassword.isEmpty() && newPassword.trim().length() >= ApLoginUserConstants.PASSWORD_MIN_LENGTH && newPassword.trim().length() <= ApLoginUserConstants.PASSWORD_MAX_LENGTH && !confirmPassword.isEmpty()
		        && confirmPassword.trim().length() >= ApLoginUserConstants.PASSWORD_MIN_LENGTH && confirmPassword.trim().length() <= ApLoginUserConstants.PASSWORD_MAX_LENGTH)
		{
			if (!validatePassword(newPassword))
			{
				throw new InvalidAttributeValueException("PASSWORD_INVALID");
			}
		}
		else
		{
			throw new ApLoginInvalidAttributeValueException("PASSWORD_INVALID_LENGTH", ApLoginUserConstants.PASSWORD_MIN_LENGTH, ApLoginUserConstants.PASSWORD_MAX_LENGTH);
		}

		ApLoginSettings previousPasswordSetting = getSettingsRepository().getSettingbyKey("no_of_previous_password");
		List<ApLoginPasswordHistory> passwordHistory = getPasswordHistoryRepository().getPasswordHistoryByUserId(loggedInUserId,
		        Integer.parseInt(previousPasswordSetting.getValue()));

		if (currentPassword.equals(newPassword))
		{
			throw new InvalidAttributeValueException("CURRENT_NEW_PASSWORD_MATCH");
		}
		else if (userProfile.getUsername().equalsIgnoreCase(newPassword))
		{
			throw new InvalidAttributeValueException("PASSWORD_USERNAME_MATCH");
		}
		else if (!newPassword.equals(confirmPassword))
		{
			throw new InvalidAttributeValueException("PASSWORD_CHANGE_MATCH");
		}
		else if (matchPreviousPasswords(passwordHistory, newPassword, loggedInUserId))
		{
			throw new ApLoginInvalidAttributeValueException("PASSWORD_HISTORY_MATCHED_PREFIX",
			        Integer.parseInt(previousPasswordSetting.getValue()));
		}

		userProfile.setPassword(getPasswordEncoder().encode(newPassword));
		userProfile.setPasswordResetRequired(Boolean.FALSE);

		ApLoginUserProfileEntity savedProfile = getUserProfileRepository().save(userProfile);
		return getUserProfileObject(savedProfile);
	}

	/**
	 * <p>
	 * Methods is used to reset password for user account.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate oration is done.
	 * @exception ApLoginInvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param username
	 *            The username for which password needs to reset. It comes in
	 *            param.
	 * @param newPassword
	 *            The new password to change old password.
	 * @param confirmPassword
	 *            The confirmed password of newPassword.
	 * @param loggedInUserId
	 *            The logged in used ID.
	 * @return User profile object after update user.
	 */
	@Override
	public final ApLoginUserProfile resetPassword(String username, String newPassword, String confirmPassword, long loggedInUserId)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException, ApLoginAccessDeniedException
	{
		
		String authProvider = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		if (!authProvider.equals("db"))
		{
			throw new ApLoginAccessDeniedException("ACCESS_DENIED_RESET_PASSWORD_OTHER_THAN_DB");
		}

		ApLoginUserProfileEntity existingProfile = getUserProfileRepository().findByUsername(username);

		checkAndDisallowOperationsOnExternalUsers(existingProfile);

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		if (existingProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_EXIST");
		}

		if (!newPassword.isEmpty() && newPassword.trim().length() >= ApLoginUserConstants.PASSWORD_MIN_LENGTH && newPassword.trim().length() <= ApLoginUserConstants.PASSWORD_MAX_LENGTH && !confirmPassword.isEmpty()
		        && confirmPassword.trim().length() >= ApLoginUserConstants.PASSWORD_MIN_LENGTH && confirmPassword.trim().length() <= ApLoginUserConstants.PASSWORD_MAX_LENGTH)
		{
			if (!validatePassword(newPassword))
			{
				throw new InvalidAttributeValueException("PASSWORD_INVALID");
			}
			else if (!newPassword.equals(confirmPassword))
			{
				throw new InvalidAttributeValueException("PASSWORD_CHANGE_MATCH");
			}
			else
			{
				boolean isLoggedInUserAdmin = getCustomUserDetailsService().userHasAuthority("RESET_PASSWORD",
				        loggedInUserName);
				boolean isExistingProfileIsSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS",
				        existingProfile.getUsername());

				if (isLoggedInUserAdmin && isExistingProfileIsSuperAdmin)
				{
					throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
				}
				else
				{

					ApLoginSettings previousPasswordSetting = getSettingsRepository().getSettingbyKey("no_of_previous_password");
					List<ApLoginPasswordHistory> passwordHistory = getPasswordHistoryRepository().getPasswordHistoryByUserId(
					        existingProfile.getId(), Integer.parseInt(previousPasswordSetting.getValue()));

					getPasswordHistoryLRUCache().put(existingProfile.getId(),
					        getPasswordHistoryRepository().getRecentPasswordByUserId(existingProfile.getId()));

					if (matchPreviousPasswords(passwordHistory, newPassword, existingProfile.getId()))
					{
						getPasswordHistoryLRUCache().remove(existingProfile.getId());
						throw new ApLoginInvalidAttributeValueException("PASSWORD_HISTORY_MATCHED_PREFIX",
						        Integer.parseInt(previousPasswordSetting.getValue()));
					}
					existingProfile.setPassword(getPasswordEncoder().encode(newPassword));
					existingProfile.setPasswordResetRequired(Boolean.TRUE);

					ApLoginUserProfileEntity savedProfile = getUserProfileRepository().save(existingProfile);
					return getUserProfileObject(savedProfile);
				}
			}
		}
		else
		{
			throw new ApLoginInvalidAttributeValueException("PASSWORD_INVALID_LENGTH", ApLoginUserConstants.PASSWORD_MIN_LENGTH, ApLoginUserConstants.PASSWORD_MAX_LENGTH);
		}
	}


	/**
	 * <p>
	 * Methods is used to undo reset password for user account.
	 * </p>
	 * 
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate oration is done.
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param userName
	 *            The username for which the password reset is undone. It comes
	 *            in param.
	 * @return User profile object after update user, or null if nothing to undo.
	 */
	@Override
	public final ApLoginUserProfile undoResetPassword(String userName)
	        throws ApLoginAccessDeniedException, InvalidAttributeValueException
	{
		
		String authProvider = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		if (!authProvider.equals("db"))
		{
			throw new ApLoginAccessDeniedException("ACCESS_DENIED_RESET_PASSWORD_OTHER_THAN_DB");
		}

		ApLoginUserProfileEntity existingProfile = getUserProfileRepository().findByUsername(userName);

		checkAndDisallowOperationsOnExternalUsers(existingProfile);

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		if (existingProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_EXIST");
		}

		boolean isLoggedInUserAdmin = getCustomUserDetailsService().userHasAuthority("RESET_PASSWORD", loggedInUserName);
		boolean isExistingProfileIsSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", existingProfile.getUsername());

		if (isLoggedInUserAdmin && isExistingProfileIsSuperAdmin)
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		ApLoginPasswordHistory previousPassword = getPasswordHistoryLRUCache().get(existingProfile.getId());
		if (ObjectUtils.isEmpty(previousPassword))
		{
			return null;
		}
		getPasswordHistoryLRUCache().remove(existingProfile.getId());

		getPasswordHistoryRepository().delete(getPasswordHistoryRepository().getRecentPasswordByUserId(existingProfile.getId()));
		existingProfile.setPassword(previousPassword.getPassword());

		ApLoginUserProfileEntity savedProfile = getUserProfileRepository().save(existingProfile);
		return getUserProfileObject(savedProfile);
	}

	/**
	 * This function is used to validate the username.
	 * 
	 * @param userName
	 *            Username to be validated.
	 * @return This returns map of boolean , it is false when user not present and
	 *         true if user is present.
	 */
	@Override
	public final Map<String, Boolean> validateUserName(String userName)
	{

		Map<String, Boolean> responseMap = new HashMap<String, Boolean>();
		ApLoginUserProfileEntity userProfile = getUserProfileRepository().getUserByUsername(userName);
		if (userProfile == null)
		{
			userProfile = getUserProfileRepository().getReservedUser(userName);
			responseMap.put("isExist", Boolean.FALSE);
		}
		else
		{
			responseMap.put("isExist", Boolean.TRUE);
		}

		return responseMap;
	}

	/**
	 * <p>
	 * Methods is used to disable user.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @param userId
	 *            This is the object ID that needs to be disabled. It comes in
	 *            param.
	 * @return This returns the disabled user profile for response object.
	 */
	@Override
	public final ApLoginUserProfile disableUser(Long userId) throws InvalidAttributeValueException
	{
		return enableOrDisableUser(userId, false);
	}


	/**
	 * <p>
	 * Methods is used to enable user.
	 * </p>
	 * 
	 * @param userId
	 *            This is the object ID that needs to be enable. It comes in param.
	 * @return This returns the enabled user profile for response object.
	 */
	@Override
	public ApLoginUserProfile enableUser(Long userId) throws InvalidAttributeValueException
	{
		return enableOrDisableUser(userId, true);
	}


	/**
	 * This method is used toggle the enable/disable functionality
	 * 
	 * @param userId
	 * @param enabled
	 * @return ApLoginUserProfile
	 * @throws InvalidAttributeValueException
	 */
	private ApLoginUserProfile enableOrDisableUser(Long userId, boolean enabled) throws InvalidAttributeValueException
	{
		ApLoginUserProfileEntity userProfile = null;
		ApLoginUserProfileEntity savedProfile = null;
		userProfile = getUserProfileRepository().findByUserId(userId);
		checkAndDisallowOperationsOnExternalUsers(userProfile);

		String userName = getCustomUserDetailsService().getLoggedInUserName();

		if (userProfile == null)
		{
			throw new EntityNotFoundException("USER_NOT_EXIST");
		}

		if (getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userProfile.getUsername())
		        && !getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		if (userProfile.getUsername().equals(userName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		if ((enabled && userProfile.isEnabled()) || (!enabled && !userProfile.isEnabled()))
		{
			return getUserProfileObject(userProfile);
		}

		userProfile.setEnabled(enabled);
		userProfile.setUpdatedAt(new Date());
		userProfile.setUpdatedBy(userName);
		savedProfile = getUserProfileRepository().save(userProfile);
		return getUserProfileObject(savedProfile);
	}


	/**
	 * <p>
	 * Methods is used to delete specific user.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate operation is done.
	 * @param userId
	 *            This is the object id which needs to delete. It comes in param.
	 * @return User profile object needs to delete.
	 */
	@Override
	public final ApLoginUserProfile deleteUser(Long userId) throws InvalidAttributeValueException, ApLoginAccessDeniedException
	{
		
		String authProvider = getApLoginSettingService().getAuthProvider().getOriginalAuthProvider();
		if (!authProvider.equals("db"))
		{
			throw new ApLoginAccessDeniedException("ACCESS_DENIED_DELETE_USER_OTHER_THAN_DB");
		}

		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUserId(userId);
		checkAndDisallowOperationsOnExternalUsers(userProfile);

		if (userProfile == null)
		{
			return null;
		}

		boolean isLoggedInUserAdmin = getCustomUserDetailsService().userHasAuthority("DELETE_USER", loggedInUserName);
		boolean isExistingProfileIsSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userProfile.getUsername());

		if ((isLoggedInUserAdmin && isExistingProfileIsSuperAdmin) || userProfile.getUsername().equals(loggedInUserName))
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}

		String userName = userProfile.getUsername();
		if (userProfile.getDeploymentId() != null && !userProfile.getDeploymentId().isEmpty())
		{
			ApLoginOauthClientDetailsEntity clientDetails = getOauthClientDetailsRepository().findByClientId("clientapp");
			OAuth2AccessToken apiAccessToken = getCustomUserDetailsService().getOAuth2AccessToken(clientDetails, userName, false,
			        userProfile.getDeploymentId(), "db");
			if (apiAccessToken != null && (apiAccessToken.getValue() != null && !apiAccessToken.getValue().isEmpty()))
			{
				logoutUser(apiAccessToken.getValue());
			}
		}

		getUserProfileRepository().delete(userProfile);
		getUserProfileLRUCache().put(userId, userProfile, Operation.DELETE);

		return getUserProfileObject(userProfile);
	}


	/**
	 * <p>
	 * Methods is used to undo user edit or delete operation.
	 * </p>
	 * 
	 * @exception InvalidAttributeValueException
	 *                When any inappropriate value is passed.
	 * @exception ApLoginAccessDeniedException
	 *                When any inappropriate operation is done.
	 * @param userId
	 *            This is the id to undo the operation for.
	 * @param operation
	 *            The cached operation to undo.
	 * @return User profile object.
	 */
	@Override
	public final ApLoginUserProfile undoEditOrDeleteUser(Long userId, Operation operation)
	        throws InvalidAttributeValueException, ApLoginAccessDeniedException
	{
		hasAccess(userId);
		ApLoginUserProfileEntity userProfile = getUserProfileLRUCache().get(userId, operation);
		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();
		if (userProfile == null)
		{
			return null;
		}
		if (loggedInUserId == userId)
		{
			ApLoginUserProfileEntity existingProfile = getUserProfileRepository().findByUserId(userId);
			if (!existingProfile.getGroups().equals(userProfile.getGroups()))
			{
				throw new AccessDeniedException("Cannot undone profile changes of self due to group change has been done.");
			}
		}
		ApLoginUserProfileEntity savedUserProfile = getUserProfileRepository().saveAndFlush(userProfile);
		getUserProfileLRUCache().remove(userId, operation);
		return getUserProfileObject(savedUserProfile);
	}

	/**
	 * <p>
	 * Method is used to validate user email id.
	 * </p>
	 * 
	 * @param email
	 *            Email address to validate.
	 * @return boolean Returns true if email address is valid otherwise false.
	 */
	public final boolean isValidEmail(final String email)
	{
		Matcher matcherEmail = PATTERN_EMAIL.matcher(email);
		return matcherEmail.matches();
	}


	/**
	 * <p>
	 * Method is used to check is user email id exist.
	 * </p>
	 * 
	 * @param account
	 *            The user account for which we need to check the existence of user
	 *            email
	 * @param deploymentId
	 *            The deploymentId of user.
	 * @param loginSource
	 *            The login source of user
	 * @return boolean Returns true if the email address is already used by
	 *         another user otherwise false.
	 */
	public final boolean isUserEmailExist(ApLoginUserProfile account, String deploymentId, String loginSource)
	{

		boolean isEmailExist = false;

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().getUserByEmailDeploymentIdAndLoginSource(account.getEmail(),
		        deploymentId, loginSource);

		if (null != userProfile)
		{
			if (userProfile.getUsername().equalsIgnoreCase(account.getUsername()))
			{
				isEmailExist = false;
			}
			else
			{
				isEmailExist = true;
			}
		}

		return isEmailExist;
	}

	/**
	 * <p>
	 * Method is used to validate user password.
	 * </p>
	 * 
	 * @param password
	 *            Password to validate.
	 * @return boolean Returns true for valid password otherwise false.
	 * 
	 */
	public final boolean validatePassword(final String password)
	{

		Matcher matcherPassword = null;
		if (PATTERN_PASSWORD != null)
		{
			matcherPassword = PATTERN_PASSWORD.matcher(password);
		}

		return matcherPassword == null ? true : matcherPassword.matches();
	}


	/**
	 * <p>
	 * Method is used to check is user name exist.
	 * </p>
	 * 
	 * @param username
	 *            Username to validate.
	 * @return boolean Returns true if username exists or is reserved otherwise
	 *         false.
	 */
	private boolean isUserNameExist(String username, String deploymentId, String loginSource)
	{

		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUsernameAndDeploymentIdAndLoginSource(username,
		        deploymentId, loginSource);
		if (userProfile == null)
		{
			userProfile = getUserProfileRepository().getReservedUser(username);
		}

		return userProfile != null ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * <p>
	 * Methods is used to find user object by passing email id.
	 * </p>
	 * 
	 * @param email
	 *            Email address to look up.
	 * @return This method return the user whose email provides as param.
	 */
	public final ApLoginUserProfileEntity findUserByEmail(String email)
	{

		String deploymentId = getUtil().readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null);
		String loginSource = getUtil().readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");
		return getUserProfileRepository().getUserByEmailDeploymentIdAndLoginSource(email, deploymentId, loginSource);
	}

	/**
	 * This method is used to match the new password with previous passwords
	 * 
	 * @param passwordHistory : List of previous password
	 * @param newPassword     : New password to be match with previous ones
	 * @param loggedInUserId  : Id of user
	 * @return boolean
	 */
	private boolean matchPreviousPasswords(List<ApLoginPasswordHistory> passwordHistory, String newPassword, long loggedInUserId)
	{
		if (!passwordHistory.isEmpty())
		{
			for (Iterator<ApLoginPasswordHistory> itr = passwordHistory.iterator(); itr.hasNext();)
			{

				if (getPasswordEncoder().matches(newPassword, itr.next().getPassword()))
				{
					return true;
				}
			}
			ApLoginPasswordHistory newPasswordHistory = new ApLoginPasswordHistory(loggedInUserId,
			        getPasswordEncoder().encode(newPassword));
			getPasswordHistoryRepository().save(newPasswordHistory);
		}
		else
		{
			ApLoginPasswordHistory newPasswordHistory = new ApLoginPasswordHistory(loggedInUserId,
			        getPasswordEncoder().encode(newPassword));
			getPasswordHistoryRepository().save(newPasswordHistory);
		}
		return false;
	}


	/**
	 * <p>
	 * Method is used to validate email address.
	 * </p>
	 * 
	 * @param email
	 *            Email address to validate.
	 * @return This method return the map of exist object.
	 */
	@Override
	public final Map<String, Boolean> validateEmail(String email)
	{
		Map<String, Boolean> responseMap = new HashMap<String, Boolean>();
		ApLoginUserProfileEntity userProfile = getUserProfileRepository().getUserByEmail(email);
		responseMap.put("isExist", userProfile == null ? Boolean.FALSE : Boolean.TRUE);

		return responseMap;
	}

	/**
	 * <p>
	 * Method is used to logout user.
	 * </p>
	 * 
	 * @param authHeader
	 *            The clients auth header
	 * @return boolean Always returns true.
	 */
	@Override
	public final boolean logoutUser(final String authHeader)
	{
		boolean userloggedOutStatus = true;

		if (authHeader != null)
		{
			String tokenValue = authHeader.replaceAll("(?i)Bearer", "").trim();
			OAuth2AccessToken oAuth2AccessToken = getTokenStore().readAccessToken(tokenValue);
			if (oAuth2AccessToken != null)
			{
				getTokenStore().removeAccessToken(oAuth2AccessToken);
			}
		}

		return userloggedOutStatus;
	}

	/**
	 * <p>
	 * Method is used to refresh user token.
	 * </p>
	 * 
	 * @param authorization
	 *            The auth header
	 * @param refreshToken
	 *            The refresh token to generate new token
	 * @return OAuth2AccessToken.
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final OAuth2AccessToken refreshToken(final String authorization, String refreshToken) throws InvalidAttributeValueException
	{

		String tokenValue = authorization.replaceFirst("(?i)Bearer", "").trim();
		String refreshTokenValue = getTokenStore().readAccessToken(tokenValue).getRefreshToken().getValue();

		if (!refreshToken.equals(refreshTokenValue))
		{
			throw new InvalidAttributeValueException("Invalid Refresh Token.");
		}

		// The user must still exist and be enabled, as at the token endpoint
		String username = getCustomUserDetailsService().getLoggedInUserName();
		String loginSource = getUtil().readExtensionPropertiesFromRequestToken("LOGINSOURCE", "db");
		ApLoginUserProfileEntity userProfile = getUserProfileRepository().findByUsernameAndDeploymentIdAndLoginSource(username,
		        getUtil().checkAndResetDeploymentIdIfSickadminUser(username, loginSource,
		                getUtil().readExtensionPropertiesFromRequestToken("DEPLOYMENTID", null)), loginSource);
		if (userProfile == null || !userProfile.isEnabled())
		{
			throw new InvalidAttributeValueException("Invalid Refresh Token.");
		}

		AuthorizationServerTokenServices tokenService = generateDefaultTokenServices();
		OAuth2Request oauth2Request = getTokenStore().readAuthentication(tokenValue).getOAuth2Request();
		TokenRequest tokenRequest = new TokenRequest(oauth2Request.getRequestParameters(), oauth2Request.getClientId(),
		        oauth2Request.getScope(), oauth2Request.getGrantType());

		OAuth2AccessToken apiAccessToken = tokenService.refreshAccessToken(refreshTokenValue, tokenRequest);

		return apiAccessToken;
	}


	/**
	 * <p>
	 * Method is used to get group entity to group object.
	 * </p>
	 * 
	 * @param group
	 *            The group model object.
	 * @return The method return the group object in response.
	 * @throws InvalidAttributeValueException
	 */
	public final Set<ApLoginGroups> getGroupObject(Set<ApLoginGroupsEntity> group) throws InvalidAttributeValueException
	{

		Set<ApLoginGroups> apLoginGroupObjects = new HashSet<ApLoginGroups>();

		for (Iterator<ApLoginGroupsEntity> itr = group.iterator(); itr.hasNext();)
		{
			ApLoginGroupsEntity groupEntity = itr.next();
			ApLoginGroups apLoginGroupObject = new ApLoginGroups();

			apLoginGroupObject.setId(groupEntity.getId());
			apLoginGroupObject.setName(groupEntity.getName());
			apLoginGroupObject.setDescription(groupEntity.getDescription());
			apLoginGroupObject.setDisplayName(groupEntity.getDisplayName());
			apLoginGroupObject.setIsDisabled(groupEntity.getIsDisabled());
			apLoginGroupObject.setRoles(getRoleResponseObjcet(groupEntity.getRoles()));
			apLoginGroupObject.setCreatedAt(ApLoginUtility.convertStringToDate(groupEntity.getCreatedAt()));
			apLoginGroupObject.setUpdatedBy(groupEntity.getCreatedBy());
			apLoginGroupObject.setUpdatedAt(ApLoginUtility.convertStringToDate(groupEntity.getUpdatedAt()));
			apLoginGroupObject.setUpdatedBy(groupEntity.getUpdatedBy());

			apLoginGroupObjects.add(apLoginGroupObject);
		}

		return apLoginGroupObjects;
	}

	/**
	 * <p>
	 * Method is used to get role entity set into roles set object for response.
	 * </p>
	 * 
	 * @param role
	 *            The role entity object.
	 * @return The method return the role object in response.
	 * @throws InvalidAttributeValueException
	 */
	public final Set<ApLoginRole> getRoleResponseObjcet(Set<ApLoginRoleEntity> role) throws InvalidAttributeValueException
	{

		Set<ApLoginRole> apLoginRoleObjectSet = new HashSet<ApLoginRole>();

		for (Iterator<ApLoginRoleEntity> itr = role.iterator(); itr.hasNext();)
		{
			ApLoginRoleEntity roleEntity = itr.next();
			ApLoginRole apLoginRoleObject = new ApLoginRole();

			apLoginRoleObject.setId(roleEntity.getId());
			apLoginRoleObject.setName(roleEntity.getCode());
			apLoginRoleObject.setDisplayName(roleEntity.getLabel());
			apLoginRoleObject.setIsDisabled(roleEntity.getIsDisabled());
			apLoginRoleObject.setPrivileges(getPrivilegesResponseObjcet(roleEntity.getPrivileges()));
			apLoginRoleObject.setCreatedAt(ApLoginUtility.convertStringToDate(roleEntity.getCreatedAt()));
			apLoginRoleObject.setUpdatedBy(roleEntity.getCreatedBy());
			apLoginRoleObject.setUpdatedAt(ApLoginUtility.convertStringToDate(roleEntity.getUpdatedAt()));
			apLoginRoleObject.setUpdatedBy(roleEntity.getUpdatedBy());

			apLoginRoleObjectSet.add(apLoginRoleObject);
		}

		return apLoginRoleObjectSet;
	}

	/**
	 * <p>
	 * Method is used to get privileges set to response privileges set object.
	 * </p>
	 * 
	 * @param role
	 *            The privileges entity set.
	 * @return The method return the privileges object in response.
	 * @throws InvalidAttributeValueException
	 */
	public final Set<ApLoginPrivileges> getPrivilegesResponseObjcet(Set<ApLoginPrivilegesEntity> role) throws InvalidAttributeValueException
	{

		Set<ApLoginPrivileges> apLoginPrivilegesObjectSet = new HashSet<ApLoginPrivileges>();

		for (Iterator<ApLoginPrivilegesEntity> itr = role.iterator(); itr.hasNext();)
		{
			ApLoginPrivilegesEntity privilegesEntity = itr.next();
			ApLoginPrivileges apLoginPrivilegesObject = new ApLoginPrivileges();

			apLoginPrivilegesObject.setId(privilegesEntity.getId());
			apLoginPrivilegesObject.setName(privilegesEntity.getName());
			apLoginPrivilegesObject.setDisplayName(privilegesEntity.getDisplayName());
			apLoginPrivilegesObject.setIsDisabled(privilegesEntity.getIsDisabled());
			apLoginPrivilegesObject.setDescription(privilegesEntity.getDescription());
			apLoginPrivilegesObject.setCreatedAt(ApLoginUtility.convertStringToDate(privilegesEntity.getCreatedAt()));
			apLoginPrivilegesObject.setUpdatedBy(privilegesEntity.getCreatedBy());
			apLoginPrivilegesObject.setUpdatedAt(ApLoginUtility.convertStringToDate(privilegesEntity.getUpdatedAt()));
			apLoginPrivilegesObject.setUpdatedBy(privilegesEntity.getUpdatedBy());

			apLoginPrivilegesObjectSet.add(apLoginPrivilegesObject);
		}

		return apLoginPrivilegesObjectSet;
	}

	/**
	 * <p>
	 * Method is used to get user object to user profile entity object.
	 * </p>
	 * 
	 * @param account
	 *            The user profile object come in param which need to store in
	 *            user object
	 * @return The method return the user entity object in response.
	 * @throws InvalidAttributeValueException
	 */
	public final ApLoginUserProfileEntity getUserProfileEntity(ApLoginUserProfile account) throws InvalidAttributeValueException
	{

		ApLoginUserProfileEntity userProfile = new ApLoginUserProfileEntity();

		userProfile.setUsername(account.getUsername().toLowerCase().trim());
		userProfile.setFirstName(account.getFirstName().trim());
		userProfile.setLastName(account.getLastName().trim());
		userProfile.setEmail(account.getEmail().trim());
		userProfile.setPassword(account.getPassword());
		userProfile.setPasswordResetRequired(Boolean.TRUE);
		userProfile.setEnabled(Boolean.TRUE);
		userProfile.setDeploymentId(account.getDeploymentId());
		userProfile.setLoginSource(account.getLoginSource());
		userProfile.setGroups(extractGroupInformation(account));

		return userProfile;
	}

	/**
	 * <p>
	 * Method is used to get user object to user profile response object.
	 * </p>
	 * 
	 * @param account
	 *            The user profile entity to convert.
	 * @return The method return the user profile object in response.
	 * @throws InvalidAttributeValueException
	 */
	public final ApLoginUserProfile getUserProfileObject(ApLoginUserProfileEntity account) throws InvalidAttributeValueException
	{

		ApLoginUserProfile userProfile = new ApLoginUserProfile();

		userProfile.setId(account.getId());
		userProfile.setUsername(account.getUsername());
		userProfile.setFirstName(account.getFirstName());
		userProfile.setLastName(account.getLastName());
		userProfile.setEmail(account.getEmail());
		userProfile.setPassword(account.getPassword());
		userProfile.setPasswordResetRequired(account.isPasswordResetRequired());
		userProfile.setEnabled(account.isEnabled());
		userProfile.setGroups(getGroupObject(account.getGroups()));
		userProfile.setCreatedAt(ApLoginUtility.convertStringToDate(account.getCreatedAt()));
		userProfile.setCreatedBy(account.getCreatedBy());
		userProfile.setUpdatedAt(ApLoginUtility.convertStringToDate(account.getUpdatedAt()));
		userProfile.setUpdatedBy(account.getUpdatedBy());
		userProfile.setLoginSource(account.getLoginSource());
		userProfile.setPhone(account.getPhone());
		userProfile.setLastLoggedInTime(account.getLastLoggedInTime());

		return userProfile;
	}

	/**
	 * <b>getiLicenseService</b><br>
	 * <p>
	 * gets the value of license service instance
	 * </p>
	 * 
	 * @return ILicenseService license service instance
	 */
	public ILicenseService getiLicenseService()
	{
		return iLicenseService;
	}

	/**
	 * <b>setiLicenseService</b><br>
	 * <p>
	 * sets the value of iLicenseService
	 * </p>
	 * 
	 * @param iLicenseService
	 */
	@Autowired
	public void setiLicenseService(ILicenseService iLicenseService)
	{
		this.iLicenseService = iLicenseService;
	}

	/**
	 * This is the getter method for userProfileRepository.
	 * 
	 * @return value of userProfileRepository
	 */
	public IApLoginUserProfileRepository getUserProfileRepository()
	{
		return userProfileRepository;
	}

	/**
	 * This is the setter method for userProfileRepository.
	 * 
	 * @param userProfileRepository
	 */
	@Autowired
	public void setUserProfileRepository(IApLoginUserProfileRepository userProfileRepository)
	{
		this.userProfileRepository = userProfileRepository;
	}

	/**
	 * This is the getter method for oauthClientDetailsRepository.
	 * 
	 * @return value of oauthClientDetailsRepository
	 */
	public IApLoginOauthClientDetailsRepository getOauthClientDetailsRepository()
	{
		return oauthClientDetailsRepository;
	}

	/**
	 * This is the setter method for oauthClientDetailsRepository.
	 * 
	 * @param oauthClientDetailsRepository
	 */
	@Autowired
	public void setOauthClientDetailsRepository(IApLoginOauthClientDetailsRepository oauthClientDetailsRepository)
	{
		this.oauthClientDetailsRepository = oauthClientDetailsRepository;
	}

	/**
	 * This is the getter method for jwtAccessTokenConverter.
	 * 
	 * @return value of jwtAccessTokenConverter
	 */
	public JwtAccessTokenConverter getJwtAccessTokenConverter()
	{
		return jwtAccessTokenConverter;
	}

	/**
	 * This is the setter method for jwtAccessTokenConverter.
	 * 
	 * @param jwtAccessTokenConverter
	 */
	@Autowired
	public void setJwtAccessTokenConverter(JwtAccessTokenConverter jwtAccessTokenConverter)
	{
		this.jwtAccessTokenConverter = jwtAccessTokenConverter;
	}

	/**
	 * This is the getter method for passwordHistoryRepository.
	 * 
	 * @return value of passwordHistoryRepository
	 */
	public IApLoginPasswordHistoryRepository getPasswordHistoryRepository()
	{
		return passwordHistoryRepository;
	}

	/**
	 * This is the setter method for passwordHistoryRepository.
	 * 
	 * @param passwordHistoryRepository
	 */
	@Autowired

	public void setPasswordHistoryRepository(IApLoginPasswordHistoryRepository passwordHistoryRepository)
	{
		this.passwordHistoryRepository = passwordHistoryRepository;
	}

	/**
	 * This is the getter method for settingsRepository.
	 * 
	 * @return value of settingsRepository
	 */
	public IApLoginSettingsRepository getSettingsRepository()
	{
		return settingsRepository;
	}

	/**
	 * This is the setter method for settingsRepository.
	 * 
	 * @param settingsRepository
	 */
	@Autowired

	public void setSettingsRepository(IApLoginSettingsRepository settingsRepository)
	{
		this.settingsRepository = settingsRepository;
	}

	/**
	 * This is the getter method for groupService.
	 * 
	 * @return value of groupService
	 */
	public IApLoginGroupService getGroupService()
	{
		return groupService;
	}

	/**
	 * This is the setter method for groupService.
	 * 
	 * @param groupService
	 */
	@Autowired
	public void setGroupService(IApLoginGroupService groupService)
	{
		this.groupService = groupService;
	}

	/**
	 * Getter method for Custom UserDetails Service bean
	 * 
	 * @return IApLoginCustomUserDetailsService
	 */
	public IApLoginCustomUserDetailsService getCustomUserDetailsService()
	{
		return customUserDetailsService;
	}

	/**
	 * Setter method for Custom UserDetails Service bean
	 * 
	 * @param customUserDetailsService
	 */
	@Autowired
	public void setCustomUserDetailsService(IApLoginCustomUserDetailsService customUserDetailsService)
	{
		this.customUserDetailsService = customUserDetailsService;
	}

	/**
	 * Gets the value of password encoder
	 * 
	 * @return
	 */

	public PasswordEncoder getPasswordEncoder()
	{
		return passwordEncoder;
	}

	/**
	 * Sets the value of password encoder
	 * 
	 * @param passwordEncoder
	 */

	@Autowired
	public void setPasswordEncoder(PasswordEncoder passwordEncoder)
	{
		this.passwordEncoder = passwordEncoder;
	}

	@Autowired
	public void setUtil(ApLoginUtility util)
	{
		this.util = util;
	}

	public ApLoginUtility getUtil()
	{
		return util;
	}

	@Autowired
	public void setTokenStore(TokenStore tokenStore)
	{
		this.tokenStore = tokenStore;
	}

	public TokenStore getTokenStore()
	{
		return tokenStore;
	}
	
	/**
	 * This is the getter method for apLoginSettingService.
	 * 
	 * @return value of apLoginSettingService
	 */
	public IApLoginSettingsService getApLoginSettingService()
	{
		return apLoginSettingService;
	}

	/**
	 * This is the setter method for apLoginSettingService.
	 * 
	 * @param apLoginSettingService
	 */
	@Autowired
	public void setApLoginSettingService(IApLoginSettingsService apLoginSettingService)
	{

		this.apLoginSettingService = apLoginSettingService;
	}

	/**
	 * Gets the value of userProfileLRUCache
	 * 
	 * @return userProfileLRUCache
	 */
	public ApLRUCache<ApLoginUserProfileEntity> getUserProfileLRUCache()
	{
		if (userProfileLRUCache == null)
		{
			userProfileLRUCache = new ApLRUCache<ApLoginUserProfileEntity>();
		}
		return userProfileLRUCache;
	}

	/**
	 * Gets the value of passwordHistoryLRUCache
	 * 
	 * @return passwordHistoryLRUCache
	 */
	public ApLRUCache<ApLoginPasswordHistory> getPasswordHistoryLRUCache()
	{
		if (passwordHistoryLRUCache == null)
		{
			passwordHistoryLRUCache = new ApLRUCache<ApLoginPasswordHistory>();
		}
		return passwordHistoryLRUCache;
	}

	/**
	 * Check and disallow operations on external users
	 * 
	 * @param userProfile
	 */
	private void checkAndDisallowOperationsOnExternalUsers(ApLoginUserProfileEntity userProfile)
	{
		if (userProfile != null && userProfile.getLoginSource() != null && userProfile.getLoginSource().trim().length() != 0
		        && !userProfile.getLoginSource().equals("db"))
		{
			throw new AccessDeniedException("EXTERNAL_USERS_NOT_MODIFYIABLE");
		}
	}

	/**
	 * Method is used to validate user password.
	 * 
	 * @param account
	 * @param isCreate
	 * @return true if no password was given
	 * @throws ApLoginInvalidAttributeValueException
	 * @throws InvalidAttributeValueException
	 */
	private boolean validatePassword(ApLoginUserProfile account, boolean isCreate)
	        throws ApLoginInvalidAttributeValueException, InvalidAttributeValueException
	{

		boolean isPasswordNull = false;

		if (account.getPassword() == null)
		{
			isPasswordNull = true;
		}

		if (isCreate)
		{
			if (isPasswordNull || account.getPassword().trim().isEmpty())
			{
				if (LOGGER.isErrorEnabled())
				{
					LOGGER.error(MSG, "USER_CREATE_FAILED", "PASSWORD_EMPTY");
				}
				throw new ApLoginInvalidAttributeValueException("PASSWORD_EMPTY");
			}
		}
		else if (!isPasswordNull && account.getPassword().trim().isEmpty())
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_EDIT_FAILED", "PASSWORD_EMPTY");
			}
			throw new ApLoginInvalidAttributeValueException("PASSWORD_EMPTY");
		}

		if (!isPasswordNull)
		{
			if ((account.getPassword().trim().length() < ApLoginUserConstants.PASSWORD_MIN_LENGTH || account.getPassword().trim().length() > ApLoginUserConstants.PASSWORD_MAX_LENGTH))
			{
				throw new ApLoginInvalidAttributeValueException("PASSWORD_INVALID_LENGTH", ApLoginUserConstants.PASSWORD_MIN_LENGTH, ApLoginUserConstants.PASSWORD_MAX_LENGTH);
			}

			if (!StringUtils.isEmpty(account.getUsername()) && account.getUsername().trim().equalsIgnoreCase(account.getPassword()))
			{
				throw new InvalidAttributeValueException("PASSWORD_USERNAME_MATCH");
			}

			if (!this.validatePassword(account.getPassword()))
			{
				throw new InvalidAttributeValueException("PASSWORD_INVALID");
			}
		}

		return isPasswordNull;
	}

	/**
	 * Method is used to validate user first name.
	 * 
	 * @param account
	 * @param isCreate
	 * @return true if no first name was given
	 * @throws InvalidAttributeValueException
	 */
	private boolean validateFirstName(ApLoginUserProfile account, boolean isCreate) throws InvalidAttributeValueException
	{

		boolean isFirstNameNull = false;

		if (account.getFirstName() == null)
		{
			isFirstNameNull = true;
		}

		if (isCreate)
		{
			if (isFirstNameNull || account.getFirstName().trim().isEmpty())
			{
				if (LOGGER.isErrorEnabled())
				{
					LOGGER.error(MSG, "USER_CREATE_FAILED", "FIRSTNAME_EMPTY");
				}
				throw new InvalidAttributeValueException("FIRSTNAME_EMPTY");
			}
		}
		else if (!isFirstNameNull && account.getFirstName().trim().isEmpty())
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_EDIT_FAILED", "FIRSTNAME_EMPTY");
			}
			throw new InvalidAttributeValueException("FIRSTNAME_EMPTY");
		}

		if (!isFirstNameNull && (account.getFirstName().trim().length() < ApLoginUserConstants.FIRST_NAME_MIN_LENGTH || account.getFirstName().trim().length() > ApLoginUserConstants.FIRST_NAME_MAX_LENGTH))
		{
			throw new InvalidAttributeValueException("FIRSTNAME_INVALID_LENGTH");
		}

		return isFirstNameNull;
	}

	/**
	 * Method is used to validate user last name.
	 * 
	 * @param account
	 * @param isCreate
	 * @return true if no last name was given
	 * @throws InvalidAttributeValueException
	 */
	private boolean validateLastName(ApLoginUserProfile account, boolean isCreate) throws InvalidAttributeValueException
	{

		boolean isLastNameNull = false;

		if (account.getLastName() == null)
		{
			isLastNameNull = true;
		}

		if (isCreate)
		{
			if (isLastNameNull || account.getLastName().trim().isEmpty())
			{
				if (LOGGER.isErrorEnabled())
				{
					LOGGER.error(MSG, "USER_CREATE_FAILED", "LASTNAME_EMPTY");
				}
				throw new InvalidAttributeValueException("LASTNAME_EMPTY");
			}
		}
		else if (!isLastNameNull && account.getLastName().trim().isEmpty())
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_EDIT_FAILED", "LASTNAME_EMPTY");
			}
			throw new InvalidAttributeValueException("LASTNAME_EMPTY");
		}

		if (!isLastNameNull && (account.getLastName().trim().length() < ApLoginUserConstants.LAST_NAME_MIN_LENGTH || account.getLastName().trim().length() > ApLoginUserConstants.LAST_NAME_MAX_LENGTH))
		{
			throw new InvalidAttributeValueException("LASTNAME_INVALID_LENGTH");
		}

		return isLastNameNull;
	}

	/**
	 * Method is used to validate user phone number.
	 * 
	 * @param account
	 * @return true if the phone number is empty or valid
	 * @throws InvalidAttributeValueException
	 */
	private boolean validatePhone(ApLoginUserProfile account) throws InvalidAttributeValueException
	{

		boolean isValidPhone = false;

		if (StringUtils.isEmpty(account.getPhone()))
		{
			isValidPhone = true;
		}
		else
		{
			isValidPhone = Pattern.matches("^\\+(?:[0-9] ?){6,14}[0-9]$", account.getPhone());
			if (!isValidPhone)
			{
				if (LOGGER.isErrorEnabled())
				{
					LOGGER.error(MSG, "USER_EDIT_FAILED", "PHONE_INVALID");
				}
				throw new InvalidAttributeValueException("PHONE_INVALID");
			}
		}

		return isValidPhone;
	}

	/**
	 * Method is used to validate user name.
	 * 
	 * @param account
	 * @param deploymentId
	 * @param loginSource
	 * @throws InvalidAttributeValueException
	 * @throws ApLoginInvalidAttributeValueException
	 */
	private void validateUsername(ApLoginUserProfile account, String deploymentId, String loginSource)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException
	{

		if (StringUtils.isEmpty(account.getUsername()))
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_CREATE_FAILED", "USERNAME_EMPTY");
			}
			throw new ApLoginInvalidAttributeValueException("USERNAME_EMPTY");
		}

		String minLengthUserName = ApLoginUtility.getSettingValueByKey("username_min_lenth",
		        ApLoginUtility.getSettingValueByKey("username_min_lenth", "3"));
		String maxLengthUserName = ApLoginUtility.getSettingValueByKey("username_max_lenth",
		        ApLoginUtility.getSettingValueByKey("username_max_lenth", "50"));

		if ((account.getUsername().trim().length() < Integer.parseInt(minLengthUserName)
		        || account.getUsername().trim().length() > Integer.parseInt(maxLengthUserName)))
		{
			throw new ApLoginInvalidAttributeValueException("USERNAME_INVALID_LENGTH", Integer.parseInt(minLengthUserName),
			        Integer.parseInt(maxLengthUserName));
		}

		if (!ApLoginUtility.isValid(account.getUsername(), "^[a-zA-Z0-9]+([_\\.]{1}[a-zA-Z0-9]{1,})*[a-zA-Z0-9]*$"))
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_CREATE_FAILED", "USERNAME_INVALID");
			}
			throw new InvalidAttributeValueException("USERNAME_INVALID");
		}

		if (this.isUserNameExist(account.getUsername(), deploymentId, loginSource))
		{
			throw new EntityExistsException("USER_EXIST");
		}
	}

	/**
	 * Method is used to validate email id.
	 * 
	 * @param account
	 * @param deploymentId
	 * @param loginSource
	 * @param isCreate
	 * @return true if no email was given
	 * @throws InvalidAttributeValueException
	 * @throws ApLoginInvalidAttributeValueException
	 */
	private boolean validateEmailId(ApLoginUserProfile account, String deploymentId, String loginSource, boolean isCreate)
	        throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException
	{

		boolean isEmailNull = false;

		if (account.getEmail() == null)
		{
			isEmailNull = true;
		}

		if (isCreate)
		{
			if (isEmailNull || account.getEmail().trim().isEmpty())
			{
				if (LOGGER.isErrorEnabled())
				{
					LOGGER.error(MSG, "USER_CREATE_FAILED", "EMAIL_NOT_NULL");
				}
				throw new InvalidAttributeValueException("EMAIL_NOT_NULL");
			}
		}
		else if (!isEmailNull && account.getEmail().trim().isEmpty())
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_EDIT_FAILED", "EMAIL_NOT_NULL");
			}
			throw new InvalidAttributeValueException("EMAIL_NOT_NULL");
		}

		String emailMinLengthSetting = ApLoginUtility.getSettingValueByKey("user.email.length.min", String.valueOf(ApLoginUserConstants.EMAIL_MIN_LENGTH));
		int emailMinLength = Integer.parseInt(emailMinLengthSetting);
		String emailMaxLengthSetting = ApLoginUtility.getSettingValueByKey("user.email.length.max", String.valueOf(ApLoginUserConstants.EMAIL_MAX_LENGTH));
		int emailMaxLength = Integer.parseInt(emailMaxLengthSetting);

		if (!isEmailNull)
		{
			if (!isValidEmail(account.getEmail()))
			{
				throw new InvalidAttributeValueException("EMAIL_INVALID");
			}
			else
			{
				if ((account.getEmail().trim().length() < emailMinLength) || (account.getEmail().trim().length() > emailMaxLength))
				{
					throw new ApLoginInvalidAttributeValueException("EMAIL_INVALID_LENGTH", emailMinLength, emailMaxLength);
				}
				else if (this.isUserEmailExist(account, deploymentId, loginSource))
				{
					throw new EntityExistsException("EMAIL_ALREADY_EXIST");
				}
			}
		}

		return isEmailNull;
	}

	/**
	 * Validate the group name.
	 * 
	 * @param account
	 * @return true unless an empty group name was given
	 * @throws InvalidAttributeValueException
	 */
	private boolean isGroupNameValid(ApLoginUserProfile account) throws InvalidAttributeValueException
	{

		boolean isGroupNameValid = true;

		if (account.getGroupNames() != null && account.getGroupNames().trim().isEmpty())
		{
			if (LOGGER.isErrorEnabled())
			{
				LOGGER.error(MSG, "USER_EDIT_FAILED", "GROUP_NAME_EMPTY");
			}
			throw new InvalidAttributeValueException("GROUP_NAME_EMPTY");
		}

		return isGroupNameValid;
	}

	@Override
	public boolean logoutFromOpenIdProvider(String logoutUrl)
	{
		RestTemplate restTemplate = new RestTemplate();
		ResponseEntity<String> responsed = restTemplate.getForEntity(logoutUrl, String.class);
		HttpStatus logutStatus = responsed.getStatusCode();
		return logutStatus.equals(HttpStatus.OK);
	}

	@Override
	public String fetchOpenidToken()
	{
		return getUtil().readExtensionPropertiesFromRequestToken("openidIDToken", null);
	}

	@Override
	public ApLoginUserProfile undoCreateUser(Long userId) throws InvalidAttributeValueException
	{
		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();
		if (loggedInUserId == userId)
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}
		ApLoginUserProfileEntity userProfileEntity = getUserProfileLRUCache().get(userId, Operation.CREATE);
		if (userProfileEntity == null)
		{
			return null;
		}
		checkAndDisallowOperationsOnExternalUsers(userProfileEntity);
		hasAccess(userId);
		getUserProfileRepository().delete(userProfileEntity);
		getUserProfileLRUCache().remove(userId, Operation.CREATE);

		return getUserProfileObject(userProfileEntity);
	}

	private void hasAccess(Long userId)
	{

		checkForDefaultUser(userId);

		String userName = getCustomUserDetailsService().getLoggedInUserName();
		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();
		boolean hasModifyUserPrivilege = getCustomUserDetailsService().userHasAuthority("MODIFY_USER", userName);
		boolean hasFullAccessPrivilege = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", userName);

		if (!hasModifyUserPrivilege && !hasFullAccessPrivilege && loggedInUserId != userId)
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}
	}

	private void checkForDefaultUser(Long userId)
	{
		String loggedInUserName = getCustomUserDetailsService().getLoggedInUserName();
		boolean isLoggedInUserSuperAdmin = getCustomUserDetailsService().userHasAuthority("FULL_ACCESS", loggedInUserName);
		long loggedInUserId = getCustomUserDetailsService().getLoggedInUserId();

		if (!isLoggedInUserSuperAdmin && ApLoginUserConstants.DEFAULT_USER_ID_LIST.contains(userId) && loggedInUserId != userId)
		{
			throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
		}
	}

	private DefaultTokenServices generateDefaultTokenServices()
	{

		ApLoginOauthClientDetailsEntity clientDetails = getOauthClientDetailsRepository().findByClientId("clientapp");

		DefaultTokenServices defaultTokenService = new DefaultTokenServices();
		defaultTokenService.setTokenStore(getTokenStore());
		defaultTokenService.setReuseRefreshToken(false);
		defaultTokenService.setSupportRefreshToken(true);
		defaultTokenService.setTokenEnhancer(getJwtAccessTokenConverter());
		defaultTokenService.setAccessTokenValiditySeconds(clientDetails.getAccessTokenValidity());
		defaultTokenService.setRefreshTokenValiditySeconds(clientDetails.getRefreshTokenValidity());

		return defaultTokenService;
	}

}
