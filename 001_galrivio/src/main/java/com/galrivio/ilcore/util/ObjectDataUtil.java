/*
 * Generates image file names for scanned objects, with the same rules as
 * ObjectDataMapper.getFileNameString. A non-blank existing name is kept; otherwise the name is
 * system name, formatted scan time and the object index zero-padded to eight digits.
 */
package com.galrivio.ilcore.util;

import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ObjectDataUtil {

    private static final String IMAGE_NAME_PATTERN = "%s_%s_%08d";

    private static final String IMAGE_NAME_FORMAT_MILLISEC = "yyyyMMdd_HHmmssSSS";

    private static final String IMAGE_NAME_FORMAT_SEC = "yyyyMMdd_HHmmss";

    /**
     * Uses the image scan time, or the MSC scan time when the image time is null.
     */
    public String getFileNameString(ObjectDetailsDTO data, SystemConfigUIDTO system) {
	return getFileNameString(data.getFileName(),
		Date.from(data.getImageScanTime() != null ? data.getImageScanTime() : data.getMscScanTime()),data.getObjectIndex(), system);
    }

    /**
     * A null millisecond flag selects the seconds-only format; the formatter uses the JVM default
     * locale.
     */
    public String getFileNameString(String fileName, Date scanTime, Integer objectIndex, SystemConfigUIDTO system) {
	if (StringUtils.isNotBlank(fileName)) {
	    return fileName;
	}
	SimpleDateFormat formatter;
	if (system.getFileNameMilliSecondRequired() != null && system.getFileNameMilliSecondRequired()) {
	    formatter = new SimpleDateFormat(IMAGE_NAME_FORMAT_MILLISEC, Locale.getDefault());
	} else {
	    formatter = new SimpleDateFormat(IMAGE_NAME_FORMAT_SEC, Locale.getDefault());
	}
	String date = formatter.format(scanTime);
	return String.format(IMAGE_NAME_PATTERN, system.getSystemName(), date, objectIndex);
    }
}
