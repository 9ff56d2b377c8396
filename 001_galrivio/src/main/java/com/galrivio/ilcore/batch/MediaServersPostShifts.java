/*
 * Every night at 23:59, pushes the current day's shift details to all media servers, using the
 * fixed arguments "1" and "en_US".
 */
package com.galrivio.ilcore.batch;

import com.jcabi.aspects.Loggable;
import com.galrivio.ilcore.service.media.IMediaServerShiftsService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/*
 * This class pushes the current day shift details to all the media servers
 */
@Component
public class MediaServersPostShifts {

    @Autowired
    @Lazy
    IMediaServerShiftsService msShiftsService;
    
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true, unit = TimeUnit.MILLISECONDS)
    @Scheduled(cron = "0 59 23 * * *")
    public void postCurrentDayShifts(){
        msShiftsService.pushShiftsToAllMediaServers("1", "en_US");
    }

}
