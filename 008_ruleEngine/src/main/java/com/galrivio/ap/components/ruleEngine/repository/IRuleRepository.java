package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for rules. findByCheckSum is derived from its name as an equality match on checkSum.
 * The groups and systemIds lookups match one whole id of the stored comma-separated list, and
 * findBySystemId expects at most one matching rule.
 */
@Repository
public interface IRuleRepository extends JpaRepository<RuleEntity, Integer> {


    /**
     * This method is to get all the rules from rule table by using specific query
     *
     * @param ruleTypeId
     * @return list of rule entity
     */
    @Query("select ruleEntity from RuleEntity ruleEntity WHERE ruleEntity.ruleTypeId = :ruleTypeId")
    List<RuleEntity> getAllRulesByEvent(@Param("ruleTypeId") Integer ruleTypeId);

    /**
     * This will help you to fetch the rule with its checkSum value
     *
     * @param checkSum
     * @return RuleEntity
     */
    RuleEntity findByCheckSum(String checkSum);

    /**
     * Returns all rules according to groupId.
     *
     * @param groupId
     * @return List RuleEntity
     */
    @Query("select ruleEntity from RuleEntity ruleEntity WHERE concat(',', ruleEntity.groups, ',') like concat('%,', :groupId, ',%')")
    List<RuleEntity> getAllRulesByGroupID(@Param("groupId") String groupId);

    /**
     * Returns the rule according to systemId.
     *
     * @param systemId
     * @return RuleEntity
     */

    @Query("select ruleEntity from RuleEntity ruleEntity WHERE concat(',', ruleEntity.systemIds, ',') like concat('%,', :systemId, ',%')")
    RuleEntity findBySystemId(@Param("systemId") Integer systemId);
}
