package com.torvaren.app.xnetudp.thread;

import com.torvaren.app.xnetudp.protocol.CENTER_COMM_MESSAGE;

/**
 * Receives each decoded center message; the application registers its subclass as the bean
 * "centerCommServerReceiver".
 */
public abstract class AbstractCenterCommServerReceiver {
	public abstract void run(CENTER_COMM_MESSAGE data);
}
