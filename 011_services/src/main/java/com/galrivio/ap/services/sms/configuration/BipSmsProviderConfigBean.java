/*
 * Supplies SMS configuration. It registers a prototype Properties bean loaded from the file named
 * by the sms.config environment property, with its sms.secret value decrypted before it is
 * returned. It also has a helper that asks the scanned provider factory for the IBipSmsService
 * matching a provider name. Because the bean is prototype-scoped, each injection or lookup rereads
 * the file and decrypts again.
 */
package com.galrivio.ap.services.sms.configuration;

import com.galrivio.ap.services.decryption.service.DecryptionService;
import com.galrivio.ap.services.util.ConfigUtility;
import com.galrivio.bip.components.sms.config.BipSmsServiceProviderFactory;
import com.galrivio.bip.components.sms.service.IBipSmsService;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;

@ComponentScan(basePackages = { "com.galrivio.bip.components.sms" })
@Configuration
public class BipSmsProviderConfigBean {

	@Autowired
	private DecryptionService decryptionService;

	@Autowired
	BipSmsServiceProviderFactory serviceProviderFactory;

	@Autowired
	private Environment env;
	
	// Looks up the provider by name in the factory; any exception from the factory passes straight
	// to the caller.
	public IBipSmsService loadSmsProvider(String smsProvider) throws Exception {
		return serviceProviderFactory.getService(smsProvider);

	}

	
	@Primary
	@Bean(name = "smsProperties")
	@Scope("prototype")
	public Properties getSmsProperties() throws IOException {
		Properties smsProperties = ConfigUtility.loadPropertyFile(getSmsConfigfilePath());
		String secretInProperty = smsProperties.getProperty("sms.secret");

		// A missing or empty sms.secret skips decryption and is stored back as an empty string, so
		// the returned properties always contain the key sms.secret.
		String secret = "";

		if (secretInProperty != null && !secretInProperty.isEmpty()) {
			secret = decryptionService.decryptTextUsingPlatformKeys(secretInProperty);
		}
		smsProperties.setProperty("sms.secret", secret);
		return smsProperties;

	}
	
	// Gives null when sms.config is not set; the value is handed to ConfigUtility unchanged.
	private String getSmsConfigfilePath() {
		
		if(env.containsProperty("sms.config")) {
			return env.getProperty("sms.config");
		}
		return null;
	}
	
}
