/*
 * Declares lookups of localized labels by locale and module, returned as a response DTO, as a
 * plain map, or as one message by label id with extra parameters. It also declares a
 * cache-clearing call and locale string resolution.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.LocalizedMessageResponseDTO;

import java.util.Map;

/**
 * Service for labels.
 */
public interface ILocalizedMessagesService {

    LocalizedMessageResponseDTO getLocalizedLabels(String locale, String module) throws BaseException;

    Map<String, String> getLocalizedLabelsMap(String locale, String module) throws BaseException;

    String getLocalizedMessage(String locale, String module, String labelId, Object... params) throws BaseException;

    void clearCache();

    String getLocale(String stringLocale);
}
