/*
 * Extends ConditionDTO with a three-state negativeCondition flag, where null means the flag was
 * never set.
 */
package com.galrivio.as.models.enterprise.v2;

import com.galrivio.as.models.enterprise.v1.ConditionDTO;

public class ConditionDTOV2 extends ConditionDTO{

    private Boolean negativeCondition;

    public Boolean getNegativeCondition() {
        return negativeCondition;
    }

    public void setNegativeCondition(Boolean negativeCondition) {
        this.negativeCondition = negativeCondition;
    }

    @Override
    public String toString() {
        // Only the added flag appears; no inherited ConditionDTO field is printed.
        return "ConditionDTO2 [negativeCondition=" + negativeCondition + "]";
    }

}
