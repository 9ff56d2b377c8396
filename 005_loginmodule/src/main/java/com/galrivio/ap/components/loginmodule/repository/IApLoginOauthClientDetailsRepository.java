/*
 * Repository for OAuth client detail entities with one lookup by exact clientId. It returns null
 * when no client matches and throws if several rows share the id.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginOauthClientDetailsRepository extends JpaRepository<ApLoginOauthClientDetailsEntity, Long> {

	@Query("SELECT a FROM oauth_client_details a WHERE a.clientId = :clientId")
	ApLoginOauthClientDetailsEntity findByClientId(@Param("clientId") String clientId);

}
