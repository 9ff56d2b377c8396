/*
 * Adds a dateAdded timestamp to ObjectDetailsDTOBase and a toString that prints it with the
 * inherited details.
 */
package com.galrivio.il.commons.objects.dto;

import com.galrivio.as.models.common.v1.ObjectDetailsDTOBase;
import com.galrivio.il.commons.util.CommonUtils;

import java.time.Instant;
import java.util.Arrays;

public class ObjectDetailsDACDTO extends ObjectDetailsDTOBase {
	/**
	 * Stays null until setDateAdded is called, and then prints as "null".
	 */
	private Instant dateAdded;

	
	
	public Instant getDateAdded() {
		return dateAdded;
	}



	public void setDateAdded(Instant dateAdded) {
		this.dateAdded = dateAdded;
	}



	/**
	 * Prints the conditions array through Arrays.toString, so its elements appear instead of an
	 * array reference, and a null array prints as "null". The deviceList is printed in the form
	 * returned by CommonUtils.decodeReadList rather than raw.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ObjectDetailsDACDTO [dateAdded=").append(dateAdded).append(", id=").append(id)
				.append(", fileName=").append(fileName).append(", beltSpeed=").append(beltSpeed).append(", length=")
				.append(length).append(", width=").append(width).append(", height=").append(height).append(", angle=")
				.append(angle).append(", gap=").append(gap).append(", weight=").append(weight).append(", realVolume=")
				.append(realVolume).append(", boxVolume=").append(boxVolume).append(", poly=").append(poly)
				.append(", boxFactor=").append(boxFactor).append(", conditions=").append(Arrays.toString(conditions))
				.append(", hostMessage=").append(hostMessage).append(", vcc=").append(vcc).append(", seqnb=")
				.append(seqnb).append(", objectId=").append(objectId).append(", objectIndex=").append(objectIndex)
				.append(", devices=").append(devices).append(", increment=").append(increment).append(", deviceList=")
				.append(CommonUtils.decodeReadList(deviceList)).append("]");
		return builder.toString();
	}

	
}
