/*
 * Checks the country, state and city list endpoints by inserting its own rows and reading them
 * back over HTTP. Setup starts the program, takes the bean named geolocationAppDataSource and
 * inserts two countries: one with a state and a city, one with neither. Teardown deletes these
 * rows child-first. The list helper asserts a 200 and returns the identities array, and the tests
 * compare its JSON text exactly or by containment. The not-found test uses the same rows to show
 * how a missing or mismatched parent is answered.
 */
package com.galrivio.ap.services.geolocation.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.concurrent.ThreadLocalRandom;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/** Country, state and city lists from the geolocation database. */
class GeolocationJobTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The id is drawn at random from 9,000,000,000 to 9,999,999,999, so repeated runs rarely
     * collide with each other or with seeded rows. The other ids add 1 to 3 to it: 9,123,456,789
     * gives the state 9,123,456,791.
     */
    private static final long COUNTRY = 9_000_000_000L + ThreadLocalRandom.current().nextLong(1_000_000_000L);
    private static final long EMPTY_COUNTRY = COUNTRY + 1;
    private static final long STATE = COUNTRY + 2;
    private static final long CITY = COUNTRY + 3;
    private static JdbcTemplate db;

    @BeforeAll
    static void rows() throws Exception {
        // the seed has no places: add some through the program's own geolocation data source
        db = new JdbcTemplate(RunningProgram.start().getBean("geolocationAppDataSource", DataSource.class));
        // One multi-row INSERT adds both countries. Their names also carry COUNTRY, so the names
        // differ between runs.
        db.update("INSERT INTO country (id, country_name) VALUES (?, ?), (?, ?)", COUNTRY, "Testland " + COUNTRY,
                EMPTY_COUNTRY, "Emptyland " + COUNTRY);
        db.update("INSERT INTO state (id, country_id, state_name) VALUES (?, ?, ?)", STATE, COUNTRY,
                "Teststate " + COUNTRY);
        db.update("INSERT INTO city (id, city_name, country_id, state_id) VALUES (?, ?, ?, ?)", CITY,
                "Testcity " + COUNTRY, COUNTRY, STATE);
    }

    @AfterAll
    static void cleanUp() {
        // Rows are deleted city first, then state, then the countries, so no remaining row still
        // points at one that is being deleted.
        db.update("DELETE FROM city WHERE id = ?", CITY);
        db.update("DELETE FROM state WHERE id = ?", STATE);
        db.update("DELETE FROM country WHERE id IN (?, ?)", COUNTRY, EMPTY_COUNTRY);
    }

    private static JsonNode list(String path) throws Exception {
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.GET, path, null);
        assertThat(answer.getStatusCodeValue()).as(answer.getBody()).isEqualTo(200);
        // Using path rather than get returns a missing node instead of null when identities is
        // absent, so the later toString calls compare text instead of throwing.
        return JSON.readTree(answer.getBody()).path("identities");
    }

    @Test
    void countriesStatesAndCitiesAreListed() throws Exception {
        assertThat(list("/api/v1/country?locale=en_US").toString())
                .contains("{\"id\":\"" + COUNTRY + "\",\"value\":\"Testland " + COUNTRY + "\"}");
        assertThat(list("/api/v1/state/" + COUNTRY + "?locale=en_US").toString())
                .isEqualTo("[{\"id\":\"" + STATE + "\",\"value\":\"Teststate " + COUNTRY + "\"}]");
        String city = "[{\"id\":\"" + CITY + "\",\"value\":\"Testcity " + COUNTRY + "\"}]";
        assertThat(list("/api/v1/city?countryId=" + COUNTRY + "&stateId=" + STATE + "&locale=en_US").toString())
                .isEqualTo(city);
        // Leaving out stateId must give the same city list as naming the state.
        assertThat(list("/api/v1/city?countryId=" + COUNTRY + "&locale=en_US").toString()).isEqualTo(city);
    }

    @Test
    void unknownCountriesAndMismatchedStatesAreNotFound() throws Exception {
        // COUNTRY + 99 lies outside the four inserted ids, so no such country is expected; its
        // state list must be a 404, not an empty array.
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/state/" + (COUNTRY + 99) + "?locale=en_US", null)
                .getStatusCodeValue()).isEqualTo(404);
        // a country with no states has no cities
        assertThat(RunningProgram.call(HttpMethod.GET, "/api/v1/city?countryId=" + EMPTY_COUNTRY + "&locale=en_US",
                null).getStatusCodeValue()).isEqualTo(404);
        // the state belongs to another country
        assertThat(RunningProgram.call(HttpMethod.GET,
                "/api/v1/city?countryId=" + EMPTY_COUNTRY + "&stateId=" + STATE + "&locale=en_US", null)
                .getStatusCodeValue()).isEqualTo(404);
    }
}
