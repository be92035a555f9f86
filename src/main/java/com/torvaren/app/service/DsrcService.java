package com.torvaren.app.service;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.mapper.DsrcMapper;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voDsrcCtlr;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Loads the DSRC roadside units into AppRepository, keyed by their IP address.
 */
@Service("dsrcService")
public class DsrcService {
	private static final Logger log = LoggerFactory.getLogger(DsrcService.class);
	private DsrcMapper ctlrMapper;

	@PostConstruct
	private void init() {
		ctlrMapper = AppUtils.getBean(DsrcMapper.class);
	}

	/**
	 * On failure the error is logged and the map keeps its previous contents.
	 */
	public void loadDb() {
		try {
			List<voDsrcCtlr> infoList = ctlrMapper.selectAll();
			for(voDsrcCtlr obj : infoList) {
				AppRepository.getInstance().getCtlrIpMap().put(obj.getCTLR_IP().trim(), obj);
			}
			log.info("[LOADING...] DsrcService.loadDb: {} EA", infoList.size());
		} catch(Exception e) {
			log.error("DsrcService.loadDb: Exception: {}", e.toString());
		}
	}
}
