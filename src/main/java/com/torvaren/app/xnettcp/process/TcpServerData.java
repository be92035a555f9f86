package com.torvaren.app.xnettcp.process;

import com.torvaren.app.vo.voDsrcCtlr;

import io.netty.channel.ChannelHandlerContext;

/**
 * The Class TcpServerData.
 */
public class TcpServerData
{
    
    /** The Constant DATA_TYPE_PACKET. */
    public static final int DATA_TYPE_PACKET = 0;
    
    /** The type. */
    private int type;
    
    /** The obj. */
    private voDsrcCtlr obj;
    
    /** The ctx. */
    private ChannelHandlerContext ctx;
    
    /** The data. */
    private Object data;
    
	/**
	 * Instantiates a new tcp server data.
	 *
	 * @param type the type
	 * @param obj the obj
	 * @param ctx the ctx
	 * @param data the data
	 */
	public TcpServerData(final int type, final voDsrcCtlr obj, final ChannelHandlerContext ctx, final Object data) {
        // Carries one received message from the I/O thread to a worker. obj may be null, as the
        // packet handler sends it, and type is not checked by the shown processing.
        this.type = type;
        this.obj = obj;
        this.ctx = ctx;
        this.data = data;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets the obj.
     *
     * @return the obj
     */
    public voDsrcCtlr getObj() {
        return this.obj;
    }

    /**
     * Gets the ctx.
     *
     * @return the ctx
     */
    public ChannelHandlerContext getCtx() {
        return this.ctx;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public Object getData() {
        return this.data;
    }
    
    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(final int type) {
        this.type = type;
    }
    
    /**
     * Sets the obj.
     *
     * @param obj the new obj
     */
    public void setObj(final voDsrcCtlr obj) {
        this.obj = obj;
    }
    
    /**
     * Sets the ctx.
     *
     * @param ctx the new ctx
     */
    public void setCtx(final ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Sets the data.
     *
     * @param data the new data
     */
    public void setData(final Object data) {
        this.data = data;
    }    
}
