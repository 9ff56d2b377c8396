/*
 * Request for editing every stored locale value of one message key. The old names narrow which
 * stored rows are found, and a blank old name matches any. A blank new category keeps the current
 * one. A null new subcategory keeps the current one, while a blank but non-null one removes it.
 */
package com.galrivio.bip.components.i18nl10n.objects;

import java.util.List;

/**
 * A message key with new per-locale values, moved from the old to the new category and subcategory.
 */
public class ApI18nL10NEditMessage {

	private String messageKey;

	/**
	 * Values replace those of locales the key already has. For any other locale a new row is
	 * stored, and that locale code must exist.
	 */
	private List<ApI18nL10NLocaleMessage> msgValuesWithLocale;

	private String newCategoryName;

	private String oldCategoryName;

	private String newSubCategoryName;

	private String oldSubCategoryName;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public List<ApI18nL10NLocaleMessage> getMsgValuesWithLocale() {
		return msgValuesWithLocale;
	}

	public void setMsgValuesWithLocale(List<ApI18nL10NLocaleMessage> msgValuesWithLocale) {
		this.msgValuesWithLocale = msgValuesWithLocale;
	}

	public String getNewCategoryName() {
		return newCategoryName;
	}

	public void setNewCategoryName(String newCategoryName) {
		this.newCategoryName = newCategoryName;
	}

	public String getOldCategoryName() {
		return oldCategoryName;
	}

	public void setOldCategoryName(String oldCategoryName) {
		this.oldCategoryName = oldCategoryName;
	}

	public String getNewSubCategoryName() {
		return newSubCategoryName;
	}

	public void setNewSubCategoryName(String newSubCategoryName) {
		this.newSubCategoryName = newSubCategoryName;
	}

	public String getOldSubCategoryName() {
		return oldSubCategoryName;
	}

	public void setOldSubCategoryName(String oldSubCategoryName) {
		this.oldSubCategoryName = oldSubCategoryName;
	}

	@Override
	public String toString() {
		return "ApI18nL10NEditMessage [messageKey=" + messageKey + ", msgValuesWithLocale=" + msgValuesWithLocale + ", newCategoryName=" + newCategoryName + ", oldCategoryName=" + oldCategoryName + ", newSubCategoryName=" + newSubCategoryName + ", oldSubCategoryName=" + oldSubCategoryName + "]";
	}

}
