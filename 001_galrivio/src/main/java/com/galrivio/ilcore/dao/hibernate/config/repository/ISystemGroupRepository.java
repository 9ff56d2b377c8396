/*
 * Spring Data repository for SystemGroup rows keyed by Short ids, filtered by facility, with one
 * hand-written delete. The interface-level readOnly transaction applies to every method that does
 * not declare its own, which is why the delete needs a separate writable @Transactional.
 */
package com.galrivio.ilcore.dao.hibernate.config.repository;

import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface ISystemGroupRepository extends JpaRepository<SystemGroup, Short> {
    /**
     * The facility id is a Short here and must match exactly; there is no ordering clause, so row
     * order is up to the database.
     */
    @Query(value = "select systemGroup from SystemGroup systemGroup WHERE systemGroup.facilityId = :facilityId ")
    List<SystemGroup> getSystemGroups(@Param("facilityId") Short facilityId);

    @Modifying
    @Transactional
    @Query(value = "delete from SystemGroup systemGroup where systemGroup.id = :dbId")
    void deleteUsingId(@Param("dbId") Short dbId);
}
