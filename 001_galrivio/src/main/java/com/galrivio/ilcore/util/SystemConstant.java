/*
 * Collects public String constants, grouped by subject: generic names, conditions, statistics,
 * devices, device groups, UDF fields, uploaded files and system import. Apart from system_config,
 * each value is the exact text of its constant's name, so a code seen at runtime maps straight
 * back to one constant. As compile-time constants they are copied into each class that uses them
 * when that class compiles, so changing a value means rebuilding those classes too.
 */
package com.galrivio.ilcore.util;

/**
 * Holds only static fields, so callers reach every constant through the class name and never need
 * an instance.
 */
public class SystemConstant {
	
	/**
	 * The only lowercase, hyphenated value here, and the only one that differs from its constant's
	 * name; any text comparison must use system-config, not system_config.
	 */
	public static final String system_config = "system-config";
	/**
	 * Two general codes that belong to none of the subject groups below.
	 */
	public static final String INVALID_JSON = "INVALID_JSON";
	public static final String LICENSE_INVALID_ERROR = "LICENSE_INVALID_ERROR";
	
	/**
	 * Generic name checks covering existence, null or empty, spaces, length and characters. The
	 * value spells CONTAINE exactly as the name does, so any match on the text must use that
	 * spelling.
	 */
	public static final String  NAME_ALREADY_EXISTS_ERROR= "NAME_ALREADY_EXISTS_ERROR";
	public static final String  NAME_NULL_EMPTY_ERROR= "NAME_NULL_EMPTY_ERROR";
	public static final String  NAME_CONTAINE_SPACES_ERROR= "NAME_CONTAINE_SPACES_ERROR";
	public static final String  NAME_INVALID_CHARACTERS_LENGTH_ERROR= "NAME_INVALID_CHARACTERS_LENGTH_ERROR";
	public static final String NAME_INVALID_CHARACTERS_ERROR = "NAME_INVALID_CHARACTERS_ERROR";
	/**
	 * Codes for rejected numeric setting values; the accepted ranges are not defined in this
	 * class.
	 */
	public static final String INVALID_MIN_READ_CYCLE_VALUE = "INVALID_MIN_READ_CYCLE_VALUE";
	public static final String INVALID_NO_READ_LIMIT_VALUE = "INVALID_NO_READ_LIMIT_VALUE";
	public static final String INVALID_MOVING_AVERAGE_LENGTH_VALUE = "INVALID_MOVING_AVERAGE_LENGTH_VALUE";
	public static final String INVALID_MOVING_AVERAGE_WARNING_VALUE = "INVALID_MOVING_AVERAGE_WARNING_VALUE";
	/* Condition Validation */

	public static final String INVALID_CONDITION = "INVALID_CONDITION";
	/**
	 * Condition codes for the name, the level and duplicates; INVALID_CONDITION just above is the
	 * general code for the group.
	 */
	public static final String CONDITION_NAME_NULL_EMPTY_ERROR = "CONDITION_NAME_NULL_EMPTY_ERROR";
	public static final String CONDITION_NAME_CHARAS_ERROR = "CONDITION_NAME_CHARAS_ERROR";
	public static final String CONDITION_NAME_EXCEED_ERROR = "CONDITION_NAME_EXCEED_ERROR";
	public static final String CONDITION_LEVEL_NULL_EMPTY_ERROR = "CONDITION_LEVEL_NULL_EMPTY_ERROR";
	public static final String CONDITION_INVALID_LEVEL_ERROR = "CONDITION_INVALID_LEVEL_ERROR";
	public static final String CONDITION_DUPLICATE_ERROR = "CONDITION_DUPLICATE_ERROR";
	public static final String NO_EVALUATION_CONDITION_ERROR = "NO_EVALUATION_CONDITION_ERROR";

	/* Statistic Validation */

	public static final String INVALID_STATISTIC = "INVALID_STATISTIC";
	/**
	 * Statistic codes are split by field (name, state, state level, condition name) and then by
	 * the threshold rule.
	 */
	public static final String STATISTIC_NAME_NULL_EMPTY_ERROR = "STATISTIC_NAME_NULL_EMPTY_ERROR";
	public static final String STATISTIC_STATE_NULL_EMPTY_ERROR = "STATISTIC_STATE_NULL_EMPTY_ERROR";
	public static final String STATISTIC_STATE_LEVEL_NULL_EMPTY_ERROR = "STATISTIC_STATE_LEVEL_NULL_EMPTY_ERROR";
	public static final String CONDITION_NAME_STATISTIC_NULL_EMPTY_ERROR = "CONDITION_NAME_STATISTIC_NULL_EMPTY_ERROR";
	public static final String INVALID_STATISTIC_THRESHOLD = "INVALID_STATISTIC_THRESHOLD";
	public static final String STATISTIC_NAME_EXCEED_LENGTH_ERROR = "STATISTIC_NAME_EXCEED_LENGTH_ERROR";
	public static final String STATISTIC_NAME_SPACE_ERROR = "STATISTIC_NAME_SPACE_ERROR";
	public static final String STATISTIC_NAME_INVALID_SPECIAL_CHARS_ERROR = "STATISTIC_NAME_INVALID_SPECIAL_CHARS_ERROR";
	/**
	 * VALID_OLC_LEVEL and VALID_BLC_LEVEL are the only constants here not named as an error or
	 * invalid case; their text is still the name itself.
	 */
	public static final String VALID_OLC_LEVEL = "VALID_OLC_LEVEL";
	public static final String VALID_BLC_LEVEL = "VALID_BLC_LEVEL";

	public static final String STATISTIC_LEVEL_NULL_EMPTY_ERROR = "STATISTIC_LEVEL_NULL_EMPTY_ERROR";
	public static final String STATISTIC_INVALID_LEVEL_ERROR = "STATISTIC_INVALID_LEVEL_ERROR";
	/**
	 * STATISTIC_DUPLICATE_ERROR and CONDITION_DUPLICATE_ERROR are distinct strings, so a check for
	 * one never matches the other.
	 */
	public static final String STATISTIC_DUPLICATE_ERROR = "STATISTIC_DUPLICATE_ERROR";
	public static final String CONDITION_NOT_EXISTS_ERROR = "CONDITION_NOT_EXISTS_ERROR";
	public static final String INVALID_CONDITION_LEVEL = "INVALID_CONDITION_LEVEL";

	/**
	 * Level configuration codes for statistics, kept apart from the level null-or-empty and
	 * invalid-level codes above.
	 */
	public static final String STATISTIC_LEVEL_MATCHCODE_CONFIGURE_ERROR = "STATISTIC_LEVEL_MATCHCODE_CONFIGURE_ERROR";
	public static final String STATISTIC_LEVEL_NONE_CONFIGURE_ERROR = "STATISTIC_LEVEL_NONE_CONFIGURE_ERROR";
	public static final String STATISTIC_STAT_LEVEL_INVALID = "STATISTIC_STAT_LEVEL_INVALID";

	/* Error Message for Device Validation */

	public static final String INVALID_DEVICE = "INVALID_DEVICE";
	/**
	 * Device codes for null or empty identity fields come first, followed by the name length and
	 * space rules.
	 */
	public static final String DEVICE_NAME_NULL_EMPTY_ERROR = "DEVICE_NAME_NULL_EMPTY_ERROR";
	public static final String DEVICE_NUMBER_NULL_EMPTY_ERROR = "DEVICE_NUMBER_NULL_EMPTY_ERROR";
	public static final String DEVICE_ID_NULL_EMPTY_ERROR = "DEVICE_ID_NULL_EMPTY_ERROR";
	public static final String DEVICE_TYPE_NAME_NULL_EMPTY_ERROR = "DEVICE_TYPE_NAME_NULL_EMPTY_ERROR";
	public static final String DEVICE_NAME_EXCEED_LENGTH_ERROR = "DEVICE_NAME_EXCEED_LENGTH_ERROR";
	public static final String DEVICE_NAME_SPACE_ERROR = "DEVICE_NAME_SPACE_ERROR";

	public static final String DEVICE_NUMBER_INVALID_ERROR = "DEVICE_NUMBER_INVALID_ERROR";

	/**
	 * The three NON_BARCODE_ codes keep statistics, no-read and group cases separate, so each can
	 * be reported on its own.
	 */
	public static final String INVALID_DEVICE_TYPE = "INVALID_DEVICE_TYPE";
	public static final String DEVICE_TYPE_CONFIGURE_ERROR = "DEVICE_TYPE_CONFIGURE_ERROR";
	public static final String NON_BARCODE_DEVICE_STATISTIC_ERROR = "NON_BARCODE_DEVICE_STATISTIC_ERROR";
	public static final String NON_BARCODE_DEVICE_NO_READ_ERROR = "NON_BARCODE_DEVICE_NO_READ_ERROR";
	public static final String NON_BARCODE_DEVICE_GROUP_ERROR = "NON_BARCODE_DEVICE_GROUP_ERROR";
	public static final String INVALID_NO_READ_THRESHOLD_VALUE = "INVALID_NO_READ_THRESHOLD_VALUE";
	
	/**
	 * Device field and duplicate codes that are separate from the name and number rules above.
	 */
	public static final String DEVICE_IP_INVALID = "DEVICE_IP_INVALID";
	public static final String DEVICE_FTP_PASSWORD_INVALID = "DEVICE_FTP_PASSWORD_INVALID";
	public static final String DEVICE_FTP_USER_ID_INVALID = "DEVICE_FTP_USER_ID_INVALID";
	public static final String DEVICE_DUPLICATE_ERROR = "DEVICE_DUPLICATE_ERROR";
	public static final String DEVICE_GROUP_INVALID = "DEVICE_GROUP_INVALID";
	/* Device Group Error */

	public static final String STATISTIC_NOT_EXIST = "STATISTIC_NOT_EXIST";
	public static final String INVALID_DEVICE_GROUP = "INVALID_DEVICE_GROUP";
	public static final String DEVICE_GROUP_NULL = "DEVICE_GROUP_NULL";
	public static final String DEVICE_GROUP_NULL_EMPTY_ERROR = "DEVICE_GROUP_NULL_EMPTY_ERROR";
	public static final String DEVICE_GROUP_DEVICE_NULL_EMPTY_ERROR = "DEVICE_GROUP_DEVICE_NULL_EMPTY_ERROR";
	/**
	 * The values keep GRPOUP and DUBLICATE exactly as spelled in the names; correcting one side
	 * alone would change the text that comparisons see.
	 */
	public static final String DEVICE_GRPOUP_NAME_SPACES_ERROR = "DEVICE_GRPOUP_NAME_SPACES_ERROR";
	public static final String INVALID_DEVICE_GROUP_NAME = "INVALID_DEVICE_GROUP_NAME";
	public static final String DEVICE_GROUP_DUBLICATE_ERROR = "DEVICE_GROUP_DUBLICATE_ERROR";
	public static final String DEVICE_NOT_EXIST = "DEVICE_NOT_EXIST";

	/* UDF Valdiation */
	public static final String UDF_NULL_ERROR = "UDF_NULL_ERROR";
	/**
	 * UDF codes for name, data type, index and precision; the ALREADY_EXISTS and DUPLICATE pairs
	 * below are distinct values, so each must be checked separately.
	 */
	public static final String UDF_NAME_INVALID = "UDF_NAME_INVALID";
	public static final String UDF_DATA_TYPE_NULL_EMPTY_ERROR = "UDF_DATA_TYPE_NULL_EMPTY_ERROR";
	public static final String UDF_DATA_INDEX_VALUE_ERROR = "UDF_DATA_INDEX_VALUE_ERROR";
	public static final String UDF_PRECISION_ERROR = "UDF_PRECISION_ERROR";
	public static final String UDF_DATA_TYPE_ERROR = "UDF_DATA_TYPE_ERROR";
	public static final String UDF_DATA_INDEX_AVAILABLE_ERROR = "UDF_DATA_INDEX_AVAILABLE_ERROR";
	public static final String UDF_NAME_DUPLICATE_ERROR = "UDF_NAME_DUPLICATE_ERROR";
	public static final String UDF_DUPLICATE_ERROR = "UDF_DUPLICATE_ERROR";
	public static final String UDF_INDEX_ALREADY_EXISTS_ERROR = "UDF_INDEX_ALREADY_EXISTS_ERROR";
	public static final String UDF_NAME_ALREADY_EXISTS_ERROR = "UDF_NAME_ALREADY_EXISTS_ERROR";
	public static final String WRONG_DATA_TYPE_ERROR="WRONG_DATA_TYPE_ERROR";
	/**
	 * Option code checks run from a missing block code, through invalid codes and value type, to
	 * range and float errors.
	 */
	public static final String UDF_OPTION_BLOCK_CODE_EMPTY_NULL="UDF_OPTION_BLOCK_CODE_EMPTY_NULL";
	public static final String UDF_OPTION_CODES_INVALID="UDF_OPTION_CODES_INVALID";
	public static final String UDF_OPTION_CODES_INVALID_VALUE_TYPE="UDF_OPTION_CODES_INVALID_VALUE_TYPE";
	public static final String UDF_OPTION_CODES_VALUE_NOT_IN_RANGE="UDF_OPTION_CODES_VALUE_NOT_IN_RANGE";
	public static final String UDF_OPTION_CODES_FLOAT_VALUE_ERROR="UDF_OPTION_CODES_FLOAT_VALUE_ERROR";
	public static final String UDF_DOES_NOT_ALLOW_PRECISION_OPTION_ERROR = "UDF_DOES_NOT_ALLOW_PRECISION_OPTION_ERROR";
	public static final String UDF_PRECISION_INVALID_VALUE_ERROR = "UDF_PRECISION_INVALID_VALUE_ERROR";
	
	/**
	 * Codes for rejected uploads: an unknown key, an empty file, or a file that is not JSON.
	 */
	public static final String INVALID_KEY = "INVALID_KEY";
	public static final String EMPTY_FILE = "EMPTY_FILE";
	public static final String ONLY_JSON_FILE_ACCEPTED ="ONLY_JSON_FILE_ACCEPTED"; 
	
	/**
	 * System-level codes for grouping and for the import and add limits.
	 */
	public static final String SYSTEM_EXIST_IN_OTHER_GROUP = "SYSTEM_EXIST_IN_OTHER_GROUP";
	public static final String IMPORT_SYSTEMS_LIMIT_MSG = "IMPORT_SYSTEMS_LIMIT_MSG";
	
	public static final String ADD_SYSTEMS_LIMIT_MSG = "ADD_SYSTEMS_LIMIT_MSG";
	public static final String IMPORT_SINGLE_SYSTEMS_ERROR_MSG = "IMPORT_SINGLE_SYSTEMS_ERROR_MSG";
	/**
	 * Separate from the generic NAME_ALREADY_EXISTS_ERROR above, so the two produce different
	 * text.
	 */
	public static final String SYSTEM_NAME_ALREADY_EXISTS_ERROR= "SYSTEM_NAME_ALREADY_EXISTS_ERROR";
	
	
}
