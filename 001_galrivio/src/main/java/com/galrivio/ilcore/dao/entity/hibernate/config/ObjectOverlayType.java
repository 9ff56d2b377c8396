/*
 * Code-keyed lookup entity for the object_overlay_types table, with codes unique. It records
 * whether an overlay type applies to thumbnails, to full-size images, or to both. It takes a Short
 * id and a String code through BaseCodeEntity.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IObjectOverlayType;
import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "object_overlay_types", uniqueConstraints = {@UniqueConstraint(columnNames = "code")})
public class ObjectOverlayType extends BaseCodeEntity<Short, String> implements IObjectOverlayType, Serializable {
	
	private static final long serialVersionUID = 6329362225321610988L;

	// Both flags are Boolean objects that the getters return as stored, so an unset flag comes
	// back as null, not false.
	@Column(name = "for_thumbnail")
	private Boolean forThumbnail;
	
	@Column(name = "for_full_size")
	private Boolean forFullSize;

	@Override
	public Boolean getForThumbnail() {
		return forThumbnail;
	}
	public void setForThumbnail(Boolean forThumbnail) {
		this.forThumbnail = forThumbnail;
	}

	@Override
	public Boolean getForFullSize() {
		return forFullSize;
	}

	public void setForFullSize(Boolean forFullSize) {
		this.forFullSize = forFullSize;
	}
	
	@Override
	public String toString() {
		// Includes the inherited code and id, so log lines identify the row as well as its flags.
		return "ObjectOverlayType [forThumbnail=" + forThumbnail + ", forFullSize=" + forFullSize + ", getCode()="
				+ getCode() + ", getId()=" + getId() + "]";
	}
}
