/*
 * Collects the labels used for API documentation: a project title, descriptions of common response
 * outcomes, and one summary for each of the eleven operations whose paths are in
 * ApI18nL10NConstantUrl. A private constructor keeps the class static-only.
 */
package com.galrivio.ap.services.i18nl10n.constants;

public class ApI18nL10NSwaggerConstants {
	
	private ApI18nL10NSwaggerConstants() {
	}

	/**
	 * Duplicates ApI18nL10NResponseMessageConstants.SWAGGER_PROJECT_NAME as a separate string, so
	 * both must be edited together to stay identical.
	 */
	public static final String SWAGGER_PROJECT_NAME = "i18nl10n Module- A Java Backend Project";
	
	public static final String SWAGGER_BAD_REQUEST_MSG = "Request is not in correct format";
	
	public static final String SWAGGER_UNAUTHRIZED_MSG = "Unauthorized";
	
	public static final String SWAGGER_FORBIDDEN_MSG = "Accessing the resource you were trying to reach is forbidden";
	
	public static final String SWAGGER_NOT_FOUND_MSG = "The resource you were trying to reach is not found";
	
	public static final String SWAGGER_UNEXPECTED_MSG = "Unexpected error";
	
	public static final String SWAGGER_INTERNAL_SERVER_MSG = "Internal server error";
	
	public static final String SWAGGER_SUCCESS_MSG = "Success";
	
	public static final String SWAGGER_ADD_LOCALE = "Add new locale";
	
	public static final String SWAGGER_DELETE_LOCALE = "Delete locale";
	
	public static final String SWAGGER_ADD_MESSAGE_CATEGORY = "Add message categories and subcategories";

	public static final String SWAGGER_ADD_MESSAGE = "Add message";

	public static final String SWAGGER_EDIT_MESSAGE = "Edit message";

	public static final String SWAGGER_RETRIEVE_MESSAGE = "Retrieve message";

	public static final String SWAGGER_DELETE_MESSAGE = "Delete message";

	public static final String SWAGGER_RETRIEVE_MESSAGES = "Retrieve messages";

	public static final String SWAGGER_EXPORT_MESSAGES= "Export messages";

	public static final String SWAGGER_IMPORT_MESSAGES = "import messages";

	/**
	 * Pairs with RETRIEVE_LOCALE_URL, whose path segment is getLocaleList.
	 */
	public static final String SWAGGER_RETRIEVE_LOCALES = "Retrieve Locale List";

}
