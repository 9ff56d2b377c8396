/*
 * Repository for privilege entities, with name and display-name lookups and a findAll that hides
 * disabled privileges.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginPrivilegesEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginPrivilegeRepository extends JpaRepository<ApLoginPrivilegesEntity, Long> {

	@Query("SELECT a FROM privileges a WHERE a.name = :name")
	ApLoginPrivilegesEntity findByName(@Param("name") String name);
	
	/**
	 * Overrides the inherited findAll, so every caller of findAll, generic ones included, sees
	 * only privileges whose isDisabled is false.
	 */
	@Override
	@Query("SELECT a FROM privileges a WHERE a.isDisabled = false")
	List<ApLoginPrivilegesEntity> findAll();

	/**
	 * Runs the same query as findByName.
	 */
	@Query("SELECT a FROM privileges a WHERE a.name = :name")
	ApLoginPrivilegesEntity getPrivilegeByName(@Param("name") String name);

    /**
     * Compares display names case-insensitively by lowering both sides; returns null when absent.
     */
    @Query("SELECT a FROM privileges a WHERE LOWER(a.displayName) = LOWER(:displayName)")
	ApLoginPrivilegesEntity getPrivilegeByPrivilegeDisplayName(@Param("displayName") String displayName);

}
