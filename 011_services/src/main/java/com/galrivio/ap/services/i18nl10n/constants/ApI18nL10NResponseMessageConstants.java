/*
 * Supplies the fixed English text placed in responses for success, empty results, server errors,
 * validation failures, file upload problems and category length limits. A private constructor
 * keeps the class static-only.
 */
package com.galrivio.ap.services.i18nl10n.constants;

public class ApI18nL10NResponseMessageConstants {
	
	private ApI18nL10NResponseMessageConstants() {
	}
	
	public static final String SUCCESS_RESPONSE_MESSAGE = "Your request processed successfully";
	
	public static final String SUCCESS_EMPTY_MESSAGE = "No messages found for requested locale, category and subcategory combination";
	
	public static final String INTERNAL_SERVER_ERROR_MESSAGE = "Something went wrong please try again";
	
	/**
	 * The same text is declared again in ApI18nL10NSwaggerConstants, so editing one copy leaves
	 * the other unchanged.
	 */
	public static final String SWAGGER_PROJECT_NAME = "i18nl10n Module- A Java Backend Project";
	
	public static final String VALIDATION_MSG = "Validation Error";
	
	public static final String NO_FILE_FOUND = "No file found in request";
	
	public static final String ERROR_IN_FILE = "Problem in reading file";
	
	public static final String FILE_NOT_CSV_TYPE = "File is not csv type";
	
	public static final String EMPTY_REQUEST = "Request can not be empty";

	public static final String EMPTY_LOCALE_LIST = "Locale not found.";
	
	/**
	 * The 100 here is only wording, so a change to the real length limit also needs this string
	 * and SUB_CATEGORY_LENGTH edited to match.
	 */
	public static final String CATEGORY_LENGTH = "Category name length should be maximum to 100 characters";
	
	public static final String SUB_CATEGORY_LENGTH = "Sub category name length should be maximum to 100 characters";

}
