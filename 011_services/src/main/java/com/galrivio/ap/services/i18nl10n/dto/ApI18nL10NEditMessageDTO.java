/*
 * Holds one request to edit a localized message: the message key, its per-locale values, and
 * paired old and new names for both the category and the subcategory. Every field is a plain
 * mutable property with a getter and setter and no validation. toString prints all six fields, and
 * the locale list appears through its own toString.
 */
package com.galrivio.ap.services.i18nl10n.dto;

import java.util.List;

public class ApI18nL10NEditMessageDTO {
	
	private String messageKey;
	
	/**
	 * Unlike the other fields, this list has package access, so classes in this package can read
	 * or replace it without the accessors. The setter stores the given reference rather than a
	 * copy.
	 */
	List<ApI18nL10NLocaleMessageDTO> msgValuesWithLocale;
	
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

	public List<ApI18nL10NLocaleMessageDTO> getMsgValuesWithLocale() {
		return msgValuesWithLocale;
	}

	public void setMsgValuesWithLocale(List<ApI18nL10NLocaleMessageDTO> msgValuesWithLocale) {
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
		return "ApI18nL10NEditMessageDTO [messageKey=" + messageKey + ", msgValuesWithLocale=" + msgValuesWithLocale
				+ ", newCategoryName=" + newCategoryName + ", oldCategoryName=" + oldCategoryName
				+ ", newSubCategoryName=" + newSubCategoryName + ", oldSubCategoryName=" + oldSubCategoryName + "]";
	}
	
	
}
