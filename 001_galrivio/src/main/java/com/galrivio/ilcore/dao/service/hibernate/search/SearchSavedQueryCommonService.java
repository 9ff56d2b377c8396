/*
 * Stores, reads, lists, deletes and checks saved search queries, turning entities and DTOs into
 * each other through the injected converter. Access depends on license features named "SEARCH/"
 * plus the key SearchUtil derives from the query's search type. Saving needs both the general
 * SEARCH/ENABLED feature, checked by @PreAuthorize, and the type-specific feature, checked in
 * code. Reads are not blocked by the license; they set each DTO's enabled flag from it instead.
 */
package com.galrivio.ilcore.dao.service.hibernate.search;

import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.search.SavedQueryDTO;
import com.galrivio.il.commons.util.SearchUtil;
import com.galrivio.ilcore.dao.ISavedQueryDao;
import com.galrivio.ilcore.dao.entity.search.ISavedQuery;
import com.galrivio.ilcore.dao.service.ISavedQueryCommonsService;
import com.galrivio.ilcore.util.convertor.ISavedQueryConverter;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SearchSavedQueryCommonService implements ISavedQueryCommonsService{
	
	ISavedQueryDao savedQueryDao;
	ISavedQueryConverter converter;
	ILicenseService licenseService;
	final static Logger LOGGER = LoggerFactory.getLogger(SearchSavedQueryCommonService.class);


	// ---------------------------------------------------------------------------------------------------------
	// -- SERVICE
	// ---------------------------------------------------------------------------------------------------------
	@Override
	@Transactional
	@PreAuthorize("hasLicenseFeature('SEARCH/ENABLED')")
    public void save(SavedQueryDTO savedQuery) throws BaseException {
    	// The DTO is converted before the license check, so conversion runs even when the save is
    	// then refused.
    	ISavedQuery sq = converter.converter(savedQuery);
    	// CHECK IF THE feature IS ENABLED IN THE LICENCE
    	String key = "SEARCH/"+SearchUtil.getSearchTypeKey(savedQuery.getQuery().getType());	
		// The converted entity is stored only when the type-specific feature is licensed;
		// otherwise the denial is logged and FeatureDisabledException is thrown.
		if (licenseService.hasFeature(key)) {
			this.savedQueryDao.storeSavedQuery(sq);
		} else {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("ACCESS DENIED - this functionality is not enabled in the License : {} ", key);
			}
			throw new FeatureDisabledException("ACCESS DENIED - this functionality is not enabled in the License : {} " + key);
		}
    }
	
	@Override
	@Transactional
	public SavedQueryDTO getOneSavedQueryById(Integer id) {
		ISavedQuery sq = savedQueryDao.getOneById(id);
		SavedQueryDTO converted = converter.converter(sq);

    	// Set the enabled attribute
		String key = SearchUtil.getSearchTypeKey(converted.getQuery().getType());	
		// The query is returned even when its type is unlicensed; the enabled flag tells the
		// caller whether it may be used.
		converted.setEnabled(licenseService.hasFeature("SEARCH/"+key)?Boolean.TRUE:Boolean.FALSE);
		return converted;
	}
	
	@Override
	@Transactional
	public List<SavedQueryDTO> getAllSavedQuery(String userName) {
		List<ISavedQuery> savedQueries = null;
		// A null or empty user name lists every user's saved queries; any other value lists only
		// that user's.
		if (StringUtils.isEmpty(userName)) {
			savedQueries = this.savedQueryDao.getAllSavedQueries();
		} else {
			savedQueries = this.savedQueryDao.getUserQueries(userName);
		}
		
		// Convert the list
		List<SavedQueryDTO> converted = savedQueries.stream()
											  .map(converter::converter)
											  .collect(Collectors.toList());
		// Set the features
		String key = null;
		// The license is looked up once per query, since each one may be of a different search
		// type.
		for (SavedQueryDTO savedQueryDTO : converted) { 
			key = SearchUtil.getSearchTypeKey(savedQueryDTO.getQuery().getType());	
			savedQueryDTO.setEnabled(licenseService.hasFeature("SEARCH/"+key)?Boolean.TRUE:Boolean.FALSE);
		}
		return converted;
	}

	@Override
	@Transactional
	@PreAuthorize("hasLicenseFeature('SEARCH/ENABLED')")
	public void deleteOneSavedQueryById(Integer id) {
		// Deletion is gated only by the general SEARCH/ENABLED feature, not by the query's type.
		this.savedQueryDao.deleteOneById(id);
		
	}
	
	@Override
	@Transactional
	public Boolean isExist(Integer id) {
		// Existence is decided by loading the query; a null result from the DAO means it does not
		// exist.
		return (this.savedQueryDao.getOneById(id) != null)?Boolean.TRUE:Boolean.FALSE;
	}
	
	@Autowired
	public void setSavedQueryDao(ISavedQueryDao savedQueryDao) {
		this.savedQueryDao = savedQueryDao;
	}
	
	@Autowired
	public void setConverter(ISavedQueryConverter converter) {
		this.converter = converter;
	}
	
	@Autowired
	public void setLicenseService(ILicenseService licenseService) {
		this.licenseService = licenseService;
	}
}
