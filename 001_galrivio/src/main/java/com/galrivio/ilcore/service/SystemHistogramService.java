/*
 * Fetches histogram data for one facility and system from the remote AAP service and turns it into
 * visualization DTOs. All three public methods follow the same path: consult the system
 * configuration cache, build a URL from the configured AAP base address plus the versioned API
 * path, and add the start time and configured distance unit as query parameters. Each then issues
 * a GET through the shared RestOperations and hands every returned item to HistogramConverter with
 * the caller's locale. Any exception thrown by the GET itself is rethrown as
 * ConnectionFailureException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.objects.dto.AAPBarcodeStatisticHistogramDTO;
import com.galrivio.il.commons.objects.dto.AAPHistogramDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.HistogramConverter;
import com.galrivio.ilcore.visualization.model.BarcodeStatisticHistogramDTO;
import com.galrivio.ilcore.visualization.model.HistogramDTO;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class SystemHistogramService implements ISystemHistogramService {

    /** The log. */
    private static final Logger LOG = LoggerFactory.getLogger(SystemHistogramService.class);

    /**
     * Supplies the AAP base URL that every request path below is appended to.
     */
    @Autowired
    private IServicesProperties serviceConfiguration;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    private RestOperations rest;

    @Autowired
    private HistogramConverter histogramConverter;

    /**
     * Its distance unit's enum name is sent as the unit query parameter on every histogram
     * request.
     */
    @Autowired
    private UnitAndTimeConfig uatc;

    /** The Constant API_V1_PATH. */
    private static final String API_V1_PATH = "/fa/api/v1";

    /**
     * Formats instants as UTC text with millisecond precision and a literal Z suffix; it is
     * reachable only through getDateTimeFormatter.
     */
    private final DateTimeFormatter dateTimeFormatter = DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"));


    /**
     * Returns one converted barcode histogram per element of the AAP array, in AAP's order.
     */
    @Override
    public List<BarcodeStatisticHistogramDTO> getBarcodesHistogram(String facilityId, String systemId,
            Instant startTime, Instant endTime, String locale) throws BaseException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("ObjectDataService.getBarcodesHistogram Started");
        }

        List<BarcodeStatisticHistogramDTO> result = new ArrayList<>();

        // The configuration cache is consulted for this facility and system before any network
        // call is made.
        systemConfigCache.isConfiguredSystem(facilityId, systemId);

        // The path ends in /facility/{facilityId}/system/{systemId}/histogram/barcode under the
        // AAP base URL, and the query carries startTime as Instant.toString text.
        URI uri = UriComponentsBuilder
                .fromUriString(
                        serviceConfiguration.getAapUrl() + API_V1_PATH + "/facility/" + facilityId
                                + "/system/" + systemId + "/histogram/barcode")
                .queryParam("startTime", startTime).queryParam("unit", uatc.getDistanceUnit().name()).build()
                .toUri();

        AAPBarcodeStatisticHistogramDTO[] statHistograms = null;

        // Every exception from the GET becomes a ConnectionFailureException; the original is kept
        // only in the error log and in the message string, not as a cause.
        try {
            statHistograms = rest.getForObject(uri, AAPBarcodeStatisticHistogramDTO[].class);
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Exception on barcode histogram request to AAP: ", e);
            }

            throw new ConnectionFailureException("Exception on barcode histogram request to AAP: " + e);
        }

        // A null body yields an empty list rather than null, and conversion runs outside the try,
        // so a converter exception propagates unwrapped.
        if (statHistograms != null) {

            for (AAPBarcodeStatisticHistogramDTO aapStatHistogram : statHistograms) {
                result.add(histogramConverter.convertBarcodeHistogram(aapStatHistogram, locale));
            }

        }

        return result;
    }

    /**
     * Same flow against the dimensions endpoint; each AAPHistogramDTO becomes one HistogramDTO in
     * order, and a null body gives an empty list.
     */
    @Override
    public List<HistogramDTO> getObjectDimensionHistogram(String facilityId, String systemId, Instant startTime,
            Instant endTime, String locale) throws BaseException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("ObjectDataService.getObjectDimensionHistogram Started");
        }

        List<HistogramDTO> result = new ArrayList<>();

        systemConfigCache.isConfiguredSystem(facilityId, systemId);

        URI uri = UriComponentsBuilder
                .fromUriString(
                        serviceConfiguration.getAapUrl() + API_V1_PATH + "/facility/" + facilityId
                                + "/system/" + systemId + "/histogram/dimensions")
                .queryParam("startTime", startTime).queryParam("unit", uatc.getDistanceUnit().name()).build()
                .toUri();

        AAPHistogramDTO[] response = null;

        try {
            response = rest.getForObject(uri, AAPHistogramDTO[].class);

        } catch (Exception e) {

            if (LOG.isErrorEnabled()) {
                LOG.error("Exception on dimension histogram request to AAP", e);
            }

            throw new ConnectionFailureException("Exception on dimension histogram request to AAP" + e);
        }

        if (response != null) {

            for (AAPHistogramDTO hist : response) {
                result.add(histogramConverter.convertHistogram(hist, locale));
            }

        }

        return result;
    }

    /**
     * Expects a single histogram object from the object gap endpoint rather than an array.
     */
    @Override
    public HistogramDTO getObjectGapHistogram(String facilityId, String systemId, Instant startTime,
            Instant endTime, String locale) throws BaseException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("ObjectDataService.getObjectGapHistogram Started");
        }

        systemConfigCache.isConfiguredSystem(facilityId, systemId);

        URI uri = UriComponentsBuilder.
                fromUriString(serviceConfiguration.getAapUrl() + API_V1_PATH +
                        "/facility/" + facilityId + "/system/" + systemId + "/histogram/object/gap")
                .queryParam("startTime", startTime).
                        queryParam("unit", uatc.getDistanceUnit().name()).build().toUri();

        AAPHistogramDTO aapHistogramDTO = null;
        // Failures here are wrapped without being logged, so the exception message is their only
        // record.
        try {
            aapHistogramDTO = rest.getForObject(uri, AAPHistogramDTO.class);
        } catch (Exception e) {   
            
            throw new ConnectionFailureException("fail to get AAPHistogramDTO from Aap. the exception is: "+e);
        }
       
        // A null body makes this method return null, so callers must check for null.
        if (aapHistogramDTO != null) {
            return histogramConverter.convertHistogram(aapHistogramDTO, locale);
        }

        return null;
    }

    /**
     * Gets the date time formatter.
     *
     * @return the dateTimeFormatter
     */
    public DateTimeFormatter getDateTimeFormatter() {
        return dateTimeFormatter;
    }

}
