/*
 * Edits the UDF set held by a system configuration. Each method first turns the given
 * ISystemConfig into a SystemConfig through the inherited convert, then changes that entity's
 * assigned UDFs in memory. Option DTOs become UdfOption entities through the injected ModelMapper.
 * No save call is made here, so storing the changes is left to the caller or the persistence
 * context.
 */
package com.galrivio.ilcore.dao.service.hibernate;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.UdfOptionDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemUdf;
import com.galrivio.ilcore.dao.entity.hibernate.config.UdfOption;
import com.galrivio.ilcore.dao.service.IUdfConfigService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UdfConfigService extends BaseConfigService implements IUdfConfigService {

    private ModelMapper modelMapper;

    @Autowired
    public void setModelMapper(ModelMapper modelMapper) {
        this.modelMapper = modelMapper;
    }

    @Override
    public void addUdf(ISystemConfig iSystemConfig, String name, String dataType, Integer dataIndex, List<UdfOptionDTO> udfOptions) throws BaseException {

        SystemConfig system = convert(iSystemConfig);
        // Unlike updateUdf, a null udfOptions list is not handled here and the stream call throws.
        List<UdfOption> options = udfOptions.stream().map(option -> modelMapper.map(option, UdfOption.class)).collect(Collectors.toList());
        SystemUdf systemUdf = new SystemUdf();
        systemUdf.setName(name);
        systemUdf.setDataType(dataType);
        systemUdf.setDataIndex(dataIndex);
        systemUdf.setOptions(options);
        // The set is created on first use so that a system with no UDFs yet can take one.
        if (system.getAssignedUdfs() == null) {
            system.setAssignedUdfs(new HashSet<>());
        }
        system.getAssignedUdfs().add(systemUdf);
    }

    @Override
    public void updateUdf(ISystemConfig iSystemConfig, String udfId, String name, String dataType, Integer dataIndex, List<UdfOptionDTO> udfOptions) throws BaseException {

        SystemConfig system = convert(iSystemConfig);
        // UDF ids are shorts compared as strings, so udfId "7" matches id 7 but "07" does not.
        Optional<SystemUdf> optional = system.getAssignedUdfs().stream()
                .filter(udf -> udfId.equals(Short.toString(udf.getId())))
                .findAny();

        // The UDF must be both a key in the UDF map and present in the assigned set, otherwise the
        // call fails before any field changes.
        if (system.getUdfMap() == null || !system.getUdfMap().containsKey(udfId) || !optional.isPresent()) {
            throw new ResourceNotFoundException("Could not find UDF " + udfId + " in the system " + system);
        }

        SystemUdf toUpdate = optional.get();
        // A null list is kept as null, so the update below clears every existing option and adds
        // none.
        List<UdfOption> options = (udfOptions != null) ? udfOptions.stream().map(option -> modelMapper.map(option, UdfOption.class)).collect(Collectors.toList()) : null;

        toUpdate.setName(name);
        toUpdate.setDataType(dataType);
        toUpdate.setDataIndex(dataIndex);

        // remove as orphan so we can later on update and add new ones
        for (Iterator<UdfOption> itr = toUpdate.getOptions().iterator(); itr.hasNext();) {
        	UdfOption option = itr.next();
        	// The back-reference is cleared as well as the collection entry, so each old option is
        	// detached from this UDF on both sides.
        	option.setSystemUdf(null);
        	itr.remove();
        }
  
        if (options != null) {
            options.forEach(toUpdate::add);
        }

    }

    @Override
    public void deleteUdf(ISystemConfig iSystemConfig, String udfId) throws BaseException {

        SystemConfig system = convert(iSystemConfig);
        if (system.getAssignedUdfs() == null || system.getUdfMap() == null || !system.getUdfMap().containsKey(udfId)) {
            throw new ResourceNotFoundException("Could not find UDF " + udfId + " in the system with id " + system.getSystemId());
        }

        // The map supplies the entity to drop from the set, and the map entry is removed
        // afterwards so that the set and the map stay in step.
        system.getAssignedUdfs().remove(system.getUdfMap().get(udfId));
        system.getUdfMap().remove(udfId);
    }
}
