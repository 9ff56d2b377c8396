/*
 * Plain CRUD repository for group-user link entities keyed by Long, with nothing added beyond
 * JpaRepository.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsUsersEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginGroupsUsersRepository extends JpaRepository<ApLoginGroupsUsersEntity, Long> {

}
