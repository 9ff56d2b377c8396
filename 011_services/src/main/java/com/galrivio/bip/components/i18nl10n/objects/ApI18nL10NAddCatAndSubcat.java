/*
 * Request body for adding categories and subcategories. It holds two independent name lists, and
 * either may be null; the category service trims each name and stores only those not already
 * present.
 */
package com.galrivio.bip.components.i18nl10n.objects;

import java.util.List;

/**
 * Categories and subcategories to add.
 */
public class ApI18nL10NAddCatAndSubcat {

	private List<String> categories;

	private List<String> subcategories;

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public List<String> getSubcategories() {
		return subcategories;
	}

	public void setSubcategories(List<String> subcategories) {
		this.subcategories = subcategories;
	}

	@Override
	public String toString() {
		return "ApI18nL10NAddCatAndSubcat [categories=" + categories + ", subcategories=" + subcategories + "]";
	}

}
