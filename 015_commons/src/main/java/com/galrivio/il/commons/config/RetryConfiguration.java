/*
 * Registers a RetryTemplate bean named lockAcquisitionRetry that reruns work after a Hibernate
 * LockAcquisitionException.
 */
package com.galrivio.il.commons.config;

import java.util.Collections;

import org.hibernate.exception.LockAcquisitionException;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;

@Configuration
@EnableRetry
public class RetryConfiguration {
    /**
     * Retry policy for database lock acquisition failures.
     * 
     * @return the retry template.
     */
    @Bean(name = "lockAcquisitionRetry")
    public RetryTemplate lockAcquisitionRetry() {
        RetryTemplate template = new RetryTemplate();
        ExponentialBackOffPolicy backOffPolicy = new ExponentialBackOffPolicy();
        // Allows at most 5 attempts, counting the first one, and retries only on
        // LockAcquisitionException. The default exponential backoff waits 100 ms and doubles each
        // time, so the four retries wait 100, 200, 400 and 800 ms.
        SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(5,
                Collections.singletonMap(LockAcquisitionException.class, true));
        template.setBackOffPolicy(backOffPolicy);
        template.setRetryPolicy(retryPolicy);
        return template;
    }

}
