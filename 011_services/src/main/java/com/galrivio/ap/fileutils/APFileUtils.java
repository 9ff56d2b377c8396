/*
 * Static helpers for files used across the platform: reading and rewriting properties files,
 * reading plain files and manifest attributes, finding the newest file in a folder, sizing disks
 * and folders, formatting byte counts, and loading database scripts with the schema name replaced.
 * No state is kept between calls.
 */
package com.galrivio.ap.fileutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.io.FileHandler;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.util.StreamUtils;

/**
 * File helpers shared by the platform components: properties files, plain files, disk usage and
 * database scripts.
 */
public final class APFileUtils {

	private static final Logger LOG = LoggerFactory.getLogger(APFileUtils.class);

	private static final String CLASSPATH_PREFIX = "classpath";
	/**
	 * Added to any script path that does not already start with "classpath", so the pattern
	 * matches in every jar and folder on the class path, not only the first.
	 */
	private static final String CLASSPATH_ALL_PREFIX = "classpath*:";
	private static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";

	private APFileUtils() {
	}

	/**
	 * Reads a properties file into a layout-keeping configuration.
	 */
	public static PropertiesConfiguration readProperties(final String filePath) throws ConfigurationException {
		// PropertiesConfiguration keeps comments and layout, so a later save writes them back.
		PropertiesConfiguration configuration = new PropertiesConfiguration();
		new FileHandler(configuration).load(new File(filePath));
		return configuration;
	}

	public static void writeProperties(final PropertiesConfiguration configuration, final String filePath)
			throws ConfigurationException, IOException {
		new FileHandler(configuration).save(new File(filePath));
	}

	/**
	 * @return the value of the property, or null when the file does not hold it
	 */
	public static String readPropertyFromFile(final String filePath, final String key) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(filePath)) {
			properties.load(in);
		}
		return properties.getProperty(key);
	}

	public static void updatePropertyInFile(final String filePath, final String key, final String value)
			throws IOException {
		try {
			// Read, change, write back: the whole file is rewritten with the other keys and
			// comments kept, and a key that is absent is added.
			PropertiesConfiguration configuration = readProperties(filePath);
			configuration.setProperty(key, value);
			writeProperties(configuration, filePath);
		} catch (ConfigurationException e) {
			throw new IOException("Cannot update property " + key + " in " + filePath, e);
		}
	}

	/**
	 * @return the content of the file, or null when it cannot be read
	 */
	public static String readFile(final String filePath) throws FileNotFoundException {
		File file = new File(filePath);
		// A missing path or a directory throws. A read failure on an existing file is logged and
		// yields null.
		if (!file.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOG.error("Error reading file {}", filePath, e);
			return null;
		}
	}

	/**
	 * @return the most recently modified file of the directory, or null when it holds none
	 */
	public static File getLastFileModified(final String directoryPath) {
		// listFiles returns null when the path is not a readable directory. The filter keeps only
		// regular files, so subfolders never win.
		File[] files = new File(directoryPath).listFiles(File::isFile);
		if (files == null || files.length == 0) {
			return null;
		}
		return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).orElse(null);
	}

	public static long getSizeOfDirectory(final String directoryPath) {
		return FileUtils.sizeOfDirectory(new File(directoryPath));
	}

	public static long getTotalSpace(final String path) {
		// File.getTotalSpace gives the size of the partition that holds the path, or 0 when the
		// path names none.
		return new File(path).getTotalSpace();
	}

	public static String getRootFromFilePath(final String path) {
		// A relative path is made absolute first, so the result is the root of the current drive,
		// such as "/" or "C:\".
		return Paths.get(path).toAbsolutePath().getRoot().toString();
	}

	/**
	 * Formats a byte count such as 1.5 GB (si: powers of 1000, else powers of 1024 with GiB units).
	 */
	public static String formatBytesForDisplay(final long bytes, final boolean si) {
		int unit = si ? 1000 : 1024;
		// Counts below one unit stay in bytes; for example, 999 with si gives "999 B".
		if (bytes < unit) {
			return bytes + " B";
		}
		// exp is the whole number of unit powers in bytes: 1536 with unit 1024 gives exp 1, prefix
		// "Ki" and "1.5 KiB", while 1500000 with unit 1000 gives exp 2 and "1.5 MB". The decimal
		// mark follows the default locale.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
	}

	/**
	 * @return the main attributes of the application's jar manifest
	 */
	public static Map<String, String> getJarMetaInfo() throws IOException {
		Map<String, String> metaInfo = new HashMap<>();
		// Reads the first META-INF/MANIFEST.MF that the context class loader finds.
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(MANIFEST_PATH)) {
			if (in == null) {
				throw new FileNotFoundException(MANIFEST_PATH);
			}
			for (Map.Entry<Object, Object> entry : new Manifest(in).getMainAttributes().entrySet()) {
				// Keys are attribute names such as Implementation-Version, and values are turned
				// into strings.
				metaInfo.put(((Attributes.Name) entry.getKey()).toString(), String.valueOf(entry.getValue()));
			}
		}
		return metaInfo;
	}

	/**
	 * Resolves the database scripts of the pattern and writes the configured schema name in place
	 * of the default one.
	 */
	public static Resource[] getDBResourcesAsPerConfiguration(final ResourceLoader resourceLoader,
			final String defaultSchemaName, final String schemaName, final String scriptPath) throws IOException {
		String pattern = scriptPath.startsWith(CLASSPATH_PREFIX) ? scriptPath : CLASSPATH_ALL_PREFIX + scriptPath;
		// Resources come back in the resolver's order, and the result keeps that order.
		Resource[] scripts = ResourcePatternUtils.getResourcePatternResolver(resourceLoader).getResources(pattern);
		Resource[] configured = new Resource[scripts.length];
		for (int i = 0; i < scripts.length; i++) {
			String script;
			try (InputStream in = scripts[i].getInputStream()) {
				script = StreamUtils.copyToString(in, StandardCharsets.UTF_8);
			}
			final String fileName = scripts[i].getFilename();
			// This is a plain text replacement of every occurrence of defaultSchemaName, not a
			// regular expression, so it also hits the name inside longer words.
			configured[i] = new ByteArrayResource(script.replace(defaultSchemaName, schemaName)
					.getBytes(StandardCharsets.UTF_8), fileName) {
				// ByteArrayResource reports no file name by default, so this override keeps the
				// original script name visible to callers.
				@Override
				public String getFilename() {
					return fileName;
				}
			};
		}
		return configured;
	}

}
