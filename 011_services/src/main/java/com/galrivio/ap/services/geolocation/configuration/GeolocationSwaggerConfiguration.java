package com.galrivio.ap.services.geolocation.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger configuration to obtain geolocation api info
 *
 */
@EnableSwagger2
@Configuration
public class GeolocationSwaggerConfiguration {
    
    /** The Constant APPSETTINGS_TEXT. */
    public static final String APPSETTINGS_TEXT = "Geolocation";
    
    /** The Constant TITLE. */
    public static final String TITLE = "SICK- Geolocation";
    
    /** The Constant DESCRIPTION. */
    public static final String DESCRIPTION = "Set of api to show Geolocation ";
    
    /** The Constant SWAGGER_API_VERSION. */
    public static final String SWAGGER_API_VERSION = "1.0";
    
    /**
	 * this is the description of APIs
	 *
	 * @return the api info
	 */
    private ApiInfo apiInfo() {
        // The license field carries the module name rather than license text.
        return new ApiInfoBuilder().title(TITLE).description(DESCRIPTION)
                .license("Geolocation").version(SWAGGER_API_VERSION).build();
    }

   
    /**
     * Method to provide geolocation api to access.
     *
     * @return the docket
     */
    @Bean
    public Docket geoLocationApi() {
        // Springfox rejects duplicate group names, so "Geolocation Api" must stay distinct from
        // other Dockets such as "filemanager". Only handlers under the geolocation package are
        // listed.
        return new Docket(DocumentationType.SWAGGER_2).apiInfo(apiInfo()).groupName("Geolocation Api").select()
                .apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.geolocation")).build();
    }

   
}
