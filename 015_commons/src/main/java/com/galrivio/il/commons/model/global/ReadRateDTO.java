/*
 * Carries a read rate and its deviation as two boxed Float values with plain getters and setters;
 * both start as null, so callers must check them before unboxing into float arithmetic.
 */
package com.galrivio.il.commons.model.global;

/**
 * DTO for ReadRateDTO
 *
 *
 */
public class ReadRateDTO {
    
    /*Read rate*/
    private Float readRate;
    /*Deviation in read rate*/
    private Float deviation;
    
    public Float getReadRate() {
        return readRate;
    }
    public void setReadRate(Float readRate) {
        this.readRate = readRate;
    }
    public Float getDeviation() {
        return deviation;
    }
    public void setDeviation(Float deviation) {
        this.deviation = deviation;
    }
    
    @Override
    public String toString() {
        return "ReadRateDTO [readRate=" + readRate + ", deviation=" + deviation + "]";
    }    
}
