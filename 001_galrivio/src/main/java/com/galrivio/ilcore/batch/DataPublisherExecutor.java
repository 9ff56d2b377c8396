package com.galrivio.ilcore.batch;

import com.galrivio.ap.components.webservice.websocket.server.model.SessionObject;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.objects.ObjectData;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.ObjectDataMapper;

import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * Scheduling component to generate Activity table data data from real time data
 * in a fixed rate. The data is then transmitted over to the web socket session.
 */
@Component
public class DataPublisherExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(DataPublisherExecutor.class);

    /**
     * One thread drains the queue. The separate 20-thread pool does the socket sends, so slow
     * sessions do not hold up draining.
     */
    private ExecutorService executorService;

    @Autowired
    private ConcurrentMap<String, SessionObject> webSocketSessionMap;

    @Autowired
    private PriorityBlockingQueue<ObjectData> objectQueue;

    private ObjectDataMapper objectDataMapper;
    private ExecutorService webSocketPublishExecutor;
    
    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    private static final int SLEEP_50MS = 50;
    private static final int SLEEP_500MS = 500;

    /**
     * Initializes data publisher executor object.
     */
    @PostConstruct
    public void init() {
        this.executorService = Executors.newSingleThreadExecutor();
        this.webSocketPublishExecutor = Executors.newFixedThreadPool(20);
        // The drain loop starts when the bean is built and runs until its thread is interrupted.
        this.executorService.execute(this::process);
    }

    private void process() {
        boolean firstloop = true;
        while (true) {
            try {
                // While the queue is empty it is checked every 500 ms.
                while (this.objectQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
                    sleep();
                }
                // PriorityBlockingQueue hands out the head by ObjectData ordering, not by arrival
                // order.
                ObjectData dacqData = this.objectQueue.take();
				String systemName = dacqData.getDeviceName();
				// Null when the system is unknown, has no groups, or the lookup fails; all three
				// publish without group channels.
				Set<String> systemGroupNames = getSystemGroupNames(systemName);
                ActivityTableDTO activityTable = objectDataMapper.convertToActivityTableDTO(dacqData, null); // group
																												// info
																												// not
																												// needed
																												// in
																												// obj
																												// dto
                if (activityTable != null) {
                    LOG.debug("About to publish to system {} the data", systemName);
                    for (SessionObject so : this.webSocketSessionMap.values()) {
						// One task per session for the system channels, plus one per session and
						// group for the group channel: 3 sessions and 2 groups give 9 tasks.
                        webSocketPublishExecutor.execute(new ActivityTablePublisherThread(so, systemName, activityTable));
						if (!ObjectUtils.isEmpty(systemGroupNames)) {
							systemGroupNames.forEach(systemGroupName -> {
						    webSocketPublishExecutor
								    .execute(new ActivityTablePublisherThread(so, systemName, activityTable, systemGroupName));
						});
                        }
                    }
                } else {
                    LOG.warn("Could not generate activity table data out of DACQ data");
                }
				
                // The pause after the first object is 500 ms and after later ones 50 ms. That caps
                // publishing at about 1000 / 50 = 20 objects per second.
                if (firstloop) {
                    firstloop = false;
                    Thread.sleep(SLEEP_500MS);
                } else {
                    Thread.sleep(SLEEP_50MS);
                }
            } catch (InterruptedException ie) {
                // An interrupt is logged and the drain loop ends.
                LOG.error("Exception in Data publisher thread sleep", ie);
                Thread.currentThread().interrupt();
                return;
            } catch (RuntimeException re) {
                LOG.error("Exception while publishing object data", re);
            }
        }
    }
	
	/**
	 * Returns null rather than an empty set; callers test with ObjectUtils.isEmpty, which covers
	 * both.
	 */
	private Set<String> getSystemGroupNames(String systemName) {
		try {
			ISystemConfig system = this.systemConfigCache.getSystemByName("1", systemName);
			if (system != null) {
				if (!ObjectUtils.isEmpty(system.getSystemGroups())) {
					// toSet collapses duplicate group names, so each distinct group yields one
					// task per session.
					Set<String> groupNames = system.getSystemGroups().stream().map(group -> group.getSystemGroupName())
							.collect(Collectors.toSet());
					return groupNames;
				}
			}
			return null;
		}
		catch (BaseException e) {
			LOG.error("Error while retrieving systemGroup from systemName {}, {}", systemName, e.getMessage());
			return null;
		}
	}

    private void sleep() {
        try {
            // An interrupt here is logged and the interrupt flag is restored for the caller.
            Thread.sleep(SLEEP_500MS);
        } catch (InterruptedException e) {
            LOG.error("Exception in Data publisher thread sleep", e);
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Remove all the resources allocated for the object data publishing.
     */
    @PreDestroy
    public void beanDestroy() {
        if (this.executorService != null) {
            // shutdownNow interrupts running work, and queued publish tasks that have not started
            // are never run.
            this.executorService.shutdownNow();
        }
        
        if (this.webSocketPublishExecutor != null) {
            this.webSocketPublishExecutor.shutdownNow();
        }
    }

    /**
     * Set concurrent map for the web socket session.
     * 
     * @param webSocketSessionMap concurrent map object for the web socket
     *                sessions
     */
    @Autowired
    public void setWebSocketSessionMap(final ConcurrentMap<String, SessionObject> webSocketSessionMap) {
        this.webSocketSessionMap = webSocketSessionMap;
    }

    /**
     * Set priority queue of the data object received from the system.
     * 
     * @param objectQueue priority queue for data of the system
     */
    @Autowired
    public void setObjectQueue(final PriorityBlockingQueue<ObjectData> objectQueue) {
        this.objectQueue = objectQueue;
    }

    /**
     * Set instance of data mapper for data object and ActivityTableDTO
     * transformation.
     * 
     * @param objectDataMapper data mapper object reference for transformation of
     *                data objects
     */
    @Autowired
    public void setObjectDataMapper(final ObjectDataMapper objectDataMapper) {
        this.objectDataMapper = objectDataMapper;
    }
}
