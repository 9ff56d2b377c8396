/*
 * Supplies the current auditor's name for Spring Data auditing, taken from the Authentication in
 * Spring Security's context.
 */
package com.galrivio.ap.components.loginmodule.model.audit;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.domain.AuditorAware;
import org.springframework.security.core.context.SecurityContextHolder;

public class ApLoginAuditorAwareImpl implements AuditorAware<String> {

	@Autowired
	Environment env;
	

    @Override
    public Optional<String> getCurrentAuditor() {
        // Only the Authentication is wrapped in an Optional. A missing authentication, or a
        // getName() that returns null, both give an empty Optional, which leaves the audit user
        // fields unset.
        return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication()).map(a -> a.getName());
    }
}
