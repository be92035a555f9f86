/*
 * Answers a unit's FrED heartbeat with a FrED whose PDU holds only a null, sent by reply with the
 * received packet number and the header swapped; returning true keeps the connection open.
 */
package com.torvaren.app.xnettcp.process.response;

import com.beanit.asn1bean.ber.types.BerNull;
import com.belvario.asn1dsrc.dsrc.PDUs;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.torvaren.app.vo.voDsrcCtlr;

import io.netty.channel.ChannelHandlerContext;

/**
 * A FrED (heartbeat) is answered by a FrED.
 */
public class FredResponse extends DsrcAsn1Response {

	public FredResponse(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		super(obj, ctx, c2c);
	}

	@Override
	public boolean response() {
		PDUs pdu = new PDUs();
		pdu.setFred(new BerNull());
		reply(eAuthInfo.AI_FrED, pdu);
		return true;
	}
}
