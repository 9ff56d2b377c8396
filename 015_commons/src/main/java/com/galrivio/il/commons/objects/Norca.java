package com.galrivio.il.commons.objects;

import com.galrivio.as.models.common.v1.FeatureVectorDTO;

import java.util.List;

/**
 * featureEnabled and verifierEnabled are primitive ints, while resultQuality and featureVector can
 * be null.
 */
public class Norca {

	/** The feature enabled. */
	private int featureEnabled;

	/** The verifier enabled. */
	private int verifierEnabled;

	/** The result quality. */
	private Float resultQuality;

	/** The feature vector. */
	private List<FeatureVectorDTO> featureVector;

	/**
	 * constructor for Norca.
	 */
	public Norca() {
		super();
	}

	/**
	 * constructor with initializations.
	 */
	public Norca(int featureEnabled, int verifierEnabled, Float resultQuality, List<FeatureVectorDTO> featureVector) {
		// featureVector is stored by reference, not copied.
		super();

		this.featureEnabled = featureEnabled;
		this.verifierEnabled = verifierEnabled;
		this.resultQuality = resultQuality;
		this.featureVector = featureVector;
	}

	/**
	 * Gets the feature enabled.
	 *
	 * @return the featureEnabled
	 */
	public Integer getFeatureEnabled() {
		// The int is boxed on return, so this getter never returns null; a field that was never
		// set reads as 0.
		return featureEnabled;
	}

	/**
	 * Sets the feature enabled.
	 *
	 * @param featureEnabled the new feature enabled
	 */
	public void setFeatureEnabled(int featureEnabled) {
		this.featureEnabled = featureEnabled;
	}

	/**
	 * @return the verifierEnabled
	 */
	public Integer getVerifierEnabled() {
		// Like featureEnabled, this is boxed from an int and is 0 when never set.
		return verifierEnabled;
	}

	/**
	 * Sets the verifier enabled.
	 *
	 * @param verifierEnabled the new verifier enabled
	 */
	public void setVerifierEnabled(int verifierEnabled) {
		this.verifierEnabled = verifierEnabled;
	}

	/**
	 * Gets the result quality.
	 *
	 * @return the resultQuality
	 */
	public Float getResultQuality() {
		// This can be null, unlike the two int fields.
		return resultQuality;
	}

	/**
	 * Sets the result quality.
	 *
	 * @param resultQuality the new result quality
	 */
	public void setResultQuality(Float resultQuality) {
		this.resultQuality = resultQuality;
	}

	/**
	 * Gets the feature vector.
	 *
	 * @return the featureVector
	 */
	public List<FeatureVectorDTO> getFeatureVector() {
		return featureVector;
	}

	/**
	 * Sets the feature vector.
	 *
	 * @param featureVector the new feature vector
	 */
	public void setFeatureVector(List<FeatureVectorDTO> featureVector) {
		this.featureVector = featureVector;
	}

	@Override
	public String toString() {
		return "Norca [featureEnabled=" + featureEnabled + ", verifierEnabled=" + verifierEnabled + ", resultQuality="
				+ resultQuality + ", featureVector=" + featureVector + "]";
	}
	
	/**
	 * returns NorcaBuilder
	 * @return a new NorcaBuilder
	 */
	public static NorcaBuilder builder() {
		return new NorcaBuilder();
	}
	
	/**
	 * the <class>NorcaBuilder</class>
	 */
	public static class NorcaBuilder {

		/** featureEnabled **/
		private int featureEnabled;
		
		/** verifierEnabled **/
		private int verifierEnabled;
		
		/** resultQuality **/
		private Float resultQuality;
		
		/** featureVector **/
		private List<FeatureVectorDTO> featureVector;
		
		/** featureEnabled with Chaining **/
		public NorcaBuilder featureEnabled(int featureEnabled) {
			this.featureEnabled = featureEnabled;
			return this;
		}

		/** verifierEnabled with Chaining **/
		public NorcaBuilder verifierEnabled(int verifierEnabled) {
			this.verifierEnabled = verifierEnabled;
			return this;
		}

		/** resultQuality with Chaining **/
		public NorcaBuilder resultQuality(Float resultQuality) {
			this.resultQuality = resultQuality;
			return this;
		}

		/** featureVector with Chaining **/
		public NorcaBuilder featureVector(List<FeatureVectorDTO> featureVector) {
			this.featureVector = featureVector;
			return this;
		}

		/** returns <class>Norca</class> **/
		public Norca build() {
			// Int fields never set become 0 and object fields become null, and every Norca built
			// here shares the builder's featureVector list.
			return new Norca(featureEnabled, verifierEnabled, resultQuality, featureVector);
		}
	}

}
