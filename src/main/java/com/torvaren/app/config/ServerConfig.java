/*
 * Spring configuration bean that runs the inherited postConstruct once the bean is built; toString
 * returns fixed text.
 */
package com.torvaren.app.config;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration("serverConfig")
public class ServerConfig extends AbstractServerConfig {
	private static final Logger log = LoggerFactory.getLogger(ServerConfig.class);
	
	@PostConstruct
	private void init() {
		postConstruct();
	}

	@Override
	public String toString() {
		return "ServerConfig()";
	}
}
