/*
 * Reads rule types, listing only those that carry a rule key.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.RuleType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface IRuleTypeRepository extends JpaRepository<RuleType, Integer> {


    /**
     * Rule types whose ruleKey is null are left out of the result.
     */
    @Query("select ruleType from RuleType ruleType where ruleType.ruleKey is not NULL")
    List<RuleType> getAllRuleTypesQueries();

}
