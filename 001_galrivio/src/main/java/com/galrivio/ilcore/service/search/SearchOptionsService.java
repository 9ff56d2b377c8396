/*
 * Builds the search options offered to a user. The stored options are loaded, and their search
 * types are filtered down to those the license allows. The remaining types, their parameters,
 * placeholders and unit suffixes are then relabelled from the "search-options" message map for the
 * given locale. getOptions is the only entry point; the three private localize overloads walk the
 * DTO tree from response to search type to parameter, changing the objects in place.
 */
package com.galrivio.ilcore.service.search;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.exception.SearchOptionsException;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.model.global.enums.SearchTypeEnum;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.il.commons.type.UnitType;
import com.galrivio.il.commons.util.SearchUtil;
import com.galrivio.ilcore.dao.service.ISearchOptionsCommonsService;
import com.galrivio.ilcore.service.ILocalizedMessagesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class SearchOptionsService implements ISearchOptionsService {

    final static Logger LOGGER = LoggerFactory.getLogger(SearchOptionsService.class);

    @Autowired
    ISearchOptionsCommonsService service;

    @Autowired
    private ILocalizedMessagesService localizationService;

    @Autowired
    private ILicenseService licenseService;

    @Autowired
    private UnitAndTimeConfig uatConfig;

    /**
     * Message keys for unit suffixes; the inches key is the one swapped for a metric label when
     * the configured unit type is millimetres or centimetres.
     */
    private static final String UNIT_OF_MEASUREMENT_MM_KEY = "unitOfMeasurementMm";
    private static final String UNIT_OF_MEASUREMENT_INCHES_KEY = "unitOfMeasurementInches";
    private static final String UNIT_OF_MEASUREMENT_CM_KEY = "unitOfMeasurementCm";

    @Override
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public SearchOptionsDTO getOptions(String locale, boolean isExport)
            throws SearchOptionsException {
        SearchOptionsDTO response = service.getOptions();

        final List<SearchTypeDTO> searchTypes = response.getSearchTypes();

        // Collects the licensed types and replaces the loaded list even when it stays empty, so a
        // response with no licensed type carries an empty list rather than the original one.
        final List<SearchTypeDTO> searchTypesInLicense = new ArrayList<>();

        if (searchTypes != null && !searchTypes.isEmpty()) {
            searchTypes.forEach(searchType -> {
                final String searchTypeAccessKey = SearchUtil.getSearchTypeKey(searchType.getCode());

                // A type is kept if the license has "SEARCH/" plus its key. For an export, the
                // BY_DATE type (compared ignoring case) is also kept when the license enables data
                // export, even without its search feature.
                if ((licenseService.hasFeature("SEARCH/" + searchTypeAccessKey)) ||
                        (isExport && searchTypeAccessKey.equalsIgnoreCase(SearchTypeEnum.BY_DATE.name())
                                && licenseService.hasFeature("DATA_EXPORT/ENABLED"))) {
                    searchType.setSearchType(searchTypeAccessKey);
                    searchTypesInLicense.add(searchType);
                }
            });
        }

        response.setSearchTypes(searchTypesInLicense);

        try {
            localize(response, locale);
        } catch (BaseException e) {
            // Localization failure is not fatal; the default labels are kept
            LOGGER.error("Could not localize the search options. Reason: {}", e.getMessage());
            LOGGER.trace(e.getMessage(), e);
        }

        return response;
    }

    private void localize(SearchOptionsDTO response, String locale) throws BaseException {
        final Map<String, String> messages = localizationService.getLocalizedLabelsMap("search-options", locale);
        final List<SearchTypeDTO> searchTypes = response.getSearchTypes();

        // A null or empty map leaves every label, placeholder and suffix unchanged.
        if (ObjectUtils.isEmpty(messages)) {
            LOGGER.error("No message were retrieved for the search-options for the locale {}", locale);
            return;
        }

        if (!ObjectUtils.isEmpty(searchTypes)) {
            searchTypes.forEach(searchType -> {
                localize(searchType, messages);
            });
        }
    }

    private void localize(SearchTypeDTO searchType, Map<String, String> messages) {
        if (messages.containsKey(searchType.getCode())) {
            searchType.setLabel(messages.get(searchType.getCode()));
        }

        // The key is set again here, from the same code the filter in getOptions used.
        searchType.setSearchType(SearchUtil.getSearchTypeKey(searchType.getCode()));

        List<SearchParamDTO> params = searchType.getParams();
        if (!ObjectUtils.isEmpty(params)) {
            params.forEach(param -> {
                localize(param, messages);
            });
        }
    }

    private void localize(SearchParamDTO param, Map<String, String> messages) {
        if (messages.containsKey(param.getCode())) {
            param.setLabel(messages.get(param.getCode()));
        }

        if (!ObjectUtils.isEmpty(param.getPlaceholders())) {
            // Builds a new list in the same order; a placeholder with no message is kept as its
            // own key, so the list size never changes.
            List<String> localizedPlaceHolders = new ArrayList<>();
            List<String> placeHolders = param.getPlaceholders();
            placeHolders.forEach(placeHolder -> {
                if (messages.containsKey(placeHolder)) {
                    localizedPlaceHolders.add(messages.get(placeHolder));
                }
                else {
                    localizedPlaceHolders.add(placeHolder);
                }
            });
            param.setPlaceholders(localizedPlaceHolders);
        }

        // A suffix is only changed when its own key has a message. Example: with METRIC_CM and the
        // suffix unitOfMeasurementInches present in the map, the suffix becomes the message for
        // unitOfMeasurementCm; with any other unit type or suffix, it becomes the message for its
        // own key.
        if (!StringUtils.isEmpty(param.getSuffix()) && messages.containsKey(param.getSuffix())) {
            if (uatConfig.getUnitType().equals(UnitType.METRIC_MM)
                    && param.getSuffix().equals(UNIT_OF_MEASUREMENT_INCHES_KEY)) {
                param.setSuffix(messages.get(UNIT_OF_MEASUREMENT_MM_KEY));
            }
            else if (uatConfig.getUnitType().equals(UnitType.METRIC_CM)
                    && param.getSuffix().equals(UNIT_OF_MEASUREMENT_INCHES_KEY)) {
                param.setSuffix(messages.get(UNIT_OF_MEASUREMENT_CM_KEY));
            }
            else {
                param.setSuffix(messages.get(param.getSuffix()));
            }
        }
    }

}
