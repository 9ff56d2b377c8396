/*
 * Read-only contract for one device condition: ids, description, occurrence count, first and last
 * times.
 */
package com.galrivio.il.commons.objects;

import java.util.Date;

public interface ISystemState {

    String getDeviceNumber();

    String getErrorId();

    Integer getNumberOfOccurance();

    String getDescription();

    Date getFirstOccurrance();

    Date getLastOccurrance();

}
