package com.galrivio.ap.components.license.product;

import static org.assertj.core.api.Assertions.assertThat;

import com.galrivio.ap.configuration.RunningProgram;

import org.junit.jupiter.api.Test;

/** The Wibu CodeMeter licence poll, with Wibu licensing off (no CodeMeter runtime here). */
class FieldAnalyticsLicenseJobTest {

    @Test
    void pollLeavesTheLicenceUnreadWhileWibuIsOff() throws Exception {
        FieldAnalyticsLicense wibu = RunningProgram.start().getBean(FieldAnalyticsLicense.class);
        // With that licensing off, this read leaves the id unset, the key invalid and the family
        // unchanged.
        wibu.readWibuLicense();
        assertThat(wibu.getId()).isNull();
        assertThat(wibu.isHasValidKey()).isFalse();
        assertThat(wibu.getFamily()).isNotEqualTo("Field Analytics");
    }
}
