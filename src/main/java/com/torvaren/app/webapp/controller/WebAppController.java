/*
 * Serves the cctv and wcam pages from the in-memory controller maps in AppRepository. Each handler
 * copies its map into a TreeMap keyed by the numeric controller number. It adds that map, the
 * server config and the current server time to the model. It also adds the repository map as a
 * JSON string and returns the view name.
 */
package com.torvaren.app.webapp.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voIcmpCtlr;
import com.torvaren.app.webapp.service.FileService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class WebAppController {
	private static final Logger log = LoggerFactory.getLogger(WebAppController.class);
	private final ResourceLoader resourceLoader;
	private final ServerConfig	serverConfig;
	private final FileService	fileService;

	public WebAppController(ResourceLoader resourceLoader, ServerConfig serverConfig,
			FileService fileService) {
		this.resourceLoader = resourceLoader;
		this.serverConfig = serverConfig;
		this.fileService = fileService;
	}

	@RequestMapping("/cctv")
	public String cctv(Model model, HttpServletRequest request) {
		String result = "cctv";

		// Sorting numerically puts controllers 2, 9, 10 in that order, where string keys would
		// give 10, 2, 9.
		SortedMap<Integer, voIcmpCtlr> ctlrMap = new TreeMap<Integer, voIcmpCtlr>();
		for (Map.Entry<String, voIcmpCtlr> e : AppRepository.getInstance().getCctvCtlrMap().entrySet()) {
			voIcmpCtlr obj = e.getValue();
			// Integer.valueOf throws NumberFormatException for a non-numeric or null CTLR_NMBR,
			// failing the request; numbers that parse equal, such as 07 and 7, collapse to one
			// entry and the later one wins.
			ctlrMap.put(Integer.valueOf(obj.getCTLR_NMBR()), obj);
		}

		model.addAttribute("ServerConfig", serverConfig);
		model.addAttribute("list", ctlrMap);
		// A new SimpleDateFormat per request, since that class is not thread-safe and handlers can
		// run concurrently.
		model.addAttribute("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		ObjectMapper mapper = new ObjectMapper();
		// Stays empty when serialization fails, so the page then gets an empty objList.
		String jsonList = "";
		try {
			// Serializes the repository map itself, keyed as in the repository rather than by
			// parsed number.
			jsonList = mapper.writeValueAsString(AppRepository.getInstance().getCctvCtlrMap());
		} catch(IOException e) {
			log.error("WebAppController.logFiles: Exception: {}", e.toString());
		}
		model.addAttribute("objList", jsonList);

		return result;
	}

	@RequestMapping("/wcam")
	public String wcam(Model model, HttpServletRequest request) {
		String result = "wcam";

		// Same steps as cctv, reading the wcam map instead.
		SortedMap<Integer, voIcmpCtlr> ctlrMap = new TreeMap<Integer, voIcmpCtlr>();
		for (Map.Entry<String, voIcmpCtlr> e : AppRepository.getInstance().getWcamCtlrMap().entrySet()) {
			voIcmpCtlr obj = e.getValue();
			ctlrMap.put(Integer.valueOf(obj.getCTLR_NMBR()), obj);
		}

		model.addAttribute("ServerConfig", serverConfig);
		model.addAttribute("list", ctlrMap);
		model.addAttribute("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		ObjectMapper mapper = new ObjectMapper();
		String jsonList = "";
		try {
			jsonList = mapper.writeValueAsString(AppRepository.getInstance().getWcamCtlrMap());
		} catch(IOException e) {
			log.error("WebAppController.logFiles: Exception: {}", e.toString());
		}
		model.addAttribute("objList", jsonList);

		return result;
	}
}
