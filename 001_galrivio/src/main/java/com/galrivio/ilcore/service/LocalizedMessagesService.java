package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.i18nl10n.controller.service.IApI18nL10NSickI18NRetrieveService;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.il.commons.model.global.LocalizedMessageResponseDTO;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Reads the labels of a subcategory from the i18n module, under the category of the licensed
 * product, and keeps them per locale and subcategory until the cache is cleared. An empty result
 * is not kept, so it is read again on the next call.
 */
@Service
public class LocalizedMessagesService implements ILocalizedMessagesService {

    private static final String DEFAULT_LOCALE = "en_US";

    /**
     * Keyed by "locale:subCategory". The concurrent map lets parallel calls read and fill it.
     */
    private final Map<String, Map<String, String>> labelsCache = new ConcurrentHashMap<>();

    @Autowired
    @Lazy
    private ILicenseProductUtil productUtil;

    @Autowired
    private IApI18nL10NSickI18NRetrieveService retrieveService;

    @Override
    public LocalizedMessageResponseDTO getLocalizedLabels(String subCategory, String locale) throws BaseException {
        LocalizedMessageResponseDTO response = new LocalizedMessageResponseDTO();
        response.setLocale(getLocale(locale));
        response.setMessages(getLocalizedLabelsMap(subCategory, locale));
        return response;
    }

    @Override
    public Map<String, String> getLocalizedLabelsMap(String subCategory, String locale) throws BaseException {
        String requestedLocale = getLocale(locale);
        // For example, locale "de-DE" with subcategory "alarms" gives the key "de_DE:alarms".
        String key = requestedLocale + ":" + subCategory;
        Map<String, String> labels = labelsCache.get(key);
        // Two calls that miss at the same moment both read from the i18n module, and the later put
        // wins.
        if (labels == null) {
            try {
                labels = retrieveService.retrieveMessages(requestedLocale, productUtil.getProductCode(), subCategory);
            } catch (ApI18nL10NInvalidDataException e) {
                throw new BaseException(e.getMessage(), e);
            }
            // Empty results are not kept, so labels added later show up without clearing the
            // cache.
            if (!labels.isEmpty()) {
                labelsCache.put(key, labels);
            }
        }
        return labels;
    }

    /**
     * A label that is missing gives back its id. Placeholders {0}, {1}... take the params in order.
     */
    @Override
    public String getLocalizedMessage(String labelId, String subCategory, String locale, Object... params)
            throws BaseException {
        String message = getLocalizedLabelsMap(subCategory, locale).get(labelId);
        // An empty label text is treated the same as a missing one.
        if (StringUtils.isEmpty(message)) {
            message = labelId;
        }
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // "Saved {0} of {1}" with params 3 and 5 becomes "Saved 3 of 5". A null param is
                // written as "null".
                message = message.replace("{" + i + "}", String.valueOf(params[i]));
            }
        }
        return message;
    }

    @Override
    public void clearCache() {
        labelsCache.clear();
    }

    /**
     * "de-DE" gives "de_DE"; a blank locale gives en_US.
     */
    @Override
    public String getLocale(String stringLocale) {
        return StringUtils.isBlank(stringLocale) ? DEFAULT_LOCALE : stringLocale.replace('-', '_');
    }
}
