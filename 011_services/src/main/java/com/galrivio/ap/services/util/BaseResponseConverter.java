/*
 * Base for converters that turn a response's message key into localized text through the injected
 * ILocalizedMessageConverter.
 */
package com.galrivio.ap.services.util;

import com.galrivio.ap.services.loginmodule.controller.service.ILocalizedMessageConverter;
import com.galrivio.ap.services.response.dto.ApResponseDTO;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseResponseConverter {

    @Autowired
    private ILocalizedMessageConverter messageConvertor;

    /**
     * Overwrites the response message in place: the current message is read as the key, so call
     * this only once per response.
     */
    protected void localizeResponse(ApResponseDTO response, String locale, Object... messageArgs) {
        String localizedMessage = getLocalizedMessage(locale, response.getMessage(), messageArgs);
        response.setMessage(localizedMessage);
    }

    String getLocalizedMessage(String locale, String messageKey, Object... messageArgs) {
        return messageConvertor.getLocalizedMessage(locale, messageKey, messageArgs);
    }
}
