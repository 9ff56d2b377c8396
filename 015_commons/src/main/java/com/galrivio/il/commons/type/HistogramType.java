package com.galrivio.il.commons.type;

/**
 * These are the histogram types available for the stats.
 * 
 *
 */
public enum HistogramType {
	/**
	 * Three dimension histograms plus GAP; the constants hold no fields or values.
	 */
	WIDTH,
	HEIGHT,
	LENGTH,
	GAP;
}
