/*
 * Gives method-security expressions a custom root so rules can check license features, the MQTT
 * flag and guest access alongside the standard checks. The constructor stores three collaborators,
 * and each createSecurityExpressionRoot call passes them to a new root built per authentication
 * and invocation.
 */
package com.galrivio.ap.services.security;

import com.galrivio.ap.components.license.service.IGuestAccessControlService;
import com.galrivio.ap.components.license.service.ILicenseFeatureService;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionOperations;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;

public class BipMethodSecurityExpressionHandler extends DefaultMethodSecurityExpressionHandler {
	private final ILicenseFeatureService licenseService;
	private final Boolean mqttEnabled;
	private final IGuestAccessControlService guestAccessControl;

	/**
	 * A default resolver created with the handler and given to every root it builds.
	 */
	private AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();
	
	public BipMethodSecurityExpressionHandler(ILicenseFeatureService licenseService, Boolean mqttEnabled, IGuestAccessControlService guestAccessControl) {
		this.licenseService = licenseService;
		this.mqttEnabled = mqttEnabled;
		this.guestAccessControl = guestAccessControl;
	}
	
	@Override
	protected MethodSecurityExpressionOperations createSecurityExpressionRoot(Authentication authentication, MethodInvocation invocation) {
		BipMethodSecurityExpressionRoot root = new BipMethodSecurityExpressionRoot(
				authentication, licenseService, mqttEnabled, guestAccessControl);
		// The root takes the handler's permission evaluator and role hierarchy, so hasPermission
		// and role checks use the handler's configuration.
		root.setPermissionEvaluator(this.getPermissionEvaluator());
		root.setTrustResolver(this.trustResolver);
		root.setRoleHierarchy(this.getRoleHierarchy());
		return root;
	}
}
