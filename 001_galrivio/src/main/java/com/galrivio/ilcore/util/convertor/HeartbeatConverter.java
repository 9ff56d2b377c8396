/*
 * Turns a system heartbeat event into a DeviceEventDTO. It formats the capture time through the
 * injected IConvertorUtility, resolves a localized severity label and builds a label spanning the
 * capture hour; setUtility must run before convert.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.il.commons.dao.entity.transport.SystemHeartbeatEventDTO;
import com.galrivio.il.commons.model.global.enums.EventLevelEnum;
import com.galrivio.ilcore.visualization.model.DeviceEventDTO;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HeartbeatConverter {

    /**
     * Quoted parts are literal, so one instant becomes its whole hour: capture hour 14 gives
     * "T14:00 TO" and "T14:59:59.999" after the same date.
     */
    private final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH':00 TO 'yyyy-MM-dd'T'HH:'59:59.999'");

    private IConvertorUtility utility;

    public DeviceEventDTO convert(SystemHeartbeatEventDTO heartbeatData, String usersLocale, Map<String, String> localizedServerityLevelMap) {

        DeviceEventDTO result = new DeviceEventDTO();
        result.setId(heartbeatData.getId());

        result.setOccurrence(getDateDTOWithoutCommaInDate(utility.createDateDTO(heartbeatData.getCaptureTime(), false, false, usersLocale)));

        result.setDeviceNumber(heartbeatData.getDeviceNumber());
        result.setErrorDescription(heartbeatData.getDescription());

        String serverityLabel = heartbeatData.getState();
        // Lookup uses the upper-cased state, which must be non-null. A null map, missing key or
        // empty value keeps the raw state as the label.
        if(localizedServerityLevelMap != null && localizedServerityLevelMap.get(serverityLabel.toUpperCase()) != null
                && !localizedServerityLevelMap.get(serverityLabel.toUpperCase()).isEmpty()){
            serverityLabel = localizedServerityLevelMap.get(serverityLabel.toUpperCase());
        }
        // The raw state stays the severity code; only the label is localized.
        result.setSeverityLevel(new SeverityDTO(heartbeatData.getState(), serverityLabel));
        result.setTypeValue(EventLevelEnum.DEVICE.toString());
        result.setLabel(createLabel(heartbeatData.getCaptureTime()));
        result.setEventId(heartbeatData.getErrorId());
        result.setSystemName(heartbeatData.getSystemName());

        return result;
    }

    private DateDTO getDateDTOWithoutCommaInDate(DateDTO createdDateDTO) {
        // Mutates the DTO in place, so a label "A, B" becomes "A B"; the label must be non-null.
        createdDateDTO.setLabel(createdDateDTO.getLabel().replace(", ", " "));
        return createdDateDTO;
    }

    private String createLabel(Instant date) {

        // Only the calendar's zone, the JVM default, is used; formatting an Instant needs a zone
        // to resolve the date fields.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Date.from(date));

        return dateTimeFormatter.withZone(calendar.getTimeZone().toZoneId()).format(date);
    }

    @Autowired
    public void setUtility(IConvertorUtility utility) {
        this.utility = utility;
    }
}
