/*
 * Posts a licence to the trusted-licence endpoint of a running program and checks that it is
 * refused and that the licence service still has no licence file.
 */
package com.galrivio.ap.components.broker.license.trusted.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.configuration.RunningProgram;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** A trusted licence pushed by another instance, refused by the licence check. */
class TrustedLicenseControllerJobTest {

    @Test
    void refusesATrustedLicenceThatDoesNotValidate() throws Exception {
        // Wraps a minimal XML licence body as a base64 data URI.
        String pushed = "data:text/xml;base64," + Base64.getEncoder().encodeToString(
                "<license><id>trusted</id></license>".getBytes(StandardCharsets.UTF_8));
        ResponseEntity<String> answer = RunningProgram.call(HttpMethod.POST, "/config/trusted-license/DD", pushed);
        assertThat(answer.getStatusCodeValue()).isBetween(400, 499);
        assertThat(answer.getBody()).contains("InvalidLicenseMSg");
        // The refused push must not have replaced the held licence: getNoFile still reports true.
        assertThat(RunningProgram.start().getBean(ILicenseService.class).getLicenseInstance().getNoFile()).isTrue();

        // With no body at all the answer must be exactly 400, not just any client error.
        assertThat(RunningProgram.call(HttpMethod.POST, "/config/trusted-license/DD", null).getStatusCodeValue())
                .isEqualTo(400);
    }
}
