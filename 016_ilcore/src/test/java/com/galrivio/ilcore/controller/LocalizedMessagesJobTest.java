/*
 * Runs against the live program through RunningProgram. The test adds a fresh locale, a
 * subcategory under SLDA and one title label, then reads them through the localized-message
 * endpoint. After an edit, a read must still return the old value until the clear call runs, which
 * shows the labels are cached. Locale and subcategory names carry a nanoTime suffix, so repeated
 * runs don't collide. cleanUp deletes the locale after all tests.
 */
package com.galrivio.ilcore.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** The product's localized labels of a subcategory, kept until the cache is cleared. */
class LocalizedMessagesJobTest {

    /**
     * The last nine digits of nanoTime; for example, 123456789012 % 1_000_000_000 gives 456789012.
     */
    private static final String ID = Long.toString(System.nanoTime() % 1_000_000_000L);
    /**
     * Added with an underscore; the read below asks with a hyphen.
     */
    private static final String LOCALE = "l_" + ID;
    private static final String SUB = "labels" + ID;
    private static final String API = "/api/i18nl10n/v1/";

    @AfterAll
    static void cleanUp() throws Exception {
        RunningProgram.call(HttpMethod.DELETE, API + "deleteLocale?locale=" + LOCALE, null);
    }

    /**
     * Builds the body for addMessage or editMessage. The caller's where map names the category and
     * subcategory, as old names for an edit, and the body then adds key title with one value for
     * LOCALE. The map is copied into a HashMap because Map.of results are immutable.
     */
    private static void setLabel(HttpMethod method, String path, String value, Map<String, Object> where)
            throws Exception {
        Map<String, Object> body = new java.util.HashMap<>(where);
        body.put("messageKey", "title");
        body.put("msgValuesWithLocale", List.of(Map.of("localeCode", LOCALE, "messageValue", value)));
        // isBetween is inclusive, so a status of 200 or 201 passes.
        assertThat(RunningProgram.call(method, API + path, body).getStatusCodeValue()).isBetween(200, 201);
    }

    @Test
    void labelsOfTheProductCategoryAreReadAndCachedUntilCleared() throws Exception {
        // unlicensed, the product category is the default SLDA
        assertThat(RunningProgram.call(HttpMethod.POST, API + "addLocale?localeCode=" + LOCALE, null)
                .getStatusCodeValue()).isEqualTo(201);
        // Runs before addMessage, so the label has a subcategory to attach to.
        assertThat(RunningProgram.call(HttpMethod.POST, API + "addCategoriesAndSubcategories",
                List.of(Map.of("categories", List.of("SLDA"), "subcategories", List.of(SUB)))).getStatusCodeValue())
                .isEqualTo(201);
        setLabel(HttpMethod.POST, "addMessage", "Titel", Map.of("categoryName", "SLDA", "subCategoryName", SUB));

        // Asks for l-ID, although the locale was added as l_ID; the locale check below expects the
        // answer to echo l-ID.
        String path = "/fa/api/v1/localized/message/subcategory/" + SUB + "?locale=l-" + ID;
        ResponseEntity<String> labels = RunningProgram.call(HttpMethod.GET, path, null);
        assertThat(labels.getStatusCodeValue()).as(labels.getBody()).isEqualTo(200);
        JsonNode json = new ObjectMapper().readTree(labels.getBody());
        assertThat(json.path("messages").path("title").asText()).isEqualTo("Titel");
        assertThat(json.path("locale").asText()).isEqualTo("l-" + ID);

        setLabel(HttpMethod.PUT, "editMessage", "Neu", Map.of("oldCategoryName", "SLDA", "oldSubCategoryName", SUB));
        // The old value is still seen, because the edit is hidden by the cache.
        assertThat(RunningProgram.call(HttpMethod.GET, path, null).getBody()).contains("\"title\":\"Titel\"");
        assertThat(RunningProgram.call(HttpMethod.GET, "/fa/api/v1/localized/message/clear", null)
                .getStatusCodeValue()).isEqualTo(200);
        // After clear, the edited value appears.
        assertThat(RunningProgram.call(HttpMethod.GET, path, null).getBody()).contains("\"title\":\"Neu\"");
    }

    @Test
    void aSubcategoryWithoutLabelsAnswersNoContent() throws Exception {
        ResponseEntity<String> none = RunningProgram.call(HttpMethod.GET,
                "/fa/api/v1/localized/message/subcategory/none" + ID + "?locale=en_US", null);
        // A subcategory with no labels gives 204 and no body.
        assertThat(none.getStatusCodeValue()).isEqualTo(204);
        assertThat(none.getBody()).isNull();
    }
}
