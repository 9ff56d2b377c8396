/*
 * Turns on Spring's pre/post method security annotations and swaps the default expression handler
 * for one built from the license feature service, the MQTT flag and the guest access service.
 * Security expressions on annotated methods are then evaluated by that handler.
 */
package com.galrivio.ap.services.configuration;

import com.galrivio.ap.components.license.service.IGuestAccessControlService;
import com.galrivio.ap.components.license.service.ILicenseFeatureService;
import com.galrivio.ap.services.security.BipMethodSecurityExpressionHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;

/**
 * Security configuration for method level security annotations.
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class BipSecurityConfiguration extends GlobalMethodSecurityConfiguration {

	/**
	 * Is false when the mqtt.enabled property is not set, and is passed unchanged to the handler.
	 */
	@Value("${mqtt.enabled:false}")
	private Boolean mqttEnabled;

	@Autowired
	private ILicenseFeatureService licenseService;

	/**
	 * This bean is optional: if none exists, the field stays null and the handler is built with
	 * null.
	 */
	@Autowired(required = false)
	private IGuestAccessControlService guestAccessControl;

	@Override
	protected MethodSecurityExpressionHandler createExpressionHandler() {
		// The GlobalMethodSecurityConfiguration base calls this while setting up method security,
		// after the fields above are injected.
		return new BipMethodSecurityExpressionHandler(licenseService, mqttEnabled, guestAccessControl);
	}

}
