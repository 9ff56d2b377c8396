package com.galrivio.ap.services.license.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the license components with the application context.
 */
@ComponentScan(basePackages = { "com.galrivio.ap.components.license" })
@Configuration
public class BipLicenseServiceConfiguration {

}
