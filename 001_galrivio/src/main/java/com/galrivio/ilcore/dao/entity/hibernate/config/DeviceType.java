/*
 * Maps a uniquely named device type together with its attribute and overlay-type sets, both loaded
 * eagerly through join tables and left out of JSON. Capability flags such as barcode reading are
 * answered by looking up attribute codes in a transient set. That set is copied from
 * deviceAttributes on first use and can also be edited through the flag setters. A flag is true
 * only when deviceAttributes is non-null and its code is in the set.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name = "device_types", uniqueConstraints = { @UniqueConstraint(columnNames = { "name" }) })
public class DeviceType extends BaseEntity<Byte> implements IDeviceType, Serializable {

	private static final long serialVersionUID = -8862964316150130405L;

	public static final Logger LOG = LoggerFactory.getLogger(DeviceType.class);

	@Column(name = "name")
	private String name;

	@JsonIgnore
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "device_types_attributes", joinColumns = { @JoinColumn(name = "device_type_id", referencedColumnName = "id") }, inverseJoinColumns = {
			@JoinColumn(name = "device_attribute_id", referencedColumnName = "id") })
	private Set<DeviceAttributes> deviceAttributes;

	// Transient cache of attribute codes, never null because the constructor creates it. It is not
	// saved, so changes made by the setters alter neither deviceAttributes nor the join table.
	@Transient
	private Set<String> attributeCodes;

	@JsonIgnore
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "device_overlay_types", joinColumns = { @JoinColumn(name = "device_type_id", referencedColumnName = "id") }, inverseJoinColumns = {
			@JoinColumn(name = "object_overlay_type_id", referencedColumnName = "id") })
	private Set<ObjectOverlayType> overlayTypes;

	public DeviceType() {
		attributeCodes = new HashSet<>();
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// The primitive result of isAttributePresent is boxed, so this getter and the other flag
	// getters never return null.
	@Override
	public Boolean getReadsBarcode() {
		return isAttributePresent("reads_barcode");
	}

	// True adds the code; false or null removes it. The code counts only once deviceAttributes
	// is non-null.
	public void setReadsBarcode(Boolean readsBarcode) {
		if (Boolean.TRUE.equals(readsBarcode)) {
			attributeCodes.add("reads_barcode");
		} else {
			attributeCodes.remove("reads_barcode");
		}
	}

	@Override
	public Boolean getCapturesImages() {
		return isAttributePresent("captures_images");
	}

	// Follows the same add-or-remove rule as setReadsBarcode, applied to the captures_images code.
	public void setCapturesImages(Boolean capturesImages) {
		if (Boolean.TRUE.equals(capturesImages)) {
			attributeCodes.add("captures_images");
		} else {
			attributeCodes.remove("captures_images");
		}
	}

	@Override
	public Boolean getMatrixImages() {
		return isAttributePresent("matrix_images");
	}

	public void setMatrixImages(Boolean matrixImages) {
		if (Boolean.TRUE.equals(matrixImages)) {
			attributeCodes.add("matrix_images");
		} else {
			attributeCodes.remove("matrix_images");
		}
	}

	@Override
	public Boolean getGeneratesOverlay() {
		return isAttributePresent("generates_overlay");
	}

	public void setGeneratesOverlay(Boolean generatesOverlay) {
		if (Boolean.TRUE.equals(generatesOverlay)) {
			attributeCodes.add("generates_overlay");
		} else {
			attributeCodes.remove("generates_overlay");
		}
	}

	@Override
	public Boolean getGeneratesMedia() {
		return isAttributePresent("generates_media");
	}

	@Override
	public Boolean getGeneratesPly() {
		return isAttributePresent("generates_ply");
	}

	public void setGeneratesPly(Boolean generatesPly) {
		if (Boolean.TRUE.equals(generatesPly)) {
			attributeCodes.add("generates_ply");
		} else {
			attributeCodes.remove("generates_ply");
		}
	}

	// Copies codes from deviceAttributes only while the cache is empty. If a setter has already
	// added a code, the stored codes are not merged in, and a later setDeviceAttributes does not
	// refresh a cache that is already filled. When deviceAttributes is null, the result is false
	// whatever the cache holds.
	private boolean isAttributePresent(String attributeCode) {
		if (deviceAttributes != null) {
			if (attributeCodes.isEmpty()) {
				deviceAttributes.forEach(da -> attributeCodes.add(da.getCode()));
			}
			return attributeCodes.contains(attributeCode);
		}
		return false;
	}

	public Set<DeviceAttributes> getDeviceAttributes() {
		return deviceAttributes;
	}

	public void setDeviceAttributes(Set<DeviceAttributes> deviceAttributes) {
		this.deviceAttributes = deviceAttributes;
	}

	public Set<ObjectOverlayType> getOverlayTypes() {
		return overlayTypes;
	}

	public void setOverlayTypes(Set<ObjectOverlayType> overlayTypes) {
		this.overlayTypes = overlayTypes;
	}

	@Override
	public String toString() {
		return "DeviceType [name=" + name + ", deviceAttributes =" + deviceAttributes + ", overlayTypes=" + overlayTypes + ", getId()=" + getId() + "]";
	}

}
