/*
 * Response holder with a code, a message and a set of id and value pairs, with no logic of its
 * own.
 */
package com.galrivio.ap.services.geolocation.dto;

import java.util.SortedSet;

/**
 * Response with a sorted set of id/value pairs.
 */
public class IdentitySetDTO {

	private String code;

	private String message;

	/**
	 * Iteration order is the set's own; with natural ordering that is IdentityDTO's value-then-id
	 * order.
	 */
	private SortedSet<IdentityDTO> identities;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public SortedSet<IdentityDTO> getIdentities() {
		return identities;
	}

	public void setIdentities(SortedSet<IdentityDTO> identities) {
		this.identities = identities;
	}

	@Override
	public String toString() {
		return "IdentitySetDTO [code=" + code + ", message=" + message + ", identities=" + identities + "]";
	}

}
