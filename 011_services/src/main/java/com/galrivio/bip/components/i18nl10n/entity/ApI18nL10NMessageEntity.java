/*
 * JPA entity mapping one row of i18n_message: a key, its text, a required locale and category, and
 * an optional subcategory. The same key can occur in many rows, one per combination of locale,
 * category and subcategory. Key and locale are fixed by the constructor, while the value, category
 * and subcategory have setters.
 */
package com.galrivio.bip.components.i18nl10n.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The value of a message key in one locale, category and (optional) subcategory.
 */
@Entity
@Table(name = "i18n_message")
public class ApI18nL10NMessageEntity {

	/**
	 * Identity-generated by the database, so it is null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * Required but not unique on its own, since one key has a row for each locale.
	 */
	@Column(name = "message_key", nullable = false, length = 255)
	private String messageKey;

	/**
	 * Mapped as a large object, so the text is not limited by a column length.
	 */
	@Lob
	@Column(name = "message_value")
	private String messageValue;

	/**
	 * Required: optional=false and a non-null join column mean every message must have a locale.
	 * ManyToOne loads eagerly by default under JPA.
	 */
	@ManyToOne(optional = false)
	@JoinColumn(name = "locale_id", nullable = false)
	private ApI18nL10NLocaleEntity locale;

	/**
	 * Required in the same way as the locale.
	 */
	@ManyToOne(optional = false)
	@JoinColumn(name = "category_id", nullable = false)
	private ApI18nL10NCategoryEntity category;

	/**
	 * Optional: the join column allows null, so a message may have no subcategory.
	 */
	@ManyToOne
	@JoinColumn(name = "sub_category_id")
	private ApI18nL10NSubCategoryEntity subCategory;

	/**
	 * JPA requires a no-argument constructor to build instances when loading rows.
	 */
	public ApI18nL10NMessageEntity() {
	}

	public ApI18nL10NMessageEntity(String messageKey, String messageValue, ApI18nL10NLocaleEntity locale,
			ApI18nL10NCategoryEntity category, ApI18nL10NSubCategoryEntity subCategory) {
		this.messageKey = messageKey;
		this.messageValue = messageValue;
		this.locale = locale;
		this.category = category;
		this.subCategory = subCategory;
	}

	public Long getId() {
		return id;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public String getMessageValue() {
		return messageValue;
	}

	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
	}

	public ApI18nL10NLocaleEntity getLocale() {
		return locale;
	}

	public ApI18nL10NCategoryEntity getCategory() {
		return category;
	}

	public void setCategory(ApI18nL10NCategoryEntity category) {
		this.category = category;
	}

	public ApI18nL10NSubCategoryEntity getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(ApI18nL10NSubCategoryEntity subCategory) {
		this.subCategory = subCategory;
	}

}
