/*
 * Thin service over IFileManagerService. Listing and download pass straight through, while
 * getDownloadPath builds a path string under the document root after checking that the requested
 * path does not leave that root.
 */
package com.galrivio.ap.services.filemanager.controller.service;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.components.filemanager.model.FileData;
import com.galrivio.ap.components.filemanager.service.IFileManagerService;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to read absolute directory and download file data based on user input
 */
@Service
public class FileManagerBipService implements IFileManagerBipService {

	/** The file manager service composite. */
	@Autowired
	private IFileManagerService fileManagerService;

	/*
	 * (non-Javadoc)
	 * @see com.galrivio.ap.services.filemanager.controller.service.IFileManagerBipService#actionReadFolder(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public List<FileData> actionReadFolder(final String path, final String type) throws FileManagerException {
		return fileManagerService.actionReadFolder(path, type);
	}

	/*
	 * (non-Javadoc)
	 * @see com.galrivio.ap.services.filemanager.controller.service.IFileManagerBipService#actionDownload(java.lang.String)
	 */
	@Override
	public File actionDownload(final String path) throws FileManagerException {
		return fileManagerService.actionDownload(path);
	}

	/*
	 * (non-Javadoc)
	 * @see com.galrivio.ap.services.filemanager.controller.service.IFileManagerBipService#getDownloadPath(java.lang.String)
	 */
	@Override
	public String getDownloadPath(final String path) {
		final String docRootPath = fileManagerService.getDocRootPath();
		final Path basePath = Paths.get(docRootPath).toAbsolutePath().normalize();
		// Backslashes are turned into slashes so Windows-style segments are normalized too; with
		// root C:/logs, the path ..\x resolves to C:/x and is rejected.
		final Path requestedPath = basePath.resolve(path.replace('\\', '/')).normalize();
		// The check compares whole path segments, so a sibling such as C:/logsX does not count as
		// inside C:/logs.
		if (!requestedPath.startsWith(basePath)) {
			throw new IllegalArgumentException("Path is outside the document root: " + path);
		}
		// The returned string uses the caller's original path, not the normalized one, joined with
		// backslashes: root C:/logs and path app give C:/logs\app\.
		return docRootPath + "\\" + path + "\\";
	}

}
