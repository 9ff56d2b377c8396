package com.galrivio.ap.services.i18nl10n.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * The Class ApI18nL10NSwaggerConfig.
 */
@EnableSwagger2
@Configuration
public class ApI18nL10NSwaggerConfig {

	/** The Constant LICENSE_TEXT. */
	public static final String LICENSE_TEXT = "License terms";
	
	/** The Constant TITLE. */
	public static final String TITLE = "Example- Internationalization and Localization";
	
	/** The Constant DESCRIPTION. */
	public static final String DESCRIPTION = "Set of Api which can provide multi language capability to Application";
	
	/** The Constant SWAGGER_API_VERSION. */
	public static final String SWAGGER_API_VERSION = "1.0";

	/**
	 * Api info.
	 *
	 * @return the api info
	 */
	private ApiInfo apiInfo() {
		// Title, description, license and version all come from the constants above.
		return new ApiInfoBuilder().title(TITLE)
				.description(DESCRIPTION)
				.license(LICENSE_TEXT).version(SWAGGER_API_VERSION).build();
	}

	/**
	 * Api.
	 *
	 * @return the docket
	 */
	@Bean
	public Docket i18nl10nApi() {
		// Only request handlers under com.galrivio.ap.services.i18nl10n are documented, in a group
		// named i18nl10n. Handlers outside that package stay out of this docket.
		return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo())
				.groupName("i18nl10n").select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.i18nl10n")).build();
				
	}
}
