/*
 * Fetches search and export results from DACQ by posting a SearchQueryDTO as JSON through an
 * injected RestOperations. Search results are changed in place before being returned: each
 * result's three scan times gain a localized DateDTO, each barcode position goes through
 * UnitConverter, and the elapsed time is logged at a level chosen by duration. Export results skip
 * this step and only log timing. Both calls return null on a null response and on most failures,
 * so callers must check for null.
 */
package com.galrivio.ilcore.service.search;

import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.ExportCrossModuleDTO;
import com.galrivio.il.commons.model.global.search.SearchCrossModuleDTO;
import com.galrivio.ilcore.util.DateParseUtil;
import com.galrivio.ilcore.util.convertor.UnitConverter;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import javax.management.ServiceNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestOperations;

@Service
public class SearchRestService implements ISearchRestService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SearchRestService.class);

    @Autowired
    private DateParseUtil dateParser;

    /**
     * Set through setRest rather than a field annotation; until that setter runs it is null, and
     * both fetch methods would then return null through their catch-all.
     */
    private RestOperations rest;

    @Override
    public SearchCrossModuleDTO getSearchDataFromDACQ(final String url, final SearchQueryDTO query, final String locale)
            throws ServiceNotFoundException {

        // Taken before the request so the logged time covers the HTTP round trip and the body
        // conversion.
        final Instant start = Instant.now();

        try {
            final HttpHeaders header = new HttpHeaders();
            header.setContentType(MediaType.APPLICATION_JSON);

            final HttpEntity<SearchQueryDTO> body = new HttpEntity<>(query, header);

            final ResponseEntity<SearchCrossModuleDTO> incomingData =
                    rest.postForEntity(url, body, SearchCrossModuleDTO.class);

            if (incomingData == null) {
                return null;
            }

            final SearchCrossModuleDTO dataFromDacq =
                    incomingData.getBody();

            // This step runs only when a total count is present and results are non-empty; the
            // null check on the total also keeps logResults from unboxing null into its long
            // parameter.
            if (dataFromDacq != null && dataFromDacq.getTotalCount() != null
                    && !ObjectUtils.isEmpty(dataFromDacq.getResults())) {
                formatTimeInSearchResult(dataFromDacq, locale);
                convertBarcodePositions(dataFromDacq.getResults());
                logResults(start, dataFromDacq.getResults().size(), dataFromDacq.getTotalCount());
            }

            return dataFromDacq;
        } catch (final ResourceAccessException rEx) {
            throw new ServiceNotFoundException();
        } catch (final Exception e) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Failed to get Search results from DACQ. Reason: {}", e.getMessage());
                LOGGER.warn(e.getMessage(), e);
            }

            return null;
        }
    }

    private void formatTimeInSearchResult(final SearchCrossModuleDTO dataFromDacq, final String locale) {
        if (dataFromDacq != null) {
            final List<ActivityTableDTO> results = dataFromDacq.getResults();
            // results is non-null here because the caller checked that it is non-empty.
            results.forEach(activityTableDto -> {
                if (activityTableDto.getObjectDetailsDTO() != null) {
                    final ObjectDetailsDTO objectDetails = activityTableDto.getObjectDetailsDTO();

                    // Each DateDTO keeps the raw time value and a label formatted for the locale;
                    // a result without object details is left unchanged.
                    final DateDTO imageScanTimeObj = new DateDTO(objectDetails.getImageScanTime(), null);
                    imageScanTimeObj.setLabel(dateParser.parseDate(objectDetails.getImageScanTime(), false, true, locale));
                    objectDetails.setImageScanTimeObj(imageScanTimeObj);

                    final DateDTO objectScanTimeObj = new DateDTO(objectDetails.getObjectScanTime(), null);
                    objectScanTimeObj.setLabel(dateParser.parseDate(objectDetails.getObjectScanTime(), false, true, locale));
                    objectDetails.setObjectScanTimeObj(objectScanTimeObj);

                    final DateDTO mscScanTimeObj = new DateDTO(objectDetails.getMscScanTime(), null);
                    mscScanTimeObj.setLabel(dateParser.parseDate(objectDetails.getMscScanTime(), false, true, locale));
                    objectDetails.setMscScanTimeObj(mscScanTimeObj);
                }
            });
        }
    }

    @Override
    public ExportCrossModuleDTO getExportDataFromDACQ(String url, SearchQueryDTO query) {
        final Instant start = Instant.now();

        try {
            final HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            final HttpEntity<SearchQueryDTO> request = new HttpEntity<>(query, headers);

            final ResponseEntity<ExportCrossModuleDTO> incomingData =
                    rest.postForEntity(url, request, ExportCrossModuleDTO.class);

            if (incomingData == null) {
                return null;
            }

            final ExportCrossModuleDTO dataFromDacq =
                    incomingData.getBody();

            if (dataFromDacq != null && dataFromDacq.getTotalCount() != null
                    && !ObjectUtils.isEmpty(dataFromDacq.getResults())) {
                logResults(start, dataFromDacq.getResults().size(),
                        dataFromDacq.getTotalCount());
            }

            return dataFromDacq;
        } catch (final Exception e) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Failed to get Export results from DACQ. Reason: {}", e.getMessage());
                LOGGER.warn(e.getMessage(), e);
            }

            return null;
        }
    }

    private static void logResults(final Instant start, final int resultCount, final long size) {
        // Levels go by whole seconds, since toSeconds truncates: with each level enabled, 4,999 ms
        // logs at INFO, 5,000 to 14,999 ms at WARN, and 15,000 ms and above at ERROR.
        final Duration duration = Duration.between(start, Instant.now());
        final String message = "It took {} ms to retrieve {} out of {} results from DACQ";
        if (LOGGER.isInfoEnabled() && duration.toSeconds() < 5) {
            LOGGER.info(message, duration.toMillis(), resultCount, size);
        } else if (LOGGER.isWarnEnabled() && duration.toSeconds() < 15) {
            LOGGER.warn(message, duration.toMillis(), resultCount, size);
        } else if (LOGGER.isErrorEnabled() && duration.toSeconds() >= 15) {
            LOGGER.error(message, duration.toMillis(), resultCount, size);
        }
    }

    private static void convertBarcodePositions(List<ActivityTableDTO> results) {
        // UnitConverter.convertBarcodePosition is called for every barcode of every result, and
        // its return value is not used.
        results.forEach(result -> result.getBarcodeDTOS()
                .forEach(barcode -> UnitConverter.convertBarcodePosition(barcode.getPosition())));
    }

    @Autowired
    public void setRest(RestOperations rest) {
        this.rest = rest;
    }

}
