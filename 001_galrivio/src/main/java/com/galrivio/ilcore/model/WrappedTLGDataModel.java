package com.galrivio.ilcore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * itemsList starts empty, so the getter returns null only after setItemsList(null). The setter
 * keeps the given list as is. itemsTotal and itemsIndex are never checked against the list size.
 */
public class WrappedTLGDataModel<T> {

	private int itemsTotal;
	private int itemsIndex;
	private List<T> itemsList = new ArrayList<>();

	/**
	 * @return the itemsTotal
	 */
	public int getItemsTotal() {
		return itemsTotal;
	}

	/**
	 * @param itemsTotal
	 *            the itemsTotal to set
	 */
	public void setItemsTotal(int itemsTotal) {
		this.itemsTotal = itemsTotal;
	}

	/**
	 * @return the itemsIndex
	 */
	public int getItemsIndex() {
		return itemsIndex;
	}

	/**
	 * @param itemsIndex
	 *            the itemsIndex to set
	 */
	public void setItemsIndex(int itemsIndex) {
		this.itemsIndex = itemsIndex;
	}

	/**
	 * @return the itemsList
	 */
	public List<T> getItemsList() {
		return itemsList;
	}

	/**
	 * @param itemsList
	 *            the itemsList to set
	 */
	public void setItemsList(List<T> itemsList) {
		this.itemsList = itemsList;
	}

}
