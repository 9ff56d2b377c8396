/*
 * Replaces the login module's user details service as the primary bean and, when the
 * isReadConfigurationAdd property is true, grants READ_CONFIGURATION to every user on top of their
 * group privileges.
 */
package com.galrivio.ilcore.config;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Service;

@Service
@Primary
public class ProductCustomUserDetailsService extends ApLoginCustomUserDetailsService{
	
	public static boolean isReadConfigurationAdd;
	
	/**
	 * Spring calls this setter with the property value, or false if the property is absent, to
	 * fill the static flag that every instance shares and that other code can read.
	 */
	@Value("${isReadConfigurationAdd:false}")
	private void setIsReadConfigurationAdd(boolean value) {
		isReadConfigurationAdd = value;
	}
	
	public ProductCustomUserDetailsService(IApLoginUserProfileRepository userRepository) {
		super(userRepository);
	}


	@Override
	public Collection<? extends GrantedAuthority> getAuthorities(Collection<ApLoginGroupsEntity> groups) {
		List<String> privileges = super.getPrivileges(groups);
		if(isReadConfigurationAdd) {
			// The check keeps the privilege from being listed twice when one of the user's groups
			// already grants it.
			if(!privileges.contains("READ_CONFIGURATION")) {
				privileges.add("READ_CONFIGURATION");
			}
		}
		return super.getGrantedAuthorities(privileges);
	}	
}
