/*
 * Loads the stored search options through the DAO and returns the first entry mapped to a DTO,
 * raising SearchOptionsException when the store holds none. The mapper is built once in init,
 * after Spring has set the DAO, and getOptions uses that shared instance.
 */
package com.galrivio.ilcore.dao.service.hibernate.search;

import com.galrivio.il.commons.exception.SearchOptionsException;
import com.galrivio.il.commons.model.global.search.SearchOptionsDTO;
import com.galrivio.il.commons.model.global.search.SearchTypeDTO;
import com.galrivio.ilcore.dao.ISearchOptionsDao;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchOptions;
import com.galrivio.ilcore.dao.entity.hibernate.search.SearchType;
import com.galrivio.ilcore.dao.service.ISearchOptionsCommonsService;

import java.util.List;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SearchOptionsCommonsService implements ISearchOptionsCommonsService {

	ISearchOptionsDao searchOptionsDao;
	ModelMapper mapper;
	
	@PostConstruct
	public void init() {
		mapper = new ModelMapper();
		mapper.addMappings(new PropertyMap<SearchType, SearchTypeDTO>() {
			@Override
			protected void configure() {
				// When a SearchType is mapped to SearchTypeDTO, the DTO's searchType property is
				// left unset instead of being filled from the source.
				skip().setSearchType(null);
			}
		});
	}
	
	@Override
	@Transactional
	public SearchOptionsDTO getOptions() throws SearchOptionsException {
		List<SearchOptions> allOptions = searchOptionsDao.getAllOptions();
		if (!allOptions.isEmpty()) {
			// Only the first element in the DAO's order is returned; any further rows are ignored.
			SearchOptions options = allOptions.stream().findFirst().get();
			return mapper.map(options, SearchOptionsDTO.class);
		}
		// Reached only when the DAO returns an empty list.
		throw new SearchOptionsException("Search options not found.");
	}
	
	// ---------------------------------------------------------------------------------------------------------
	// -- END OF CLIENT SERVICE
	// ---------------------------------------------------------------------------------------------------------
	
	@Autowired
	public void setSearchOptionsDao(ISearchOptionsDao searchOptionsDao) {
		this.searchOptionsDao = searchOptionsDao;
	}
	
}
