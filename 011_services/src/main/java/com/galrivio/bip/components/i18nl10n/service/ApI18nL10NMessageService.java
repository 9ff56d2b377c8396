/*
 * Adds one message key in several locales, or deletes stored rows of a key that match optional
 * filters. Each call runs in one transaction that rolls back on any exception. So a failure for
 * one locale undoes the rows already saved for earlier locales in the same call.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NCategoryEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NAddMessage;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NLocaleMessage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Adds and deletes messages in the i18n database.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, rollbackFor = Exception.class)
public class ApI18nL10NMessageService extends AbstractApI18nL10NService implements IApI18nL10NMessageService {

	@Override
	public void addMessage(ApI18nL10NAddMessage message) throws ApI18nL10NInvalidDataException {
		if (message == null || StringUtils.isBlank(message.getMessageKey())) {
			throw new ApI18nL10NInvalidDataException("Message key can not be empty");
		}
		// A request with no values is rejected.
		if (message.getMsgValuesWithLocale() == null || message.getMsgValuesWithLocale().isEmpty()) {
			throw new ApI18nL10NInvalidDataException("Message values can not be empty");
		}
		// The category must exist, and so must the subcategory unless its name is blank; neither
		// is created here, unlike during import.
		ApI18nL10NCategoryEntity category = getCategory(message.getCategoryName());
		ApI18nL10NSubCategoryEntity subCategory = getSubCategory(message.getSubCategoryName());
		for (ApI18nL10NLocaleMessage localeMessage : message.getMsgValuesWithLocale()) {
			// A blank or unknown locale code throws before anything is saved for that entry.
			ApI18nL10NLocaleEntity locale = getLocale(localeMessage.getLocaleCode());
			// An existing row with the same key, locale, category and subcategory is an error, so
			// an add never overwrites a value.
			if (messageRepository.findByMessageKeyAndLocaleAndCategoryAndSubCategory(message.getMessageKey(), locale,
					category, subCategory) != null) {
				throw new ApI18nL10NInvalidDataException("Message already exists with key " + message.getMessageKey()
						+ " for locale " + locale.getLocaleCode());
			}
			messageRepository.save(new ApI18nL10NMessageEntity(message.getMessageKey(),
					localeMessage.getMessageValue(), locale, category, subCategory));
		}
	}

	@Override
	public void deleteMessage(String messageKey, String locale, String categoryName, String subCategoryName)
			throws ApI18nL10NInvalidDataException {
		if (StringUtils.isBlank(messageKey)) {
			throw new ApI18nL10NInvalidDataException("Message key can not be empty");
		}
		// Blank filters become null and match anything, so giving only a key deletes it in every
		// locale, category and subcategory.
		List<ApI18nL10NMessageEntity> messages = messageRepository.findMessages(messageKey, emptyToNull(locale),
				emptyToNull(categoryName), emptyToNull(subCategoryName));
		// An unknown key, or filters that match nothing, throw instead of deleting nothing
		// silently.
		if (messages.isEmpty()) {
			throw new ApI18nL10NInvalidDataException(MESSAGE_NOT_FOUND + messageKey);
		}
		messageRepository.deleteAll(messages);
	}

}
