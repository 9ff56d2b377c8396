/*
 * Builds the one Swagger 2 Docket bean for the API documentation, driven by the injected license
 * utility. The bean method first migrates the stored license, then reads the product name for the
 * docket group and checks one license feature, so the migration has to finish before those reads.
 * apiInfo supplies the fixed title, description, license text and version that every build of the
 * docket shares.
 */
package com.galrivio.ilcore.swagger.configuration;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.util.ILicenseProductUtil;
import com.galrivio.ilcore.util.LicenseFeatures;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.ApiSelectorBuilder;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@Configuration
public class LdaServiceSwaggerConfig {

  public static final String LICENSE_TEXT = "License terms";
  public static final String TITLE = "SICK - Analytics Solutions";
  public static final String DESCRIPTION = "API Documentation";
  public static final String SWAGGER_API_VERSION = "1.0";

  @Autowired
  private ILicenseProductUtil licenseUtil;

  private static ApiInfo apiInfo() {
    return new ApiInfoBuilder()
        .title(TITLE)
        .description(DESCRIPTION)
        .license(LICENSE_TEXT)
        .version(SWAGGER_API_VERSION)
        .build();
  }

  /**
   * Initialize the swagger docket.
   * The external api is documented only when the feature is enabled in license.
   * The product name is used as the docket group name.
   *
   * @return the docket
   *
   * @throws BaseException if the license cannot be migrated
   */
  @Bean
  public Docket ilcoreApi() throws BaseException {

    // Runs with hardReset false, and before the product name and feature checks below, so those
    // reads see the migrated license.
    licenseUtil.migrateLicense(false);

    ApiSelectorBuilder builder = new Docket(DocumentationType.SWAGGER_2)
        .apiInfo(apiInfo())
        .groupName(licenseUtil.getProductName())
        .select();

    // Only when the license holds API/DOCUMENTATION is the selector narrowed to handlers in the
    // external controller package.
    if (licenseUtil.hasFeature(LicenseFeatures.API_DOCUMENTATION)) {
      builder.apis(RequestHandlerSelectors.basePackage("com.galrivio.ilcore.controller.external"));
    }
    // The path mapping sets "/" as the root prefix for the documented endpoints.
    return builder.build().pathMapping("/");
  }

}
