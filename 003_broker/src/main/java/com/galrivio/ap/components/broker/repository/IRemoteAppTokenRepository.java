/*
 * Spring Data CRUD access to stored remote-application tokens keyed by Long id, with lookups by
 * user name alone or by user name, URL and product code together.
 */
package com.galrivio.ap.components.broker.repository;

import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IRemoteAppTokenRepository extends CrudRepository<RemoteAppTokenEntity, Long> {

	@Override
	public Optional<RemoteAppTokenEntity> findById(Long id);
	
	public Optional<RemoteAppTokenEntity> findByuserName(String userName);
	
	/**
	 * All three fields must match. Returns null when no row matches, and Spring Data throws if
	 * more than one row matches.
	 */
	@Query("SELECT u FROM RemoteAppTokenEntity u WHERE u.userName = :userName and u.url = :url and u.productCode = :productCode")
	public RemoteAppTokenEntity findByUrlAnduserNameAndProductCode(@Param("userName") String userName, @Param("url") String url, @Param("productCode") String productCode);
}
