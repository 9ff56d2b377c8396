/*
 * JPA entity holding a reference box's measured length, width, height and weight, each with its
 * own tolerance, plus the units they are given in and two audit dates. It implements
 * IControlBoxConfig so ControlBoxDAO can hand it out through that interface. ControlBoxDAO.add and
 * update cast their argument back to this class, so any other IControlBoxConfig implementation
 * fails there with a ClassCastException instead of being stored.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * A control box: a reference box of known size and weight, recognised by its barcode. Names are
 * unique.
 */
@Entity
@Table(name = "control_box", uniqueConstraints = { @UniqueConstraint(columnNames = { "name" }) })
public class ControlBox extends BaseEntity<Short> implements IControlBoxConfig, Serializable {

	private static final long serialVersionUID = -7205331541520153937L;

	@Column(name = "name")
	private String name;

	@Column(name = "barcode")
	private String barcode;

	// Wrapper Floats let an unset measure stay null instead of reading as 0; they carry no unit of
	// their own, so distanceUnit says how to read length, width and height.
	@Column(name = "length")
	private Float length;

	@Column(name = "width")
	private Float width;

	@Column(name = "height")
	private Float height;

	@Column(name = "weight")
	private Float weight;

	// Each tolerance pairs with the measure of the same name and is read in the same unit; this
	// class never compares a reading against it, so that check belongs to callers.
	@Column(name = "length_tolerance")
	private Float lengthTolerance;

	@Column(name = "width_tolerance")
	private Float widthTolerance;

	@Column(name = "height_tolerance")
	private Float heightTolerance;

	@Column(name = "weight_tolerance")
	private Float weightTolerance;

	// Free text with no check against a fixed set, so weight and weightTolerance mean whatever
	// unit string was stored with them.
	@Column(name = "weight_unit")
	private String weightUnit;

	@Column(name = "distance_unit")
	private String distanceUnit;

	// ControlBoxDAO.update copies dateAdded as passed, so updating an object whose dateAdded is
	// null writes null over the original date.
	@Column(name = "date_added")
	private Instant dateAdded;

	// Written by both add and update in ControlBoxDAO; after an add it equals dateAdded exactly,
	// and any later update moves it forward.
	@Column(name = "date_updated")
	private Instant dateUpdated;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	@Override
	public Float getLength() {
		return length;
	}

	public void setLength(Float length) {
		this.length = length;
	}

	@Override
	public Float getWidth() {
		return width;
	}

	public void setWidth(Float width) {
		this.width = width;
	}

	@Override
	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	@Override
	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	@Override
	public Float getLengthTolerance() {
		return lengthTolerance;
	}

	public void setLengthTolerance(Float lengthTolerance) {
		this.lengthTolerance = lengthTolerance;
	}

	@Override
	public Float getWidthTolerance() {
		return widthTolerance;
	}

	public void setWidthTolerance(Float widthTolerance) {
		this.widthTolerance = widthTolerance;
	}

	@Override
	public Float getHeightTolerance() {
		return heightTolerance;
	}

	public void setHeightTolerance(Float heightTolerance) {
		this.heightTolerance = heightTolerance;
	}

	@Override
	public Float getWeightTolerance() {
		return weightTolerance;
	}

	public void setWeightTolerance(Float weightTolerance) {
		this.weightTolerance = weightTolerance;
	}

	@Override
	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	@Override
	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	@Override
	public Instant getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}

	@Override
	public Instant getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Instant dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	@Override
	public String toString() {
		// The four tolerances and both units are left out, so two boxes with different tolerances
		// can print identically.
		return "ControlBox [name=" + name + ", barcode=" + barcode + ", length=" + length + ", width=" + width + ", height="
				+ height + ", weight=" + weight + ", dateAdded=" + dateAdded + ", dateUpdated=" + dateUpdated + ", getId()="
				+ getId() + "]";
	}

}
