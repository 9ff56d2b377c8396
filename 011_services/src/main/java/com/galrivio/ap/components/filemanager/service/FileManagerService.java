/*
 * Lists a folder and hands out a file, both by paths resolved against the configured document
 * root. resolve rejects any path that normalizes to a place outside the root. Each failure becomes
 * a FileManagerException whose message is one of the two keys. The root is recomputed as an
 * absolute, normalized path on every call.
 */
package com.galrivio.ap.components.filemanager.service;

import com.galrivio.ap.components.filemanager.error.FileManagerException;
import com.galrivio.ap.components.filemanager.model.FileData;
import com.galrivio.ap.components.filemanager.model.FileData.FileAttributes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * File manager on the local file system, confined to the document root (the log folder unless
 * filemanager.docroot names another).
 */
@Service
public class FileManagerService implements IFileManagerService {

	public static final String FOLDER_NOT_FOUND = "FOLDER_NOT_FOUND";
	public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";

	@Value("${filemanager.docroot:./logs}")
	private String docRootPath;

	@Override
	public List<FileData> actionReadFolder(final String path, final String type) throws FileManagerException {
		final Path root = getRoot();
		final Path folder = resolve(root, path, FOLDER_NOT_FOUND);
		if (!Files.isDirectory(folder)) {
			throw new FileManagerException(FOLDER_NOT_FOUND);
		}
		final List<FileData> entries = new ArrayList<>();
		try (Stream<Path> children = Files.list(folder)) {
			for (Path child : (Iterable<Path>) children::iterator) {
				final boolean isFolder = Files.isDirectory(child);
				final String entryType = isFolder ? FileData.TYPE_FOLDER : FileData.TYPE_FILE;
				// A null or empty type keeps every entry; otherwise only entries of the matching
				// type are kept, ignoring case, so "FILE" keeps files only.
				if (type == null || type.isEmpty() || type.equalsIgnoreCase(entryType)) {
					final File file = child.toFile();
					// The id is the child's path relative to the root with forward slashes, e.g.
					// root /srv/logs and child /srv/logs/app/a.log give app/a.log; folders get a
					// null size, and the time is cut to whole seconds, so 1700000000999 ms becomes
					// 1700000000.
					entries.add(new FileData(root.relativize(child).toString().replace('\\', '/'), entryType,
							new FileAttributes(file.getName(), isFolder ? null : file.length(),
									file.lastModified() / 1000)));
				}
			}
		} catch (IOException e) {
			throw new FileManagerException(FOLDER_NOT_FOUND, e);
		}
		return entries;
	}

	@Override
	public File actionDownload(final String path) throws FileManagerException {
		final Path file = resolve(getRoot(), path, FILE_NOT_FOUND);
		if (!Files.isRegularFile(file)) {
			throw new FileManagerException(FILE_NOT_FOUND);
		}
		return file.toFile();
	}

	@Override
	public String getDocRootPath() {
		return docRootPath;
	}

	private Path getRoot() {
		return Paths.get(docRootPath).toAbsolutePath().normalize();
	}

	/**
	 * Resolves the path under the root; paths leading out of the root are refused.
	 */
	private static Path resolve(final Path root, final String path, final String errorKey)
			throws FileManagerException {
		// A null path means the root itself; backslashes become slashes, and normalize removes ..
		// segments, so "../etc" under root /srv/logs becomes /srv/etc and fails the component-wise
		// startsWith check below.
		final Path resolved = root.resolve(path == null ? "" : path.replace('\\', '/')).normalize();
		if (!resolved.startsWith(root)) {
			throw new FileManagerException(errorKey);
		}
		return resolved;
	}

}
