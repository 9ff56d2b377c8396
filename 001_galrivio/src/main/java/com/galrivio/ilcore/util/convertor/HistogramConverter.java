/*
 * Turns histogram DTOs received from the AAP side into presentation histograms: a ModelMapper
 * copies the fields, then labels, codes and units are replaced with texts from the localized
 * "stats" label map. A label or unit that has no entry is wrapped as "!!!stats:" + value + "!!!",
 * so it stays visible in the output. If the map can't be fetched, the failure is logged and the
 * mapped result is returned without any label processing. Barcode histograms also get their start
 * and end times rebuilt as localized date objects.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.objects.dto.AAPBarcodeStatisticHistogramDTO;
import com.galrivio.il.commons.objects.dto.AAPHistogramDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.visualization.model.BarcodeStatisticHistogramDTO;
import com.galrivio.ilcore.visualization.model.HistogramDTO;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class HistogramConverter {

    @Autowired
    private ILocalizedMessagesService localizationService;

    private ModelMapper modelMapper;
    
    private IConvertorUtility utility;

    /**
     * Prepended to a barcode histogram entry's label to form its lookup key; for example, label 3
     * gives the key BarcodePosition-3.
     */
    private static final String HISTOGRAM_LABEL_PREFIX = "BarcodePosition-";

    private static final Logger LOGGER = LoggerFactory.getLogger(HistogramConverter.class);

    /** The constant STATS_DEFAULT_START. */
    private static final String STATS_DEFAULT_START = "!!!stats:";

    /** The constant STATS_DEFAULT_END. */
    private static final String STATS_DEFAULT_END = "!!!";

    /**
     * Constructor.
     */
    public HistogramConverter() {
    }

    /**
     * Initializes the model mapper once all properties have been set. 
     */
    @PostConstruct
    public void init() {

        // Runs after the autowired setter, so this mapper replaces the injected one and is the one
        // both convert methods use.
        modelMapper = new ModelMapper();

        modelMapper.addMappings(new PropertyMap<AAPBarcodeStatisticHistogramDTO, BarcodeStatisticHistogramDTO>() {
            @Override
            protected void configure() {
                // Start and end times are skipped because convertBarcodeHistogram fills them
                // through the utility after mapping.
                skip().setStartTime(null);
                skip().setEndTime(null);
            }
        });
    }

    /**
     * Converts a barcode histogram into a presentation model object with localization.
     *
     * @param statisticHistogram The AAP histogram
     * @param locale The target locale
     * @return The presentation model object
     */
    public BarcodeStatisticHistogramDTO convertBarcodeHistogram(AAPBarcodeStatisticHistogramDTO statisticHistogram, String locale) {

        final BarcodeStatisticHistogramDTO result = modelMapper.map(statisticHistogram, BarcodeStatisticHistogramDTO.class);

        try {

            // Fetched once per call and shared by every entry in the histogram data.
            final Map<String, String> messagesMap = localizationService.getLocalizedLabelsMap("stats", locale);

            processMessages(result, messagesMap);

        } catch (BaseException e) {

            // After this failure no label or unit is localized or wrapped, but the times below are
            // still set.
            LOGGER.warn("Failed to retrieve localized messages for subcategory stats for the locale {}", locale);
            LOGGER.trace(e.getMessage(), e);
        }

        // Built from the source object rather than from result, because the mapper left these
        // fields unset.
        result.setEndTime(utility.createDateDTO(statisticHistogram.getEndTime(), true, true, locale));
        result.setStartTime(utility.createDateDTO(statisticHistogram.getStartTime(), true, true, locale));

        return result;
    }

    /**
     * Processes localization messages.
     *
     * @param result     The presentation model object
     * @param messagesMap The messages map
     */
    private void processMessages(BarcodeStatisticHistogramDTO result, Map<String, String> messagesMap) {

        // A null data list is skipped; otherwise every entry is rewritten in place.
        if (result.getHistogramData() != null) {

            result.getHistogramData().forEach(histogram -> {

                // A null or empty map, an empty label or a missing prefixed key all fall back to
                // the wrapped default.
                if (ObjectUtils.isEmpty(messagesMap)
                        || StringUtils.isEmpty(histogram.getLabel())
                        || !messagesMap.containsKey(HISTOGRAM_LABEL_PREFIX + histogram.getLabel())) {

                    // For example, label 3 with no entry gives !!!stats:3!!! for both the label
                    // and the code.
                    String defaultLabel = STATS_DEFAULT_START + histogram.getLabel() + STATS_DEFAULT_END;
                    histogram.setLabel(defaultLabel);
                    histogram.setCode(defaultLabel);

                } else {

                    // The code is set to the localized text as well, so it no longer holds the raw
                    // position.
                    String labelAndCode = HISTOGRAM_LABEL_PREFIX + histogram.getLabel();
                    histogram.setLabel(messagesMap.get(labelAndCode));
                    histogram.setCode(messagesMap.get(labelAndCode));
                }

                // Units are looked up by their own value, without the prefix.
                if (ObjectUtils.isEmpty(messagesMap) || !messagesMap.containsKey(histogram.getUnit())) {

                    setDefaultUnit(histogram);

                } else {

                    histogram.setUnit(messagesMap.get(histogram.getUnit()));
                }
            });
        }
    }

    /**
     * Converts a histogram into a presentation model object with localization.
     *
     * @param histogram The AAP histogram
     * @param locale    The target locale
     * @return The presentation model object
     */
    public HistogramDTO convertHistogram(AAPHistogramDTO histogram, String locale) {

        final HistogramDTO result = modelMapper.map(histogram, HistogramDTO.class);

        try {

            final Map<String, String> messagesMap =
                    localizationService.getLocalizedLabelsMap("stats", locale);

            processMessages(result, messagesMap);

        } catch (BaseException e) {

            LOGGER.warn("Failed to retrieve localized messages for subcategory stats for the locale {}",
                    locale);
            LOGGER.trace(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Processes localization messages.
     *
     * @param histogram     The presentation model object
     * @param messagesMap The messages map
     */
    private void processMessages(HistogramDTO histogram, Map<String, String> messagesMap) {

        // A null or empty map sends both fields to their wrapped defaults and skips the lookups.
        if (ObjectUtils.isEmpty(messagesMap)) {

            setDefaultUnit(histogram);
            setDefaultLabel(histogram);
            return;
        }

        if (messagesMap.containsKey(histogram.getUnit())) {

            histogram.setUnit(messagesMap.get(histogram.getUnit()));

        } else {

            setDefaultUnit(histogram);
        }

        // The label is looked up by the code, not by the current label; for example, code X with
        // no entry gives the label !!!stats:X!!! while the code stays X.
        if (messagesMap.containsKey(histogram.getCode())) {

            histogram.setLabel(messagesMap.get(histogram.getCode()));

        } else {

            setDefaultLabel(histogram);
        }
    }

    /**
     * Shared by both processMessages overloads; a null unit becomes !!!stats:null!!! through
     * string concatenation.
     */
    private void setDefaultUnit(HistogramDTO histogram) {
        histogram.setUnit(STATS_DEFAULT_START + histogram.getUnit() + STATS_DEFAULT_END);
    }

    private void setDefaultLabel(HistogramDTO histogram) {
        histogram.setLabel(STATS_DEFAULT_START + histogram.getCode() + STATS_DEFAULT_END);
    }

    /**
     * Setter for model mapper property.
     *
     * @param modelMapper the model mapper.
     */
    @Autowired
    public void setModelMapper(ModelMapper modelMapper) {
        this.modelMapper = modelMapper;
    }
    
    @Autowired
    public void setUtility(IConvertorUtility utility) {
        this.utility = utility;
    }
}
