/*
 * Converts control box records in both directions: an entity becomes a ControlBoxDTO through its
 * builder, with timestamps turned into labelled DateDTOs by the convertor utility. A DTO becomes a
 * ControlBox entity through ModelMapper, after which the two timestamps are set again from their
 * epoch milliseconds.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ControlBox;

import java.time.Instant;
import java.util.Date;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class ControlBoxConverter: To convert {@link ControlBoxDTO} from or to
 * {@link IControlBoxConfig}.
 *
 */
@Component
public class ControlBoxConverter {

    @Autowired
    private IConvertorUtility convertorUtility;
    @Autowired
    private ModelMapper mapper;

    /**
     * Convert the {@link IControlBoxConfig} into {@link ControlBoxDTO}.
     *
     * @param controlBox
     *            the {@link IControlBoxConfig}
     * @param locale
     *            the locale
     * @return the {@link ControlBoxDTO}
     */
    public ControlBoxDTO convert(IControlBoxConfig controlBox, String locale) {
	if (controlBox == null) {
	    return null;
	}
	if (locale == null) {
	    // A null locale falls back to en_US, so the date labels built by getDate still get a
	    // locale.
	    locale = "en_US";
	}
	return ControlBoxDTO.getBuilder().id(controlBox.getId()).name(controlBox.getName())
		.barcode(controlBox.getBarcode()).length(controlBox.getLength()).width(controlBox.getWidth())
		.height(controlBox.getHeight()).weight(controlBox.getWeight())
		.lengthTolerance(controlBox.getLengthTolerance()).widthTolerance(controlBox.getWidthTolerance())
		.heightTolerance(controlBox.getHeightTolerance()).weightTolerance(controlBox.getWeightTolerance())
		.weightMeasuringUnit(controlBox.getWeightUnit()).distanceMeasuringUnit(controlBox.getDistanceUnit())
		.dateAdded(getDate(controlBox.getDateAdded(), locale))
		.dateUpdated(getDate(controlBox.getDateUpdated(), locale)).lastScanTime(controlBox.getDateAdded())
		.build();
    }

    /**
     * Convert {@link ControlBoxDTO} into {@link IControlBoxConfig} object.
     *
     * @param controlBox
     *            the {@link ControlBoxDTO}
     * @return the {@link IControlBoxConfig}
     */
    public IControlBoxConfig convert(ControlBoxDTO controlBox) {
	ControlBox cb = mapper.map(controlBox, ControlBox.class);
	// Each timestamp is overwritten only when both the DateDTO and its millisecond value are
	// present; otherwise the field keeps whatever the mapper produced.
	if (controlBox.getDateAdded() != null && controlBox.getDateAdded().getDate() != null) {
	    // The epoch milliseconds become an Instant, so a value of 0 gives 1970-01-01T00:00:00Z.
	    cb.setDateAdded(new Date(controlBox.getDateAdded().getDate()).toInstant());
	}
	if (controlBox.getDateUpdated() != null && controlBox.getDateUpdated().getDate() != null) {
	    cb.setDateUpdated(new Date(controlBox.getDateUpdated().getDate()).toInstant());
	}
	return cb;
    }

    /**
     * Passes true for both the "today" label and seconds, so a time label shows seconds; a null
     * instant yields null without calling the utility.
     */
    private DateDTO getDate(Instant date, String locale) {
	return date != null ? convertorUtility.createDateDTO(date, true, true, locale) : null;
    }

}
