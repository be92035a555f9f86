/*
 * Lazily created singleton shared across the process that holds the controller maps. The CCTV and
 * WCAM services pass their own maps in through the setters after each load. From then on the
 * repository and the service hold the same map object and see the same entries, including those
 * marked deleted. Until the first load, the getters return the constructor's empty maps.
 */
package com.torvaren.app.repository;

import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.vo.voIcmpCtlr;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide holder of the WCAM and CCTV controller maps, keyed by CTLR_NMBR, and of the DSRC
 * units, keyed by IP address.
 */
public class AppRepository {
	private static final Logger log = LoggerFactory.getLogger(AppRepository.class);
	
	private static AppRepository _instance = null;
	public ConcurrentHashMap<String, voIcmpCtlr> wcamCtlrMap = null;
	public ConcurrentHashMap<String, voIcmpCtlr> cctvCtlrMap = null;
	public ConcurrentHashMap<String, voDsrcCtlr> ctlrIpMap = new ConcurrentHashMap<String, voDsrcCtlr>();
	
	public static AppRepository getInstance() {
		// The inner null test stops two threads that both passed the outer test from each building
		// an instance.
		if(_instance == null) {
			synchronized(AppRepository.class) {
				if(_instance == null) {
					_instance = new AppRepository();
				}
			}
		}
		return _instance;
	}
	
	public AppRepository() {
		wcamCtlrMap = new ConcurrentHashMap<String, voIcmpCtlr>();	
		cctvCtlrMap = new ConcurrentHashMap<String, voIcmpCtlr>();	
	}
	
	public ConcurrentHashMap<String, voIcmpCtlr> getWcamCtlrMap() {
		return wcamCtlrMap;
	}
	
	public ConcurrentHashMap<String, voIcmpCtlr> getCctvCtlrMap() {
		return cctvCtlrMap;
	}
	
	public ConcurrentHashMap<String, voDsrcCtlr> getCtlrIpMap() {
		return ctlrIpMap;
	}
	
	public void setWcamCtlrMap(final ConcurrentHashMap<String, voIcmpCtlr> wcamCtlrMap) {
		this.wcamCtlrMap = wcamCtlrMap;
	}
	
	public void setCctvCtlrMap(final ConcurrentHashMap<String, voIcmpCtlr> cctvCtlrMap) {
		this.cctvCtlrMap = cctvCtlrMap;
	}
}
