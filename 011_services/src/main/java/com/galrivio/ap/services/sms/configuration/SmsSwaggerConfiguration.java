/*
 * Registers a Swagger 2 Docket in the group SMS, whose header shows the title, description,
 * version and licence text taken from the constants.
 */
package com.galrivio.ap.services.sms.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@Configuration
public class SmsSwaggerConfiguration {

	public static final String SMS_SETTING_TEXT = "SMS Setting terms";
	public static final String TITLE = "SICK- SMS Apis";
	public static final String DESCRIPTION = "Set of Api which can provide sending SMS to user";
	public static final String SWAGGER_API_VERSION = "1.0";

	private ApiInfo apiInfo() {
		return new ApiInfoBuilder().title(TITLE).
			description(DESCRIPTION).
			license(SMS_SETTING_TEXT).
			version(SWAGGER_API_VERSION).
			build();
		}
		
	
	@Bean
	public Docket BipSmsApi(){
		// Only handlers in com.galrivio.ap.services.sms and its subpackages whose paths match
		// /api/v1.* are documented. For example, /api/v1/sms/setting/providers is included, while
		// a handler in that package mapped to /health is left out.
		return new Docket(DocumentationType.SWAGGER_2)
		  .apiInfo(apiInfo()).groupName("SMS")
		  .select()
		  .apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.sms"))
		  .paths( PathSelectors.regex( "/api/v1.*" )  )                          
		  .build();                                           
		
	}
	
}
