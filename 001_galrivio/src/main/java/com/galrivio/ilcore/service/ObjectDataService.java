/*
 * Rewrites an incoming object record in place into the units held by the shared unit
 * configuration, then puts it on a shared priority queue. queueObjects is the entry point. It runs
 * the weight, dimension, speed, gap and angle converters, then converts each barcode position to
 * the configured distance unit. Each converter catches NoSupportedUnitException itself, logs a
 * warning and leaves that field's value and unit as received. One bad unit therefore stops neither
 * the other conversions nor the enqueue.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.ap.globalformat.exception.NoSupportedUnitException;
import com.galrivio.ap.globalformat.model.DistanceUnit;
import com.galrivio.ap.globalformat.model.SpeedUnit;
import com.galrivio.ap.globalformat.model.WeightUnit;
import com.galrivio.as.models.common.v1.BarcodePosition;
import com.galrivio.il.commons.model.global.UnitAndTimeConfig;
import com.galrivio.il.commons.objects.CodeValid;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.il.commons.util.AngleUnit;
import com.galrivio.il.commons.util.AngleUnitConverter;
import com.galrivio.il.commons.util.ConversionUtils;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Service;

/**
 * Converts received object data into the configured units and adds it to the
 * object queue.
 */
@Service
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class ObjectDataService implements IObjectDataService {

	static final Logger LOG = LoggerFactory.getLogger(ObjectDataService.class);

	/**
	 * Injected queue that receives each converted object. Being a PriorityBlockingQueue, it hands
	 * objects out by their ordering rather than by arrival, and add never blocks.
	 */
	@Autowired
	PriorityBlockingQueue<ObjectData> objectQueue;

	/**
	 * Holds the target for each conversion: weight, distance (used for dimensions, gap and barcode
	 * positions), speed and angle.
	 */
	@Autowired
	private UnitAndTimeConfig uatConfig;
	
	@Autowired
	ISoftwareSettingsService softwareSettingService;


	/**
	 * Converts the object into the configured units and adds it to the queue.
	 *
	 * @param dacqData the object data
	 */
	@Override
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public synchronized void queueObjects(final ObjectData dacqData) {

		// A null object is dropped without a log entry. Conversion runs before add, so consumers
		// taking from the queue see the object only after its units are rewritten. Because the
		// method is synchronized, two calls on this instance never convert or enqueue at the same
		// time.
		if (dacqData != null) {
			convertDACQObjectData(dacqData);
			objectQueue.add(dacqData);
		}
	}

	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	final void convertDACQObjectData(ObjectData dacqObjectData) {
		// Repeats the null guard because this package-visible method can be called directly, not
		// only through queueObjects.
		if (dacqObjectData == null) {
			LOG.warn("Object received is null.");
			return;
		}
		// Each converter reads and writes only its own value and unit fields, so none depends on
		// another having run first.
		convertWeight(dacqObjectData);
		convertDimension(dacqObjectData);
		convertSpeed(dacqObjectData);
		convertGap(dacqObjectData);
		convertAngle(dacqObjectData);
		// A missing barcode block or code list skips this step. Null positions inside the list are
		// skipped by convertBarcodePosition.
		if(dacqObjectData.getBarCodes()!=null && dacqObjectData.getBarCodes().getCodevalid()!=null) {
			List<CodeValid> codevalid = dacqObjectData.getBarCodes().getCodevalid();
			codevalid.forEach(barcode->{
				convertBarcodePosition(barcode.getBarcodePos(), uatConfig.getDistanceUnit());
			});
		}	
	}

	final void convertWeight(ObjectData dacqObjectData) {
		try {
			// A null or empty weight unit gives nothing to convert from, so the value and unit are
			// left as received.
			if (StringUtils.isEmpty(dacqObjectData.getObjectWeightUnit())) {
				return;
			}
			float weightValue = dacqObjectData.getObjectWeightValue();
			WeightUnit weightUnit = ConversionUtils.convertWeightUnit(dacqObjectData.getObjectWeightUnit());

			// The setters run only after the conversion succeeds. On an unsupported unit, value
			// and unit therefore both stay in the source unit and never disagree.
			double convertedWeight = APUnitConverter.convertWeight(weightValue, weightUnit, uatConfig.getWeightUnit(),
					2);
			dacqObjectData.setObjectWeightValue((float) convertedWeight);
			dacqObjectData.setObjectWeightUnit(ConversionUtils.convertWeightUnitString(uatConfig.getWeightUnit()));

		} catch (NoSupportedUnitException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("The weight unit is not recognized with objectId: {}. Error: {}",
						dacqObjectData.getObjectId(), e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Weight Conversion Error : {}", e);
			}
		}
	}

	final void convertAngle(ObjectData dacqObjectData) {
		try {
			// Needs both an angle and a unit; if either is missing, the angle fields are left
			// unchanged.
			if (dacqObjectData.getAngle() == null || StringUtils.isEmpty(dacqObjectData.getAngleUnit())) {
				return;
			}
			float angleValue = dacqObjectData.getAngle();
			AngleUnit angleUnit = ConversionUtils.convertAngleUnit(dacqObjectData.getAngleUnit());

			double convertedAngle = AngleUnitConverter.convertAngleValue(angleValue, angleUnit,
					uatConfig.getAngleUnit(), 2);
			dacqObjectData.setAngle((float)convertedAngle);
			dacqObjectData.setAngleUnit(ConversionUtils.convertAngleUnitString(uatConfig.getAngleUnit()));

		} catch (NoSupportedUnitException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("The angle unit is not recognized with objectId: {}. Error: {}",
						dacqObjectData.getObjectId(), e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Angle Conversion Error : {}", e);
			}
		}
	}
	
	
	final void convertDimension(ObjectData dacqObjectData) {
		try {

			// Unlike weight and angle, there is no early return for an empty unit. The unit is
			// resolved first, so an unsupported unit aborts before any dimension is touched.
			DistanceUnit dimensionUnit = ConversionUtils.convertDistanceUnit(dacqObjectData.getObjectDimensionsUnit());

			if (dacqObjectData.getObjectDimensions() != null) {
				// A missing key is read as 0 and then written back below, so after a successful
				// run all three keys exist. For example, a map with only OBJECT_LENGTH gains
				// OBJECT_HEIGHT and OBJECT_WIDTH holding the converted 0.
				float length = dacqObjectData.getObjectDimensions().getOrDefault("OBJECT_LENGTH", 0f);
				float height = dacqObjectData.getObjectDimensions().getOrDefault("OBJECT_HEIGHT", 0f);
				float width = dacqObjectData.getObjectDimensions().getOrDefault("OBJECT_WIDTH", 0f);

				length = (float) APUnitConverter.convertDistance(length, dimensionUnit, uatConfig.getDistanceUnit(), 2);
				height = (float) APUnitConverter.convertDistance(height, dimensionUnit, uatConfig.getDistanceUnit(), 2);
				width = (float) APUnitConverter.convertDistance(width, dimensionUnit, uatConfig.getDistanceUnit(), 2);

				// Writes happen only after all three conversions succeed, so the map is never left
				// partly converted.
				dacqObjectData.getObjectDimensions().put("OBJECT_LENGTH", length);
				dacqObjectData.getObjectDimensions().put("OBJECT_HEIGHT", height);
				dacqObjectData.getObjectDimensions().put("OBJECT_WIDTH", width);

			}
			// The unit string is replaced even when the dimensions map is null, as long as the
			// source unit was resolved.
			dacqObjectData
					.setObjectDimensionsUnit(ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit()));

		} catch (NoSupportedUnitException e) {

			if (LOG.isWarnEnabled()) {
				LOG.warn("The dimension unit is not recognized with objectId: {}. Error: {}",
						dacqObjectData.getObjectId(), e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dimension Conversion Error : {}", e);
			}
		}
	}

	final void convertSpeed(ObjectData dacqObjectData) {
		try {
			Float speedValue = dacqObjectData.getObjectSpeed();

			// Only a null speed skips the work; the speed unit is not checked for empty before
			// being resolved.
			if (speedValue == null) {
				return;
			}

			SpeedUnit speedUnit = ConversionUtils.convertSpeedUnit(dacqObjectData.getObjectSpeedUnit());
			float speed = (float) APUnitConverter.convertSpeed(speedValue, speedUnit, uatConfig.getSpeedUnit(), 2);
			dacqObjectData.setObjectSpeed(speed);
			dacqObjectData.setObjectSpeedUnit(ConversionUtils.convertSpeedUnitString(uatConfig.getSpeedUnit()));

		} catch (NoSupportedUnitException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("The speed unit is not recognized with objectId: {}. Error: {}", dacqObjectData.getObjectId(),
						e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Speed Conversion Error : {}", e);
			}
		}
	}

	final void convertGap(ObjectData dacqObjectData) {
		try {

			// A null gap returns early. Otherwise the gap is converted into the configured
			// distance unit, the same target as dimensions, and its unit string is replaced.
			Float gapValue = dacqObjectData.getObjectGapValue();

			if (gapValue == null) {
				return;
			}

			DistanceUnit gapUnit = ConversionUtils.convertDistanceUnit(dacqObjectData.getObjectGapUnit());

			double convertedGap = APUnitConverter.convertDistance(gapValue, gapUnit, uatConfig.getDistanceUnit(), 2);

			dacqObjectData.setObjectGapValue((float) convertedGap);
			dacqObjectData.setObjectGapUnit(ConversionUtils.convertDistanceUnitString(uatConfig.getDistanceUnit()));

		} catch (NoSupportedUnitException e) {

			if (LOG.isWarnEnabled()) {
				LOG.warn("The gap unit is not recognized with objectId: {}. Error: {}", dacqObjectData.getObjectId(),
						e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Gap Conversion Error : {}", e);
			}

		}
	}
	
	@Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	private void convertBarcodePosition(BarcodePosition position, DistanceUnit targetUnit) {

		// Positions are changed in place, so the objects held in the barcode list are updated
		// directly.
		if (position == null) {
			return;
		}
		DistanceUnit unit = ConversionUtils.convertDistanceUnit(position.getUnit());
		try {

			// All five coordinates are converted before any setter runs. An unsupported unit
			// therefore leaves the whole position, including its unit, unchanged.
			double xmax = APUnitConverter.convertDistance(position.getXmax(), unit, targetUnit, 2);
			double xmin = APUnitConverter.convertDistance(position.getXmin(), unit, targetUnit, 2);
			double x = APUnitConverter.convertDistance(position.getX(), unit, targetUnit, 2);
			double y = APUnitConverter.convertDistance(position.getY(), unit, targetUnit, 2);
			double z = APUnitConverter.convertDistance(position.getZ(), unit, targetUnit, 2);
			position.setUnit(ConversionUtils.convertDistanceUnitString(targetUnit));
			position.setXmax((float) xmax);
			position.setXmin((float) xmin);
			position.setX((float) x);
			position.setY((float) y);
			position.setZ((float) z);
		} catch (NoSupportedUnitException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Exception occured while trying to covert Barcode Position. Error: {}", e.getMessage());
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Barcode Position Conversion Error : {}", e);
			}
		}

	}

}
