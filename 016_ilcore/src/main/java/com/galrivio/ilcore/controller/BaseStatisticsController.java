/*
 * Shared base for statistics controllers: day-window constants, a start/end time precondition
 * check, and a binder hook that converts request strings into StatisticGranularityType through a
 * custom converter.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.controller.BaseController;
import com.galrivio.ilcore.util.StatisticGranularityConverter;
import com.galrivio.ilcore.util.StatisticGranularityType;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

public abstract class BaseStatisticsController extends BaseController {
    protected static final String SYSTEM = "systemId";

    /**
     * Day offsets counted back from today: hourly and shift-level windows start 7 days back, daily
     * windows 365, and every window ends at offset 0.
     */
    protected static final Integer END_DAYS = 0;
    protected static final Integer HOURLY_START_DAYS = 7;
    protected static final Integer SHIFT_LEVEL_START_DAYS = 7;
    protected static final Integer DAILY_START_DAYS = 365;

    protected static final String START_DATE_AFTER_END_DATE = "Start date cannot be after end date!";

    /**
     * Rejects only an end time given without a start time; both absent, or a start alone, pass,
     * and start-before-end ordering is not checked here.
     */
    protected void checkDates(final String startTime, final String endTime) throws ParameterValidationException {
        if (startTime == null && endTime != null) {
            throw new ParameterValidationException("startTime must be set if using endTime");
        }
    }

    /**
     * Runs before binding in each request handled by this controller or a subclass, so granularity
     * parameters are parsed by StatisticGranularityConverter.
     */
    @InitBinder
    public void initBinder(WebDataBinder dataBinder) {
        dataBinder.registerCustomEditor(StatisticGranularityType.class, new StatisticGranularityConverter());
    }

}
