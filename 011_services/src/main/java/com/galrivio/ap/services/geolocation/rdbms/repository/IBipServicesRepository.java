/*
 * Base Spring Data repository shared by the geolocation repositories; @NoRepositoryBean stops
 * Spring from creating a bean for it directly.
 */
package com.galrivio.ap.services.geolocation.rdbms.repository;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface IBipServicesRepository<T, ID extends Serializable> extends CrudRepository<T, ID> {
    
    public Set<T> findByIdIn(List<Long> iDs);

}
