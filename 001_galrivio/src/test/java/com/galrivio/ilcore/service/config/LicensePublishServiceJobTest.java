package com.galrivio.ilcore.service.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ap.components.reporting.service.executor.MetabaseReportingService;
import com.galrivio.ap.configuration.RunningProgram;
import com.galrivio.stubs.platform.PlatformStandIn;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** Propagating a licence change, which with no licence file pushes nothing and starts no reporting. */
class LicensePublishServiceJobTest {

    @Test
    void publishesNothingWithoutALicenceFile() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        LicensePublishService publisher = context.getBean(LicensePublishService.class);
        // The bean may be a proxy, so the field is read on the unwrapped target.
        Object licenceService = AopTestUtils.getUltimateTargetObject(context.getBean(ILicenseService.class));
        // registered with the licence service at start, so every refresh reaches it
        assertThat(ReflectionTestUtils.getField(licenceService, "postProcessor"))
                .isSameAs(AopTestUtils.getUltimateTargetObject(publisher));

        // an integrated app (the DD server) would be sent the licence: it must hear nothing
        try (PlatformStandIn dd = new PlatformStandIn("DD", RunningProgram.DD_PORT, PlatformStandIn.DATA.resolve("dd.json"))) {
            publisher.publishLicense();
            // Without a licence file there is nothing to send.
            assertThat(dd.requests).isEmpty();
        }
        MetabaseReportingService reporting = (MetabaseReportingService) context.getBean(IReportingApplication.class);
        // Publishing also leaves reporting stopped.
        assertThatThrownBy(() -> reporting.login(new ReportTypeDTO(), null, new HashMap<>()))
                .isInstanceOf(ReportToolConnectionException.class).hasMessageContaining("not running");
    }
}
