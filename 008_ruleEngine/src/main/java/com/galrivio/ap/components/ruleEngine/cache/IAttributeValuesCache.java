package com.galrivio.ap.components.ruleEngine.cache;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseCustomValuesEntity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the interface class which should be implemented by any child class
 * which will be utilising the apis form this interface
 * 
 *
 */
public interface IAttributeValuesCache {
    /**
     * This is the attribute values cache which will be available for all the
     * classes which will be extending this interface and the implementing
     * classes.
     */
    ConcurrentHashMap<String, List<? extends BaseCustomValuesEntity>> getAttributeValues();

}
