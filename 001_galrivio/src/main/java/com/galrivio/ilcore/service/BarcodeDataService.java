/*
 * Fetches the barcodes recorded for one scanned object from the data acquisition service and
 * converts them into ObjectBarcodeDTO values. It checks the ids first, then resolves the system
 * and facility configuration to get the names used in the request path. The converter applies the
 * facility's barcode translations, the system's device map and the locale. A REST client failure
 * yields an empty list, while any other failure during the request becomes
 * ConnectionFailureException.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.common.v1.ObjectBarcodeDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.objects.dto.BarcodeDataDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.convertor.BarcodeDataConverter;

import java.net.URI;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class BarcodeDataService implements IBarcodeService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BarcodeDataService.class);
    /**
     * The scan time is converted to UTC before formatting, so 12:00 at offset +02:00 is sent as
     * 10:00 with a literal Z.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of(("UTC")));
    private final RestOperations restClient;
    private final IServicesProperties servicesConfiguration;
    private final IFacilityService facilityService;
    private final ISystemConfigurationService systemConfigurationService;
    private final BarcodeDataConverter barcodeDataConverter;
    private static final String API_V1_PATH = "/fa/api/v1";
    @Autowired
    public BarcodeDataService(RestOperations restClient, IServicesProperties servicesConfiguration,
            IFacilityService facilityService, ISystemConfigurationService systemConfigurationService,
            BarcodeDataConverter barcodeDataConverter) {
        this.restClient = restClient;
        this.servicesConfiguration = servicesConfiguration;
        this.facilityService = facilityService;
        this.systemConfigurationService = systemConfigurationService;
        this.barcodeDataConverter = barcodeDataConverter;
    }

    public List<ObjectBarcodeDTO> getBarcodeData(String facilityId, String systemId, String objectId,
            ZonedDateTime scanTime, String locale) throws BaseException {

        // facilityId is not checked here. A bad value surfaces from the configuration lookups
        // below.
        if (StringUtils.isEmpty(systemId)) {
            throw new ParameterValidationException("Parameter \"systemId\" should be provided");
        }
        if (StringUtils.isEmpty(objectId)) {
            throw new ParameterValidationException("Parameter \"objectId\" should be provided");
        }
        // objectId becomes a path segment, and "." or ".." would act as relative path steps and
        // change which resource the request reaches.
        if (".".equals(objectId) || "..".equals(objectId)) {
            throw new ParameterValidationException("Parameter \"objectId\" is not valid");
        }
        // Both lookups run before any remote call, and their exceptions propagate as they are.
        SystemConfigUIDTO system = systemConfigurationService.getSystemByIdForUI(facilityId, systemId, locale);
        FacilityConfigDTO facility = facilityService.getFacilityDTO(facilityId);

        List<BarcodeDataDTO> dacqBarcodeDataDTOS;
        try {
            // The system name and objectId are encoded as single path segments. The facility name
            // is appended to the path as it is.
            URI uri = UriComponentsBuilder
                    .fromUriString(servicesConfiguration.getDacqUrl() + API_V1_PATH + "/facility/"
                            + facility.getFacilityName())
                    .pathSegment("system", system.getSystemName(), "object", objectId, "barcodes")
                    .queryParam("objectScanTime", DATE_TIME_FORMATTER.format(scanTime)).build().encode().toUri();
            // An empty response body gives null, and Arrays.asList then throws
            // NullPointerException. The generic catch below turns that into
            // ConnectionFailureException.
            BarcodeDataDTO[] barcodeData = restClient.getForObject(uri, BarcodeDataDTO[].class);
            dacqBarcodeDataDTOS = Arrays.asList(barcodeData);
        } catch (RestClientException restException) {
            LOGGER.error(restException.getMessage(), restException);
            return Collections.emptyList();
        } catch (Exception e) {
            // The wrapped message includes the cause's toString, but the cause itself is not
            // attached to the new exception.
            throw new ConnectionFailureException(
                    "Fail to fetch barcode data from data aquisition layer. The exception is: " + e);
        }

        List<ObjectBarcodeDTO> packageBarcodeDTOS = new ArrayList<>(dacqBarcodeDataDTOS.size());
        // Translations are loaded once per call, only after a successful fetch, and shared by
        // every converted item.
        Map<String, String> barcodeTranslations = facilityService.getBarcodeTranslations(facilityId, locale);
        // Items are converted in response order, each with the same translations, device map and
        // locale.
        dacqBarcodeDataDTOS.forEach(
                dacqBarcodeData -> packageBarcodeDTOS.add(barcodeDataConverter.convert(dacqBarcodeData, barcodeTranslations, system.getDeviceMap(), locale)));
        return packageBarcodeDTOS;
    }
}
