package com.galrivio.bip.components.i18nl10n.service;

import com.galrivio.bip.components.i18nl10n.exception.ApI18nL10NInvalidDataException;
import com.galrivio.bip.components.i18nl10n.objects.ApI18nL10NEditMessage;

/**
 * Edits a message: its values and its category and subcategory.
 */
public interface IApI18nL10NEditMessageService {

	/**
	 * Replaces the message's values and sets its category and subcategory to the ones given.
	 */
	void editMessage(ApI18nL10NEditMessage message) throws ApI18nL10NInvalidDataException;
}
