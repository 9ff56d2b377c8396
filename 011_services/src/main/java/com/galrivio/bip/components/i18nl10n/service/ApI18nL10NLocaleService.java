/*
 * Adds, deletes and lists locales. Each method runs in a transaction that rolls back on any
 * exception, and listing is read-only.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveLocales;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Locales in the i18n database. A new locale's display name key is its code.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, rollbackFor = Exception.class)
public class ApI18nL10NLocaleService extends AbstractApI18nL10NService implements IApI18nL10NLocaleService {

	@Override
	public void addLocale(String localeCode) throws ApI18nL10NInvalidDataException {
		if (StringUtils.isBlank(localeCode)) {
			throw new ApI18nL10NInvalidDataException("Locale code can not be empty");
		}
		// The code is trimmed before both the duplicate check and the save, so ' fr' collides with
		// 'fr'.
		String code = localeCode.trim();
		if (localeRepository.findByLocaleCode(code) != null) {
			throw new ApI18nL10NInvalidDataException("Locale already exists: " + code);
		}
		localeRepository.save(new ApI18nL10NLocaleEntity(code, code));
	}

	@Override
	public void deleteLocale(String localeCode) throws ApI18nL10NInvalidDataException {
		// Throws for blank or unknown codes, so nothing is deleted in those cases.
		ApI18nL10NLocaleEntity locale = getLocale(localeCode);
		// Messages are deleted first, and the locale row only after its messages are gone.
		messageRepository.deleteByLocale(locale);
		localeRepository.delete(locale);
	}

	/**
	 * Overrides the class-level transaction as read-only, because this method only reads.
	 */
	@Override
	@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, readOnly = true)
	public List<ApI18nL10NRetrieveLocales> retrieveLocales() {
		// Returns one entry per stored locale, sorted by code.
		return localeRepository.findAllByOrderByLocaleCode().stream()
				.map(locale -> new ApI18nL10NRetrieveLocales(locale.getLocaleCode(), locale.getLocaleName()))
				.collect(Collectors.toList());
	}

}
