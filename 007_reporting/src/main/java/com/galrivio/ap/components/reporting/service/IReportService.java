/*
 * Contract for opening a reporting-tool session for the current user in a given locale.
 */
package com.galrivio.ap.components.reporting.service;

import com.galrivio.ap.components.reporting.model.ReportConnectionDTO;
import com.galrivio.ap.global.exception.BaseException;

public interface IReportService {

	public ReportConnectionDTO connectToReportingTool(String locale) throws BaseException;
}
