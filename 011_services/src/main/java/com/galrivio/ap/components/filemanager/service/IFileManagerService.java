package com.galrivio.ap.components.filemanager.service;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.components.filemanager.model.FileData;

import java.io.File;
import java.util.List;

/**
 * Lists the folders under the document root and hands out their files.
 */
public interface IFileManagerService {

	/**
	 * @param path folder relative to the document root
	 * @param type "file" or "folder" to list only entries of that type, else all entries
	 * @return the entries of the folder
	 * @throws FileManagerException if the folder is outside the root, missing or unreadable
	 */
	List<FileData> actionReadFolder(String path, String type) throws FileManagerException;

	/**
	 * @param path file relative to the document root
	 * @return the file
	 * @throws FileManagerException if the file is outside the root or missing
	 */
	File actionDownload(String path) throws FileManagerException;

	/**
	 * The configured value as written, not the absolute normalized root that paths are resolved
	 * against.
	 */
	String getDocRootPath();
}
