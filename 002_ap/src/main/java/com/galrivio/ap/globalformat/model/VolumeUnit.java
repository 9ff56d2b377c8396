package com.galrivio.ap.globalformat.model;

/**
 * units that supported for volume conversion
 * 
 */
public enum VolumeUnit {
	/**
	 * VOLUME_INCH3: 1inch3 =0.000579 foot3
	 * 
	 */
	VOLUME_INCH3,

	/**
	 * 1cm3. 1cm3 =3.5315e-5 foot3
	 */
	VOLUME_CM3,

	/**
	 * Cubic millimetre; 1 mm3 is 0.001 cm3. Maps to CUBIC_MILIMETER in APUnitConverter.
	 */
	VOLUME_MM3,

	/**
	 * A tenth of a cubic inch; 10 of them are 1 inch3.
	 */
	VOLUME_ONE_TENTH_INCH3;
}
