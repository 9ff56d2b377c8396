/*
 * Read-only contract exposing daily and hourly maximum duration limits as Short values.
 */
package com.galrivio.ilcore.config;

public interface IEnterpriseProperties {

    Short getMaxDurationDaily();
    Short getMaxDurationHourly();
}
