package com.galrivio.ap.services.security;

import com.galrivio.ap.components.license.service.IGuestAccessControlService;
import com.galrivio.ap.components.license.service.ILicenseFeatureService;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;
import org.springframework.util.StringUtils;

public class BipMethodSecurityExpressionRoot extends SecurityExpressionRoot implements MethodSecurityExpressionOperations {

	private final ILicenseFeatureService licenseService;
	private final Boolean mqttEnabled;
	private final IGuestAccessControlService guestAccessControl;
	private Object filterObject;
	private Object returnObject;

	public BipMethodSecurityExpressionRoot(Authentication authentication, ILicenseFeatureService licenseService, Boolean mqttEnabled, IGuestAccessControlService guestAccessControl) {
		super(authentication);
		this.licenseService = licenseService;
		this.mqttEnabled = mqttEnabled;
		this.guestAccessControl = guestAccessControl;
	}
	
	/**
	 * If Mqtt config is enabled or not
	 * @return
	 */
	public boolean isMqttEnabled() {
		// A null flag counts as disabled.
		return this.mqttEnabled != null ? this.mqttEnabled.booleanValue() : false;
	}

	/**
	 * Checks if presented token has the given scope
	 * 
	 * @param scope
	 * 
	 * @return
	 */
	public boolean hasScope(String scope) {
		boolean hasScope = false;
		// Non-OAuth2 authentications always fail this check.
		final Object details = SecurityContextHolder.getContext().getAuthentication().getDetails();
		if (details instanceof OAuth2AuthenticationDetails) {
			final OAuth2AuthenticationDetails oauthsDetails = (OAuth2AuthenticationDetails) details;
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, String> ap = (LinkedHashMap<String, String>) oauthsDetails.getDecodedDetails();
			// Matches exactly against the individual values of the "scope" entry of the decoded token
			// details. A missing entry yields "", which fails for any non-empty scope.
			hasScope = Arrays.asList(ap.getOrDefault("scope", "").toString().split("[\\s,\\[\\]]+")).contains(scope);
		}
		return hasScope;
	}

	/**
	 * Checks if license is present and if requested feature is there
	 * 
	 * @param feature
	 * @return true if license/feature is present
	 */
	public boolean hasLicenseFeature(String feature) {
		boolean isValidLicense;
		// CONFIG_LICENSE skips the license validity check, but the feature must still be present.
		if(feature.equals("CONFIG_LICENSE")) isValidLicense = true;
		else isValidLicense = licenseService.isValid();
		
		if(isValidLicense)
			return licenseService.hasFeature(feature);
		else
			return false;
	}
	
	/**
	 * Checks if the user has either 1 or all of the permissions provided in the 'featureAccess'
	 * @param featureAccess
	 * @return
	 */
	public boolean hasAnyAccess(String... featureAccess) {
		// FULL_ACCESS grants every check. Otherwise null or empty input gives false.
		if(hasAuthority("FULL_ACCESS"))
			return true;
		if (!ArrayUtils.isEmpty(featureAccess)) {
			for(String feature : featureAccess) {
				if(hasAuthority(feature))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks if the user has all the permissions provided in the 'featureAccess'
	 * @param featureAccess
	 * @return
	 */
	public boolean hasAllAccess(String... featureAccess) {
		// FULL_ACCESS grants every check. Otherwise null or empty input gives true, because
		// nothing is required.
		if(hasAuthority("FULL_ACCESS"))
			return true;	
		if (!ArrayUtils.isEmpty(featureAccess)) {
			for(String feature : featureAccess) {
				if(!hasAuthority(feature))
					return false;
			}
		}
		return true;
	}

	public boolean hasAnyAccessOrGuest(String... featureAccess) {
		// Boolean.valueOf is true only for "true" in any letter case. Any other value means guest
		// access is off.
		String guestEnabled = ApLoginUtility.getSettingValueByKey("isGuestEnabled", "false");
		if(!StringUtils.isEmpty(guestEnabled)) {
			// When the setting is non-empty, this passes if guests are enabled or the user has any
			// listed access.
			return !(!Boolean.valueOf(guestEnabled) && !hasAnyAccess(featureAccess));
		}
		return hasAnyAccess(featureAccess);
	}

	public boolean hasAllAccessOrGuest(String... featureAccess){
		String guestEnabled = ApLoginUtility.getSettingValueByKey("isGuestEnabled", "false");
		if(!StringUtils.isEmpty(guestEnabled)) {
			// When the setting is non-empty, this passes if guests are enabled or the user has all
			// listed access.
			return !(!Boolean.valueOf(guestEnabled) && !hasAllAccess(featureAccess));
		}
		return hasAllAccess(featureAccess);
	}

	public boolean hasAnyAccessOrGuestAccess(String... featureAccess) {
		String guestEnabled = ApLoginUtility.getSettingValueByKey("isGuestEnabled", "false");
		// With guests enabled, a listed feature must still be granted to guests or to the user.
		// Enabling guests does not open everything.
		if(!StringUtils.isEmpty(guestEnabled) && Boolean.valueOf(guestEnabled)) {
			return guestAccessControl.guestHasAnyAccess(featureAccess) || hasAnyAccess(featureAccess);
		}
		return hasAnyAccess(featureAccess);
	}

	/**
	 * Bean method to set a {@link Object} to filter object
	 */
	@Override
	public void setFilterObject(Object filterObject) {
		this.filterObject = filterObject;
	}

	/**
	 * Provides a {@link Object} of a filter object
	 * 
	 * @return filterObject
	 */

	@Override
	public Object getFilterObject() {
		return filterObject;
	}

	@Override
	public void setReturnObject(Object returnObject) {
		this.returnObject = returnObject;
	}

	@Override
	public Object getReturnObject() {
		return returnObject;
	}

	@Override
	public Object getThis() {
		return this;
	}
}
