/*
 * Enables Swagger 2 documentation and registers a Docket in the encryption group. The group lists
 * only request handlers in the encryption package. Its info block is labelled with the title,
 * description, license text and version constants defined here.
 */
package com.galrivio.ap.services.encryption.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@Configuration
public class EncryptionSwaggerConfig {

	public static final String LICENSE_TEXT = "License terms";
	public static final String TITLE = "SICK- Encryption";
	public static final String DESCRIPTION = "Set of Api which can provide encryption capability to Application";
	/**
	 * The documentation version shown in the API info; it is set separately from the v1 segment in
	 * the controller paths.
	 */
	public static final String SWAGGER_API_VERSION = "1.0";

	private ApiInfo apiInfo() {
		return new ApiInfoBuilder()
				.title(TITLE)
				.description(DESCRIPTION)
				.license(LICENSE_TEXT)
				.version(SWAGGER_API_VERSION).build();
	}

	@Bean
	public Docket encryptionApi() {
		// The base package filter limits this group to the encryption controllers, so the
		// decryption controller, in a sibling package, does not appear here.
		Docket dockets = new Docket(DocumentationType.SWAGGER_2)
				.apiInfo(apiInfo())
				.groupName("encryption")
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.encryption"))
				.build();
		
		return dockets;
	}


}
