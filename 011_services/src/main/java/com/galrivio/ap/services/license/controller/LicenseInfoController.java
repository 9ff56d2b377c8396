/*
 * Serves GET /api/v1/license/info, which returns the license details as a LicenseTabDTO labelled
 * in the requested locale. It first picks a message category from the current license's first
 * product name through the product code mapping. If it cannot, it falls back to a configured
 * default or the literal DEFAULT_CATEGORY. It then loads the messages for that category and the
 * License subcategory, and only when some come back converts the license info from
 * ILicenseInfoService together with them. The listed Swagger status descriptions come from
 * LicenseControllerMessageConstant.
 */
package com.galrivio.ap.services.license.controller;

import static com.galrivio.ap.services.license.constants.LicenseConstants.DEFAULT_PRODUCT_CATEGORY_PROPERTY_KEY;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.GET_LICENSE_INFO;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_BAD_REQUEST_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_FORBIDDEN_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_INTERNAL_SERVER_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_NOT_FOUND_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_SUCCESS_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_UNAUTHRIZED_MSG;
import static com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant.SWAGGER_UNEXPECTED_MSG;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.galrivio.ap.components.license.configuration.IProductCodeProperties;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.dto.LicenseTabDTO;
import com.galrivio.ap.components.license.service.ILicenseInfoService;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NSickI18NRetrieveService;
import com.galrivio.ap.services.license.constants.LicenseControllerMessageConstant;
import com.galrivio.ap.services.license.controller.service.LicenseDataConveterService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.common.exceptions.InvalidRequestException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = SWAGGER_BAD_REQUEST_MSG),
		@ApiResponse(code = 401, message = SWAGGER_UNAUTHRIZED_MSG),
		@ApiResponse(code = 200, message = SWAGGER_SUCCESS_MSG),
		@ApiResponse(code = 403, message = SWAGGER_FORBIDDEN_MSG),
		@ApiResponse(code = 404, message = SWAGGER_NOT_FOUND_MSG),
		@ApiResponse(code = 417, message = SWAGGER_UNEXPECTED_MSG),
		@ApiResponse(code = 500, message = SWAGGER_INTERNAL_SERVER_MSG) })
@RestController
@Api(tags = "License Api")
@RequestMapping(value = "/api/v1")
public class LicenseInfoController {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseInfoController.class);
	
	// Used only to read the license instance whose first product name selects the message
	// category.
	@Autowired
	ILicenseService licenseService;

	// Supplies the license info that the converter merges with the localized messages.
	@Autowired
	ILicenseInfoService licenseInfoService;

	@Autowired
	private IApI18nL10NSickI18NRetrieveService apI18nL10NSickI18NRetriveService;

	@Autowired
	LicenseDataConveterService licenseDataConveterService;

	// Maps a product name from the license to the category under which its messages are stored.
	@Autowired
	private IProductCodeProperties productCodeMapping;
	
	// Consulted only for the default.product.category fallback.
	@Autowired
	private Environment env;

	// Always answers 200. When the retrieved message map is null or empty the body is null, so the
	// caller gets an empty 200 rather than an error. The locale parameter is required. The
	// Authorization header is required by the mapping but is not read here.
	@ApiOperation(value = GET_LICENSE_INFO)
	@GetMapping(value = "/license/info")
	public ResponseEntity<LicenseTabDTO> getLicenseInfo(@RequestHeader("Authorization") final String authorization,
			@RequestParam(name = "locale") final String locale) throws ApI18nL10NInvalidDataException,
			ParseException, InvalidAttributeValueException, JsonParseException, JsonMappingException,
			InvalidRequestException, IOException {

		LicenseTabDTO licenseTabDTO = null;

		// The category must be resolved first because retrieveMessages needs it to find the
		// license labels.
		final String categoryName = getCategoryName();
		final String subCategoryName = LicenseControllerMessageConstant.LICENSE_SUB_CATEGORY_NAME;

		final Map<String, String> licenseLocaleData = apI18nL10NSickI18NRetriveService.retrieveMessages(locale,
				categoryName, subCategoryName);

		// Without messages, conversion is skipped and licenseInfoService is not queried at all.
		if (licenseLocaleData != null && !licenseLocaleData.isEmpty()) {
			licenseTabDTO = licenseDataConveterService.convertLicenseTabDataInfo(licenseInfoService.getLicenseInfo(),
					licenseLocaleData);
		}

		return new ResponseEntity<>(licenseTabDTO, HttpStatus.OK);
	}
	// Only the first product name counts. For example, if the license lists two products and the
	// mapping has an entry for the first, that entry's value is returned. The fallback branch runs
	// only when the mapping or the product names are missing or empty, not when the mapping lacks
	// an entry for the name. In that case the mapping's own lookup result is returned unchanged.
	private String getCategoryName() {
		String categoryName=null;
		final LicenseDTO licenseDTO=licenseService.getLicenseInstance();
		if(isValidProductCodeMapping(productCodeMapping)&&isValidProductNameFromLicense(licenseDTO)) {
			final String productName = licenseDTO.getProductNames()[0];
			categoryName = productCodeMapping.getCode().get(productName);
		}
		else {
			if(LOG.isErrorEnabled()) {
				LOG.error("Either \"Product\" name from License file can not be read or the product code to shortname mapping property is not found, using \"DEFAULT_CATEGORY\" as the category name");
			}
			// containsProperty is checked before isBlank so that a missing key never reaches
			// isBlank. A property holding only whitespace also falls through to the literal
			// default.
			if(env.containsProperty(DEFAULT_PRODUCT_CATEGORY_PROPERTY_KEY) && !env.getProperty(DEFAULT_PRODUCT_CATEGORY_PROPERTY_KEY).isBlank()) {
				categoryName = env.getProperty(DEFAULT_PRODUCT_CATEGORY_PROPERTY_KEY);
			}else {
				categoryName="DEFAULT_CATEGORY";
			}
			
		}
		return categoryName;
	
	}
	
	// True only for a non-null mapping whose code table is non-null and has at least one entry.
	private boolean isValidProductCodeMapping(IProductCodeProperties productCodeMapping) {
		return productCodeMapping!=null && productCodeMapping.getCode()!=null && !productCodeMapping.getCode().isEmpty();
	}
	// True only for a non-null license with a non-null, non-empty product name array. This
	// guarantees that element 0 exists when getCategoryName reads it.
	private boolean isValidProductNameFromLicense(LicenseDTO licenseDTO) {
		return licenseDTO!=null && licenseDTO.getProductNames() != null && licenseDTO.getProductNames().length>0;
	}
	

}
