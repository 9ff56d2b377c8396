/*
 * Defines the request paths for the i18nl10n v1 endpoints, one constant per operation. A private
 * constructor keeps the class from being instantiated.
 */
package com.galrivio.ap.services.i18nl10n.constants;

public class ApI18nL10NConstantUrl {
	
	private ApI18nL10NConstantUrl() {
	}

	public static final String ADD_LOCALE_URL = "api/i18nl10n/v1/addLocale";
	
	public static final String DELETE_LOCALE_URL = "/api/i18nl10n/v1/deleteLocale";
		
	public static final String ADD_CATEGORIES_AND_SUBCATEGORIES_URL = "/api/i18nl10n/v1/addCategoriesAndSubcategories";

    public static final String ADD_MESSAGE_URL = "/api/i18nl10n/v1/addMessage";

    public static final String EDIT_MESSAGE_URL = "/api/i18nl10n/v1/editMessage";

    public static final String RETRIEVE_MESSAGE_URL = "/api/i18nl10n/v1/retrieveMessage";

    public static final String DELETE_MESSAGE_URL = "/api/i18nl10n/v1/deleteMessage";

    public static final String RETRIEVE_MESSAGES_URL = "/api/i18nl10n/v1/retrieveMessages";

    public static final String EXPORT_MESSAGE_URL = "/api/i18nl10n/v1/exportMessages";

    public static final String IMPORT_MESSAGE_URL = "/api/i18nl10n/v1/importMessage";

    /**
     * The path segment is getLocaleList, not a retrieve name like the constant's, so search for
     * this string when tracing the endpoint.
     */
    public static final String RETRIEVE_LOCALE_URL = "/api/i18nl10n/v1/getLocaleList";

}
