/*
 * Exposes two duration limits, one for daily and one for hourly statistics, injected from required
 * configuration properties and returned as Short.
 */
package com.galrivio.ilcore.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EnterpriseProperties implements IEnterpriseProperties{
    @Value("${max.duration.dailystatistics}")
    private Integer maxDurationDaily ;

    @Value("${max.duration.hourlystatistics}")
    private Integer maxDurationHourly ;

    @Override
    public Short getMaxDurationDaily() {
        // Narrowing keeps only the low 16 bits, so a configured 40000 would come back as -25536.
        return maxDurationDaily.shortValue();
    }

    @Override
    public Short getMaxDurationHourly() {
        return maxDurationHourly.shortValue();
    }

    @Override
    public String toString() {
        return "EnterpriseProperties [maxDurationDaily=" + maxDurationDaily + ", maxDurationHourly=" + maxDurationHourly
                + "]";
    }
}
