/*
 * Exercises the running server's log-file endpoints against a real file. Setup starts the program
 * and writes one uniquely named log file under ./logs. The tests list and download that file, then
 * ask for a path that leaves the folder and for a name that does not exist. Teardown removes the
 * file, and the folder too if setup created it. Both tests read the same static file, so they rely
 * on the setup having run first.
 */
package com.galrivio.ap.services.filemanager.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Listing and downloading the server's log files. */
class FileManagerJobTest {

    /**
     * System.nanoTime makes the name differ on each run. The listing check therefore cannot pass
     * on a leftover file, and cleanup cannot delete an unrelated log.
     */
    private static final String NAME = "fm-job-" + System.nanoTime() + ".log";
    private static final Path LOG = Paths.get("./logs", NAME);

    private static boolean madeFolder;

    @BeforeAll
    static void logFile() throws Exception {
        RunningProgram.start();
        // Recorded before createDirectories, so cleanup removes ./logs only when this class
        // created it. If the folder already existed, it and its other files are left alone.
        madeFolder = !Files.isDirectory(LOG.getParent());
        Files.createDirectories(LOG.getParent());
        Files.write(LOG, ("line one of " + NAME + "\n").getBytes(StandardCharsets.UTF_8));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        Files.deleteIfExists(LOG);
        if (madeFolder) {
            // File.delete on a directory succeeds only when the directory is empty, so a folder
            // that has gained other logs meanwhile stays; the boolean result is ignored.
            LOG.getParent().toFile().delete();
        }
    }

    @Test
    void logFilesAreListedAndDownloaded() throws Exception {
        ResponseEntity<String> listed = RunningProgram.call(HttpMethod.GET, "/api/v1/filemanager/logs", null);
        // The as call attaches the response body to the failure message, so a status other than
        // 200 shows what the server answered.
        assertThat(listed.getStatusCodeValue()).as(listed.getBody()).isEqualTo(200);
        assertThat(listed.getBody()).contains(NAME);

        ResponseEntity<String> file = RunningProgram.call(HttpMethod.GET,
                "/api/v1/filemanager/logs/download?path=" + NAME, null);
        assertThat(file.getStatusCodeValue()).isEqualTo(200);
        assertThat(file.getBody()).isEqualTo("line one of " + NAME + "\n");
        // The server must name the download after the requested file through the
        // Content-Disposition header, not only send its bytes.
        assertThat(file.getHeaders().getContentDisposition().getFilename()).isEqualTo(NAME);
    }

    @Test
    void filesOutsideTheLogFolderOrMissingAreRefused() throws Exception {
        // The path ../pom.xml points one level above the log folder. The answer must be a 404 with
        // FILE_NOT_FOUND and none of that file's XML, the same as for a missing file.
        ResponseEntity<String> outside = RunningProgram.call(HttpMethod.GET,
                "/api/v1/filemanager/logs/download?path=../pom.xml", null);
        assertThat(outside.getStatusCodeValue()).isEqualTo(404);
        assertThat(outside.getBody()).doesNotContain("<project");
        assertThat(outside.getBody()).contains("FILE_NOT_FOUND");

        ResponseEntity<String> missing = RunningProgram.call(HttpMethod.GET,
                "/api/v1/filemanager/logs/download?path=none-" + NAME, null);
        assertThat(missing.getStatusCodeValue()).isEqualTo(404);
        assertThat(missing.getBody()).contains("FILE_NOT_FOUND");
    }
}
