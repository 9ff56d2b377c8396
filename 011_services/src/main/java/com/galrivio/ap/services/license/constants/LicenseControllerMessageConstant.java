/*
 * Holds the text of Swagger response descriptions used by LicenseInfoController's ApiResponses,
 * where SWAGGER_UNEXPECTED_MSG is bound to code 417. It also holds the operation name and the
 * message subcategory for license labels.
 */
package com.galrivio.ap.services.license.constants;

public class LicenseControllerMessageConstant {

	private LicenseControllerMessageConstant() {

	}

	public static final String SWAGGER_BAD_REQUEST_MSG = "Request is not in correct format";

	public static final String SWAGGER_UNAUTHRIZED_MSG = "Unauthorized";

	public static final String SWAGGER_FORBIDDEN_MSG = "Accessing the resource you were trying to reach is forbidden";

	public static final String SWAGGER_NOT_FOUND_MSG = "The resource you were trying to reach is not found";

	public static final String SWAGGER_UNEXPECTED_MSG = "Unexpected error";

	public static final String SWAGGER_INTERNAL_SERVER_MSG = "Internal server error";
	public static final String SWAGGER_SUCCESS_MSG = "Success";

	public static final String GET_LICENSE_INFO = "get License Info";
	/**
	 * Passed as the subcategory when LicenseInfoController retrieves the localized license labels.
	 */
	public static final String LICENSE_SUB_CATEGORY_NAME = "License";

}
