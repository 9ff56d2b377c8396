/*
 * Checks, after start, that each named DataSource bean's database holds every table its schema
 * script creates, and spot-checks seeded rows in the main and login databases. db wraps a bean
 * looked up by name in a JdbcTemplate. hasTablesOf reads the script from the classpath, pulls
 * table names out with TABLE, and compares them in lower case with information_schema.
 */
package com.galrivio.ilcore.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;

/** Every datasource holds the tables of its schema script and the rows of its data script after the start. */
class DataSourceInitializationJobTest {

    /**
     * Only statements written as "CREATE TABLE IF NOT EXISTS name" count: a plain CREATE TABLE, or
     * a backtick-quoted name, is not matched, since \w must follow the space directly.
     */
    private static final Pattern TABLE = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+)", Pattern.CASE_INSENSITIVE);

    private static JdbcTemplate db(ConfigurableApplicationContext context, String bean) {
        return new JdbcTemplate(context.getBean(bean, DataSource.class));
    }

    /** Asserts the tables the script creates are in the datasource's database. */
    private static void hasTablesOf(JdbcTemplate db, String script) throws Exception {
        String sql = new String(new ClassPathResource(script).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        List<String> expected = new ArrayList<>();
        for (Matcher m = TABLE.matcher(sql); m.find();) {
            expected.add(m.group(1).toLowerCase());
        }
        // Without this guard, a script with no matching statement would give an empty list, and
        // containsAll would pass on it.
        assertThat(expected).as(script).isNotEmpty();
        // DATABASE() is the connection's current schema, so each datasource is checked against its
        // own database. Both sides are lowercased because the script and the server may spell
        // table names in different case.
        List<String> present = db.queryForList("SELECT LOWER(table_name) FROM information_schema.tables"
                + " WHERE table_schema = DATABASE()", String.class);
        // Extra tables in the database are allowed; only missing ones fail.
        assertThat(present).as(script).containsAll(expected);
    }

    @Test
    void everyDatasourceHasItsTablesAndSeedRows() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();

        JdbcTemplate main = db(context, "dataSource");
        hasTablesOf(main, "/mysql/01-schema.sql");
        assertThat(main.queryForObject("SELECT name FROM facility WHERE id = 1", String.class)).isEqualTo("Facility");
        assertThat(main.queryForObject("SELECT code FROM search_type WHERE id = 1", String.class)).isEqualTo("byDate");

        JdbcTemplate login = db(context, "loginModuleComponentDataSource");
        hasTablesOf(login, "/data/mysql/login-schema.sql");
        // Joins the user through group membership to the group name, so it passes only if the
        // seeded user is linked to that group.
        assertThat(login.queryForObject("SELECT g.name FROM ap_login_user_profile u JOIN ap_login_groups_users gu"
                + " ON gu.user_id = u.id JOIN ap_login_groups g ON g.id = gu.group_id WHERE u.username = 'sickadmin'",
                String.class)).isEqualTo("SICKADMIN_GROUPNAME");
        // RunningProgram.token() signs in with grant_type=password, so without this grant every
        // HTTP test would fail to sign in.
        assertThat(login.queryForObject("SELECT authorized_grant_types FROM oauth_client_details WHERE client_id = 'clientapp'",
                String.class)).contains("password");

        // The remaining datasources are checked for tables only, not for seed rows.
        hasTablesOf(db(context, "ruleEngineComponentDataSource"), "/data/mysql/ruleEngine/ruleEngine-schema.sql");
        hasTablesOf(db(context, "reportingComponentDataSource"), "/data/mysql/reporting/reporting-schema.sql");
        hasTablesOf(db(context, "i18nl10nComponentDataSource"), "/data/mysql/i18nl10n/i18nl10n-schema.sql");
        hasTablesOf(db(context, "geolocationAppDataSource"), "/data/mysql/geolocation/geolocation-schema.sql");
        hasTablesOf(db(context, "productBrokerServiceDataSource"), "/data/mysql/broker/broker-schema.sql");
    }
}
