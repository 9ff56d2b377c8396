package com.galrivio.ap.services.filemanager.controller.service;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.components.filemanager.model.FileData;

import java.io.File;
import java.util.List;

/**
 * File manager service interface which will list the list of files in a directory and download selected file
 */
public interface IFileManagerBipService {

	/**
	 * List the files present in an absolute path in the file system
	 *
	 * @param path
	 *            the path to be listed in the file system
	 * @param type
	 *            the file type
	 * @return the list of files
	 * @throws FileManagerException
	 *             if fails will throw File Manager exception
	 */
	List<FileData> actionReadFolder(String path, String type) throws FileManagerException;

	/**
	 * Download selected file.
	 *
	 * @param filePathToDownload
	 *            selected file path in to download
	 * @return the file to download
	 * @throws FileManagerException
	 *             if fails will throw File Manager exception
	 */
	File actionDownload(String filePathToDownload) throws FileManagerException;

	/**
	 * Gets the download path.
	 *
	 * @param path
	 *            the path
	 * @return the download path
	 */
	String getDownloadPath(String path);
}
