/*
 * Holds export options: the locale codes to include, and a flag for category and subcategory data.
 */
package com.galrivio.ap.services.i18nl10n.dto;

import java.util.List;

public class ApI18nL10NExportMessageDTO {

	private List<String> locales;
	/**
	 * Starts false, so an instance whose setter is never called reports no category or subcategory
	 * export.
	 */
	private boolean exportWithCategoriesAndSubCategories = false;

	public List<String> getLocales() {
		return locales;
	}

	public void setLocales(List<String> locales) {
		this.locales = locales;
	}

	public boolean isExportWithCategoriesAndSubCategories() {
		return exportWithCategoriesAndSubCategories;
	}

	public void setExportWithCategoriesAndSubCategories(boolean exportWithCategoriesAndSubCategories) {
		this.exportWithCategoriesAndSubCategories = exportWithCategoriesAndSubCategories;
	}

	@Override
	public String toString() {
		return "ApI18nL10NExportMessageDTO [locales=" + locales + ", exportWithCategoriesAndSubCategories="
				+ exportWithCategoriesAndSubCategories + "]";
	}

}
