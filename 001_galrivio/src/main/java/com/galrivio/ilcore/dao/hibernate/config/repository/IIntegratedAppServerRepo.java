/*
 * Spring Data repository for IntegratedAppServer rows keyed by Short ids, adding one lookup whose
 * query is derived from its method name.
 */
package com.galrivio.ilcore.dao.hibernate.config.repository;

import com.galrivio.ilcore.dao.entity.hibernate.config.IntegratedAppServer;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IIntegratedAppServerRepo extends JpaRepository<IntegratedAppServer, Short> {
    /**
     * Matches appName exactly and returns null when no row matches.
     */
    IntegratedAppServer findByAppName(String appName);
}
