package com.galrivio.ap.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;

/**
 * The program's own start (context, ApplicationStarter.init, reporting) against MariaDB.
 */
class ApplicationStartTest {

    @Test
    void startsRunsTheStartSequenceAndAnswersHttp() throws Exception {
        // Shares the one program started per JVM, so state left by earlier tests may be present.
        ConfigurableApplicationContext context = RunningProgram.start();

        assertTrue(context.isActive());
        // init() refreshed the facility cache from the seeded facility
        assertNotNull(context.getBean(IFacilityConfigurationCache.class).getFacilityConfiguration("1"));
        // with no licence file and the refusing licence library, the program runs unlicensed
        assertTrue(context.getBean(APLicense.class).getLicense().getNoFile());
        // call signs in as the seeded administrator first, so a 200 shows that both sign-in and
        // the facility endpoint work.
        assertEquals(200, RunningProgram.call(HttpMethod.GET, "/fa/api/v1/config/facility", null)
                .getStatusCodeValue());
    }
}
