package com.galrivio.ilcore.service.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.exception.ReportToolConnectionException;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ap.components.reporting.service.executor.MetabaseReportingService;
import com.galrivio.ap.configuration.RunningProgram;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** LIC-6: propagating a licence change, which with no licence file pushes nothing and starts no reporting. */
class LicensePublishServiceJobTest {

    @Test
    void publishesNothingWithoutALicenceFile() throws Exception {
        ConfigurableApplicationContext context = RunningProgram.start();
        LicensePublishService publisher = context.getBean(LicensePublishService.class);
        Object licenceService = AopTestUtils.getUltimateTargetObject(context.getBean(ILicenseService.class));
        // registered with the licence service at start, so every refresh reaches it
        assertThat(ReflectionTestUtils.getField(licenceService, "postProcessor"))
                .isSameAs(AopTestUtils.getUltimateTargetObject(publisher));

        // an integrated app (the DD server) would be sent the licence: it must hear nothing
        AtomicInteger pushed = new AtomicInteger();
        HttpServer dd = HttpServer.create(new InetSocketAddress("localhost", RunningProgram.DD_PORT), 0);
        dd.createContext("/", exchange -> {
            pushed.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        dd.start();
        try {
            publisher.publishLicense();
        } finally {
            dd.stop(0);
        }
        assertThat(pushed.get()).isZero();
        MetabaseReportingService reporting = (MetabaseReportingService) context.getBean(IReportingApplication.class);
        assertThatThrownBy(() -> reporting.login(new ReportTypeDTO(), null, new HashMap<>()))
                .isInstanceOf(ReportToolConnectionException.class).hasMessageContaining("not running");
    }
}
