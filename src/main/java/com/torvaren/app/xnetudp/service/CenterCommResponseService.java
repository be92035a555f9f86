/*
 * Registers a Spring service bean named centerCommResponseService; the class declares only its
 * logger.
 */
package com.torvaren.app.xnetudp.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("centerCommResponseService")
public class CenterCommResponseService {
	private static final Logger log = LoggerFactory.getLogger(CenterCommResponseService.class);
}
