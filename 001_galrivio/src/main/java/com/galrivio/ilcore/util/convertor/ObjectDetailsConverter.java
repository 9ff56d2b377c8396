package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.il.commons.objects.dto.ObjectDetailsDACDTO;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Converter for object details.
 */
@Component
public class ObjectDetailsConverter {

    private ModelMapper mapper;

    private IConvertorUtility convertorUtility;

    private static final Logger LOG = LoggerFactory.getLogger(ObjectDetailsConverter.class);

    /**
     * Initializes after constructor was called.
     */
    @PostConstruct
    public void init() {

        mapper = new ModelMapper();

        // initialize property maps:
        mapper.addMappings(new PropertyMap<ObjectDetailsDACDTO, ObjectDetailsDTO>() {
            @Override
            protected void configure() {
                // set separately after mapping:
                skip().setDateAdded(null);
                skip().setSystemId(null);
            }
        });
    }

    /**
     * Converts object details DAC to object details DTO.
     * 
     * @param data The object details DAC.
     * @param systemId the id of system which the details belong to.
     * @param locale The AS language locale.
     * @return An instance of object details DTO.
     */
    public ObjectDetailsDTO convert(ObjectDetailsDACDTO data, String systemId, String locale) {

        // Null data is logged and gives a null result.
        ObjectDetailsDTO result = null;

        if (data != null) {
            // Runs before mapping so that any changes it makes to data are carried into the mapped
            // DTO. Those changes also apply to the caller's object.
            UnitConverter.objectDetailsConverter(data);

            result = mapper.map(data, ObjectDetailsDTO.class);
            // Object dates have no epoch millis but include a time zone.
            result.setDateAdded(convertorUtility.createDateDTO(data.getDateAdded(), false, true, locale));
            result.setSystemId(systemId);
        } else {
            if (LOG.isErrorEnabled()){
                LOG.error("No object details have been found for given input data");
            }
        }

        return result;
    }

    /**
     * Returns box factor calculated as division of real volume and box volume.
     *
     * @param data ObjectData instance.
     * @return  Box factor, or null if either volume is missing.
     */
    public static Float getBoxFactorFromObjectData(ObjectData data) {
        Float result = null;

        final Float realVolume = data.getRealVolume();
        final Float boxVolume = data.getBoxVolume();

        if (realVolume != null && boxVolume != null) {
            // For example, realVolume 6 and boxVolume 8 give 0.75. A zero boxVolume gives
            // Infinity, or NaN when realVolume is also 0, rather than an exception.
            result = realVolume / boxVolume;
        }

        return result;
    }

    /**
     * The setter takes the concrete ConvertorUtility class, not the interface.
     */
    @Autowired
    public void setConvertorUtility(ConvertorUtility convertorUtility) {
        this.convertorUtility = convertorUtility;
    }
}
