/*
 * JPA entity for a row of the i18n_sub_category table. It holds a subcategory name that the schema
 * keeps non-null, unique and at most 100 characters long.
 */
package com.galrivio.bip.components.i18nl10n.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A message sub category name.
 */
@Entity
@Table(name = "i18n_sub_category")
public class ApI18nL10NSubCategoryEntity {

	/**
	 * The value stays null until the row is inserted, because the identity strategy lets the
	 * database generate it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "sub_category_name", nullable = false, unique = true, length = 100)
	private String subCategoryName;

	public ApI18nL10NSubCategoryEntity() {
	}

	/**
	 * Stores the name as given, and only the caller trims it, so the uniqueness rule applies to
	 * the exact text.
	 */
	public ApI18nL10NSubCategoryEntity(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public Long getId() {
		return id;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

}
