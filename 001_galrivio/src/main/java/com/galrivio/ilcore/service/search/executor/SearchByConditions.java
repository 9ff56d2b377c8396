/*
 * Condition search strategy: it validates facility and dates, filling a missing end date with the
 * current time. Before the URL is built, it turns the "conditions" value into two lists,
 * barcode-level and object-level condition names, and copies the operator onto the query DTO. Both
 * steps change the request DTO in place, so the later search or export call sees the filled end
 * date and the rewritten conditions.
 */
package com.galrivio.ilcore.service.search.executor;

import com.galrivio.as.models.common.v1.search.SearchErrorDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.service.search.util.SearchErrorUtil;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("byConditions")
public class SearchByConditions extends BaseSearch {

    /**
     * Relies on getValues() being non-null, since it reads and writes that map directly.
     */
    @Override
    public List<SearchErrorDTO> validateParams(SearchQueryDTO searchQueryDto, List<SearchTypeDTO> defaultSFTypeList, boolean parseDate) {

        List<SearchErrorDTO> errorDTOList = new ArrayList<>();

        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "facilityId", parseDate));
        //use current time
        if (StringUtils.isEmpty(searchQueryDto.getValues().get("endDate"))) {
            // Filled before the date-pair check, so an open-ended range is validated and sent as
            // running up to now, as an ISO-8601 instant string.
            searchQueryDto.getValues().put("endDate", Instant.now().toString());
        }
        errorDTOList.addAll(SearchErrorUtil.getErrorListByPareParam(searchQueryDto, defaultSFTypeList, "startDate", "endDate", parseDate));

        return errorDTOList;
    }

    @Override
    void configDacqRequestPayload(SearchQueryDTO searchQueryDto) {
        // Runs only for DTOs whose type is "byConditions", ignoring case, and only when values
        // exist; getConditions() must also be non-null, because it is dereferenced without a
        // check.
        if (searchQueryDto.getType().equalsIgnoreCase("byConditions") && (searchQueryDto.getValues() != null)) {
            // Moves the operator from the flat values map onto the DTO field.
            searchQueryDto.setOperator(searchQueryDto.getValues().get("operator"));
            searchQueryDto.getConditions().setBlc(getBarcodeLevelCondition(searchQueryDto));
            searchQueryDto.getConditions().setOlc(getObjectLevelCondition(searchQueryDto));
        }
    }

    /**
     * for searchpage request build barcode condition name list
     */
    private List<String> getBarcodeLevelCondition(SearchQueryDTO searchQueryDto) {
        // Worked examples for a conditions value: "a,b:c" gives [a, b], ":c" gives [], and a
        // missing value gives [].
        List<String> blcList = new ArrayList<String>();
        if (searchQueryDto.getValues().get("conditions") != null) {
            // The -1 limit keeps trailing empty parts, e.g. "a:" splits into ["a", ""].
            String[] parts = searchQueryDto.getValues().get("conditions").split(":", -1);
            String blc = parts[0];
            if ((blc != null) && !blc.isBlank()) {
                // StringTokenizer skips empty tokens, so "a,,b" yields [a, b] rather than an empty
                // name.
                StringTokenizer str = new StringTokenizer(blc, ",");
                while (str.hasMoreElements()) {
                    String conditionName = str.nextToken();
                    blcList.add(conditionName);
                }
            }
        }
        return blcList;
    }

    /**
     * for searchpage request build object condition name list
     */
    private List<String> getObjectLevelCondition(SearchQueryDTO searchQueryDto) {
        List<String> olcList = new ArrayList<String>();
        // The text before the first ':' is skipped. With no second part, the list stays
        // empty.
        if (searchQueryDto.getValues().get("conditions") != null) {
            // Text after a second ':' is ignored, e.g. "a:b:c" gives [b].
            String[] parts = searchQueryDto.getValues().get("conditions").split(":", -1);
            // parts[0] is for Barcode
            String olc = parts.length > 1 ? parts[1] : null;

            // "a:" leaves an empty second part, which the blank check turns into an empty list.
            if ((olc != null) && !olc.isBlank()) {
                StringTokenizer str = new StringTokenizer(olc, ",");
                while (str.hasMoreElements()) {
                    String conditionName = str.nextToken();
                    olcList.add(conditionName);
                }
            }
        }
        return olcList;
    }

    /**
     * Segment "conditions" in the DACQ URL.
     */
    @Override
    String getType() {
        return "conditions";
    }
}
