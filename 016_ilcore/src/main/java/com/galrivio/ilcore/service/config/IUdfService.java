/*
 * Declares management of Udf entries per system and facility. It lists them as a map keyed by
 * string, adds, updates and deletes them, validates an import against the existing map, and undoes
 * changes.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.il.commons.model.global.config.UdfDTO;

import java.util.Map;

public interface IUdfService {
    Map<String, UdfDTO> getAll(String systemId, String facility) throws BaseException;

    void addUdf(String systemId, String facility, UdfDTO udfDTO, String requestId) throws BaseException;

    void updateUdf(String udfName, String systemId, String facility, UdfDTO udfDTO, String requestId) throws BaseException;

    void deleteUdf(String udfName, String systemId, String facility, String requestId) throws BaseException;

	/**
	 * Compares the existing Udf map with an import payload and reports a rejected import through
	 * BaseException.
	 */
	void validateUdfBeforeImport(Map<String, UdfDTO> existingUdfMap, SystemConfigImportDTO systemConfigurationImport) throws BaseException;

	/**
	 * The undo methods identify an entry by name, facility and system name, while add, update and
	 * delete use a system id.
	 */
	void undoAddUdf(String udfName, String facility, String requestId, String systemName) throws BaseException;

	void undoDeleteUdf(String udfName, String facility, String requestId, String systemName) throws BaseException;

	void undoUpdateUdf(String udfName, String facility, String requestId, String systemName) throws BaseException;

	void savePreviousUdf(String udfName, String facility) throws BaseException;

}
