/*
 * Edits all stored locale rows of one message key as a unit. It finds the rows, checks they share
 * one category and subcategory, moves them, updates or adds values, and saves them together. Any
 * invalid input throws before the save, and the transaction rolls back on any exception.
 */
package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NCategoryEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NEditMessage;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NLocaleMessage;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Edits messages in the i18n database: the message is moved to the new category and subcategory
 * (when given) and its values are replaced, or added for locales it had none in.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, rollbackFor = Exception.class)
public class ApI18nL10NEditMessageService extends AbstractApI18nL10NService
		implements IApI18nL10NEditMessageService {

	@Override
	public void editMessage(ApI18nL10NEditMessage message) throws ApI18nL10NInvalidDataException {
		if (message == null || StringUtils.isBlank(message.getMessageKey())) {
			throw new ApI18nL10NInvalidDataException("Message key can not be empty");
		}
		// The locale filter is left null so that rows in every locale of the key are found.
		List<ApI18nL10NMessageEntity> messages = messageRepository.findMessages(message.getMessageKey(), null,
				emptyToNull(message.getOldCategoryName()), emptyToNull(message.getOldSubCategoryName()));
		if (messages.isEmpty()) {
			throw new ApI18nL10NInvalidDataException(MESSAGE_NOT_FOUND + message.getMessageKey());
		}
		// Each row is compared with the first. For example, key 'title' stored under categories A
		// and B fails here unless an old category is given that picks one.
		if (messages.stream().anyMatch(m -> !Objects.equals(m.getCategory(), messages.get(0).getCategory())
				|| !Objects.equals(m.getSubCategory(), messages.get(0).getSubCategory()))) {
			throw new ApI18nL10NInvalidDataException(
					"Message key exists in several categories or subcategories, specify the old ones: "
							+ message.getMessageKey());
		}
		ApI18nL10NCategoryEntity category = StringUtils.isBlank(message.getNewCategoryName())
				? messages.get(0).getCategory()
				: getCategory(message.getNewCategoryName());
		// This is a null check, not a blank check. Null keeps the current subcategory; an empty
		// string goes to getSubCategory, comes back null and removes it.
		ApI18nL10NSubCategoryEntity subCategory = message.getNewSubCategoryName() == null
				? messages.get(0).getSubCategory()
				: getSubCategory(message.getNewSubCategoryName());
		// Every found row is moved, so all locales of the key end up in the same place.
		for (ApI18nL10NMessageEntity entity : messages) {
			entity.setCategory(category);
			entity.setSubCategory(subCategory);
		}
		if (message.getMsgValuesWithLocale() != null) {
			for (ApI18nL10NLocaleMessage localeMessage : message.getMsgValuesWithLocale()) {
				// The locale code must match exactly; the first matching row gets the new value.
				ApI18nL10NMessageEntity entity = messages.stream()
						.filter(m -> m.getLocale().getLocaleCode().equals(localeMessage.getLocaleCode())).findFirst()
						.orElse(null);
				if (entity != null) {
					entity.setMessageValue(localeMessage.getMessageValue());
				} else {
					// A locale the key lacks gets a new row in the new place. getLocale throws for
					// an unknown code, which rolls back the whole edit.
					messages.add(new ApI18nL10NMessageEntity(message.getMessageKey(), localeMessage.getMessageValue(),
							getLocale(localeMessage.getLocaleCode()), category, subCategory));
				}
			}
		}
		messageRepository.saveAll(messages);
	}

}
