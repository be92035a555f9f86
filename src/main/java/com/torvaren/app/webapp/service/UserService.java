/*
 * Supplies the one configured account whatever name is asked for. loadUserByUsername ignores its
 * argument, builds a voUser from the configured id and a {noop}-prefixed password, and gives it
 * ROLE_ADMIN. UserAuthenticationProvider then compares the entered name with this account's name,
 * so only the configured id can log in.
 */
package com.torvaren.app.webapp.service;

import com.torvaren.app.webapp.vo.voUser;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class UserService implements UserDetailsService {
	
	private static final Logger log = LoggerFactory.getLogger(UserService.class);

	/**
	 * A single account comes from configuration. The user id defaults to admin when absent; the
	 * password has no default, so a start without server.user.pswd fails.
	 */
	@Value("${server.user.id:admin}")
	private String userId	;
	@Value("${server.user.pswd}")
	private String userPswd	;

	@Override
	public voUser loadUserByUsername(String username) throws UsernameNotFoundException {	
        
        // The {noop} prefix makes the delegating password encoder compare the configured password
        // as plain text.
        voUser user = new voUser(userId, "{noop}" + userPswd);
        
		if (user == null)
            throw new UsernameNotFoundException("No user found with " + username + user.getUsername());

        // A new list is built on every call, so each returned user carries exactly one authority,
        // ROLE_ADMIN.
        List<GrantedAuthority> roles = new ArrayList<>();
        roles.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
        user.setAuthorities(roles);
        
        return user;
	}
}
