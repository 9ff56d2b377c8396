/*
 * Holds the fixed text and numeric values used by the license component. These cover configuration
 * keys, media file extensions, protocol names, punctuation for composing text, default licensee
 * values, dashboard feature and widget keys, numeric limits and JSON field names. Every member is
 * a public static final field, and the class has no behaviour. Callers compare or concatenate the
 * values as exact, case-sensitive text. No instance is needed.
 */
package com.galrivio.ap.components.license.product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldAnalyticsLicenseConstants {

    /**
     * OPENING_BRACKET, CLOSING_BRACKET, the two square brackets, COLON and SEPERATOR are single
     * characters that can be joined into JSON-like text; for example OPENING_BRACKET + ID + COLON
     * + SQUARE_BRACKET_OPEN + SQUARE_BRACKET_CLOSE + CLOSING_BRACKET gives {id:[]}.
     */
    public static final String OPENING_BRACKET = "{";

    /**
     * CONFIG_IPCAM, CONFIG_ICR, CONFIG_LECTOR and CONFIG_OTHER_FTP_USER each have a MAX_ key below
     * whose text carries the same word; CONFIG_LICENSE has no such partner.
     */
    public static final String CONFIG_LICENSE = "CONFIG_LICENSE";
    public static final String CONFIG_IPCAM = "CONFIG_IPCAM";
    public static final String CONFIG_ICR = "CONFIG_ICR";
    public static final String CONFIG_LECTOR = "CONFIG_LECTOR";
    public static final String CONFIG_OTHER_FTP_USER = "CONFIG_OTHER_FTP_USER";
    public static final String MAX_IPCAM_USERS = "MAX_IPCAM_USERS";
    public static final String MAX_ICR_USERS = "MAX_ICR_USERS";
    public static final String MAX_LECTOR_USERS = "MAX_LECTOR_USERS";
    public static final String MAX_OTHER_FTP_USER = "MAX_OTHER_FTP_USER";
    /**
     * The three IPCAM mode keys are distinct values, so a check for one mode never matches
     * another. All three begin with the text of CONFIG_IPCAM, which matters only to prefix-based
     * matching.
     */
    public static final String CONFIG_IPCAM_1TXTFILEMODE = "CONFIG_IPCAM_1TXTFILEMODE";
    public static final String CONFIG_IPCAM_2TXTFILEMODE = "CONFIG_IPCAM_2TXTFILEMODE";
    public static final String CONFIG_IPCAM_UDSMODE = "CONFIG_IPCAM_UDSMODE";
    /**
     * The values after this key are lowercase extensions with no leading dot. A name such as
     * photo.JPG must be reduced to jpg before an exact match succeeds.
     */
    public static final String SUPPORTED_MEDIA_TYPES = "SUPPORTED_MEDIA_TYPES";
    public static final String SUPPORTED_MEDIA_TYPES_JPG = "jpg";
    public static final String SUPPORTED_MEDIA_TYPES_JPEG = "jpeg";
    public static final String SUPPORTED_MEDIA_TYPES_BMP = "bmp";
    public static final String SUPPORTED_MEDIA_TYPES_MP4 = "mp4";
    public static final String SUPPORTED_MEDIA_TYPES_PCD = "pcd";
    public static final String SUPPORTED_MEDIA_TYPES_JSON = "json";
    public static final String SUPPORTED_MEDIA_TYPES_PLY = "ply";
    public static final Object SUPPORTED_MEDIA_TYPES_PNG = "png";

    public static final String SUPPORTED_MEDIA_TYPES_DROPPED = "dropped";
    public static final String SUPPORTED_MEDIA_TYPES_MKV = "mkv";
    public static final String SUPPORTED_MEDIA_TYPES_TXT = "txt";
    public static final String SUPPORTED_MEDIA_TYPES_XML = "xml";

    /**
     * FTPS and SFTP both contain FTP, so a substring test for FTP matches all three, while equals
     * keeps them apart.
     */
    public static final String FTPS = "FTPS";
    public static final String SFTP = "SFTP";
    public static final String HTTPS = "HTTPS";
    public static final String HTTP = "HTTP";
    public static final String FTP = "FTP";
    public static final String FILE_SYNC = "FILE_SYNC";
    public static final String HEARTBEAT = "HEARTBEAT";
    public static final String AUTHENTICATE_API = "AUTHENTICATE_API";
    
    public static final String CLOSING_BRACKET = "}";
    public static final String SQUARE_BRACKET_OPEN = "[";
    public static final String SQUARE_BRACKET_CLOSE = "]";
    public static final String COLON = ":";
    
    

    /**
     * Held as the text 1001 rather than a number, so arithmetic needs parsing first;
     * Integer.parseInt gives 1001.
     */
    public static final String MAX_USERS_DEVICES = "1001";
    public static final String SEPERATOR = ",";
    
    /**
     * Default values for a license entry: a family label, the user id text DEFAULT, licensee
     * names, the expiry text unlimited and the version text 1.0.
     */
    public static final String FIELD_ANALYTICS="Field Analytics";
    public static final String LICENSE_USER_ID_DEFAULT = "DEFAULT";
    public static final String LICENSED_COMPANY_NAME = "Acme";
    public static final String LICENSED_NAME = "Acme Analytics";
    public static final String ENTRY_EXPIRATION_TIME = "unlimited";
    public static final String VERSION = "1.0";
    /**
     * The final reference points to a mutable ArrayList that starts with one name. Any caller can
     * add or remove names, and every later reader sees the change.
     */
    public static final List<String> PRODUCT_NAMES = new ArrayList<String>(Arrays.asList("ACME DYNAMIC DASHBOARD"));

    
    /**
     * Dashboard feature keys. MQTT, WS and DATABASE hold lowercase text, unlike the uppercase
     * protocol keys above, so exact comparison against uppercase input fails.
     */
    public static final String DD_DATA_SOURCE = "DD_DATA_SOURCE";
    public static final String PERSIST_VALRIABLES_LIMIT = "PERSIST_VALRIABLES_LIMIT";
    public static final String DATA_SOURCE_LIMIT = "DATA_SOURCE_LIMIT";
    public static final String LIST_DATA_SOURCE = "LIST_DATA_SOURCE";
    public static final String PERSIST = "PERSIST";
    public static final String ALERT = "ALERT";
    public static final String MODIFY_DATA_SOURCE = "MODIFY_DATA_SOURCE";
    public static final String MQTT = "mqtt";
    public static final String WS = "ws";
    public static final String DATABASE = "database";
    public static final String DD_CONFIGURE_URL = "DD_CONFIGURE_URL";
    public static final String CAN_EDIT_MY_PREFERENCE_SETTINGS = "CAN_EDIT_MY_PREFERENCE_SETTINGS";
    public static final String HISTORIAN = "HISTORIAN";
    public static final String DOWNLOAD_LOG_FILES = "DOWNLOAD_LOG_FILES";
    public static final String DD_WIDGETS_RESIZEABLE = "DD_WIDGETS_RESIZEABLE";
    public static final String DD_WIDGETS_MOVEABLE = "DD_WIDGETS_MOVEABLE";
    public static final String DD_ACCESS_RESTRICTED = "DD_ACCESS_RESTRICTED";
    public static final String MAX_DASH_SHARED = "MAX_DASH_SHARED";
    public static final String MAX_DASH_PER_USER = "MAX_DASH_PER_USER";
    public static final String DD_WIDGETS = "DD_WIDGETS";
    /**
     * Widget codes are matched as whole strings. Many end in one of the group codes declared after
     * DD_WIDGET_GROUPS, such as SIGA ending in GA, but some, such as DAFC and RTSPV, end in none
     * of them.
     */
    public static final String DD_WIDGETS_SIGA = "SIGA";
    public static final String DD_WIDGETS_EXGA = "EXGA";
    public static final String DD_WIDGETS_THGA = "THGA";
    public static final String DD_WIDGETS_LFGA = "LFGA";
    public static final String DD_WIDGETS_SPGA = "SPGA";
    public static final String DD_WIDGETS_LICH = "LICH";
    public static final String DD_WIDGETS_BRCH = "BRCH";
    public static final String DD_WIDGETS_PICH = "PICH";
    public static final String DD_WIDGETS_DOCH = "DOCH";
    public static final String DD_WIDGETS_CHCH = "CHCH";
    public static final String DD_WIDGETS_POCH = "POCH";
    public static final String DD_WIDGETS_LVCH = "LVCH";
    public static final String DD_WIDGETS_SITX = "SITX";
    public static final String DD_WIDGETS_LITX = "LITX";
    public static final String DD_WIDGETS_SITA = "SITA";
    public static final String DD_WIDGETS_POCL = "POCL";
    public static final String DD_WIDGETS_ANCL = "ANCL";
    public static final String DD_WIDGETS_SCLO = "SCLO";
    public static final String DD_WIDGETS_DAFC = "DAFC";
    public static final String DD_WIDGETS_DAFLC = "DAFLC";
    public static final String DD_WIDGETS_DAFBC = "DAFBC";
    public static final String DD_WIDGETS_DAFSC = "DAFSC";
    public static final String DD_WIDGETS_DAFAC = "DAFAC";
    public static final String DD_WIDGETS_DAPI = "DAPI";
    public static final String DD_WIDGETS_DAGA = "DAGA";
    public static final String DD_WIDGETS_DASGA = "DASGA";
    public static final String DD_WIDGETS_DASC = "DASC";
    public static final String DD_WIDGETS_LVCM = "LVCM";
    public static final String DD_WIDGETS_DAPL = "DAPL";
    public static final String DD_WIDGETS_FMBD = "FMBD";
    public static final String DD_WIDGETS_RTSPV = "RTSPV";
    public static final String DD_WIDGET_GROUPS = "DD_WIDGET_GROUPS";
    public static final String DD_WIDGET_GROUPS_GA = "GA";
    public static final String DD_WIDGET_GROUPS_CH = "CH";
    public static final String DD_WIDGET_GROUPS_TX = "TX";
    public static final String DD_WIDGET_GROUPS_TA = "TA";
    public static final String DD_WIDGET_GROUPS_CL = "CL";
    public static final String DD_WIDGET_GROUPS_LO = "LO";
    public static final String DD_WIDGET_GROUPS_LC = "LC";
    public static final String DD_WIDGET_GROUPS_FB = "FB";
    public static final String SHARE_DASH_ALL = "SHARE_DASH_ALL";
    public static final String SHARE_DASH_USERS = "SHARE_DASH_USERS";
    public static final String SET_PERSONAL_HOME_DASH = "SET_PERSONAL_HOME_DASH";
    public static final String DD_DS_FIXED = "DD_DS_FIXED";
    public static final String DD_DS_CUSTOM = "DD_DS_CUSTOM";
    public static final String ADD_EDIT_DELETE_DASH = "ADD_EDIT_DELETE_DASH";
    public static final String EDIT_I18N = "EDIT_I18N";
	public static final String APP_SETTING = "APP_SETTING";
	public static final String CONFIG_AUTHENTICATION = "CONFIG_AUTHENTICATION";
	public static final String DD_MEDIA_SERVER = "DD_MEDIA_SERVER";
	
	/**
	 * These limits are long, so assigning one to an int needs a cast. Their names echo the keys
	 * MAX_DASH_SHARED, MAX_DASH_PER_USER, DATA_SOURCE_LIMIT and DD_MEDIA_SERVER; for example
	 * MAX_DASH_PER_USER_COUNT is 11.
	 */
	public static final long MEDIA_SERVER_LIMIT_COUNT = 200;
	public static final long MAX_DASH_SHARED_COUNT = 10;
	public static final long MAX_DASH_PER_USER_COUNT = 11;
	public static final long DATA_SOURCE_LIMIT_COUNT = 9999;

	/**
	 * SYSTEMS holds the same text as the literal systems key that LicenseFeatureService reads when
	 * it sets the dashboard limit.
	 */
	public static final String ID = "id";
	public static final String FAMILY = "family";
	public static final String SYSTEMS = "systems";
	public static final String MACS = "macs";
	public static final String FEATURES = "features";
	public static final String MEDIASERVERFEATURES = "mediaServerFeatures";
	/**
	 * CONFIG_INSPECTOR_P holds CONFIG_INSPECTORP, with no underscore before P. Lookups must use
	 * that value rather than the field name; MAX_INSPECTORP_USERS has the same spelling.
	 */
	public static final String LICENSED_ICR_DEVICE = "LICENSED_ICR_DEVICE";
	public static final String LICENSED_IP_DEVICE = "LICENSED_IP_DEVICE";
	public static final String LICENSED_LECTOR_DEVICE = "LICENSED_LECTOR_DEVICE";
	public static final String CONFIG_EVENT_CAM = "CONFIG_EVENT_CAM";
	public static final String CONFIG_INSPECTOR_P = "CONFIG_INSPECTORP";
	public static final String CONFIG_THIRD_PARTY = "CONFIG_THIRD_PARTY";
	public static final String MAX_EVENT_CAM_USERS = "MAX_EVENT_CAM_USERS";
	public static final String MAX_INSPECTORP_USERS = "MAX_INSPECTORP_USERS";
	public static final String MAX_THIRD_PARTY_USERS = "MAX_THIRD_PARTY_USERS";

}
