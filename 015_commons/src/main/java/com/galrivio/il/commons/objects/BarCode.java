package com.galrivio.il.commons.objects;

import java.util.List;

/**
 * The codevalid list is stored by reference in both the constructor and the setter, so later
 * changes to the caller's list show up here.
 */
public class BarCode {

	/** The cc. */
	protected String cc;

	/** The vcc. */
	protected String vcc;

	/** The codevalid. */
	List<CodeValid> codevalid;

	/**
	 * Empty constructor
	 */
	public BarCode() {
		// All fields stay null until set.
		super();
	}

	public BarCode(String cc, String vcc, List<CodeValid> codevalid) {
		super();

		this.cc = cc;
		this.vcc = vcc;
		this.codevalid = codevalid;
	}

	/**
	 * @return the cc
	 */
	public String getCc() {
		return cc;
	}

	/**
	 * Sets the cc.
	 * 
	 * @param cc
	 *            the new cc
	 */
	public void setCc(String cc) {
		this.cc = cc;
	}

	/**
	 * @return the vcc
	 */
	public String getVcc() {
		return vcc;
	}

	/**
	 * Sets the vcc.
	 * 
	 * @param vcc
	 *            the new vcc
	 */
	public void setVcc(String vcc) {
		this.vcc = vcc;
	}

	/**
	 * @return the codevalid
	 */
	public List<CodeValid> getCodevalid() {
		return codevalid;
	}

	/**
	 * Sets the codevalid.
	 * 
	 * @param codevalid
	 *            the new codevalid
	 */
	public void setCodevalid(List<CodeValid> codevalid) {
		this.codevalid = codevalid;
	}

	/**
	 * returns BarCodeBuilder
	 */
	public static BarCodeBuilder builder() {
		return new BarCodeBuilder();
	}

	/** The <code>BarCodeBuilder</code> class */
	public static class BarCodeBuilder {

		/** cc **/
		private String cc;

		/** vcc */
		private String vcc;

		/** codevalid */
		private List<CodeValid> codevalid;

		/** cc with chaining **/
		public BarCodeBuilder cc(String cc) {
			this.cc = cc;
			return this;
		}

		/** vcc with chaining **/
		public BarCodeBuilder vcc(String vcc) {
			this.vcc = vcc;
			return this;
		}

		/** code valid with chaining **/
		public BarCodeBuilder codevalid(List<CodeValid> codevalid) {
			this.codevalid = codevalid;
			return this;
		}

		/** builds barcode **/
		public BarCode build() {
			// build can be called more than once, and every BarCode built this way shares the
			// builder's list reference.
			return new BarCode(cc, vcc, codevalid);
		}
	}

	@Override
	public String toString() {
		// The output goes through the getters, so a subclass that overrides them changes what is
		// printed.
		return "BarCode [getCc()=" + getCc() + ", getVcc()=" + getVcc() + ", getCodevalid()=" + getCodevalid() + "]";
	}
}
