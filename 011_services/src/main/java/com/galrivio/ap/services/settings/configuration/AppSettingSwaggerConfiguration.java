package com.galrivio.ap.services.settings.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * AppSettingSwaggerConfiguration
 * 
 *
 */
@EnableSwagger2
@Configuration
public class AppSettingSwaggerConfiguration {

	public static final String APPSETTINGS_TEXT = "App Settings";
	public static final String TITLE = "SICK- Application Settings";
	public static final String DESCRIPTION = "Set of api to show applicatin settings ";
	public static final String SWAGGER_API_VERSION = "1.0";

	/**
	 * General information about the API
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private ApiInfo apiInfo() {
		// The license field shows the "App Settings" text.
		return new ApiInfoBuilder().title(TITLE).description(DESCRIPTION).license(APPSETTINGS_TEXT)
				.version(SWAGGER_API_VERSION).build();
	}

	/**
	 * Swagger configuration for fetching app settings API
	 * 
	 * @return
	 */
	@Bean
	public Docket appSettingApi() {

		// The group name keeps this Docket apart from other Docket beans in the same Swagger UI.
		// Only handlers under com.galrivio.ap.services.settings are documented here.
		return new Docket(DocumentationType.SWAGGER_2).apiInfo(this.apiInfo())
				.groupName("App Settings And Download Logs").select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.settings")).build();

	}

}
