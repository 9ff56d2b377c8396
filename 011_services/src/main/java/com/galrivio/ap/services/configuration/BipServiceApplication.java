/*
 * Brings the license, login, mail, SMS, settings, file, geolocation, localization, encryption,
 * decryption, media server, reporting and exception handler packages into the context by component
 * scanning. It also enables asynchronous execution and defines a named thread pool. The RSA and
 * AES decryptor beans defined here are what DecryptionService and other injection points receive.
 */
package com.galrivio.ap.services.configuration;

import com.galrivio.ap.decryptor.aes.AESDecryptor;
import com.galrivio.ap.decryptor.aes.IAESDecryptor;
import com.galrivio.ap.decryptor.rsa.IRSADecryptor;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The component scanning configuration class for the service components.
 */
@ComponentScan({"com.galrivio.ap.components.license",
		"com.galrivio.ap.services.smtp",
		"com.galrivio.ap.services.sms",
		"com.galrivio.ap.components.loginmodule",
		"com.galrivio.ap.services.exception.handler",
		"com.galrivio.ap.components.webservice.rest.exception.handler",
		"com.galrivio.ap.components.webservice.rest.client",
		"com.galrivio.ap.services.settings",
		"com.galrivio.ap.services.filemanager",
		"com.galrivio.ap.services.geolocation",
		"com.galrivio.ap.services.i18nl10n",
		"com.galrivio.ap.services.license",
		"com.galrivio.ap.services.decryption",
		"com.galrivio.ap.services.encryption",
		"com.galrivio.ap.components.mediaserver",
		"com.galrivio.ap.components.reporting"
	})
@Configuration
@EnableAsync
public class BipServiceApplication {
	
	// Registered under the name platformTaskExecutor so that asynchronous methods or injection
	// points can select this pool by that name.
	@Bean(name="platformTaskExecutor")
	public ThreadPoolTaskExecutor platformTaskExecutor() {
	    ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
	    // Core and max sizes are both 10, so the pool never grows past 10 threads. With all 10
	    // busy and 100 tasks queued, the 111th concurrent task is rejected by the executor's
	    // rejection policy.
	    threadPoolTaskExecutor.setCorePoolSize(10);
	    threadPoolTaskExecutor.setMaxPoolSize(10); 
	    threadPoolTaskExecutor.setQueueCapacity(100);
	    threadPoolTaskExecutor.setThreadNamePrefix("platformThread-");
	    // Builds the underlying pool before returning, so the bean can take tasks as soon as it
	    // exists.
	    threadPoolTaskExecutor.initialize();
	    return threadPoolTaskExecutor;
	}
	
	// The single RSA decryptor instance in the context; DecryptionService gets it through its
	// IRSADecryptor field.
	@Bean
	public IRSADecryptor getDecryptor() {
		return new RSADecryptor();
	}

	// The single AES decryptor instance, used by DecryptionService for its AES method.
	@Bean
	public IAESDecryptor getAESDecryptor() {
		return new AESDecryptor();
	}

}
