package com.galrivio.bip.components.i18nl10n.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A locale messages can be kept in: its code (such as en_US) and the message key of its display
 * name.
 */
@Entity
@Table(name = "i18n_locale")
public class ApI18nL10NLocaleEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * A required code of at most 20 characters, and a second row with the same code is rejected.
	 */
	@Column(name = "locale_code", nullable = false, unique = true, length = 20)
	private String localeCode;

	/**
	 * The display name key may be null.
	 */
	@Column(name = "locale_name", length = 100)
	private String localeName;

	/**
	 * JPA needs this constructor, and the id comes from the database.
	 */
	public ApI18nL10NLocaleEntity() {
	}

	public ApI18nL10NLocaleEntity(String localeCode, String localeName) {
		this.localeCode = localeCode;
		this.localeName = localeName;
	}

	public Long getId() {
		return id;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public String getLocaleName() {
		return localeName;
	}

}
