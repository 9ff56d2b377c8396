/*
 * Maps the barcode_translations table as a code and value pair with a Short id. All three fields
 * come from BaseCodeValueEntity; this class only adds a serial version id and a debug string.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeValueEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Translation of a barcode code into its value. Facilities reach it through
 * facility_barcode_translations.
 */
@Entity
@Table(name = "barcode_translations")
public class BarcodeTranslations extends BaseCodeValueEntity<Short, String, String> implements Serializable {

	private static final long serialVersionUID = 4113270271840196522L;

	@Override
	public String toString() {
		// Prints the value first, then the code and id.
		return "BarcodeTranslations [getValue()=" + this.getValue() + ", getCode()=" + this.getCode() + ", getId()=" + this.getId() + "]";
	}

}
