package com.galrivio.ap.components.ruleEngine.cache;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseCustomValuesEntity;
import com.galrivio.ap.components.ruleEngine.repository.IFrequencyRepository;
import com.galrivio.ap.components.ruleEngine.repository.ILevelRepository;
import com.galrivio.ap.components.ruleEngine.repository.INotificationTypeRepository;
import com.galrivio.ap.components.ruleEngine.repository.ISeverityRepository;
import com.galrivio.ap.components.ruleEngine.repository.ITimingRepository;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is the implementation of the {@link IAttributeValuesCache} which loads
 * the entity custom values to a singleton cache object
 *
 * The following are the values which are loaded to a {@link ConcurrentHashMap}.
 * The key will be the identifier for a particular map entry. The entites will
 * be loaded in a thread safe manner using locking.
 * <OL>
 * <LI>{@link INotificationTypeRepository}</LI>
 * <LI>{@link IFrequencyRepository}</LI>
 * <LI>{@link ISeverityRepository}</LI>
 * <LI>{@link ILevelRepository}</LI>
 * <LI>{@link ITimingRepository}</LI>
 * </OL>
 *
 * The key will be the below listed string constants for each of these values
 * <OL>
 * <LI>notificationTypeKey</LI>
 * <LI>frequencyKey</LI>
 * <LI>severityKey</LI>
 * <LI>levelKey</LI>
 * <LI>timingKey</LI>
 * </OL>
 */
@Component
public class AttributeValuesCache implements IAttributeValuesCache {
    /*
     * The locking object will be used to lock the block of code and executed by
     * a single thread at a time
     */
    private final static Object lock = new Object();

    /*
     * the attributeValuesCache map which will be the singleton variable. The
     * variable is static, so that there is only one variable for the
     * application and will be shared across the instance of the bean
     */
    private static ConcurrentHashMap<String, List<? extends BaseCustomValuesEntity>> attributeValuesCacheMap = new ConcurrentHashMap<>();

    @Autowired
    private INotificationTypeRepository notificationTypeRepository;

    @Autowired
    private IFrequencyRepository frequencyRepository;

    @Autowired
    private ISeverityRepository severityRepository;

    @Autowired
    private ILevelRepository levelRepository;

    @Autowired
    private ITimingRepository timingRepository;

    /**
     * This is the default getter for the singleton attribute,
     * {@link AttributeValuesCache#attributeValuesCacheMap}
     */
    @Override
    public ConcurrentHashMap<String, List<? extends BaseCustomValuesEntity>> getAttributeValues() {
        // Returns the shared static map itself. A change made by a caller is seen by every bean
        // instance and every later reader.
        return attributeValuesCacheMap;
    }

    /**
     * This method loads the attribute values which will be loaded to a map
     * whenver the bean is initialized. If there is an entity which already has
     * an existing entry it will be cleared before adding it
     */
    @PostConstruct
    public void loadAttributeValuesCache() {
        // Each key is removed only while the lock is held. On the first start the static map is
        // empty, so these calls find nothing to remove.
        refreshAttributeValues("notificationTypeKey");
        refreshAttributeValues("frequencyKey");
        refreshAttributeValues("severityKey");
        refreshAttributeValues("levelKey");
        refreshAttributeValues("timingKey");
        loadAttributeValues();
    }

    /**
     * This is the internal method call used to load the attribute values and
     * is called from within the initialization method to load the attribute
     * values cache map. The map is cleared and refilled while holding the lock.
     */
    private void loadAttributeValues() {
        // Only writers take this static lock. getAttributeValues reads without it, so a reader can
        // see the map empty or partly filled between the clear and the five puts.
        synchronized (lock) {
            attributeValuesCacheMap.clear();

            // ConcurrentHashMap rejects null values, so each repository call must return a list. A
            // null makes put throw NullPointerException and stops bean initialization.
            attributeValuesCacheMap.put("notificationTypeKey",
                    notificationTypeRepository.findAll());
            // Frequencies come from getAllFrequencies. The other four keys use findAll.
            attributeValuesCacheMap.put("frequencyKey", frequencyRepository.getAllFrequencies());
            attributeValuesCacheMap.put("severityKey", severityRepository.findAll());
            attributeValuesCacheMap.put("levelKey", levelRepository.findAll());
            attributeValuesCacheMap.put("timingKey", timingRepository.findAll());
        }
    }

    /**
     * This method is used to remove the exising key value pairs from
     * {@link AttributeValuesCache#attributeValuesCacheMap}, this method will be
     * called from within the
     * {@link AttributeValuesCache#loadAttributeValuesCache()} , which is
     * <strong>PostConstruct</strong> method
     * 
     * @param key
     *            the key value to be removed from
     *            {@link AttributeValuesCache#attributeValuesCacheMap}
     */
    private void refreshAttributeValues(String key) {

        // The unlocked check skips the lock when the key is absent. The check is repeated under
        // the lock because another thread may have removed the key in between.
        if (attributeValuesCacheMap.containsKey(key)) {
            synchronized (lock) {

                if (attributeValuesCacheMap.containsKey(key)) {
                    attributeValuesCacheMap.remove(key);
                }
            }
        }
    }

}
