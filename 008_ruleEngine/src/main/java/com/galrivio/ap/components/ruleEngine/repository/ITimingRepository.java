/*
 * Spring Data repository giving standard persistence operations for TimingEntity, keyed by Integer
 * id.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.TimingEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ITimingRepository extends JpaRepository<TimingEntity, Integer> {
}
