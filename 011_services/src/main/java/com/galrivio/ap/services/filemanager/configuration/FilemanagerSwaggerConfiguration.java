package com.galrivio.ap.services.filemanager.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger to obtain swagger-json format for filemanager APIs
 */
@EnableSwagger2
@Configuration
public class FilemanagerSwaggerConfiguration {
	/** The Constant LICENSE_TEXT. */
	public static final String LICENSE_TEXT = "License terms";
	/** The Constant TITLE. */
	public static final String TITLE = "SICK- Web-File Manager";
	/** The Constant DESCRIPTION. */
	public static final String DESCRIPTION = "Set of api to show log files and dowload log files from server ";
	/** The Constant SWAGGER_API_VERSION. */
	public static final String SWAGGER_API_VERSION = "1.0";

	/**
	 * To obtain descripiton of APIs
	 *
	 * @return the api info
	 */
	private ApiInfo apiInfo() {
		// Title, description, license and version appear at the top of the generated Swagger
		// document for this group.
		return new ApiInfoBuilder().title(TITLE).description(DESCRIPTION).license(LICENSE_TEXT)
				.version(SWAGGER_API_VERSION).build();
	}

	/**
	 * Method to provide filemanager api to access
	 *
	 * @return the docket
	 */
	@Bean
	public Docket fileManagerApi() {
		// Springfox rejects two Dockets with the same group name, so "filemanager" must stay
		// distinct. Only handlers under com.galrivio.ap.services.filemanager are listed. The
		// com.galrivio.ap.components.filemanager package scanned by BipFileManagerApplication falls
		// outside that filter.
		return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).groupName("filemanager").select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.filemanager")).build();
	}
}
