package com.galrivio.ap.services.loginmodule.configuration;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/** LOGIN-13: the nightly disabling of users inactive longer than the set number of days. */
class InactiveUserDisableSchedulerJobTest {

    @Test
    void disablesUsersInactiveTooLongButNotExemptOrRecentOnes() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        JdbcTemplate login = new JdbcTemplate(context.getBean("loginModuleComponentDataSource", DataSource.class));
        String s = Long.toString(System.nanoTime() % 1_000_000_000L, 36);
        for (String user : new String[] {"old" + s, "new" + s}) {
            login.update("INSERT INTO ap_login_user_profile (username, password, enabled, account_expired, "
                    + "account_locked, credential_expired, password_reset_required, login_source, first_name, "
                    + "last_name, created_at, updated_at, last_logged_in_time) VALUES (?, 'x', 1, 0, 0, 0, 0, 'db', "
                    + "'In', 'Active', NOW(6), NOW(6), ?)", user,
                    java.sql.Timestamp.from(java.time.Instant.now().minus(java.time.Duration.ofDays(
                    user.startsWith("old") ? 90 : 1))));
        }
        try {
            assertThat(RunningProgram.call(HttpMethod.PUT, "/api/v1/settings",
                    Map.of("inactive_user_disabled_days", "30")).getStatusCodeValue()).isEqualTo(200);
            context.getBean(InactiveUserDisableScheduler.class).inactiveUserDisableScheduler();
        } finally {
            RunningProgram.call(HttpMethod.PUT, "/api/v1/settings", Map.of("inactive_user_disabled_days", "0"));
        }
        String enabled = "SELECT enabled FROM ap_login_user_profile WHERE username = ?";
        assertThat(login.queryForObject(enabled, Boolean.class, "old" + s)).isFalse();
        assertThat(login.queryForObject(enabled, Boolean.class, "new" + s)).isTrue();
        assertThat(login.queryForObject(enabled, Boolean.class, "sickadmin")).isTrue();
    }
}
