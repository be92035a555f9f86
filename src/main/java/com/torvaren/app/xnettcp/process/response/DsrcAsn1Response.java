package com.torvaren.app.xnettcp.process.response;

import com.beanit.asn1bean.ber.types.BerInteger;
import com.beanit.asn1bean.ber.types.BerNull;
import com.beanit.asn1bean.ber.types.BerOctetString;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.dsrc.HeaderOptions;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.belvario.asn1dsrc.util.DsrcAsn1Utils;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The answer to one message from a roadside unit. response() gives false where the connection
 * must close.
 */
public abstract class DsrcAsn1Response {
	private static final Logger log = LoggerFactory.getLogger(DsrcAsn1Response.class);

	protected final voDsrcCtlr obj;
	protected final ChannelHandlerContext ctx;
	protected final C2CAuthenticatedMessage c2c;

	public DsrcAsn1Response(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		this.obj = obj;
		this.ctx = ctx;
		this.c2c = c2c;
	}

	public abstract boolean response();

	/**
	 * A message whose authentication info is the code of its PDU.
	 */
	public static C2CAuthenticatedMessage message(eAuthInfo authInfo, BerInteger packetNumber, HeaderOptions options, PDUs pdu) {
		C2CAuthenticatedMessage msg = new C2CAuthenticatedMessage();
		msg.setDatexAuthenticationInfoText(new BerOctetString(new byte[] { (byte) authInfo.getValue() }));
		msg.setDatexDataPacketNumber(packetNumber);
		msg.setOptions(options);
		msg.setPdu(pdu);
		return msg;
	}

	/**
	 * Replies with the received packet number and the header swapped. The reply is written on the
	 * channel, so it passes the encoder wherever this runs.
	 */
	protected void reply(eAuthInfo authInfo, PDUs pdu) {
		ctx.channel().writeAndFlush(message(authInfo, c2c.getDatexDataPacketNumber(), DsrcAsn1Utils.swapHeaderOptions(c2c.getOptions()), pdu));
		log.info("SEND: {}, {}, {}", NettyUtils.getRemoteIpAddress(ctx.channel()), obj.getLogKey(), authInfo);
	}

	/**
	 * Answers with an Accept.
	 */
	protected boolean accept() {
		PDUs pdu = new PDUs();
		pdu.setAccept(new BerNull());
		reply(eAuthInfo.AI_Accept, pdu);
		return true;
	}

	/**
	 * Logs a message that needs no answer.
	 */
	protected boolean received(eAuthInfo authInfo) {
		log.info("RECV: {}, {}, {}", NettyUtils.getRemoteIpAddress(ctx.channel()), obj.getLogKey(), authInfo);
		return true;
	}
}
