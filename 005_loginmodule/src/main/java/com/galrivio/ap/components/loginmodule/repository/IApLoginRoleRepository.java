/*
 * Repository for role entities, looked up by exact code or label, each lookup returning null when
 * absent.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginRoleEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginRoleRepository extends JpaRepository<ApLoginRoleEntity, Long> {

	@Query("SELECT a FROM role a WHERE a.code = :code")
	ApLoginRoleEntity findByCode(@Param("code") String code);

	@Query("SELECT a FROM role a WHERE a.label = :label")
	ApLoginRoleEntity findByLabel(@Param("label") String label);

	@Override
	List<ApLoginRoleEntity> findAll();

}
