package com.galrivio.ap.globalformat.core;

import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;
import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.VolumeUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Length;
import javax.measure.quantity.Mass;
import javax.measure.quantity.Velocity;
import javax.measure.quantity.Volume;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that convert values between units using javax.measure units. A null or unmapped
 * unit throws NoSupportedUnitException. The private lookups throw it without a throws clause,
 * which compiles only because it is unchecked.
 */
public class APUnitConverter {
	public static final Logger LOG = LoggerFactory.getLogger(APUnitConverter.class);

	/**
	 * a unit for cubic centimeter.
	 * 
	 */
	public static final Unit<Volume> CUBIC_CENTIMETER = SI.CENTIMETER.pow(3)
			.asType(Volume.class);

	/**
	 * Cubic millimetre unit, returned for VOLUME_MM3.
	 */
	public static final Unit<Volume> CUBIC_MILIMETER = SI.MILLIMETER.pow(3)
			.asType(Volume.class);

	/**
	 * All members are static, so no instances are created.
	 */
	private APUnitConverter() {

	}

    /**
     * a unit can be, for example, SPEED_METER_PER_SEC or SPEED_FEET_PER_MIN.
     * 
     * @param value a value
     * @param soureUnit a soureUnit
     * @param targetUnit a targetUnit
     * @throws NoSupportedUnitException
     * @return the speed value after converting.
     */
	public static double convertSpeed(double value, SpeedUnit soureUnit, SpeedUnit targetUnit) throws NoSupportedUnitException{
		Unit<Velocity> rUnit = getSpeedUnit(soureUnit);

		Unit<Velocity> tUnit = getSpeedUnit(targetUnit);

		UnitConverter converter = rUnit.getConverterTo(tUnit);
		return converter.convert(value);
	}

	/**
	 * a unit can be, for example, SPEED_METER_PER_SEC or SPEED_FEET_PER_MIN.
	 * 
     * @param value a value
     * @param soureUnit a soureUnit
     * @param targetUnit a targetUnit
     * @param precision precision port for precision
     * @throws NoSupportedUnitException
     * @return the speed value after converting.
	 */
	public static double convertSpeed(double value, SpeedUnit soureUnit, SpeedUnit targetUnit, int precision) throws NoSupportedUnitException {
		// Rounding happens after conversion, so precision counts decimal digits in the target
		// unit.
		double convertedValue = convertSpeed(value, soureUnit, targetUnit);
		return roundingValue(convertedValue, precision);
	}

	/**
	 * @param value a measure value.
	 * @param soureUnit the source unit, such as DISTANCE_MILLIMETER.
	 * @param targetUnit the target unit, such as DISTANCE_INCH.
	 * @throws NoSupportedUnitException
	 * @return the converted value from source unit to target unit
	 */
	public static double convertDistance(double value, DistanceUnit soureUnit, DistanceUnit targetUnit) throws NoSupportedUnitException{
		Unit<Length> rUnit = getDistanceUnit(soureUnit);

		Unit<Length> tUnit = getDistanceUnit(targetUnit);

		// Both units are Unit<Length>, so the converter is always dimension-compatible. For
		// example, 25.4 DISTANCE_MILLIMETER to DISTANCE_INCH gives about 1.0, subject to double
		// rounding.
		UnitConverter converter = rUnit.getConverterTo(tUnit);
		return converter.convert(value);
	}

	/**
	 * @param value a measure value.
	 * @param soureUnit the source unit, such as DISTANCE_MILLIMETER.
	 * @param targetUnit the target unit, such as DISTANCE_INCH.
	 * @param precision precision port for precision.
	 * @throws NoSupportedUnitException
	 * @return the converted value from source unit to target unit
	 */
	public static double convertDistance(double value, DistanceUnit soureUnit, DistanceUnit targetUnit, int precision) throws NoSupportedUnitException {
		double convertedValue = convertDistance(value, soureUnit, targetUnit);
		return roundingValue(convertedValue, precision);
	}

	/**
	 * @param value a measure value.
	 * @param sourceUnit the source unit, such as WEIGHT_POUND.
	 * @param targetUnit the target unit, such as WEIGHT_KILOGRAM.
	 * @throws NoSupportedUnitException
	 * @return the converted value from source unit to target unit
	 */
	public static double convertWeight(double value, WeightUnit sourceUnit, WeightUnit targetUnit) throws NoSupportedUnitException{
		Unit<Mass> rUnit = getWeightUnit(sourceUnit);

		Unit<Mass> tUnit = getWeightUnit(targetUnit);

		UnitConverter converter = rUnit.getConverterTo(tUnit);
		return converter.convert(value);
	}

	/**
	 * @param value
	 *            a measure value.
	 * @param sourceUnit
	 *            the source unit, such as VOLUME_INCH3.
	 * @param targetUnit
	 *            the target unit, such as VOLUME_CM3.
	 * @throws NoSupportedUnitException
	 * @return the converted value from source unit to target unit
	 */
	public static double convertVolume(double value, VolumeUnit sourceUnit,
			VolumeUnit targetUnit) throws NoSupportedUnitException {
		Unit<Volume> rUnit = getVolumeUnit(sourceUnit);

		Unit<Volume> tUnit = getVolumeUnit(targetUnit);

		UnitConverter converter = rUnit.getConverterTo(tUnit);
		return converter.convert(value);
	}

	/**
	 * @param value
	 *            a measure value.
	 * @param sourceUnit
	 *            the source unit, such as WEIGHT_POUND.
	 * @param targetUnit
	 *            the target unit, such as WEIGHT_KILOGRAM.
	 * @param precision precision port for precision.
	 * 
	 * @throws NoSupportedUnitException
	 * @return the converted value from source unit to target unit
	 */
	public static double convertWeight(double value, WeightUnit sourceUnit,
			WeightUnit targetUnit, int precision) throws NoSupportedUnitException {
		// Same steps as the three-argument convertWeight, followed by rounding.
		Unit<Mass> rUnit = getWeightUnit(sourceUnit);

		Unit<Mass> tUnit = getWeightUnit(targetUnit);

		UnitConverter converter = rUnit.getConverterTo(tUnit);

		double convertedValue = converter.convert(value);
		return roundingValue(convertedValue, precision);
	}

	private static Unit<Volume> getVolumeUnit(
			VolumeUnit volumeUnit) {
		// A switch on a null enum would throw NullPointerException, so null is checked first and
		// reported with the same exception as an unmapped constant.
		if (volumeUnit == null) {
			throw new NoSupportedUnitException("the volume unit "+volumeUnit+" is not supported!");
		}

		switch (volumeUnit) {
		case VOLUME_INCH3:
			return NonSI.CUBIC_INCH;
		case VOLUME_ONE_TENTH_INCH3:
			return NonSI.CUBIC_INCH.divide(10L);
		case VOLUME_CM3:
			return CUBIC_CENTIMETER;
		case VOLUME_MM3:
			return CUBIC_MILIMETER;
		// Reached by any VolumeUnit constant added later without a case here.
		default:
			throw new NoSupportedUnitException("the volume unit "+volumeUnit+" is not supported for volume conversion!");
		}
	}

	private static Unit<Length> getDistanceUnit(DistanceUnit distanceUnit) {
		if (distanceUnit == null) {
			throw new NoSupportedUnitException("the distance unit "+distanceUnit+" is not supported!");
		}

		switch (distanceUnit) {
		case DISTANCE_MILLIMETER:
			return SI.MILLIMETER;
		case DISTANCE_CENTIMETER:
			return SI.CENTIMETER;
		case DISTANCE_METER:
			return SI.METER;
		case DISTANCE_INCH:
			return NonSI.INCH;
		case DISTANCE_FOOT:
			return NonSI.FOOT;
		case CENTI_INCH:
			// One CENTI_INCH is 0.254 mm, so 254 mm converts to 1000 CENTI_INCH.
			return NonSI.INCH.divide(100L);
		case ONE_TENTH_INCH:
			return NonSI.INCH.divide(10L);
		default:
			throw new NoSupportedUnitException("the distance unit "+distanceUnit+" is not supported for distance conversion!");
		}
	}
	
	/**
	 * Maps a text label to a DistanceUnit. The String switch uses equals, so matching is exact and
	 * case-sensitive: "MM" or " mm" throws.
	 */
	public static DistanceUnit getDistanceUnit(String unitType) {

		if (unitType == null) {
			throw new NoSupportedUnitException("the distance unit "+unitType+" is not supported!");
		}

		switch (unitType) {
		case "mm":
			return DistanceUnit.DISTANCE_MILLIMETER;
		case "cm":
			return DistanceUnit.DISTANCE_CENTIMETER;
		case "m":
			return DistanceUnit.DISTANCE_METER;
		case "inch":
			return  DistanceUnit.DISTANCE_INCH;
		case "foot":
			return  DistanceUnit.DISTANCE_FOOT;
		case "inch/100":
			return  DistanceUnit.CENTI_INCH;
		case "inch/10":
			return  DistanceUnit.ONE_TENTH_INCH;
		default:
			throw new NoSupportedUnitException("the distance unit "+unitType+" is not supported for distance conversion!");
		}
	}

	private static Unit<Mass> getWeightUnit(WeightUnit weightUnit) {
		if (weightUnit == null) {
			throw new NoSupportedUnitException("the weight unit "+weightUnit+" is not supported for weight conversion!");
		}

		switch (weightUnit) {
		case WEIGHT_KILOGRAM:
			return SI.KILOGRAM;
		case WEIGHT_POUND:
			return NonSI.POUND;
		case GRAM:
			return SI.GRAM;
		case OUNCE:
			return NonSI.OUNCE;
		default:
			throw new NoSupportedUnitException("the weight unit "+weightUnit+" is not supported for weight conversion!");
		}
	}

	private static Unit<Velocity> getSpeedUnit(SpeedUnit speedUnit) {
		if (speedUnit == null) {
			throw new NoSupportedUnitException(
					"the speed unit " + speedUnit + " is not supported for speed conversion!");
		}

		switch (speedUnit) {
		case SPEED_FEET_PER_MIN:
			// Built from foot and minute; asType checks the result is a velocity. 1 ft/min is
			// 0.00508 m/s.
			return NonSI.FOOT.divide(NonSI.MINUTE).asType(
					Velocity.class);
		case SPEED_INCH_PER_SEC:
			return NonSI.INCH.divide(SI.SECOND).asType(Velocity.class);
		case SPEED_METER_PER_SEC:
			return SI.METERS_PER_SECOND;
		case SPEED_MILLIEMETER_PER_SEC:
			return SI.MILLIMETER.divide(SI.SECOND).asType(Velocity.class);
		case SPEED_CENTIMETER_PER_SEC:
			return SI.CENTIMETER.divide(SI.SECOND).asType(Velocity.class);
		default:
			throw new NoSupportedUnitException("the speed unit "+speedUnit+" is not supported for speed conversion!");
		}
	}

	/**
	 * 
	 * @param value original value
	 * @param precision port for precision
	 * 
	 * @return a rounded value
	 */
	public static double roundingValue(double value, int precision) {
		// DecimalFormat patterns always use '.' as the decimal separator, whatever the locale
		String formatStart = "#.";

		DecimalFormat df = null;

		// Only precisions 1 to 5 are accepted. Zero, negatives and larger values throw, even
		// though no unit is involved.
		switch (precision) {
		case 1:
			DecimalFormat oneDForm = new DecimalFormat(formatStart + "#");
			oneDForm.setRoundingMode(RoundingMode.HALF_UP);
			df = oneDForm;
			break;
		case 2:
			// Optional '#' digits drop trailing zeros, and the pattern has no grouping separator.
			// With HALF_UP, 1.25 at precision 1 formats as "1.3".
			DecimalFormat twoDForm = new DecimalFormat(formatStart + "##");
			twoDForm.setRoundingMode(RoundingMode.HALF_UP);
			df = twoDForm;
			break;
		case 3:
			DecimalFormat threeDForm = new DecimalFormat(formatStart + "###");
			threeDForm.setRoundingMode(RoundingMode.HALF_UP);
			df = threeDForm;
			break;
		case 4:
			DecimalFormat fourDForm = new DecimalFormat(formatStart + "####");
			fourDForm.setRoundingMode(RoundingMode.HALF_UP);
			df = fourDForm;
			break;
		case 5:
			DecimalFormat fiveDForm = new DecimalFormat(formatStart + "#####");
			fiveDForm.setRoundingMode(RoundingMode.HALF_UP);
			df = fiveDForm;
			break;
		default:
			throw new NoSupportedUnitException(
					"the precision should be between 1 to 5!");
		}

		// Both this parser and the DecimalFormat use the default locale symbols, so the decimal
		// separator written is the one read back.
		NumberFormat nf = NumberFormat.getInstance();
		try {
			return nf.parse(df.format(value)).doubleValue();
		} catch (ParseException e) {
			LOG.error(e.getMessage(), e);
		}
		// Reached only when the formatted text fails to parse, after the error is logged.
		return Double.NaN;
	}
}
