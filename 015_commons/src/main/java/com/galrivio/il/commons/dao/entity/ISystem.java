/*
 * Supplies the system identifier shared by the performance and health event contracts.
 */
package com.galrivio.il.commons.dao.entity;

public interface ISystem {

	/**
	 * @return String
	 */
	public String getSystemId();

}
