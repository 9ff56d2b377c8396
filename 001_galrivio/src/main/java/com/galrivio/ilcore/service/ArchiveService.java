/*
 * Writes files into a flat zip archive and then deletes the sources. compress zips the direct
 * children of a directory, and compressList zips a given list. Each entry is named by the file's
 * bare name and holds that file's bytes. Deletion runs in finally blocks, so sources are removed
 * even when compression fails, and any that cannot be deleted are scheduled for deletion at JVM
 * exit.
 */
package com.galrivio.ilcore.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.springframework.stereotype.Service;

@Service
public class ArchiveService implements IArchiveService {

    @Override
    public File compress(File source, File destination) throws IOException {
        FileOutputStream fos = new FileOutputStream(destination);
        // Closing the ZipOutputStream writes the archive's central directory and also closes fos.
        try (ZipOutputStream zout = new ZipOutputStream(fos)) {
            compressDirectoryToZipFile(source, zout);
        } finally {
            // A subdirectory inside source is not emptied first. Its delete fails unless it is
            // already empty, and it is left for deleteOnExit.
            if (source.isDirectory()) {
                // delete the source files once they are archived
                Arrays.asList(Objects.requireNonNull(source.listFiles())).forEach(file -> {
                    boolean isDeleted = file.delete();
                    if (!isDeleted)
                        file.deleteOnExit();
                });
            }
            boolean isDeleted = source.delete();
            if (!isDeleted)
                source.deleteOnExit();
        }
        return destination;
    }

    public void compressList(List<File> fileList, File destination) throws IOException {
        FileOutputStream fos = new FileOutputStream(destination);
        try (ZipOutputStream zout = new ZipOutputStream(fos)) {
            compressListToZipFile(fileList, zout);
        } finally {
            // delete the source files once they are archived
            fileList.forEach(file -> {
                boolean isDeleted = file.delete();
                if (!isDeleted)
                    file.deleteOnExit();
            });
        }
    }

    private void compressDirectoryToZipFile(File rootDir, ZipOutputStream out) throws IOException {
        // listFiles returns null when rootDir is not a directory or cannot be read, and
        // requireNonNull turns that into a NullPointerException.
        List<File> listFiles = Arrays.asList(Objects.requireNonNull(rootDir.listFiles()));
        compressListToZipFile(listFiles, out);
    }

    private void compressListToZipFile(List<File> fileList, ZipOutputStream out) throws IOException {
        // An empty list still produces a valid zip with no entries.
        if (!fileList.isEmpty()) {
            for (File file : fileList) {
                addEntry(out, file);
                // Every item must be a regular file, since FileInputStream throws on a directory.
                try (FileInputStream in = new FileInputStream(file)) {
                    IOUtils.copy(in, out);
                    // Complete the actual entry for this file, and also close the in-stream.
                    out.closeEntry();
                }
            }
        }
    }

    private void addEntry(ZipOutputStream out, File file) throws IOException {
        // Only the bare name is used, so two files with the same name make putNextEntry throw a
        // ZipException for a duplicate entry.
        ZipEntry entry = new ZipEntry(file.getName());
        out.putNextEntry(entry);
    }
}
