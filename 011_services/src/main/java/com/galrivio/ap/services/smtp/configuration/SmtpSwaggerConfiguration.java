/*
 * Publishes a Swagger 2 API description group named smtp that covers only request handlers in the
 * com.galrivio.ap.services.smtp package whose paths match /api/v1.*. Its title, description,
 * license text and version come from the constants below.
 */
package com.galrivio.ap.services.smtp.configuration;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@Configuration
public class SmtpSwaggerConfiguration {

	public static final String SMTP_TEXT = "SMTP terms";
	public static final String TITLE = "SICK- SMTP Apis";
	public static final String DESCRIPTION = "Set of Api which can provide smtp feature";
	public static final String SWAGGER_API_VERSION = "1.0";

	private ApiInfo apiInfo() {
		return new ApiInfoBuilder().title(TITLE).description(DESCRIPTION).license(SMTP_TEXT)
				.version(SWAGGER_API_VERSION).build();
	}

	@Bean
	public Docket BipSmtpApi() {
		// The regex matches paths such as /api/v1/email and /api/v1/email/setting/verify. Handlers
		// outside the package are left out even when their path matches.
		return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).groupName("smtp").select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.smtp"))
				.paths(PathSelectors.regex("/api/v1.*")).build().globalOperationParameters(commonParameters());
	}

	private List<Parameter> commonParameters() {
		// Every operation in the group gets an optional string query parameter named locale,
		// documented once here rather than on each endpoint.
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new ParameterBuilder().name("locale").description("Locale id for localization")
				.modelRef(new ModelRef("string")).parameterType("query").required(false).build());
		return parameters;
	}
}
