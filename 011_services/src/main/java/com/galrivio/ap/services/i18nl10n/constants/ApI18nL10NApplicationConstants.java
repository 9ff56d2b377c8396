/*
 * Groups fixed values shared by the i18nl10n services: status codes kept as strings, per-operation
 * timeouts, a CSV type tag, a messages directory path, file-name pieces and the UTF-8 byte order
 * mark. The private constructor blocks instances, so every value is read statically.
 */
package com.galrivio.ap.services.i18nl10n.constants;

public class ApI18nL10NApplicationConstants {
	
	private ApI18nL10NApplicationConstants() {
	}

	public static final String CREATED_CODE = "201";
    public static final String SUCCESS_RESPONSE_CODE = "200";
    public static final String RESOURCE_NOT_FOUND_ERROR_CODE = "404";
    public static final String INVALID_FORMAT_ERROR_CODE = "400";
    public static final String INTERNAL_SERVER_ERROR_CODE = "500";
    
    public static final int TIMEOUT_ADD_LOCALE = 2000;
    public static final int TIMEOUT_DELETE_LOCALE = 2000;
    public static final int TIMEOUT_ADD_MESSAGE_CATEGORY = 2000;
    public static final int TIMEOUT_ADD_MESSAGE = 2000;
    public static final int TIMEOUT_EDIT_MESSAGE = 2000;
    public static final int TIMEOUT_RETRIEVE_MESSAGE = 2000;
    public static final int TIMEOUT_DELETE_MESSAGE = 2000;
    public static final int TIMEOUT_RETRIEVE_MESSAGES = 3000;
    public static final int TIMEOUT_EXPORT_MESSAGES= 3000;
    public static final int TIMEOUT_IMPORT_MESSAGES = 3000;
    public static final int TIMEOUT_RETRIEVE_LOCALE = 3000;

    /**
     * Shares the value "400" with INVALID_FORMAT_ERROR_CODE, so a code check alone cannot tell a
     * validation failure from a format failure.
     */
    public static final String VALIDATION_ERROR_CODE = "400";
    public static final int DEFAULT_TIMEOUT = 2000;
    public static final String CSV_TYPE = "csv";

    public static final String LOCALIZED_MESSAGES_PATH = "./config/messages";
    
    public static final String LOCALE = "locale";
    
    public static final String DONE_FILE_EXT = ".done";
    
    public static final String FILE_SEPARATOR = "/";

	/**
	 * These three bytes are the UTF-8 byte order mark. The casts are needed because Java bytes are
	 * signed: 239 is stored as -17, 187 as -69 and 191 as -65.
	 */
	public static final byte[] UTF_8_BOM_MAGIC_BYTES = new byte[]{(byte) 239, (byte) 187, (byte) 191};
	

}
