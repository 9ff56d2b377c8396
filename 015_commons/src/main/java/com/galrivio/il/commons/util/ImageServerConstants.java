/*
 * Holds string keys as static constants, grouped as validation errors, status messages and
 * port-clash errors; the private constructor blocks instances, so callers read them statically.
 * Most values are camelCase keys that differ from the constant names, while the port-clash group
 * uses values equal to their names. A few values recur: ERROR_USER_NOT_SYNCED and
 * IMAGE_SERVER_USERS_NOT_UPDATED both hold errorUserNotSynced, so code comparing by value cannot
 * tell them apart.
 */
package com.galrivio.il.commons.util;

public class ImageServerConstants {

	/**
	 * Unlike the other keys, this value is a plain English sentence with spaces rather than a
	 * camelCase key.
	 */
	public static final String IMAGE_SERVER_NOT_AVAILABLE = "Image server not available";
	 public static final String ERROR_DEVICE_NOT_CONFIGURED="errorDeviceNotConfigured";
	
	//Validation
	public static final String ERROR_IPANDPORT_NOT_EXISTS = "errorIPandPortDoesntExists";
	/**
	 * The name-check values from errorEmptyName through errorUniqueName recur in
	 * IntegratedAppServerConstants, so a key from either class resolves to the same string.
	 */
	public static final String ERROR_EMPTY_NAME = "errorEmptyName";
	public static final String ERROR_SPACE_IN_NAME= "errorSpaceInName";
	public static final String ERROR_MAX_LENGTH="errorMaxLength";
	public static final String ERROR_INVALID_LETTERS="errorInvalidLetters";
	public static final String ERROR_UNIQUE_NAME="errorUniqueName";
	/**
	 * Each port type gets three keys, LENGTH, NUMBER and VALUE, in that order: HTTP and HTTPS
	 * here, FTP, FTPS and SFTP next, UDS last.
	 */
	public static final String ERROR_INVALID_HTTP_PORT_LENGTH="errorInvalidHttpPortLength";
	public static final String ERROR_INVALID_HTTP_PORT_NUMBER="errorInvalidHttpPortNumber";
	public static final String ERROR_INVALID_HTTP_PORT_VALUE="errorInvalidHttpPortValue";
	public static final String ERROR_INVALID_HTTPS_PORT_LENGTH="errorInvalidHttpsPortLength";
	public static final String ERROR_INVALID_HTTPS_PORT_NUMBER="errorInvalidHttpsPortNumber";
	public static final String ERROR_INVALID_HTTPS_PORT_VALUE="errorInvalidHttpsPortValue";
	
	//Validation Port & FTP
	public static final String ERROR_INVALID_FTP_PORT_LENGTH="errorInvalidFtpPortLength";
	/**
	 * The FTP group follows the same LENGTH, NUMBER, VALUE pattern, and only the protocol part of
	 * the value changes, e.g. errorInvalidFtpPortLength versus errorInvalidFtpsPortLength.
	 */
	public static final String ERROR_INVALID_FTP_PORT_NUMBER="errorInvalidFtpPortNumber";
	public static final String ERROR_INVALID_FTP_PORT_VALUE="errorInvalidFtpPortValue";
	public static final String ERROR_INVALID_FTPS_PORT_LENGTH="errorInvalidFtpsPortLength";
	public static final String ERROR_INVALID_FTPS_PORT_NUMBER="errorInvalidFtpsPortNumber";
	public static final String ERROR_INVALID_FTPS_PORT_VALUE="errorInvalidFtpsPortValue";
	public static final String ERROR_INVALID_SFTP_PORT_LENGTH="errorInvalidSftpPortLength";
	public static final String ERROR_INVALID_SFTP_PORT_NUMBER="errorInvalidSftpPortNumber";
	public static final String ERROR_INVALID_SFTP_PORT_VALUE="errorInvalidSftpPortValue";
	
	//Validation Port & UDS
	public static final String ERROR_INVALID_UDS_PORT_LENGTH="errorInvalidUdsPortLength";
	public static final String ERROR_INVALID_UDS_PORT_NUMBER="errorInvalidUdsPortNumber";
	public static final String ERROR_INVALID_UDS_PORT_VALUE="errorInvalidUdsPortValue";
	/**
	 * UDS alone has this fourth key beside its LENGTH, NUMBER and VALUE triple.
	 */
	public static final String ERROR_UDS_PORT_MULTI_VALUE="errorUdsPortMultipleValues";
	
	/**
	 * A single generic same-port key, separate from the pairwise *_PORT_SAME_ERROR keys further
	 * down.
	 */
	public static final String ERROR_SAME_PORT="errorSamePort";
	public static final String ERROR_INVALID_IP="errorInvalidIp";
	public static final String ERROR_IP_AND_HTTP_PORT_EXISTS ="errorIpAndHttpPortExist";
	
	
	//Validation System
	public static final String ERROR_EMPTY_SYSTEM ="errorEmptySystem";
	public static final String ERROR_SYSTEM_NOT_EXISTS="errorSystemNotExists";
	public static final String ERROR_SYSTEM_ALREADY_ASSIGNED="errorSystemAlreadyAssigned";
	/**
	 * Shares the value errorUserNotSynced with IMAGE_SERVER_USERS_NOT_UPDATED.
	 */
	public static final String ERROR_USER_NOT_SYNCED = "errorUserNotSynced";
	public static final String ERROR_EMPTY_DEVICE ="errorEmptyDevice";
	
	
	//Validation Device
	public static final String ERROR_DEVICE_EMPTY_IN_SYSTEM = "errorDeviceEmptyInSystem";
	public static final String ERROR_SYSTEM_NOT_ASSIGNED_TO_DEVICE="errorSystemNotAssignedToDevice";
	
	//Validation Media
	public static final String ERROR_EMPTY_FULL_IMAGE_PATH ="errorEmptyFullImagePath";
	public static final String ERROR_EMPTY_THUMBNAIL_PATH="errorEmptyThumbnailPath";
	
	//Validation Site
	public static final String ERROR_SAME_LOCATION="errorSameLocation";
	/**
	 * Its value imageServerUnreachable differs from the sentence held by
	 * IMAGE_SERVER_NOT_AVAILABLE, so the two are separate keys despite similar names.
	 */
	public static final String IMAGE_SERVER_UNREACHABLE="imageServerUnreachable";
	
	//Ribbon 
	public static final String IMAGE_SERVER_ADDED="messageCreated";
	/**
	 * In this group values do not follow the constant names, e.g. IMAGE_SERVER_ADDED above holds
	 * messageCreated and this one messageUpdated, so search by value.
	 */
	public static final String IMAGE_SERVER_UPDATED="messageUpdated";
	public static final String IMAGE_SERVER_DELETED="messageDeleted";
	public static final String IMAGE_SERVER_FULLSIZEPATH_INVALID="errorFullPathInvalid";
	public static final String IMAGE_SERVER_THUMBNAILPATH_INVALID="errorThumbnailPathInvalid";
	/**
	 * The ms-prefixed values pair an outcome, added or updated, with which path failed: both,
	 * full, or thumbnail.
	 */
	public static final String IMAGE_SERVER_ADDED_PATHS_INVALID="msAddedPathsInvalid";
	public static final String IMAGE_SERVER_ADDED_FULLPATH_INVALID="msAddedFullPathInvalid";
	public static final String IMAGE_SERVER_ADDED_THUMBNAILPATH_INVALID="msAddedThumbnailPathInvalid";
	public static final String IMAGE_SERVER_UPDATED_PATHS_INVALID="msUpdatedPathsInvalid";
	public static final String IMAGE_SERVER_UPDATED_FULLPATH_INVALID="msUpdatedFullPathInvalid";
	public static final String IMAGE_SERVER_UPDATED_THUMBNAILPATH_INVALID="msUpdatedThumbnailPathInvalid";
	/**
	 * Several values here say mediaServer where the names say IMAGE_SERVER, e.g.
	 * mediaServerNotConnected for IMAGE_SERVER_OFFLINE.
	 */
	public static final String IMAGE_SERVER_OFFLINE="mediaServerNotConnected";
	/**
	 * The value save202ErrorMessage bears no resemblance to the constant name, so search by value.
	 */
	public static final String IMAGE_SERVER_ACCEPTED="save202ErrorMessage";
	/**
	 * Same value as ERROR_USER_NOT_SYNCED; either constant yields errorUserNotSynced.
	 */
	public static final String IMAGE_SERVER_USERS_NOT_UPDATED="errorUserNotSynced";
	public static final String IMAGE_SERVER_PORTS_NOT_UPDATED="errorPortsNotUpdated";
	public static final String IMAGE_SERVER_UPDATE_FAILURE ="mediaServerNotUpdated";
	public static final String IMAGE_SERVER_DEVICE_SAVE_ERROR="imageServerDevicesSaveError";
	public static final String IMAGE_SERVER_DELETE_ERROR="imageServerDeleteError";
	public static final String IMAGE_SERVER_REMOVE_SYSTEM_DEVICES_ERROR="imageServerRemoveSystemAndDevicesError";
	public static final String MEDIA_SERVER_DELETE_ERROR="mediaServerDeleteError";
	public static final String IMAGE_SERVER_SAVE_ERROR="imageServerSaveError";
	
	/**
	 * From here on each value is identical to its constant name, in upper snake case.
	 */
	public static final String HTTP_HTTPS_PORT_NULL_EMPTY_ERROR="HTTP_HTTPS_PORT_NULL_EMPTY_ERROR";
	public static final String HTTPS_PORT_NULL_EMPTY_ERROR="HTTPS_PORT_NULL_EMPTY_ERROR";
	public static final String HTTP_PORT_NULL_EMPTY_ERROR="HTTP_PORT_NULL_EMPTY_ERROR";

	/**
	 * Covers every unordered pair of the six port types HTTP, HTTPS, FTP, FTPS, SFTP and UDS: 6 ×
	 * 5 / 2 = 15 keys, one per pair, each named in the order listed.
	 */
	public static final String HTTP_HTTPS_PORT_SAME_ERROR="HTTP_HTTPS_PORT_SAME_ERROR";
	public static final String HTTP_FTP_PORT_SAME_ERROR="HTTP_FTP_PORT_SAME_ERROR";
	public static final String HTTPS_FTP_PORT_SAME_ERROR="HTTPS_FTP_PORT_SAME_ERROR";
	public static final String HTTP_FTPS_PORT_SAME_ERROR="HTTP_FTPS_PORT_SAME_ERROR";
	public static final String HTTPS_FTPS_PORT_SAME_ERROR="HTTPS_FTPS_PORT_SAME_ERROR";
	public static final String HTTP_SFTP_PORT_SAME_ERROR="HTTP_SFTP_PORT_SAME_ERROR";
	public static final String HTTPS_SFTP_PORT_SAME_ERROR="HTTPS_SFTP_PORT_SAME_ERROR";
	public static final String HTTP_UDS_PORT_SAME_ERROR="HTTP_UDS_PORT_SAME_ERROR";
	public static final String HTTPS_UDS_PORT_SAME_ERROR="HTTPS_UDS_PORT_SAME_ERROR";
	public static final String FTP_FTPS_PORT_SAME_ERROR="FTP_FTPS_PORT_SAME_ERROR";
	public static final String FTP_SFTP_PORT_SAME_ERROR="FTP_SFTP_PORT_SAME_ERROR";
	public static final String FTP_UDS_PORT_SAME_ERROR="FTP_UDS_PORT_SAME_ERROR";
	public static final String FTPS_SFTP_PORT_SAME_ERROR="FTPS_SFTP_PORT_SAME_ERROR";
	public static final String FTPS_UDS_PORT_SAME_ERROR="FTPS_UDS_PORT_SAME_ERROR";
	public static final String SFTP_UDS_PORT_SAME_ERROR="SFTP_UDS_PORT_SAME_ERROR";
	/**
	 * Stands apart from the error groups, and its value also equals its name.
	 */
	public static final String MEDIA_SYNC = "MEDIA_SYNC";
	
	/**
	 * Keeps the class from being instantiated, since every member is static.
	 */
	private ImageServerConstants(){
		
	}
}
