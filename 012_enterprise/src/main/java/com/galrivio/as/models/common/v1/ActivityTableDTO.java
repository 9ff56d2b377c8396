/*
 * Holds one row of the activity table as a Serializable, Jackson-bound bean: one object's details
 * plus its barcodes and its user defined field values. ignoreUnknown lets JSON carrying extra
 * properties bind without error. Every field starts null. The setters store the given lists
 * themselves rather than copies, so a caller that keeps a list it passed in shares it with the
 * row.
 */
package com.galrivio.as.models.common.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the object activity table: the object details with its barcodes and user defined
 * fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityTableDTO implements Serializable {

    private static final long serialVersionUID = -1606851926612447095L;

    private ObjectDetailsDTO objectDetailsDTO;
    /**
     * Null until set; an empty row and a row with no barcodes are therefore told apart by null
     * versus an empty list.
     */
    private List<ObjectBarcodeDTO> barcodeDTOS;
    private List<ObjectUdfDataDTO> udfDataDTOS;

    public ObjectDetailsDTO getObjectDetailsDTO() {
        return objectDetailsDTO;
    }

    public void setObjectDetailsDTO(ObjectDetailsDTO objectDetailsDTO) {
        this.objectDetailsDTO = objectDetailsDTO;
    }

    public List<ObjectBarcodeDTO> getBarcodeDTOS() {
        return barcodeDTOS;
    }

    public void setBarcodeDTOS(List<ObjectBarcodeDTO> barcodeDTOS) {
        this.barcodeDTOS = barcodeDTOS;
    }

    public List<ObjectUdfDataDTO> getUdfDataDTOS() {
        return udfDataDTOS;
    }

    public void setUdfDataDTOS(List<ObjectUdfDataDTO> udfDataDTOS) {
        this.udfDataDTOS = udfDataDTOS;
    }

    @Override
    public String toString() {
        return "ActivityTableDTO [objectDetailsDTO=" + objectDetailsDTO + ", barcodeDTOS=" + barcodeDTOS
                + ", udfDataDTOS=" + udfDataDTOS + "]";
    }
}
