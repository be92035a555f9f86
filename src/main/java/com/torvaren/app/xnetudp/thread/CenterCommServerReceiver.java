/*
 * Spring bean that implements run from AbstractCenterCommServerReceiver for incoming
 * CENTER_COMM_MESSAGE values. A null message is logged as an error and dropped, and any other
 * message returns with no further handling.
 */
package com.torvaren.app.xnetudp.thread;

import com.torvaren.app.xnetudp.protocol.CENTER_COMM_MESSAGE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("centerCommServerReceiver")
public class CenterCommServerReceiver extends AbstractCenterCommServerReceiver {
	private static final Logger log = LoggerFactory.getLogger(CenterCommServerReceiver.class);

	@Override
	public void run(CENTER_COMM_MESSAGE data) {
		if (data == null) {
			log.error("CenterCommServerReceiver: RECV Data Packet NULL");
			return;
		}
	}

}
