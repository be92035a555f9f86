/*
 * Checks a user name and password against the account that UserService returns and builds the
 * authenticated token. Spring Security asks supports whether this provider handles a request type,
 * then calls authenticate. authenticate looks the user up, requires the entered name to equal the
 * account's name and the raw password to match the stored one, and returns a token that carries
 * the account's authorities and has the voUser as its details.
 */
package com.torvaren.app.webapp.security;

import com.torvaren.app.webapp.service.UserService;
import com.torvaren.app.webapp.vo.voUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class UserAuthenticationProvider implements AuthenticationProvider {
	
	private static final Logger log = LoggerFactory.getLogger(UserAuthenticationProvider.class);
	
	private final UserService userService	;
	/**
	 * The delegating encoder reads the {id} prefix of the stored password to pick the algorithm,
	 * so a stored value beginning with {noop} is compared as plain text.
	 */
	private final PasswordEncoder passwordEncoder = PasswordEncoderFactories.createDelegatingPasswordEncoder();
	
	public UserAuthenticationProvider(UserService userService) {
		this.userService = userService	;
	}
	
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String id = authentication.getName();
		String password = (String)authentication.getCredentials();			
		
        voUser user = userService.loadUserByUsername(id);

		if (user == null) {
			throw new BadCredentialsException("Login Error !!");
		} 
		
		// The name check matters because the lookup can return an account whose name differs from
		// the one entered; every failure here and above throws the same message, so callers cannot
		// tell which check failed.
		if (id == null || password == null || !id.equals(user.getUsername())
				|| !passwordEncoder.matches(password, user.getPassword())) {
			throw new BadCredentialsException("Login Error !!");
		}
	    
	    UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(id, password, user.getAuthorities());
	    result.setDetails(user);
		
		return result;
	}

	@Override
	public boolean supports(Class<?> authentication) {
		// Uses exact class equality, so subclasses of UsernamePasswordAuthenticationToken are not
		// accepted.
		return authentication.equals(UsernamePasswordAuthenticationToken.class);
	}	
}
