/*
 * Builds a search request URL from a query's values, its paging and sort parameters, and a list of
 * system names. createSearchUrl first normalizes endDate and then hands everything to buildUrl,
 * which appends a fixed set of query parameters.
 */
package com.galrivio.ilcore.service.search.util;

import com.galrivio.ap.globalformat.core.APDateTimeUtil;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.util.ObjectUtils;
import org.springframework.web.util.UriComponentsBuilder;

public class SearchServiceUtil {

    private SearchServiceUtil() {
    }

    public static String createSearchUrl(String url, Map<String, String> values, Map<String, String> param, List<String> systems) {
        String systemNames = convertListSystemToUrlParam(systems);
        StringBuilder executeUrlBySearchType = new StringBuilder();
        // The rewritten endDate is stored back into the caller's values map. The input must parse
        // as an OffsetDateTime, so it needs an offset.
        if (!ObjectUtils.isEmpty(values.get("endDate"))) {
            Instant endDate = OffsetDateTime.parse(values.get("endDate")).toInstant();
            endDate = APDateTimeUtil.adjustTimeForDSTOverlappedTransition(endDate);
            values.put("endDate", endDate.toString());
        }
        executeUrlBySearchType.append(buildUrl(url, values, param, systemNames));
        return executeUrlBySearchType.toString();
    }

    /**
     * Joins with commas, so ["A", "B"] becomes "A,B" and an empty list gives "".
     */
    private static String convertListSystemToUrlParam(List<String> systems) {
        return String.join(",", systems);
    }

    private static String buildUrl(String url, Map<String, String> values, Map<String, String> param, String systemNames) {

        // Only these eight keys are sent, and other entries in values or param are ignored.
        // fromHttpUrl needs an absolute http or https URL.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
            .queryParam("systemName", systemNames)
            .queryParam("facilityId", values.get("facilityId"))
            .queryParam("startDate", values.get("startDate"))
            .queryParam("endDate", values.get("endDate"))
            .queryParam("size", param.get("size"))
            .queryParam("offset", param.get("offset"))
            .queryParam("sortAttribute", param.get("sortAttribute"))
            .queryParam("sortDirection", param.get("sortDirection"));
        return builder.toUriString();
    }
}
