package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NMessageResource;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NRetrieveMessageResponse;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Looks messages up in the i18n database.
 */
@Service
@Transactional(transactionManager = AbstractApI18nL10NService.TRANSACTION_MANAGER, readOnly = true)
public class ApI18nL10NRetrieveMessageService extends AbstractApI18nL10NService
		implements IApI18nL10NRetrieveMessageService {

	/**
	 * Blank category and subcategory match any. When several messages match, the first in
	 * category, subcategory, key order is returned.
	 */
	@Override
	public ApI18nL10NMessageResource retrieveMessage(String messageKey, String locale, String categoryName,
			String subCategoryName, Object[] args) throws ApI18nL10NInvalidDataException {
		if (StringUtils.isAnyBlank(messageKey, locale)) {
			throw new ApI18nL10NInvalidDataException("Message key and locale can not be empty");
		}
		// The locale is passed untrimmed and must match a stored code exactly.
		List<ApI18nL10NMessageEntity> messages = messageRepository.findMessages(messageKey, locale,
				emptyToNull(categoryName), emptyToNull(subCategoryName));
		if (messages.isEmpty()) {
			throw new ApI18nL10NInvalidDataException(MESSAGE_NOT_FOUND + messageKey);
		}
		ApI18nL10NMessageEntity message = messages.get(0);
		ApI18nL10NMessageResource messageResource = new ApI18nL10NMessageResource();
		messageResource.setMessageKey(messageKey);
		// Formatting happens only with non-empty args. For example, "Hello {0}" with {"world"}
		// gives "Hello world". Without args, braces and quotes stay as stored. A malformed pattern
		// throws IllegalArgumentException.
		messageResource.setMessageValue(args != null && args.length > 0 && message.getMessageValue() != null
				? MessageFormat.format(message.getMessageValue(), args)
				: message.getMessageValue());
		messageResource.setLocale(locale);
		messageResource.setCategoryName(message.getCategory().getCategoryName());
		messageResource.setSubCategoryName(
				message.getSubCategory() == null ? null : message.getSubCategory().getSubCategoryName());
		return messageResource;
	}

	/**
	 * Returns an empty list when nothing matches, whereas retrieveMessage throws.
	 */
	@Override
	public List<ApI18nL10NRetrieveMessageResponse> retrieveMessages(String locale, String categoryName,
			String subCategoryName) throws ApI18nL10NInvalidDataException {
		if (StringUtils.isBlank(locale)) {
			throw new ApI18nL10NInvalidDataException("Locale can not be empty");
		}
		return messageRepository.findMessages(null, locale, emptyToNull(categoryName), emptyToNull(subCategoryName))
				.stream().map(m -> new ApI18nL10NRetrieveMessageResponse(m.getMessageKey(), m.getMessageValue()))
				.collect(Collectors.toList());
	}

}
