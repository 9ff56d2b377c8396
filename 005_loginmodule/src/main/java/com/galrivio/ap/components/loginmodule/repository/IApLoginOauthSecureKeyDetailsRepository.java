/*
 * Repository for client secure-key rows. findByClientId returns the row with an exact clientId
 * match, returns null if there is none, and throws if more than one row carries that clientId.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginOauthSecureKeyDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginOauthSecureKeyDetailsRepository extends JpaRepository<ApLoginOauthSecureKeyDetails, Long> {

	@Query("SELECT a FROM oauth_client_securekey a WHERE a.clientId = :clientId")
	ApLoginOauthSecureKeyDetails findByClientId(@Param("clientId") String clientId);

}
