package com.galrivio.ilcore.util.convertor;

import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.VolumeUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;
import com.galrivio.as.models.common.v1.BarcodePosition;
import com.galrivio.as.models.common.v1.ObjectDetailsDTOBase;
import com.galrivio.as.models.common.v1.Poly;
import com.galrivio.as.models.common.v1.Position;
import com.galrivio.as.models.common.v1.UnitDataDTO;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.util.AngleUnit;
import com.galrivio.il.commons.util.AngleUnitConverter;
import com.galrivio.il.commons.util.ConversionUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is used to perform the various unit conversion based on user configuration and
 * object Unit type.
 */
@Component
public class UnitConverter {

    private static final Logger LOG = LoggerFactory.getLogger(UnitConverter.class);

    /**
     * Static so the static converters can read it. It is filled only when Spring creates this bean
     * and calls setUatConfig; until then, every method that reaches it throws
     * NullPointerException.
     */
    private static UnitAndTimeConfig uatConfig;

    /**
     * This util is applicable will be used to change object dimension values according to user unit settings.
     * object dimensions can be of international units and Imperial units
     */
    public static <T extends ObjectDetailsDTOBase> void objectDetailsConverter(T source){

        if (LOG.isDebugEnabled()){
            LOG.debug("Starting object detail conversions for " + source );
        }

        // Each field is converted on its own, and a null field or one lacking value or label is
        // skipped. The source itself must not be null. Length, height, width and gap all use the
        // distance unit.
        speedConverter(source.getBeltSpeed());

        lengthConverter(source.getLength());

        lengthConverter(source.getHeight());

        lengthConverter(source.getWidth());

        lengthConverter(source.getGap());

        polyConverter(source.getPoly());

        angleConverter(source.getAngle());

        weightConverter(source.getWeight());

        volumeConverter(source.getRealVolume());

        if (LOG.isDebugEnabled()){
            LOG.debug("Finished object detail conversion for " + source );
        }
    }

    /**
     * Just converting {@link DistanceUnit} to String for based on user selected units
     */
    public static String getCurrentConfigDistanceUnitType() {
        // Units other than inch, millimetre and centimetre give the empty string.
        // SavedQueryConverter treats that as unknown and skips conversion.
        String result = "";
        DistanceUnit unit = uatConfig.getDistanceUnit();
        switch (unit) {
            case DISTANCE_INCH:
                result = "inch";
                break;
            case DISTANCE_MILLIMETER:
                result = "mm";
                break;
            case DISTANCE_CENTIMETER:
                result = "cm";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * User defined units will change any time, so the passed source unit is compared with the
     * current user defined distance unit and the value is converted to it if they differ.
     * Mostly used for Object search attributes ex: Object Length,weight..
     *
     * @param value sourceValue
     * @param savedUnit source Unit
     */
    public static Float convertValueToCurrentDistanceSystemUnitType(Float value, String savedUnit ){
            DistanceUnit unit = ConversionUtils.convertDistanceUnit(savedUnit);
            Float result = value;
            if (!unit.equals(uatConfig.getDistanceUnit())) {
                // Rounds with precision 1 rather than 2. Unlike the other converters, the result
                // is returned instead of written into an object.
                result = (float) APUnitConverter.convertDistance(value, unit, uatConfig.getDistanceUnit(), 1);
            }
        return result;
    }

    public static String convertUnitToCurrentDistanceSystemUnitType(String savedUnit ){
        // Returns the configured unit's label when it differs. Otherwise the caller's own string
        // comes back unchanged, keeping its spelling.
        if (!ConversionUtils.convertDistanceUnit(savedUnit).equals(uatConfig.getDistanceUnit())) {
            return ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit());
        }
        return savedUnit;
    }



    /**
     *  This wrapper util deals with Speed unit Conversions
     *
     * @param source must be of type {@link UnitDataDTO} which is a wrapper for speed values along with their units types
     */
    public static void speedConverter(UnitDataDTO source){
        if(!isValidUnitDataDTO(source)){
            return;
        }
        if (!ConversionUtils.convertSpeedUnit(source.getUnitLabel()).equals(uatConfig.getSpeedUnit())){
            SpeedUnit speedUnit = ConversionUtils.convertSpeedUnit(source.getUnitLabel());
            // Belt speed is converted with precision 2, then narrowed from double to float.
            float speed = (float)APUnitConverter.convertSpeed(source.getValue(), speedUnit, uatConfig.getSpeedUnit(), 2);
            source.setValue(speed);
            source.setUnitLabel(ConversionUtils.convertSpeedUnitString(uatConfig.getSpeedUnit()));
        }
    }

    /**
     * This wrapper util deals with Length unit Conversions like height,width,poss,gap..
     * The value is converted with a precision of 2 to the user opted unit (if user opted units <> source units)
     *
     * @param source must be of type {@link UnitDataDTO} which is a wrapper for Length based values along with their units types
     */
    public static void lengthConverter(UnitDataDTO source ){

        if(!isValidUnitDataDTO(source)){
            return;
        }
        if (!ConversionUtils.convertDistanceUnit(source.getUnitLabel()).equals(uatConfig.getDistanceUnit())){
            DistanceUnit distanceUnit = ConversionUtils.convertDistanceUnit(source.getUnitLabel());
            float length = (float)APUnitConverter.convertDistance(source.getValue(),distanceUnit,uatConfig.getDistanceUnit(), 2);
            source.setValue(length);
            source.setUnitLabel(ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit()));
        }
    }

    /**
     * This wrapper util deals with Length unit Conversions like height,width,poss,gap..
     * with given units type as an argument
     *
     * The value is converted with a precision of 2 to the requested unit, or to the
     * user opted unit if no unit is requested
     *
     * @param source must be of type {@link UnitDataDTO} which is a wrapper for Length based values along with their units types
     */
    public static void lengthConverter(UnitDataDTO source, String requestedUnitSystemType ){
        // The requested unit is resolved before the input check. A null request falls back to the
        // configured distance unit.
        DistanceUnit unitSystemType = requestedUnitSystemType == null ? null : ConversionUtils.convertDistanceUnit(requestedUnitSystemType);
        final DistanceUnit targetUnitSystemType = (unitSystemType != null) ? unitSystemType : uatConfig.getDistanceUnit();
        if(!isValidUnitDataDTO(source)){
            return;
        }
        // When source and target units are equal, value and label are left untouched. Otherwise
        // both change together, so the label always names the unit of the value.
        if (!ConversionUtils.convertDistanceUnit(source.getUnitLabel()).equals(targetUnitSystemType)){
            DistanceUnit distanceUnit = ConversionUtils.convertDistanceUnit(source.getUnitLabel());
            float length = (float)APUnitConverter.convertDistance(source.getValue(),distanceUnit,targetUnitSystemType, 2);
            source.setValue(length);
            source.setUnitLabel(ConversionUtils.convertDistanceUnitString(targetUnitSystemType));
        }
    }

    /**
     * This method deals with angle/degrees unit conversions
     *
     * @param source must be of type {@link UnitDataDTO}
     */
    public static void angleConverter(UnitDataDTO source){
        if(!isValidUnitDataDTO(source)){
            return;
        }
        if (!ConversionUtils.convertAngleUnit(source.getUnitLabel()).equals(uatConfig.getAngleUnit())){
            AngleUnit angleUnit = ConversionUtils.convertAngleUnit(source.getUnitLabel());
            float angle = (float)AngleUnitConverter.convertAngleValue(source.getValue(),angleUnit,uatConfig.getAngleUnit(), 2);
            source.setValue(angle);
            source.setUnitLabel(ConversionUtils.convertAngleUnitString(uatConfig.getAngleUnit()));
        }
    }

    /**
     * This method deals with weight unit conversions
     *
     * @param source must be of type {@link UnitDataDTO}
     */
    public static void weightConverter(UnitDataDTO source){
        if(!isValidUnitDataDTO(source)){
            return;
        }
        if (!ConversionUtils.convertWeightUnit(source.getUnitLabel()).equals(uatConfig.getWeightUnit())){
            WeightUnit weightUnit = ConversionUtils.convertWeightUnit(source.getUnitLabel());
            float weight = (float)APUnitConverter.convertWeight(source.getValue(),weightUnit,uatConfig.getWeightUnit());
            // Weight conversion takes no precision argument, so rounding to 2 is a separate step
            // before narrowing to float.
            weight = (float)APUnitConverter.roundingValue(weight, 2);
            source.setValue(weight);
            source.setUnitLabel(ConversionUtils.convertWeightUnitString(uatConfig.getWeightUnit()));
        }
    }

    /**
     * This method deals with volume unit conversions
     *
     * @param source must be of type {@link UnitDataDTO}
     */
    public static void volumeConverter(UnitDataDTO source){
        if(!isValidUnitDataDTO(source)){
            return;
        }
        if (!ConversionUtils.convertVolumeUnit(source.getUnitLabel()).equals(uatConfig.getVolumeUnit())){
            VolumeUnit volumeUnit = ConversionUtils.convertVolumeUnit(source.getUnitLabel());
            float volume = (float)APUnitConverter.convertVolume(source.getValue(),volumeUnit,uatConfig.getVolumeUnit());
            // Same two steps as weight: convert, then round to precision 2.
            volume = (float)APUnitConverter.roundingValue(volume, 2);
            source.setValue(volume);
            source.setUnitLabel(ConversionUtils.convertVolumeUnitString(uatConfig.getVolumeUnit()));
        }
    }


    /**
     * Poly x, y, z are converted to the user opted distance unit with a precision of 2
     *
     * @param source poly component
     */
    public static void polyConverter(Poly source){
        if (source == null || source.getUnit() == null || source.getPositions() == null) {
            return;
        }

        List<Position> positions = source.getPositions();

        if (!ConversionUtils.convertDistanceUnit(source.getUnit()).equals(uatConfig.getDistanceUnit())) {
            //convert poly positions to current user unit
            for (Position pos : positions) {
                // The source unit is the same for every position. It is resolved on each pass but
                // never changes.
                DistanceUnit distanceUnit = ConversionUtils.convertDistanceUnit(source.getUnit());
                float x = (float)APUnitConverter.convertDistance(pos.getX(), distanceUnit, uatConfig.getDistanceUnit(), 2);
                float y = (float)APUnitConverter.convertDistance(pos.getY(), distanceUnit, uatConfig.getDistanceUnit(), 2);
                float z = (float)APUnitConverter.convertDistance(pos.getZ(), distanceUnit, uatConfig.getDistanceUnit(), 2);

                pos.setX(x);
                pos.setY(y);
                pos.setZ(z);
            }
            // The label is changed only after all positions are converted, and also when the list
            // is empty, so unit and coordinates stay consistent.
            source.setUnit(ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit()));
        }
    }

    /**
     * Converts the barcode position coordinates to the user opted distance unit
     *
     * @param position barcode position
     */
    public static void convertBarcodePosition(BarcodePosition position) {
        if (position == null || position.getUnit() == null) {
            return;
        }
        // All five coordinates share one unit field, so either all are converted and relabelled or
        // none are.
        if (!ConversionUtils.convertDistanceUnit(position.getUnit()).equals(uatConfig.getDistanceUnit())) {
            DistanceUnit distanceUnit = ConversionUtils.convertDistanceUnit(position.getUnit());
            float x = (float)APUnitConverter.convertDistance(position.getX(), distanceUnit, uatConfig.getDistanceUnit(), 2);
            float y = (float)APUnitConverter.convertDistance(position.getY(), distanceUnit, uatConfig.getDistanceUnit(), 2);
            float z = (float)APUnitConverter.convertDistance(position.getZ(), distanceUnit, uatConfig.getDistanceUnit(), 2);
            float xmax = (float)APUnitConverter.convertDistance(position.getXmax(), distanceUnit, uatConfig.getDistanceUnit(), 2);
            float xmin = (float)APUnitConverter.convertDistance(position.getXmin(), distanceUnit, uatConfig.getDistanceUnit(), 2);

            position.setX(x);
            position.setY(y);
            position.setZ(z);
            position.setXmax(xmax);
            position.setXmin(xmin);
            position.setUnit(ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit()));
        }
    }

    /**
     * Injects the unit and time configuration used by the static converters
     */
    @Autowired
    public void setUatConfig(UnitAndTimeConfig uatConfig) {
        // An instance setter writes the shared static field, so the most recently injected config
        // applies to every caller.
        UnitConverter.uatConfig = uatConfig;
    }

    private static boolean isValidUnitDataDTO(UnitDataDTO dto){
        // Value, label and wrapper must all be non-null. Otherwise the converters return silently
        // instead of throwing.
        return dto != null && dto.getUnitLabel() != null && dto.getValue() != null;
    }
}
