package com.galrivio.il.commons.dao.entity;

import com.galrivio.as.models.common.v1.IPolyPosition;

import java.time.Instant;
import java.util.List;

/**
 * Each measured value (angle, belt speed, gap, weight, dimensions, positions) comes with its own
 * unit string, so read the value and unit together. Three separate timestamps are exposed:
 * acquired, MSC scan and object scan. The controller id is an Integer here but a String in
 * ISystemHeartbeatData. The object is identified by both an Integer object id and a String id.
 */
public interface ISystemObjectData {

	/**
	 * @return List<PolyPosition> 
	 */
  public List<? extends IPolyPosition> getPositions();

	/**
	 * @return String
	 */
	public String getVcc();

	/**
	 * @return Integer
	 */

	public Integer getControllerId();

	/**
	 * @return String
	 */
	public String getSystemName();

	/**
	 * @return String
	 */
	public String getFacilityId();
	
  /**
   * @return Integer
   */
  public Integer getObjectId();

	/**
	 * @return Instant
	 */
	public Instant getAcquiredTime();
		
	/**
	 * @return Instant
	 */
	public Instant getMscScanTime();
	
	/**
	 * @return Instant
	 */
	public Instant getObjectScanTime();
	
	/**
	 * @return String
	 */
	public String getFileName();
	
	/**
	 * @return Float
	 */
	public Float getBoxFactor();

	/**
	 * @return String
	 */
	public String getAngleUnit();

	/**
	 * @return Float
	 */
	public Float getAngle();

	/**
	 * @return String
	 */
	public String getBeltSpeedUnit();

	/**
	 * @return Float
	 */
	public Float getBeltSpeed();

	/**
	 * @return Float
	 */
	public Float getObjectGapValue();

	/**
	 * @return String
	 */
	public String getObjectGapUnit();
		
	/**
	 * @return String
	 */
	public String getObjectHostmessage();

	/**
	 * @return String
	 */
	public String getObjectWeightUnit();

	/**
	 * @return Float
	 */
	public Float getObjectWeightValue();

	/**
	 * @return String
	 */
	public String getObjectDimensionsUnit();

	/**
	 * @return Float
	 */
	public Float getObjectWidth();

	/**
	 * @return Float
	 */
	public Float getObjectLength();
	
	/**
	 * @return Float
	 */
	public Float getObjectHeight();

	/**
	 * @return String
	 */
	public String getObjectSecondaryId();

	/**
	 * @return Integer
	 */
	public Integer getObjectIndex();
	
	/**
	 * @return String
	 */
	public String getId();

	/**
	 * @return String
	 */
	public String getPolyUnit();
	
}
