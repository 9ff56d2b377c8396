/*
 * Orders ParameterGroupDTO instances by name with compareTo; a sorted set built on it keeps only
 * one group per name.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.util.Comparator;

public class ParamGroupNameComparator implements Comparator<ParameterGroupDTO>{

	@Override
    public int compare(ParameterGroupDTO pg1, ParameterGroupDTO pg2)
    {
        return pg1.getName().compareTo(pg2.getName());
    }
}
