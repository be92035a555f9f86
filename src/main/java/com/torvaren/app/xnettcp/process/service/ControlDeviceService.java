/*
 * Sends messages that the server starts towards a roadside unit, through the single instance
 * created when the class loads. sendTerminate puts the given code in a Terminate PDU and writes it
 * on the channel that is passed in, not on the unit's stored channel.
 */
package com.torvaren.app.xnettcp.process.service;

import com.beanit.asn1bean.ber.types.BerInteger;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.dsrc.Terminate;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.util.DsrcAsn1Utils;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.process.response.DsrcAsn1Response;

import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages that the server itself starts towards a roadside unit.
 */
public class ControlDeviceService {
	private static final Logger log = LoggerFactory.getLogger(ControlDeviceService.class);

	private static final ControlDeviceService _instance = new ControlDeviceService();

	public static ControlDeviceService getInstance() {
		return _instance;
	}

	/**
	 * Writes a Terminate with the eTerminate code on the unit's channel.
	 */
	public void sendTerminate(voDsrcCtlr obj, Channel channel, int code) {
		Terminate terminate = new Terminate();
		terminate.setDatexTerminateCd(new BerInteger(code));
		PDUs pdu = new PDUs();
		pdu.setTerminate(terminate);
		// No received message exists here to take a packet number or header from, so this uses
		// packet number 0 and the default options instead of DsrcAsn1Response.reply.
		channel.writeAndFlush(DsrcAsn1Response.message(eAuthInfo.AI_Terminate, new BerInteger(0), DsrcAsn1Utils.getDefaultOptions(), pdu));
		log.info("ControlDeviceService.sendTerminate: {}, code: {}", obj.getLogKey(), code);
	}
}
