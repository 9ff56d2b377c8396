/*
 * Repository for user preference entities whose queries return only rows that are enabled and not
 * marked deleted.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginUserPreferencesEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginUserPreferencesRepository extends JpaRepository<ApLoginUserPreferencesEntity, Long> {

	/**
	 * Returns null when the user has no active row, and throws if the user has several.
	 */
	@Query("SELECT a FROM preferences a WHERE a.userId = :user_id and isDeleted = 0 and enabled = 1")
	ApLoginUserPreferencesEntity findByUserId(@Param("user_id") Long userId);

	/**
	 * Leaves out the reserved user id -99 but keeps every other active preference row.
	 */
	@Query("SELECT a FROM preferences a WHERE a.userId <> -99 and isDeleted = 0 and enabled = 1")
	List<ApLoginUserPreferencesEntity> findAllUserPreferences();

}
