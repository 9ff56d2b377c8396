/*
 * Orders ApplicationParameterDTO instances by calling compareTo on their names, for example when
 * sorting parameters by name.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.util.Comparator;

public class AppParamNameComparator implements Comparator<ApplicationParameterDTO>{

	@Override
    public int compare(ApplicationParameterDTO ap1, ApplicationParameterDTO ap2)
    {
        return ap1.getName().compareTo(ap2.getName());
    }
 
}
