/*
 * Registers a Springfox Swagger 2 documentation group named "license". The group covers only
 * request handlers in com.galrivio.ap.services.license and its subpackages. Its title,
 * description, license text and version come from the constants declared here.
 */
package com.galrivio.ap.services.license.configuration;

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
public class ApLicenseSwaggerConfiguration {
	public static final String LICENSE_TEXT = "License terms";
	public static final String TITLE = "SICK- License Apis";
	public static final String DESCRIPTION = "Set of Api which can provide License feature";
	public static final String SWAGGER_API_VERSION = "1.0";

	/**
	 * Builds the metadata shown at the top of the generated documentation from the four constants.
	 */
	private ApiInfo apiInfo() {
		return new ApiInfoBuilder().title(TITLE).description(DESCRIPTION).license(LICENSE_TEXT)
				.version(SWAGGER_API_VERSION).build();
	}
	
	/**
	 * Selects handlers by base package, so controllers outside the license package do not appear
	 * in this group.
	 */
	@Bean
	public Docket licenseApi() {
		return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).groupName("license").select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.license")).build();
	}
}
