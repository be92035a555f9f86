/*
 * Answers a unit's Subscription with an Accept through accept(), which echoes the packet number
 * and swaps the header; true keeps the connection.
 */
package com.torvaren.app.xnettcp.process.response;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.torvaren.app.vo.voDsrcCtlr;

import io.netty.channel.ChannelHandlerContext;

/**
 * A Subscription is answered by an Accept.
 */
public class SubscriptionResponse extends DsrcAsn1Response {

	public SubscriptionResponse(voDsrcCtlr obj, ChannelHandlerContext ctx, C2CAuthenticatedMessage c2c) {
		super(obj, ctx, c2c);
	}

	@Override
	public boolean response() {
		return accept();
	}
}
