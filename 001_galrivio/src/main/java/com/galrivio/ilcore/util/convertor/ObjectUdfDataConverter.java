package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.il.commons.objects.dto.ObjectUdfDataDACDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Converter for conversion of the list of object udf dac dto to the entity dto.
 */
@Component
public class ObjectUdfDataConverter {

    /**
     * Converts the list of entity dac dtos to presentation model dtos.
     *
     * @param udfData the list of entity dac dtos
     * @return the list of converted objects
     */
    public List<ObjectUdfDataDTO> convert(List<ObjectUdfDataDACDTO> udfData) {

        // A null list gives null, and an empty list gives an empty list.
        if (udfData == null) {
            return null;
        }

        List<ObjectUdfDataDTO> convertedList = new ArrayList<>();
        // Only udfId and value are copied, in list order.
        udfData.forEach(udf -> convertedList.add(new ObjectUdfDataDTO(udf.getUdfId(), udf.getValue())));

        return convertedList;
    }
}
