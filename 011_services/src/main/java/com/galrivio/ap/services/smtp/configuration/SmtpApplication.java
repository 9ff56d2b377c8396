/*
 * Registers the Spring components found under the com.galrivio.bip.components.smtp package into
 * this application's context.
 */
package com.galrivio.ap.services.smtp.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan(basePackages= {"com.galrivio.bip.components.smtp"})
@Configuration
public class SmtpApplication {

	
}
