package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.AllSeverityActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseActionEvent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IAllSeverityHealthActionEventRepository extends JpaRepository<AllSeverityActionEvent, Integer> {


    /**
     * @param ruleId
     * @param actionStatus
     * @param partitionKey
     * @return list of all records from AllSeverityActionEvent table based on ruleID
     */
    @Query(nativeQuery = true, value = "SELECT * FROM all_severity_action_event actionEvent WHERE actionEvent.rule_id=:ruleId " +
            "AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey) ORDER BY actionEvent.capture_time DESC")
    List<AllSeverityActionEvent> findByRuleIdAndActionStatusOrderByIdDesc(@Param("ruleId") Integer ruleId, @Param("actionStatus") String actionStatus,
                                                                          @Param("partitionKey") List<Integer> partitionKey);

    /**
     * This method will help to fetch the count of the all_severity_action_event table for a rule id with system and frequency.
     *
     * @param eventTypeId
     * @param ruleId
     * @param systemId
     * @param frequencyId
     * @return count of all_severity_action_event table based on event_id ruleId sysId and freq
     */

    @Query(nativeQuery = true, value = "SELECT COUNT(id) FROM all_severity_action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId " +
            "AND actionEvent.rule_id =:ruleId AND actionEvent.system_id =:systemId AND actionEvent.frequency_id=:frequencyId " +
            "AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    Integer getCountHealthActionEventsByRuleIdSystemIdAndFrequency(@Param("eventTypeId") Integer eventTypeId, @Param("ruleId") Integer ruleId,
                                                                   @Param("systemId") Integer systemId, @Param("frequencyId") Integer frequencyId,
                                                                   @Param("actionStatus") String actionStatus, @Param("partitionKey") List<Integer> partitionKey);

    /**
     * This method will fetch the details of the all_severity_action_event table for a single rule id
     *
     * @param ruleId
     * @param status
     * @return one record of the all_severity_action_event table grouped by ruleId
     */
    @Query(nativeQuery = true, value = "SELECT * FROM all_severity_action_event actionEvent WHERE actionEvent.rule_id = :ruleId AND " +
            "actionEvent.action_status =:status AND actionEvent.partition_key IN (:partitionKey) GROUP BY actionEvent.rule_id")
    BaseActionEvent getRulesGroupById(@Param("ruleId") Integer ruleId, @Param("status") String status, @Param("partitionKey") List<Integer> partitionKey);
}
