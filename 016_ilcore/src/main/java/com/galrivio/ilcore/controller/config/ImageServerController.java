/*
 * Exposes REST endpoints under /fa/api/v1/config/image-server to add, update, sync and delete
 * image server configuration, to undo those changes, and to report whether HTTPS is enabled for a
 * server. Add and update hand the DTO to IImageServerService, which reports partial failures as a
 * set of error keys. The controller maps those keys to an HTTP status and a message localized from
 * the "image-servers" sub-category, removing each key it has handled so that the rest can be
 * logged at the end. The message is chosen in this order: path errors first, then device sync,
 * then (on update only) a lost connection, then port errors. When undo.enabled is true, update and
 * delete first ask the service to save the server's previous state, which the undo endpoints then
 * restore; when it is false, every undo endpoint throws UndoNotEnabledException.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.ap.global.exception.ValidationException;
import com.galrivio.ap.services.settings.dto.ResponseDTO;
import com.galrivio.il.commons.model.global.MediaServerData;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.config.IImageServerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/fa/api/v1/config/image-server")
public class ImageServerController {

	private static final Logger LOG = LoggerFactory.getLogger(ImageServerController.class);

	@Autowired
	private IImageServerService service;

	/**
	 * Read from the undo.enabled property, defaulting to false. It gates the snapshot taken before
	 * update and delete, the automatic restore after a failed update, and all three undo
	 * endpoints.
	 */
	@Value("${undo.enabled:false}")
	private boolean undoEnabled;

	@Autowired
	private ILocalizedMessagesService localizationService;

	/**
	 * API to get the https is enabled or disabled for given image server
	 *
	 * @param imageServerId
	 * @return ResponseEntity<Boolean>
	 */
	@GetMapping(value = "/{imageServerId}/https/", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	public ResponseEntity<Boolean> isHttpsEnabled(@PathVariable String imageServerId) {

		// Stays false for an empty id, and the service is not called in that case.
		boolean isHttpsEnabled = false;
		if (!StringUtils.isEmpty(imageServerId)) {
			ImageServerDTO imgServer = service.getImageServer(imageServerId, null);
			// The flag is a Boolean that may be null. Checking it before unboxing makes a null
			// flag count as false.
			if (imgServer.isHttpsEnabled() != null) {
				isHttpsEnabled = imgServer.isHttpsEnabled();
			}
		}
		return ResponseEntity.ok().body(isHttpsEnabled);
	}

	/**
	 * API to add the Image Server
	 *
	 * @param locale
	 * @param authorization
	 * @param imageServer
	 *
	 * @return ResponseEntity<ResponseDTO>
	 */
	@PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<ResponseDTO> addImageServer(@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader("Authorization") String authorization, @RequestBody ImageServerDTO imageServer)
			throws BaseException {
		// These locals carry state from the try block into the mapping below. A non-null response
		// means an exception has already decided the reply. result holds the error keys, either
		// returned by the save or carried by MediaServerNotUpdatedException.
		String localizedMessage = null;
		ResponseEntity<ResponseDTO> response = null;
		Set<String> result = null;
		try {
			// The second argument is passed as true. An empty or null result set is treated below
			// as a full success and answered with 201.
			result = service.saveImageServer(imageServer, true);
		} catch (MediaServerValidationException ex) {
			localizedMessage = localizationService.getLocalizedMessage(ex.getMessage(), ex.getSubCategory(), locale,
					ex.getMessageArgs());
			response = new ResponseDTO().send(HttpStatus.PRECONDITION_FAILED, localizedMessage);
		} catch (MediaServerNotUpdatedException ex) {
			result = ex.getErrors();
			if (LOG.isErrorEnabled()) {
				LOG.error("Image Server not successfully updated {}", ex.getMessage());
			}
		} catch (DataStoreException ex) {
			response = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getLocalizedMessage());
		}

		// Replies built from exceptions are returned unchanged, and the key mapping is skipped.
		if (response != null) {
			return response;
		}
		if (CollectionUtils.isEmpty(result)) {
			localizedMessage = localizationService.getLocalizedMessage("messageCreated",
					"image-servers", locale);
			response = new ResponseDTO().send(HttpStatus.CREATED, localizedMessage);
		} else {
			// Path errors are checked first. With fullPathError, the combined "paths invalid"
			// message is used when the thumbnail path is also empty or also reported invalid.
			// Otherwise only the full-size message is used, and the log records whether the
			// full-size path was empty or invalid. Both cases reply 207.
			if (result.contains("fullPathError")) {
				if (StringUtils.isEmpty(imageServer.getPathThumbnail()) || result.contains("thumbnailPathError")) {
					logBothPathsEmptyOrInvalid(imageServer);
					localizedMessage = localizationService
							.getLocalizedMessage("msAddedPathsInvalid",
									"image-servers", locale);
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				} else {
					localizedMessage = localizationService
							.getLocalizedMessage("msAddedFullPathInvalid",
									"image-servers", locale);
					if (StringUtils.isEmpty(imageServer.getPathFullsize())) {
						logFullsizePathEmpty(imageServer);
					} else {
						logFullsizePathInvalid(imageServer);
					}
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				}
				// Only fullPathError is removed here. A thumbnailPathError found alongside it
				// stays in the set and is logged at error level at the end.
				result.remove("fullPathError");
			} else if (result.contains("thumbnailPathError")) {
				if (StringUtils.isEmpty(imageServer.getPathFullsize()) || result.contains("fullPathError")) {
					logBothPathsEmptyOrInvalid(imageServer);
					localizedMessage = localizationService
							.getLocalizedMessage("msAddedPathsInvalid",
									"image-servers", locale);
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				} else {
					localizedMessage = localizationService
							.getLocalizedMessage("msAddedThumbnailPathInvalid",
									"image-servers", locale);
					if (StringUtils.isEmpty(imageServer.getPathThumbnail())) {
						logThumbnailPathEmpty(imageServer);
					} else {
						logThumbnailPathInvalid(imageServer);
					}
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				}
				result.remove("thumbnailPathError");
			}
			// A device update error changes the status to 202 but keeps any path message already
			// chosen. errorUserNotSynced is used only when no path error set a message. For
			// example, {fullPathError, deviceUpdateError} with a thumbnail path given replies 202
			// with msAddedFullPathInvalid.
			if (result.contains("deviceUpdateError")) {
				if (response == null) {
					localizedMessage = localizationService
							.getLocalizedMessage("errorUserNotSynced",
									"image-servers", locale);
				}
				response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
				if (LOG.isWarnEnabled()) {
					LOG.warn("Error while updating ftp user for device on the media server {} ", localizedMessage);
				}
				result.remove("deviceUpdateError");
			} else {
				// Port errors are reported only when nothing above produced a reply. Each of the
				// three port keys adds its protocol name and is removed, and the names are joined
				// with commas: {ftpPortError, sftpPortError} becomes "FTP,SFTP", the argument to
				// errorPortsNotUpdated. If no port key is found, the reply falls back to
				// errorUserNotSynced. All of these reply 202.
				if (response == null) {
					List<String> params = new ArrayList<String>();
					if (result.contains("ftpPortError")) {
						params.add("FTP");
						result.remove("ftpPortError");
					}
					if (result.contains("ftpsPortError")) {
						params.add("FTPS");
						result.remove("ftpsPortError");
					}
					if (result.contains("sftpPortError")) {
						params.add("SFTP");
						result.remove("sftpPortError");
					}
					String param = "";
					if (!CollectionUtils.isEmpty(params)) {
						param = StringUtils.join(params, ",");
					}
					if (!StringUtils.isEmpty(param)) {
						localizedMessage = localizationService
								.getLocalizedMessage("errorPortsNotUpdated",
										"image-servers", locale, param);
					} else {
						localizedMessage = localizationService
								.getLocalizedMessage("errorUserNotSynced",
										"image-servers", locale);
					}
					response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
				}
			}
			// Runs for every non-empty result and logs whichever message was chosen above.
			if (LOG.isWarnEnabled()) {
				LOG.warn("Error while updating the media server {} ", localizedMessage);
			}
		}
		if (response == null) {
			localizedMessage = localizationService.getLocalizedMessage("save202ErrorMessage",
					"image-servers", locale);
			response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
		}

		// Keys that no branch removed are each written as a separate error line. For example,
		// {fullPathError, sftpPortError} with a thumbnail path replies 207 with
		// msAddedFullPathInvalid, and sftpPortError is logged here.
		if (!CollectionUtils.isEmpty(result) && LOG.isErrorEnabled()) {
			result.forEach(LOG::error);
		}

		return response;
	}

	/**
	 * Update media server details received from AAP
	 *
	 * @param msd : media server data
	 *
	 * @return ResponseEntity
	 */
	@PutMapping(value = "/sync", consumes = { MediaType.APPLICATION_JSON_VALUE })
	public ResponseEntity<ResponseDTO> updateMediaServerFromAAP(@RequestBody MediaServerData msd) {
		ResponseEntity<ResponseDTO> response = null;
		// Success replies 200 with no body. A false result replies 500 with a fixed message that
		// is not localized.
		if (service.syncImageServer(msd)) {
			response = new ResponseEntity<>(HttpStatus.OK);
		} else {
			response = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR,
					"Failed to update image server table");
		}
		return response;
	}

	/**
	 * API to update the Image Server
	 *
	 * @param locale
	 * @param authorization
	 * @param imageServer
	 * @param imageServerId
	 * @return ResponseEntity<ResponseDTO>
	 */
	@PutMapping(value = "/{imageServerId}", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<ResponseDTO> updateImageServer(
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader("Authorization") String authorization, @RequestBody ImageServerDTO imageServer,
			@PathVariable String imageServerId) throws BaseException {
		// The current server is snapshotted before it is changed, so the catch blocks below or the
		// undo endpoint can ask the service to restore it.
		if (undoEnabled) {
			service.savePreviousImageServer(imageServerId);
		}
		ResponseEntity<ResponseDTO> response = null;
		String localizedMessage = null;
		Set<String> result = null;
		// The outer try catches not-found, validation and any other exception thrown by the update
		// or by the message lookups. The inner try handles the two outcomes that need either key
		// mapping or an immediate reply.
		try {
			try {
				result = service.updateImageServer(imageServer, imageServerId);
			} catch (MediaServerNotUpdatedException ex) {
				result = ex.getErrors();
				if (LOG.isErrorEnabled()) {
					LOG.error("Image Server not successfully updated {}", ex.getMessage());
				}
			} catch (DataStoreException ex) {
				// A data store failure returns 500 at once and bypasses the outer handlers, so no
				// restore runs for it.
				return new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getLocalizedMessage());
			}
			// Success here is 200 with messageUpdated, not the 201 used on add. The path-error
			// branches below match addImageServer but use the msUpdated message keys.
			if (CollectionUtils.isEmpty(result)) {
				localizedMessage = localizationService.getLocalizedMessage("messageUpdated",
						"image-servers", locale);
				response = new ResponseDTO().send(HttpStatus.OK, localizedMessage);
			} else if (result.contains("fullPathError")) {
				if (StringUtils.isEmpty(imageServer.getPathThumbnail()) || result.contains("thumbnailPathError")) {
					logBothPathsEmptyOrInvalid(imageServer);
					localizedMessage = localizationService.getLocalizedMessage(
							"msUpdatedPathsInvalid",
							"image-servers", locale);
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				} else {
					localizedMessage = localizationService.getLocalizedMessage(
							"msUpdatedFullPathInvalid",
							"image-servers", locale);
					if (StringUtils.isEmpty(imageServer.getPathFullsize())) {
						logFullsizePathEmpty(imageServer);
					} else {
						logFullsizePathInvalid(imageServer);
					}
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				}
				result.remove("fullPathError");
			} else if (result.contains("thumbnailPathError")) {
				if (StringUtils.isEmpty(imageServer.getPathFullsize()) || result.contains("fullPathError")) {
					logBothPathsEmptyOrInvalid(imageServer);
					localizedMessage = localizationService.getLocalizedMessage(
							"msUpdatedPathsInvalid",
							"image-servers", locale);
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				} else {
					localizedMessage = localizationService.getLocalizedMessage(
							"msUpdatedThumbnailPathInvalid",
							"image-servers", locale);
					if (StringUtils.isEmpty(imageServer.getPathThumbnail())) {
						logThumbnailPathEmpty(imageServer);
					} else {
						logThumbnailPathInvalid(imageServer);
					}
					response = new ResponseDTO().send(HttpStatus.MULTI_STATUS, localizedMessage);
				}
				result.remove("thumbnailPathError");
			}

			// The remaining keys are first logged at warn level and then mapped in order.
			// deviceUpdateError gives 202 and keeps any path message. mediaServerNotConnected
			// gives 202 with save202ErrorMessage if no reply exists yet; it is never removed, so
			// it is also logged at the end. The port keys are handled last, as on add.
			if (!CollectionUtils.isEmpty(result)) {
				if (LOG.isWarnEnabled()) {
					result.forEach(LOG::warn);
				}
				if (result.contains("deviceUpdateError")) {
					if (response == null) {
						localizedMessage = localizationService
								.getLocalizedMessage("errorUserNotSynced",
										"image-servers", locale);
					}
					response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
					result.remove("deviceUpdateError");
				}
				if (response == null && result.contains("mediaServerNotConnected")) {
					localizedMessage = localizationService.getLocalizedMessage("save202ErrorMessage",
							"image-servers", locale);
					response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);

				}
				if (response == null) {
					List<String> params = new ArrayList<String>();
					if (result.contains("ftpPortError")) {
						params.add("FTP");
						result.remove("ftpPortError");
					}
					if (result.contains("ftpsPortError")) {
						params.add("FTPS");
						result.remove("ftpsPortError");
					}
					if (result.contains("sftpPortError")) {
						params.add("SFTP");
						result.remove("sftpPortError");
					}
					String param = "";
					if (!CollectionUtils.isEmpty(params)) {
						param = StringUtils.join(params, ",");
					}
					if (!StringUtils.isEmpty(param)) {
						localizedMessage = localizationService
								.getLocalizedMessage("errorPortsNotUpdated",
										"image-servers", locale, param);
					} else {
						localizedMessage = localizationService
								.getLocalizedMessage("errorUserNotSynced",
										"image-servers", locale);
					}
					response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
				}
				if (LOG.isWarnEnabled()) {
					LOG.warn("Error while updating ftp user for device on the media server {} ", localizedMessage);
				}
			}
		} catch (MediaServerNotFoundException ex) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Image server not available", ex);
			}

			localizedMessage = localizationService.getLocalizedMessage("save202ErrorMessage",
					"image-servers", locale);
			response = new ResponseDTO().send(HttpStatus.ACCEPTED, localizedMessage);
		} catch (ValidationException ex) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Media Server Validation Error", ex);
			}

			if (undoEnabled) {
				// Called as a plain method. Its ResponseEntity is discarded, and because undo is
				// enabled here it only delegates to the service's undo.
				undoUpdateImageServer(imageServerId, authorization);
			}
			localizedMessage = localizationService.getLocalizedMessage(ex.getMessage(), ex.getSubCategory(), locale,
					ex.getMessageArgs());
			response = new ResponseDTO().send(HttpStatus.PRECONDITION_FAILED, localizedMessage);
		} catch (Exception ex) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Image server not available", ex);
			}

			if (undoEnabled) {
				undoUpdateImageServer(imageServerId, authorization);
			}
			response = new ResponseDTO().send(HttpStatus.INTERNAL_SERVER_ERROR, ex.getLocalizedMessage());
		}
		// result still holds whatever the mapping did not remove. If an exception came after
		// result was assigned, it holds the partial set.
		if (!CollectionUtils.isEmpty(result) && LOG.isErrorEnabled()) {
			result.forEach(LOG::error);
		}
		return response;
	}

	/**
	 * Logs at error level, unlike the single-path helpers, which log at warn. It records both
	 * submitted paths, the server name and both default paths.
	 */
	private void logBothPathsEmptyOrInvalid(ImageServerDTO imageServer) {
		LOG.error(
				"Fullsize images path {} and Thumbnail images path {} locations specified are empty or invalid. Media Server {} will use the default Fullsize path {} and Thumbnail path {} for the images",
				imageServer.getPathFullsize(), imageServer.getPathThumbnail(), imageServer.getName(),
				imageServer.getDefaultFullsizePath(), imageServer.getDefaultThumbnailPath());
	}

	/**
	 * Used when the full-size path was left empty. It logs the server name and the default
	 * full-size path.
	 */
	private void logFullsizePathEmpty(ImageServerDTO imageServer) {
		LOG.warn("Fullsize path location specified is empty. Media Server {} will use the default Fullsize path {} ",
				imageServer.getName(), imageServer.getDefaultFullsizePath());
	}

	/**
	 * Used when the thumbnail path was left empty. It logs the server name and the default
	 * thumbnail path.
	 */
	private void logThumbnailPathEmpty(ImageServerDTO imageServer) {
		LOG.warn("Thumbnail path location specified is empty. Media Server {} will use the default Thumbnail path {} ",
				imageServer.getName(), imageServer.getDefaultThumbnailPath());
	}

	/**
	 * Used when a full-size path was given but reported invalid. It logs the submitted value.
	 */
	private void logFullsizePathInvalid(ImageServerDTO imageServer) {
		LOG.warn("Invalid Fullsize path location {} specified for Media Server {}", imageServer.getPathFullsize(),
				imageServer.getName());
	}

	/**
	 * Used when a thumbnail path was given but reported invalid. It logs the submitted value.
	 */
	private void logThumbnailPathInvalid(ImageServerDTO imageServer) {
		LOG.warn("Invalid Thumbnail path location {} specified for Media Server {}", imageServer.getPathThumbnail(),
				imageServer.getName());
	}
	
	/**
	 * API to delete the Selected Image Server
	 *
	 * @param imageServerId
	 * @param locale
	 * @param authorization
	 * @return ResponseEntity<ResponseDTO>
	 */

	@DeleteMapping(value = "/{imageServerId}")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<ResponseDTO> deleteImageServer(@PathVariable String imageServerId,
			@RequestParam(value = "locale", required = false) String locale,
			@RequestHeader("Authorization") String authorization) throws BaseException {
		// The previous state is saved before the delete runs, while the server still exists.
		if (undoEnabled) {
			service.savePreviousImageServer(imageServerId);
		}
		// Any failure from delete propagates as an exception. The 200 reply is built only after
		// delete returns.
		service.delete(imageServerId);
		String localizedMessage = localizationService.getLocalizedMessage("messageDeleted",
				"image-servers", locale);
		return new ResponseDTO().send(HttpStatus.OK, localizedMessage);
	}

	/**
	 * API to undo update the Image Server
	 *
	 * @param imageServerId
	 * @param authorization
	 * @return ResponseEntity<Void>
	 * @throws BaseException
	 */
	@PutMapping(value = "/{imageServerId}/update/undo")
	@PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
	public ResponseEntity<Void> undoUpdateImageServer(@PathVariable String imageServerId,
			@RequestHeader("Authorization") String authorization) throws BaseException {
		// Asks the service to undo the last update. When undo is disabled, an exception is thrown
		// instead of returning a status code.
		if (undoEnabled) {
			service.undoUpdateImageServer(imageServerId);
			return new ResponseEntity<>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}

	/**
	 * API to undo add the Image Server
	 *
	 * @param imageServerName
	 * @param authorization
	 * @return ResponseEntity<Void>
	 * @throws BaseException
	 */
	@PutMapping(value = "/{imageServerName}/add/undo")
	@PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
	public ResponseEntity<Void> undoAddImageServer(@PathVariable String imageServerName,
			@RequestHeader("Authorization") String authorization) throws BaseException {
		// The add is undone by the server name from the path, not by an id.
		if (undoEnabled) {
			service.undoAddImageServer(imageServerName);
			return new ResponseEntity<>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}

	/**
	 * API to undo delete the Image Server
	 *
	 * @param imageServerId
	 * @param authorization
	 * @return ResponseEntity<Void>
	 * @throws BaseException
	 */
	@PutMapping(value = "/{imageServerId}/delete/undo")
	@PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
	public ResponseEntity<Void> undoDeleteImageServer(@PathVariable String imageServerId,
			@RequestHeader("Authorization") String authorization) throws BaseException {
		// A MediaServerNotFoundException from the restore replies 202 instead of an error. Other
		// failures propagate.
		if (undoEnabled) {
			try {
				service.undoDeleteImageServer(imageServerId);
			} catch (MediaServerNotFoundException ex) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" Image server not available ", ex);
				}
				return new ResponseEntity<>(HttpStatus.ACCEPTED);
			}
			return new ResponseEntity<>(HttpStatus.OK);
		} else {
			throw new UndoNotEnabledException("Undo service is not enabled");
		}
	}

}
