package com.galrivio.ap.components.reporting.service.executor;

import com.galrivio.ap.components.reporting.model.ReportConnectionDTO;
import com.galrivio.ap.components.reporting.model.ReportTypeDTO;
import com.galrivio.ap.global.exception.BaseException;

import java.util.Map;

/**
 * One reporting tool. Implementations are beans named after the report type.
 */
public interface IReportType {

	/**
	 * Opens a session on the reporting tool.
	 * 
	 * @param reportType account to log in with
	 * @param locale     locale of the user, may be null
	 * @param settings   settings of the report type, by code
	 * @return the session to hand to the client
	 * @throws BaseException if the tool cannot be reached or refuses the login
	 */
	ReportConnectionDTO login(ReportTypeDTO reportType, String locale, Map<String, String> settings)
			throws BaseException;

}
