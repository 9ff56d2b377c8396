/*
 * Reads the action_event table for rule evaluation, returning matching action events or counting
 * them under filters that grow more specific from method to method. Every native query matches one
 * action status and keeps only rows whose partition key is in the list passed in, so calls that
 * should see the same rows need the same status and partition list. The count methods report how
 * many events already exist for a combination of event type, rule, system, frequency and further
 * keys. The list methods return the rows themselves. The JPQL query on dynamic frequency values is
 * the only one with no status or partition filter.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.ActionEvent;
import com.galrivio.ap.components.ruleEngine.entity.hibernate.BaseActionEvent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Spring Data builds the implementation at startup. ActionEvent rows are keyed by an Integer id,
 * and the inherited JpaRepository methods cover saving and lookup by id.
 */
@Repository
public interface IActionEventRepository extends JpaRepository<ActionEvent, Integer> {


    /**
     * This method will help to fetch the ActionTable for all regular triggered rule
     *
     * @param ruleId
     * @param actionStatus
     * @param partitionKey
     * @return action-events based on ruleId
     */
    @Query(nativeQuery = true, value = "SELECT * FROM action_event actionEvent WHERE actionEvent.rule_id=:ruleId " +
            "AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey) ")
    List<ActionEvent> findByRuleIdAndActionStatusOrderByIdDesc(@Param("ruleId") Integer ruleId, @Param("actionStatus") String actionStatus,
                                                               @Param("partitionKey") List<Integer> partitionKey);

    /**
     * Counts events for one system and frequency regardless of rule, so events from two different
     * rules with the same system, frequency, event type and status both add to the total. A null
     * argument never matches, because in SQL a column compared with = to NULL is not true.
     */
    @Query(nativeQuery = true, value = "SELECT COUNT(actionEvent.id) FROM action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId AND " +
            "actionEvent.system_id =:systemId AND actionEvent.frequency_id=:frequencyId AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    Integer getCountHealthActionEventsBySystemIdAndFrequency(@Param("eventTypeId") Integer eventTypeId, @Param("systemId") Integer systemId,
                                                             @Param("frequencyId") Integer frequencyId, @Param("actionStatus") String actionStatus,
                                                             @Param("partitionKey") List<Integer> partitionKey);

    /**
     * Narrows the health count to a single rule and a single actual severity key, which the
     * database compares as a string. A count for one severity level therefore leaves out events of
     * other levels for the same rule, system and frequency.
     */
    @Query(nativeQuery = true, value = "SELECT COUNT(actionEvent.id) FROM action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId " +
            "AND actionEvent.rule_id =:ruleId AND actionEvent.system_id =:systemId AND actionEvent.frequency_id=:frequencyId AND " +
            "actionEvent.actual_severity_type_key=:actualSeverityTypeKey AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    Integer getCountHealthActionEventsByRuleIdSystemIdFrequencyAndActualSeverityKey(@Param("eventTypeId") Integer eventTypeId, @Param("ruleId") Integer ruleId,
                                                                                    @Param("systemId") Integer systemId, @Param("frequencyId") Integer frequencyId,
                                                                                    @Param("actualSeverityTypeKey") String actualSeverityTypeKey,
                                                                                    @Param("actionStatus") String actionStatus, @Param("partitionKey") List<Integer> partitionKey);

    /**
     * Most specific count: an event is counted only when all eight equality filters and the
     * partition list match, adding level type, type and system device group to the rule, system
     * and frequency filters. The concatenated literals rely on the leading space of the piece
     * after typeId; without it the column name and AND would run together and the SQL would not
     * parse.
     */
    @Query(nativeQuery = true, value = "SELECT COUNT(actionEvent.id) FROM action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId " +
            "AND actionEvent.rule_id =:ruleId AND actionEvent.system_id =:systemId AND actionEvent.frequency_id=:frequencyId AND " +
            "actionEvent.level_type_id=:levelTypeId AND actionEvent.type_id=:typeId" +
            " AND actionEvent.system_device_device_group_id=:systemDeviceDeviceGroupId " +
            "AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    Integer getCountPerformanceActionEventsByRuleIdSystemIdFrequencyAndType(@Param("eventTypeId") Integer eventTypeId, @Param("ruleId") Integer ruleId,
                                                                            @Param("systemId") Integer systemId, @Param("frequencyId") Integer frequencyId,
                                                                            @Param("levelTypeId") Integer levelTypeId, @Param("typeId") Integer typeId,
                                                                            @Param("systemDeviceDeviceGroupId") Integer systemDeviceDeviceGroupId,
                                                                            @Param("actionStatus") String actionStatus, @Param("partitionKey") List<Integer> partitionKey);

    /**
     * This method will help in fetching a list of action events for summary system
     *
     * @param eventTypeId
     * @param systemId
     * @param timingTypeId
     * @param actionStatus
     * @param partitionKey
     * @return list of action_event entity from ActionEvent table
     */
    @Query(nativeQuery = true, value = "SELECT * FROM action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId " +
            "AND actionEvent.system_id =:systemId AND actionEvent.timing_type_id=:timingTypeId AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    List<ActionEvent> getSummaryActionEventsBySystemIdAndFrequency(@Param("eventTypeId") Integer eventTypeId, @Param("systemId") Integer systemId,
                                                                   @Param("timingTypeId") Integer timingTypeId, @Param("actionStatus") String actionStatus,
                                                                   @Param("partitionKey") List<Integer> partitionKey);


    /**
     * This method will fetch the details of the action_event table for a single rule id
     *
     * @param ruleId
     * @param status
     * @param partitionKey
     * @return one record of the action_event table grouped by ruleId
     */
    @Query(nativeQuery = true, value = "SELECT * FROM action_event actionEvent WHERE actionEvent.rule_id = :ruleId AND " +
            "actionEvent.action_status =:status AND actionEvent.partition_key IN (:partitionKey) GROUP BY actionEvent.rule_id")
    BaseActionEvent getRulesGroupById(@Param("ruleId") Integer ruleId, @Param("status") String status, @Param("partitionKey") List<Integer> partitionKey);

    /**
     * This method will get the dynamic frequency values of all the records with event type id 4
     */
    @Query("SELECT dynamicFrequencyValue from ActionEvent WHERE eventTypeId = 4")
    List<String> findDynamicFrequencyValuesByEventType();


    /**
     * Counts one rule's events whose stored dynamic frequency value equals the given string
     * exactly. Values read by findDynamicFrequencyValuesByEventType can be passed back here
     * unchanged to count their events.
     */
    @Query(nativeQuery = true, value = "SELECT COUNT(actionEvent.id) FROM action_event actionEvent WHERE actionEvent.event_type_id=:eventTypeId AND " +
            "actionEvent.rule_id =:ruleId AND actionEvent.dynamic_frequency_value=:dynamicFrequencyValue AND actionEvent.action_status =:actionStatus AND actionEvent.partition_key IN (:partitionKey)")
    Integer getCountDDActionEventsByRuleIdByDynamicFrequencyValue(@Param("eventTypeId") Integer eventTypeId, @Param("ruleId") Integer ruleId,
                                                                  @Param("dynamicFrequencyValue") String dynamicFrequencyValue, @Param("actionStatus") String actionStatus,
                                                                  @Param("partitionKey") List<Integer> partitionKey);

}
