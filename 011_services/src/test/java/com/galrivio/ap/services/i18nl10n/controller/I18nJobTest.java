/*
 * Drives the i18n REST API end to end over the running program: locales, message categories and
 * messages are created, read, edited, deleted, exported to CSV and imported from it. Setup adds a
 * test locale and one category with a subcategory, which every test reuses. Teardown deletes the
 * test locale and the locale that the import creates. Names carry a per-run ID so that runs do not
 * clash. Most calls go through RunningProgram.call, but the CSV import builds its own multipart
 * request because it sends a file rather than a JSON body.
 */
package com.galrivio.ap.services.i18nl10n.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/** Locales, categories and messages, CSV export and import. */
class I18nJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * nanoTime modulo one billion leaves at most nine digits; for example, 12345678901234 gives
     * 678901234. The prefixes t_, u_ and v_ keep the locale codes of the tests apart.
     */
    private static final String ID = Long.toString(System.nanoTime() % 1_000_000_000L);
    private static final String LOCALE = "t_" + ID;
    private static final String IMPORTED_LOCALE = "u_" + ID;
    private static final String CATEGORY = "cat" + ID;
    private static final String SUB = "sub" + ID;
    private static final String API = "/api/i18nl10n/v1/";

    @BeforeAll
    static void localeAndCategory() throws Exception {
        assertThat(RunningProgram.call(HttpMethod.POST, API + "addLocale?localeCode=" + LOCALE, null)
                .getStatusCodeValue()).isEqualTo(201);
        // The body is a list with one entry that pairs the category with the subcategory.
        // addMessage and retrieve depend on this pair existing.
        assertThat(RunningProgram.call(HttpMethod.POST, API + "addCategoriesAndSubcategories",
                List.of(Map.of("categories", List.of(CATEGORY), "subcategories", List.of(SUB))))
                .getStatusCodeValue()).isEqualTo(201);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Statuses are not checked here, so cleanup carries on even when a locale was never
        // created.
        RunningProgram.call(HttpMethod.DELETE, API + "deleteLocale?locale=" + LOCALE, null);
        RunningProgram.call(HttpMethod.DELETE, API + "deleteLocale?locale=" + IMPORTED_LOCALE, null);
    }

    /**
     * Builds the addMessage JSON with one value for LOCALE under the shared subcategory. The
     * category is a parameter so that a test can name one that does not exist.
     */
    private static ResponseEntity<String> addMessage(String key, String category, String value) throws Exception {
        return RunningProgram.call(HttpMethod.POST, API + "addMessage", Map.of("messageKey", key, "categoryName",
                category, "subCategoryName", SUB, "msgValuesWithLocale",
                List.of(Map.of("localeCode", LOCALE, "messageValue", value))));
    }

    /**
     * args is appended unchanged to the query, so callers pass either an empty string or a
     * complete &args=... part.
     */
    private static ResponseEntity<String> retrieve(String key, String locale, String args) throws Exception {
        return RunningProgram.call(HttpMethod.GET, API + "retrieveMessage?messageKey=" + key + "&locale=" + locale
                + "&categoryName=" + CATEGORY + "&subCategoryName=" + SUB + args, null);
    }

    private static ResponseEntity<String> importCsv(String fileName, String csv) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The anonymous subclass overrides getFilename because a ByteArrayResource has no file
        // name of its own. The multipart writer adds a filename only when the resource supplies
        // one, so without this the server would not see an uploaded file.
        form.add("uploadfile", new ByteArrayResource(csv.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        HttpHeaders headers = new HttpHeaders();
        // The bearer token is set by hand because this request does not go through
        // RunningProgram.call.
        headers.setBearerAuth(RunningProgram.token());
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        RestTemplate rest = new RestTemplate();
        // Making hasError return false turns 4xx and 5xx answers into ResponseEntity values
        // instead of exceptions, so the bad-row check can read the 400 body.
        rest.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) {
                return false;
            }
        });
        return rest.exchange(RunningProgram.BASE_URL + API + "importMessage", HttpMethod.POST,
                new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void localesAreAddedListedAndDeleted() throws Exception {
        // A separate v_ locale keeps this add-and-delete cycle away from LOCALE, which the other
        // tests rely on.
        String other = "v_" + ID;
        assertThat(RunningProgram.call(HttpMethod.POST, API + "addLocale?localeCode=" + other, null)
                .getStatusCodeValue()).isEqualTo(201);
        assertThat(RunningProgram.call(HttpMethod.GET, API + "getLocaleList", null).getBody())
                .contains("\"locale\":\"" + other + "\"");

        // Adding the same code a second time must be refused with a 400 rather than creating a
        // duplicate.
        ResponseEntity<String> twice = RunningProgram.call(HttpMethod.POST, API + "addLocale?localeCode=" + other,
                null);
        assertThat(twice.getStatusCodeValue()).isEqualTo(400);
        assertThat(twice.getBody()).contains("Locale already exists");

        assertThat(RunningProgram.call(HttpMethod.DELETE, API + "deleteLocale?locale=" + other, null)
                .getStatusCodeValue()).isEqualTo(200);
        assertThat(RunningProgram.call(HttpMethod.GET, API + "getLocaleList", null).getBody())
                .doesNotContain("\"locale\":\"" + other + "\"");
    }

    @Test
    void messagesAreAddedRetrievedEditedAndDeleted() throws Exception {
        String key = "greeting" + ID;
        // {0} is a placeholder that retrieve fills from args: with args=Welt, the stored "Hallo
        // {0}" comes back as "Hallo Welt".
        assertThat(addMessage(key, CATEGORY, "Hallo {0}").getStatusCodeValue()).isEqualTo(201);
        ResponseEntity<String> twice = addMessage(key, CATEGORY, "y");
        assertThat(twice.getStatusCodeValue()).isEqualTo(400);
        assertThat(twice.getBody()).contains("Message already exists with key " + key);
        // A category that was never created is refused, and the error message names it.
        ResponseEntity<String> unknown = addMessage(key, "nocat" + ID, "x");
        assertThat(unknown.getStatusCodeValue()).isEqualTo(400);
        assertThat(unknown.getBody()).contains("Category not found: nocat" + ID);

        ResponseEntity<String> one = retrieve(key, LOCALE, "&args=Welt");
        assertThat(one.getStatusCodeValue()).isEqualTo(200);
        assertThat(JSON.readTree(one.getBody()).path("messageValue").asText()).isEqualTo("Hallo Welt");
        // The list endpoint returns the stored text with the placeholder still unfilled.
        assertThat(RunningProgram.call(HttpMethod.GET, API + "retrieveMessages?locale=" + LOCALE + "&categoryName="
                + CATEGORY + "&subCategoryName=" + SUB, null).getBody())
                .contains("{\"messageKey\":\"" + key + "\",\"messageValue\":\"Hallo {0}\"}");

        // The edit names the message by its key and its old category and subcategory, and replaces
        // the value for LOCALE.
        assertThat(RunningProgram.call(HttpMethod.PUT, API + "editMessage", Map.of("messageKey", key,
                "oldCategoryName", CATEGORY, "oldSubCategoryName", SUB, "msgValuesWithLocale",
                List.of(Map.of("localeCode", LOCALE, "messageValue", "Servus")))).getStatusCodeValue())
                .isEqualTo(200);
        assertThat(JSON.readTree(retrieve(key, LOCALE, "").getBody()).path("messageValue").asText())
                .isEqualTo("Servus");

        assertThat(RunningProgram.call(HttpMethod.DELETE, API + "deleteMessage", Map.of("messageKey", key, "locale",
                LOCALE, "categoryName", CATEGORY, "subCategoryName", SUB)).getStatusCodeValue()).isEqualTo(200);
        ResponseEntity<String> deleted = retrieve(key, LOCALE, "");
        // After deletion, retrieve answers 400 with a not-found message, not 404.
        assertThat(deleted.getStatusCodeValue()).isEqualTo(400);
        assertThat(deleted.getBody()).contains("Message not found with key " + key);
    }

    @Test
    void messagesAreExportedAndImportedAsCsv() throws Exception {
        String key = "export" + ID;
        assertThat(addMessage(key, CATEGORY, "Exportiert").getStatusCodeValue()).isEqualTo(201);
        // With the flag set, the expected header puts category and subCategory before messageKey,
        // followed by one column for each requested locale.
        ResponseEntity<String> csv = RunningProgram.call(HttpMethod.POST, API + "exportMessages",
                Map.of("locales", List.of(LOCALE), "exportWithCategoriesAndSubCategories", true));
        assertThat(csv.getStatusCodeValue()).isEqualTo(200);
        // text/csv without a charset: read back as ISO-8859-1, the bytes are UTF-8
        String text = new String(csv.getBody().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        // The export must begin with the byte order mark U+FEFF and quote every field. The last
        // header column is the locale code itself.
        assertThat(text).startsWith("\uFEFF\"category\",\"subCategory\",\"messageKey\",\"" + LOCALE + "\"")
                .contains("\"" + CATEGORY + "\",\"" + SUB + "\",\"" + key + "\",\"Exportiert\"");

        String imported = "imported" + ID;
        // The header names IMPORTED_LOCALE, which does not exist yet. The single data row gives
        // category, subcategory, key and value in that order.
        ResponseEntity<String> done = importCsv("messages.csv", "category,subCategory,messageKey," + IMPORTED_LOCALE
                + "\n" + CATEGORY + "," + SUB + "," + imported + ",Eingelesen\n");
        assertThat(done.getStatusCodeValue()).as(done.getBody()).isEqualTo(200);
        // the unknown locale of the header was added with the message
        assertThat(JSON.readTree(retrieve(imported, IMPORTED_LOCALE, "").getBody()).path("messageValue").asText())
                .isEqualTo("Eingelesen");

        ResponseEntity<String> badRow = importCsv("bad.csv", "category,subCategory,messageKey," + IMPORTED_LOCALE
                + "\n," + SUB + ",k,v\n");
        assertThat(badRow.getStatusCodeValue()).isEqualTo(400);
        // Row errors come back as a list under responseStringList rather than as a single message.
        JsonNode errors = JSON.readTree(badRow.getBody()).path("responseStringList");
        assertThat(errors.toString()).contains("Line 2: category and messageKey can not be empty");
    }
}
