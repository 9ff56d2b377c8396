package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.FrequencyEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Repository for frequency rows keyed by an Integer id.
 */
public interface IFrequencyRepository extends JpaRepository<FrequencyEntity, Integer> {

    /**
     * This method will help to get list of all Frequencies excluding the given default frequency Id
     *
     * @param frequencyId
     */
    @Query("SELECT frequencyEntity FROM FrequencyEntity frequencyEntity WHERE frequencyEntity.id != :frequencyId")
    List<FrequencyEntity> getAllFrequenciesWithoutDefault(@Param("frequencyId") Integer frequencyId);

    /**
     * Returns the same rows as the inherited findAll(), with no defined order.
     */
    @Query("SELECT frequencyEntity FROM FrequencyEntity frequencyEntity")
    List<FrequencyEntity> getAllFrequencies();
}
