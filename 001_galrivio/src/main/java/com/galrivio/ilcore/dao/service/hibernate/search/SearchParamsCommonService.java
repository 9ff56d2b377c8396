/*
 * Reads every search parameter through the DAO and converts each one to a SearchParamDTO with a
 * ModelMapper created in init. The class-level @Transactional wraps the public methods, so
 * getAll's read and conversion run in one transaction. An empty result is reported as
 * SearchParamNotExistException, so callers never get an empty list.
 */
package com.galrivio.ilcore.dao.service.hibernate.search;

import com.galrivio.il.commons.exception.SearchParamNotExistException;
import com.galrivio.il.commons.model.global.search.SearchParamDTO;
import com.galrivio.ilcore.dao.ISearchParamsDao;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchParam;
import com.galrivio.ilcore.dao.service.ISearchParamsCommonService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SearchParamsCommonService implements ISearchParamsCommonService {

	ISearchParamsDao searchParamsDao;
	ModelMapper mapper;
	
	@PostConstruct
	public void init() {
		// A default mapper with no custom mappings, so fields are matched by ModelMapper's own
		// name rules.
		mapper = new ModelMapper();
	}

	// ---------------------------------------------------------------------------------------------------------
	// -- CLIENT SERVICE
	// ---------------------------------------------------------------------------------------------------------
	@Override
	public List<SearchParamDTO> getAll() throws SearchParamNotExistException {
		List<SearchParam> params = searchParamsDao.getAllOptions();
		List<SearchParamDTO> convertedParams = new ArrayList<>();
		
		// DO PARAMS EXIST ?
		if (params.isEmpty()) {
			// Checked before the loop, so no conversion runs when the DAO finds zero rows.
			throw new SearchParamNotExistException("params not found");
		}
		//CONVERT ENTITIES TO CLIENT DTOS
		for (SearchParam param : params) {
			// Entities are mapped one by one, keeping the DAO's order; three entities give a list
			// of three DTOs.
			SearchParamDTO convertedParam = mapper.map(param, SearchParamDTO.class);
			convertedParams.add(convertedParam);
		}
		return convertedParams;
	}
	
	
	// ---------------------------------------------------------------------------------------------------------
	// -- END OF CLIENT SERVICE
	// ---------------------------------------------------------------------------------------------------------
	
	@Autowired
	public void setSearchParamsDao(ISearchParamsDao searchParamsDao) {
		this.searchParamsDao = searchParamsDao;
	}
}
