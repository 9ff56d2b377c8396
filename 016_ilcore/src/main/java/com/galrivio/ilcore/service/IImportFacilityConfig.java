/*
 * Declares importing facility configuration from an uploaded multipart file, which yields
 * ImportResponseDTO results keyed by string, and folding such a map into one response for a given
 * file type.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.ImportResponseDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface IImportFacilityConfig {

    Map<String, ImportResponseDTO> importFacilityConfigbyFile( MultipartFile file, String selectedFacilityCode, String fileType, String interimFlag ) throws IOException, BaseException;

    ImportResponseDTO evaluateResponse( Map<String, ImportResponseDTO> importResponseMap, String fileType ) throws BaseException;

}
