/*
 * REST endpoints for log files: one lists a folder's entries as sorted, paged table rows, and the
 * other streams a single file as a download. Each endpoint checks a privilege through PreAuthorize
 * and then leaves path handling to the file manager service. The listing also applies the user's
 * table preference through the data conversion service.
 */
package com.galrivio.ap.services.filemanager.controller;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.services.filemanager.controller.constant.FileManagerPrivilegeConstants;
import com.galrivio.ap.services.filemanager.controller.service.IFileManagerBipService;
import com.galrivio.ap.services.loginmodule.controller.service.IUserPreferenceService;
import com.galrivio.ap.services.settings.controller.ApplicationSettingConstants;
import com.galrivio.ap.services.settings.controller.DataConversionService;
import com.galrivio.ap.services.settings.dto.RowDataDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lists the server log files as table rows and downloads one of them.
 */
@Api(tags = "File Manager")
@RestController
@RequestMapping("/api/v1/filemanager")
public class FileManagerController {

	/**
	 * Used both for the folder listing and for the file lookup.
	 */
	@Autowired
	private IFileManagerBipService fileManagerBipService;

	/**
	 * Turns the listing into sorted, paged rows.
	 */
	@Autowired
	private DataConversionService dataConversionService;

	/**
	 * Supplies the table preference used when rows are built.
	 */
	@Autowired
	private IUserPreferenceService userPreferenceService;

	/**
	 * The Authorization header is required, so a request without it fails before the method runs.
	 */
	@ApiOperation(value = "List the log files of a folder under the document root")
	@GetMapping(value = "/logs", produces = MediaType.APPLICATION_JSON_VALUE)
	@PreAuthorize("hasAnyAccess('" + FileManagerPrivilegeConstants.LIST_LOGS + "')")
	public ResponseEntity<List<RowDataDTO>> listLogs(@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(name = "path", defaultValue = "") String path,
			@RequestParam(name = "sortAttribute", required = false) String sortAttribute,
			@RequestParam(name = "sortType", required = false) String sortType,
			@RequestParam(name = "pageSize", required = false) String pageSize,
			@RequestParam(name = "pageNo", required = false) Long pageNo,
			@RequestParam(name = "locale", required = false) String locale)
			throws FileManagerException, IOException, InvalidAttributeValueException {
		// The preference is fetched by a fixed setting key, not by any request value.
		String mypreferencesetting = userPreferenceService
				.getTableUserPreference(ApplicationSettingConstants.MY_PREFERENCE_SETTING);
		// sortAttribute, sortType, pageSize and pageNo are optional and reach getFileRowData as
		// null when absent. path defaults to the empty string.
		return new ResponseEntity<>(dataConversionService.getFileRowData(
				fileManagerBipService.actionReadFolder(path, "file"), sortAttribute, sortType, pageSize, pageNo,
				mypreferencesetting), HttpStatus.OK);
	}

	@ApiOperation(value = "Download a log file under the document root")
	@GetMapping(value = "/logs/download")
	@PreAuthorize("hasAnyAccess('" + FileManagerPrivilegeConstants.DOWNLOAD_LOGS + "')")
	public ResponseEntity<Resource> downloadLog(@RequestHeader(value = "Authorization") String authorization,
			@RequestParam(name = "path") String path) throws FileManagerException {
		// Any FileManagerException from the service propagates unchanged.
		File file = fileManagerBipService.actionDownload(path);
		HttpHeaders headers = new HttpHeaders();
		// The attachment disposition makes browsers save the file rather than display it, under
		// the file's own name.
		headers.setContentDisposition(ContentDisposition.builder("attachment").filename(file.getName()).build());
		headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		// FileSystemResource lets Spring stream the file body instead of loading it all into
		// memory.
		return new ResponseEntity<>(new FileSystemResource(file), headers, HttpStatus.OK);
	}

}
