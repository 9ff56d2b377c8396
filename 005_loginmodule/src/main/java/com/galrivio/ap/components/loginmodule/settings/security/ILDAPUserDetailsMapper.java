/*
 * Declares the LDAP user-mapping contract as a Spring Security UserDetailsContextMapper.
 * Implementations turn a directory entry, the login name and the granted authorities into
 * UserDetails.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import java.util.Collection;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.ldap.userdetails.UserDetailsContextMapper;
import org.springframework.stereotype.Service;

@Service
public interface ILDAPUserDetailsMapper extends UserDetailsContextMapper {
    UserDetails mapUserFromContext(DirContextOperations ctx, String username, Collection<? extends GrantedAuthority> authorities);
}
