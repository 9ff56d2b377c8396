/*
 * Starts the shared program, runs the licence refresh by hand, then checks that the licence
 * service reports the licence invalid and that reporting refuses a login. The program is started
 * once per JVM by RunningProgram, so this test sees the same context and database as every other
 * test in the run.
 */
package com.galrivio.ilcore.batch;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ap.components.reporting.service.executor.MetabaseReportingService;
import com.galrivio.ap.configuration.RunningProgram;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/** The nightly licence refresh, which stops reporting while the licence is refused. */
class LicenseRefresherJobTest {

    @Test
    void refusedRefreshKeepsTheLicenceInvalidAndReportingStopped() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        // Called directly on the bean, so the test does not wait for any scheduled run.
        context.getBean(LicenseRefresher.class).refreshLicenseInfomation();

        assertThat(context.getBean(ILicenseService.class).isValid()).isFalse();
        // The cast only holds while the IReportingApplication bean is the Metabase implementation;
        // any other bean fails here with a ClassCastException.
        MetabaseReportingService reporting = (MetabaseReportingService) context.getBean(IReportingApplication.class);
        assertThatThrownBy(() -> reporting.login(new ReportTypeDTO(), null, new HashMap<>()))
                .isInstanceOf(ReportToolConnectionException.class).hasMessageContaining("not running");
    }
}
