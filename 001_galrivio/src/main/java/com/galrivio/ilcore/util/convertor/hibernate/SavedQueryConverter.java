package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.SearchQueryDTO;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.ilcore.dao.entity.hibernate.search.SavedQuery;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchQuery;
import com.galrivio.ilcore.dao.entity.search.ISavedQuery;
import com.galrivio.ilcore.util.convertor.ISavedQueryConverter;
import com.galrivio.ilcore.util.convertor.UnitConverter;

import java.time.Instant;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.springframework.stereotype.Component;

/**
 * This converter is used to convert  {@link ISavedQuery} into
 * and from {@link SavedQueryDTO}
 */

@Component
public class SavedQueryConverter implements ISavedQueryConverter {

    private ModelMapper mapper;

    @PostConstruct
    public void init(){
        mapper = new ModelMapper();
        mapper.addMappings(new PropertyMap<SearchQueryDTO, SearchQuery>() {
            @Override
            protected void configure() {
                // The search query's link back to its saved query is not filled by the mapper.
                skip().setSavedQuery(null);
            }
        });
    }

    /**
     * Converts {@link SavedQueryDTO} to {@link ISavedQuery} .
     * @param  queryDTO the DTO to convert
     *
     */
    public ISavedQuery converter(SavedQueryDTO queryDTO) {

        if (queryDTO != null) {
            SavedQuery resultQuery = mapper.map(queryDTO, SavedQuery.class);
            if (queryDTO.getDateAdded() != null && queryDTO.getDateAdded().getDate() != null) {
                resultQuery.setDateAdded(Instant.ofEpochMilli(queryDTO.getDateAdded().getDate()));
            }
            // The update date and the creation date are both optional.
            if (queryDTO.getDateUpdated() != null && queryDTO.getDateUpdated().getDate() != null) {
                resultQuery.setDateUpdated(Instant.ofEpochMilli(queryDTO.getDateUpdated().getDate()));
            }
            return resultQuery;
        }
        return null;
    }

    /**
     * Converts {@link ISavedQuery} to {@link SavedQueryDTO}
     * @param savedQuery the saved query to convert
     *
     */
    public SavedQueryDTO converter(ISavedQuery savedQuery) {

        SavedQueryDTO result = new SavedQueryDTO();

        // The argument must be a SavedQuery. Its numeric ids are exposed as strings.
        result.setId(((SavedQuery)savedQuery).getId().toString());
        result.setDateUpdated(new DateDTO(savedQuery.getDateUpdated(), "dateUpdated"));
        result.setDateAdded(new DateDTO(savedQuery.getDateAdded(), "dateCreated"));
        result.setName(savedQuery.getName());
        result.setPrivate(savedQuery.getPrivate());
        result.setUserName(savedQuery.getUserName());
        result.setQuery(new SearchQueryDTO());
        result.getQuery().setId(((SavedQuery)savedQuery).getQuery().getId().toString());
        result.getQuery().setType(((SavedQuery) savedQuery).getQuery().getType());
        result.getQuery().setValues(((SavedQuery) savedQuery).getQuery().getValues());

        /**
         * A sample JSON response while submitting query into DB
         * {"registerType":"IS","serialNum":"TT21221121","HasImages":true,"unitSystemType":"inch"}
         */
        String searchQueryUnit = result.getQuery().getValues().get("unitSystemType");

        /**
         * Based on user unit selection from config the min/max search values of the saved query are converted
         * ex: if user unit config is in metric(mm) and the saved query contains metric units then nothing needs to be done
         * else the values are converted to the configured unit
         */
        String currentUnit = UnitConverter.getCurrentConfigDistanceUnitType();
        // Values are converted only when both units are known and differ, ignoring case. An empty
        // current unit leaves the saved values as they are.
        if (!StringUtils.isEmpty(searchQueryUnit) && !StringUtils.isEmpty(currentUnit) && !searchQueryUnit.equalsIgnoreCase(currentUnit)) {
            Map<String, String> searchParams = result.getQuery().getValues();
            String min = "min";
            String max = "max";
            searchParams.keySet().forEach(paramKey -> {
                // Every key starting with "min" or "max" is parsed as a distance. A non-numeric
                // value throws NumberFormatException, and converted values are rounded with
                // precision 1.
                if (paramKey.startsWith(min) || paramKey.startsWith(max)) {
                    searchParams.put(paramKey,String.valueOf(UnitConverter.convertValueToCurrentDistanceSystemUnitType(Float.parseFloat((searchParams.get(paramKey))),searchQueryUnit)));
                }
            });
        }

        return result;
    }
}
