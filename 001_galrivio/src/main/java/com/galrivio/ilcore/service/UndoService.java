/*
 * Keeps undo snapshots: objects are serialized to JSON with Jackson and stored through the undo
 * DAO under an object name, facility and system, then read back and deserialized into maps keyed
 * by each history record's id. Every DAO call except deleteObject also passes the current login
 * name from getUserName. Reads throw DataAccessException when nothing matches instead of returning
 * an empty map.
 */
package com.galrivio.ilcore.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.il.commons.dao.IUndoDao;
import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.ChangesHistory;
import com.galrivio.ilcore.exception.DataAccessException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class UndoService implements IUndoService {

	@Autowired
	private IUndoDao<ChangesHistory> undoDao;
	
	@Autowired
	private ObjectMapper mapper;
	
	@Autowired
	private IApLoginCustomUserDetailsService apLoginService;
	
	/**
	 * Returns a one-entry immutable map from the history id to the deserialized snapshot; a
	 * missing record throws DataAccessException, and JSON that does not fit the class surfaces as
	 * IOException.
	 */
	@Override
	public <T> Map<Short, T> getObject(String objectName, Class<T> object, String facilityId, String systemId) throws IOException {
		ChangesHistory history = undoDao.getObject(objectName, facilityId, systemId, getUserName());
		if(history == null)
			throw new DataAccessException("Could not find previous object from database");
		
		return Collections.singletonMap(history.getId(), mapper.readValue(history.getObjectJson(), object));
	}

	/**
	 * Builds an insertion-ordered map in the DAO's list order; a null or empty list throws before
	 * any deserialization.
	 */
	@Override
	public <T> Map<Short, T> getObjectList(String objectName, Class<T> object, String facilityId, String systemId) throws IOException {
		Map<Short, T> map = new LinkedHashMap<>();
		List<ChangesHistory> objectList = undoDao.getObjectList(objectName, facilityId, systemId, getUserName());
		
		if(ObjectUtils.isEmpty(objectList))
			throw new DataAccessException("Could not find previous object from database");
		
		for(ChangesHistory history : objectList) {
			map.put(history.getId(), mapper.readValue(history.getObjectJson(), object));
		}
		
		return map;
	}
	
	@Override
	public <T> Map<Short, T> getObjectByIds(String objectName, Class<T> object, String facilityId, Set<String> systemIds) throws IOException {
		Map<Short, T> map = new LinkedHashMap<>();
		List<ChangesHistory> objectList = new ArrayList<>();
		
		List<ChangesHistory> allObjects = undoDao.getObjectByIds(objectName, facilityId, systemIds, getUserName());
		
		if(ObjectUtils.isEmpty(allObjects))
			throw new DataAccessException("Could not find previous object(s) from database");
		
		// Pairs each requested system id with the first record whose system id matches ignoring
		// case, keeping null for ids with no record, so the map follows the iteration order of
		// systemIds.
		systemIds.forEach(id -> {
			ChangesHistory obj = allObjects.stream()
			.filter(history -> history.getSystemId().equalsIgnoreCase(id))
			.findFirst()
			.orElse(null);
			objectList.add(obj);
		});
		
		// Any unmatched id aborts the whole call and discards entries already mapped; e.g. ids {A,
		// B} with records only for "a" match A, then throw on B.
		for(ChangesHistory history : objectList) {
			if(history == null)
				throw new DataAccessException("Could not find previous object(s) from database");
			map.put(history.getId(), mapper.readValue(history.getObjectJson(), object));
		}
		
		return map;
	}

	/**
	 * Serializes before saving, so a JsonProcessingException leaves the DAO untouched.
	 */
	@Override
	public <T> void saveObject(String objectName, T object, String facilityId, String systemId) throws JsonProcessingException {
		String objectJson = null;
		objectJson = mapper.writeValueAsString(object);
		
		undoDao.saveObject(objectName, objectJson, facilityId, systemId, getUserName());
	}
	
	/**
	 * Fills objectJson on each caller-supplied DTO in place, then hands the whole list to the DAO
	 * in one call; a failure midway saves nothing, but earlier DTOs keep their JSON.
	 */
	@Override
	public <E> void saveObjectList(List<ChangesHistoryDTO<E>> historyDTOList) throws JsonProcessingException {
		for(ChangesHistoryDTO<E> historyDTO : historyDTOList) {
			historyDTO.setObjectJson(mapper.writeValueAsString(historyDTO.getObject()));
		}
		undoDao.saveObjectList(historyDTOList, getUserName());
	}
	
	/**
	 * Takes only the history id; no user name is passed here.
	 */
	@Override
	public void deleteObject(Short id) {
		undoDao.deleteObject(id);
	}
	
	/**
	 * Asks the login service on every call, so results depend on whoever is logged in at call
	 * time.
	 */
	private String getUserName() {
		return apLoginService.getLoggedInUserName();
	}
}
