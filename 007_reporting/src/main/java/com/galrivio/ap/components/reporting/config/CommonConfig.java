/*
 * Registers this configuration and component-scans the reporting, login module and license
 * packages so their beans join one context.
 */
package com.galrivio.ap.components.reporting.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan({"com.galrivio.ap.components.reporting", "com.galrivio.ap.components.loginmodule",
				"com.galrivio.ap.components.license"})
public class CommonConfig {

}
