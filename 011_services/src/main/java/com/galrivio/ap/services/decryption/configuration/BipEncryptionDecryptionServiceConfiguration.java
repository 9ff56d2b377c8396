/*
 * Adds the decryptor and encryptor component packages to the Spring context by component scanning;
 * it defines no beans of its own.
 */
package com.galrivio.ap.services.decryption.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan({"com.galrivio.ap.decryptor",
	"com.galrivio.ap.encryptor"
	})
public class BipEncryptionDecryptionServiceConfiguration {

	
	
}
