package com.galrivio.ilcore.dao.hibernate.config.repository;

import com.galrivio.ilcore.dao.entity.hibernate.config.ChangesHistory;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IChangesHistoryRepository extends JpaRepository<ChangesHistory, Short> {
    /**
     * Spring Data derives this query from the method name. All four values must match, and rows
     * come newest first by lastUpdated, then by id (lastUpdated may be stored to the second only).
     */
    List<ChangesHistory> findByObjectNameAndFacilityIdAndSystemIdAndUserIdOrderByLastUpdatedDescIdDesc(String objectName, String facilityId, String systemId, String userId);
    /**
     * Same as above, but the system id may be any member of systemIds.
     */
    List<ChangesHistory> findByObjectNameAndFacilityIdAndUserIdAndSystemIdInOrderByLastUpdatedDescIdDesc(String objectName, String facilityId, String userId, Set<String> systemIds);
}
