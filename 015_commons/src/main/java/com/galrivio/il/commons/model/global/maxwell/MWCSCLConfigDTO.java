/*
 * Serializable top-level envelope whose only property, scl, carries an MWCConfigDTO, so connection
 * lists nest under an scl key. Other top-level keys are ignored on read.
 */
package com.galrivio.il.commons.model.global.maxwell;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MWCSCLConfigDTO implements Serializable{

	private static final long serialVersionUID = -1677776232048265093L;
	
	private MWCConfigDTO scl;

	public MWCConfigDTO getScl() {
		return scl;
	}

	public void setScl(MWCConfigDTO scl) {
		this.scl = scl;
	}

	@Override
	public String toString() {
		return "MWCSCLConfigDTO { scl = "+scl+"}";
	}

}
