/*
 * Spring Security UserDetails built from a name and a password; each account-state check returns
 * true, so none of them blocks a login.
 */
package com.torvaren.app.webapp.vo;

import java.util.Collection;

import lombok.Getter;
import lombok.Setter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The web login's user: name, password and roles; the account never expires or locks.
 */
@Getter
@Setter
public class voUser implements UserDetails {
	private String username;
	private String password;
	/**
	 * Not set by the constructor: it stays null until setAuthorities is called.
	 */
	private Collection<? extends GrantedAuthority> authorities;

	public voUser(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
