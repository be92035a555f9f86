/*
 * Handles a Reject sent by a roadside unit: it is only logged through received, nothing is written
 * back, and true keeps the connection open.
 */
package com.torvaren.app.xnettcp.process.response;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.torvaren.app.vo.voDsrcCtlr;

import io.netty.channel.ChannelHandlerContext;

/**
 * Reject from the unit is logged; it needs no answer.
 */
public class RejectResponse extends DsrcAsn1Response {

	public RejectResponse(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		super(obj, ctx, c2c);
	}

	@Override
	public boolean response() {
		return received(eAuthInfo.AI_Reject);
	}
}
