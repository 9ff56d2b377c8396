/*
 * JPA entity mapping one row of the i18n_category table to an identity-generated id and a category
 * name. Message entities refer to it for their required category.
 */
package com.galrivio.bip.components.i18nl10n.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A message category name.
 */
@Entity
@Table(name = "i18n_category")
public class ApI18nL10NCategoryEntity {

	/**
	 * The database assigns the id on insert, so it stays null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * The name must be present and unique across rows, at most 100 characters. There is no setter,
	 * so it is fixed after construction.
	 */
	@Column(name = "category_name", nullable = false, unique = true, length = 100)
	private String categoryName;

	/**
	 * JPA requires a no-argument constructor to build instances when loading rows.
	 */
	public ApI18nL10NCategoryEntity() {
	}

	public ApI18nL10NCategoryEntity(String categoryName) {
		this.categoryName = categoryName;
	}

	public Long getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}

}
