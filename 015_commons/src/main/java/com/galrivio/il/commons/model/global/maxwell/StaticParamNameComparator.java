/*
 * Orders StaticParametersDTO objects by name using String's case-sensitive natural order.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.util.Comparator;

public class StaticParamNameComparator implements Comparator<StaticParametersDTO> {

    @Override
    public int compare(StaticParametersDTO sp1, StaticParametersDTO sp2) {
        return sp1.getName().compareTo(sp2.getName());
    }
}
