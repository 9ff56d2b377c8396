package com.galrivio.il.commons.objects;

import com.galrivio.as.models.common.v1.BarcodePosition;

import java.util.List;

/**
 * Setters and the builder both store lists and the Norca instance by reference; nothing is copied.
 */
public class CodeValid {

	/**
	 * id is not part of toString, so two entries that differ only in id print the same.
	 */
	private String id;

	/** The readlist. */
	protected String readlist;

	/** The condition. */
	protected String condition;

	/** The bc. */
	protected String bc;

	/** The barcode pos. */
	protected BarcodePosition barcodePos;

	/** The cs. */
	protected String cs;

	/** The bestDevice. */
	private String bestDevice;

	/** The norca. */
	private Norca norca;

	/** The devices. */
	private List<Device> devices;

	/**
	 * Empty constructor
	 */
	public CodeValid() {
		super();
	}

	/**
	 * constructor with initializations.
	 */
	public CodeValid(CodeValidBuilder builder) {
		// Copies every builder field as it stands; builder fields never set arrive here as null.
		super();

		this.id = builder.id;
		this.readlist = builder.readlist;
		this.condition = builder.condition;
		this.bc = builder.bc;
		this.barcodePos = builder.barcodePos;
		this.cs = builder.cs;
		this.bestDevice = builder.bestDevice;
		this.norca = builder.norca;
		// The devices list is shared with the builder, so changing it through one object also
		// changes it in the other.
		this.devices = builder.devices;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the readlist.
	 *
	 * @return the readlist
	 */
	public String getReadlist() {
		return readlist;
	}

	/**
	 * Sets the readlist.
	 *
	 * @param readlist the new readlist
	 */
	public void setReadlist(String readlist) {
		this.readlist = readlist;
	}

	/**
	 * Gets the condition.
	 *
	 * @return the condition
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * Sets the condition.
	 *
	 * @param condition the new condition
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Gets the bc.
	 *
	 * @return the bc
	 */
	public String getBc() {
		return bc;
	}

	/**
	 * Sets the bc.
	 *
	 * @param bc the new bc
	 */
	public void setBc(String bc) {
		this.bc = bc;
	}

	/**
	 * Gets the barcode pos.
	 *
	 * @return the barcode pos
	 */
	public BarcodePosition getBarcodePos() {
		return barcodePos;
	}

	/**
	 * Sets the barcode pos.
	 *
	 * @param barcodePos the new barcode pos
	 */
	public void setBarcodePos(BarcodePosition barcodePos) {
		this.barcodePos = barcodePos;
	}

	/**
	 * @return the cs
	 */
	public String getCs() {
		return cs;
	}

	/**
	 * Sets the cs.
	 *
	 * @param cs the new cs
	 */
	public void setCs(String cs) {
		this.cs = cs;
	}

	/**
	 * @return the bestDevice
	 */
	public String getBestDevice() {
		// bestDevice is a String here, while BarcodeData holds bestDevice as an Integer.
		return bestDevice;
	}

	/**
	 * Sets the best device.
	 *
	 * @param bestDevice the new best device
	 */
	public void setBestDevice(String bestDevice) {
		this.bestDevice = bestDevice;
	}

	/**
	 * Gets the norca.
	 *
	 * @return the norca
	 */
	public Norca getNorca() {
		return norca;
	}

	/**
	 * Sets the norca.
	 *
	 * @param norca the new norca
	 */
	public void setNorca(Norca norca) {
		this.norca = norca;
	}

	/**
	 * Gets the devices.
	 *
	 * @return the devices
	 */
	public List<Device> getDevices() {
		return devices;
	}

	/**
	 * Sets the devices.
	 *
	 * @param devices the new devices
	 */
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	@Override
	public String toString() {
		// id is left out of this output.
		return "CodeValid [readlist=" + readlist + ", condition=" + condition + ", bc=" + bc + ", barcodePos="
				+ barcodePos + ", cs=" + cs + ", bestDevice=" + bestDevice + ", norca=" + norca + ", devices=" + devices
				+ "]";
	}
	
	/**
	 * returns <code>CodeValidBuilder</code>
	 */
	public static CodeValidBuilder builder() {
		// Each call returns a new builder with every field null.
		return new CodeValidBuilder();
	}
	
	/**
	 * The <code>CodeValidBuilder</code> class 
	 */
	public static class CodeValidBuilder {
		
		/** id */
		private String id;
		
		/** readlist **/
		private String readlist;
		
		/** condition **/
		private String condition;
		
		/** bc **/
		private String bc;
		
		/** barcodePos **/
		private BarcodePosition barcodePos;
		
		/** cs **/
		private String cs;
		
		/** bestDevice **/
		private String bestDevice;
		
		/** norca **/
		private Norca norca;
		
		/** devices **/
		private List<Device> devices;
		
		/** builder with chaining **/
		public CodeValidBuilder id(String id) {
			this.id = id;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder readlist(String readlist) {
			this.readlist = readlist;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder condition(String condition) {
			this.condition = condition;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder bc(String bc) {
			this.bc = bc;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder barcodePos(BarcodePosition barcodePos) {
			this.barcodePos = barcodePos;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder cs(String cs) {
			this.cs = cs;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder bestDevice(String bestDevice) {
			this.bestDevice = bestDevice;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder norca(Norca norca) {
			this.norca = norca;
			return this;
		}

		/** builder with chaining **/
		public CodeValidBuilder devices(List<Device> devices) {
			this.devices = devices;
			return this;
		}
		
		/** return CodeValid **/
		public CodeValid build() {
			// build can be called more than once; every result shares the builder's devices list
			// and Norca instance.
			return new CodeValid(this);
		}
		
	}

}
