/*
 * Writes a one-row localisation CSV into a folder, has the program's bean factory build a fresh
 * configuration instance, runs its start-up import, and reads the message back over the HTTP API.
 * A run-unique ID keeps the locale, category and keys of this run apart from earlier ones. cleanUp
 * removes the whole locale after both tests.
 */
package com.galrivio.ilcore.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.ap.services.i18nl10n.configuration.I18nL10nConfiguration;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The two start-up imports of localisation CSV files (status kept in the main database, or
 * the file renamed to .done), each run once more through a fresh instance wired by the program.
 */
class I18nStartupImportJobTest {

    /**
     * Computed once per class load, so both tests share it. Example: a nanoTime of 123456789012
     * gives 456789012.
     */
    private static final String ID = Long.toString(System.nanoTime() % 1_000_000_000L);
    private static final String LOCALE = "s_" + ID;
    private static final String API = "/api/i18nl10n/v1/";

    @AfterAll
    static void cleanUp() throws Exception {
        // The answer is not checked, so a failed delete does not fail the run.
        RunningProgram.call(HttpMethod.DELETE, API + "deleteLocale?locale=" + LOCALE, null);
    }

    private static Path csv(String folder, String key, String value) throws Exception {
        Path file = Paths.get(folder, "job-" + key + ".csv");
        // folders made here go again at the end (deleteOnExit works inner folder first)
        java.util.Deque<Path> made = new java.util.ArrayDeque<>();
        // Walks up from the target folder and collects each missing ancestor, stopping at the
        // first one that exists. push puts the outermost folder at the head, so forEach registers
        // it first. deleteOnExit deletes in reverse order of registration, which removes the inner
        // folders first. A folder is only removed if it is empty at exit.
        for (Path dir = file.getParent(); dir != null && !Files.exists(dir); dir = dir.getParent()) {
            made.push(dir);
        }
        Files.createDirectories(file.getParent());
        made.forEach(dir -> dir.toFile().deleteOnExit());
        // The header names the run's locale as the value column. The row puts the message in
        // category "startup"+ID with an empty subCategory.
        Files.write(file, ("category,subCategory,messageKey," + LOCALE + "\nstartup" + ID + ",," + key + "," + value
                + "\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static ResponseEntity<String> message(String key) throws Exception {
        return RunningProgram.call(HttpMethod.GET, API + "retrieveMessage?messageKey=" + key + "&locale=" + LOCALE
                + "&categoryName=startup" + ID, null);
    }

    private static void deleteMessage(String key) throws Exception {
        assertThat(RunningProgram.call(HttpMethod.DELETE, API + "deleteMessage", java.util.Map.of("messageKey", key,
                "locale", LOCALE)).getStatusCodeValue()).isEqualTo(200);
    }

    @Test
    void filesOfTheSettingsFolderAreImportedOnceAndRecorded() throws Exception {
        AutowireCapableBeanFactory factory = RunningProgram.start().getAutowireCapableBeanFactory();
        String key = "main" + ID;
        Path file = csv("./lda-properties/messages", key, "Geladen");
        try {
            // createBean returns a new instance wired like the program's beans rather than the
            // context's own, so the start-up method can run again.
            ServicesHibernateConfiguration config = factory.createBean(ServicesHibernateConfiguration.class);
            assertThat(config.i18nAdditionalServicesDataInitializer().getStatusCodeValue()).isEqualTo(200);
            assertThat(message(key).getBody()).contains("\"messageValue\":\"Geladen\"");

            // recorded as done: a second start does not import it again
            deleteMessage(key);
            config.i18nAdditionalServicesDataInitializer();
            // Once the message is deleted, retrieveMessage answers 400. Had the second run
            // imported the file again, the message would be back.
            assertThat(message(key).getStatusCodeValue()).isEqualTo(400);
        } finally {
            // The CSV is removed even when an assertion fails, so the next run does not import a
            // leftover file.
            Files.delete(file);
        }
    }

    @Test
    void filesOfTheMessagesFolderAreImportedAndRenamed() throws Exception {
        AutowireCapableBeanFactory factory = RunningProgram.start().getAutowireCapableBeanFactory();
        String key = "dir" + ID;
        Path file = csv("./config/messages", key, "Umbenannt");
        // The renamed file sits in the same folder, e.g. job-dirX.csv.done.
        Path done = file.resolveSibling(file.getFileName() + ".done");
        try {
            factory.createBean(I18nL10nConfiguration.class).i18nAdditionalServicesDataInitializer();
            assertThat(message(key).getBody()).contains("\"messageValue\":\"Umbenannt\"");
            assertThat(file).doesNotExist();
            assertThat(done).exists();
        } finally {
            // Both are deleted if present, because a failure can leave either the original file or
            // the renamed one.
            Files.deleteIfExists(file);
            Files.deleteIfExists(done);
        }
    }
}
