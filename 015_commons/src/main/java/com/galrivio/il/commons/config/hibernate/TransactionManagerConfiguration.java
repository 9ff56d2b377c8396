package com.galrivio.il.commons.config.hibernate;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.orm.hibernate5.HibernateTransactionManager;

/**
 * Transaction manager configuration class. It obtains the session factory for
 * the HibernateTransactionManager by unwrapping a Hibernate Session from the
 * entity manager.
 */
@Configuration
class TransactionManagerConfiguration {

    /**
     * Injects the shared EntityManager for the "default" unit, the name the primary
     * entityManagerFactory gets.
     */
    @PersistenceContext(unitName = "default")
    private EntityManager em;

    /**
     * HibernateTransactionManager bean to be used transaction management.
     *
     * @return HibernateTransactionManager.
     * @see org.springframework.orm.hibernate5.HibernateTransactionManager
     */
    @Bean(name = "transactionManager")
    @Primary
    public HibernateTransactionManager transactionManager() {
        // The SessionFactory reached through unwrap is the native form of the JPA factory, so
        // Hibernate and JPA transactions share one factory.
        return new HibernateTransactionManager(
                this.em.getEntityManagerFactory().createEntityManager().unwrap(Session.class).getSessionFactory());
    }
}
