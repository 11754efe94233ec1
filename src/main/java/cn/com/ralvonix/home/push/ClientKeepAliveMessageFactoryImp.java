/*
 * Supplies the fixed heartbeat strings for MINA's KeepAliveFilter: one code is sent as the
 * request, the other is recognised as the reply, and incoming requests are never answered.
 */
package cn.com.ralvonix.home.push;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 心跳包消息工厂 心跳消息的产生于处理的逻辑。主要包括：心跳消息的检测，心跳消息的生成，心跳消息的响应。
 * isRequest:检测是否为期望的心跳请求消息。 isResponse:检测是否为期望的心跳响应消息。
 * getRequest:获取心跳请求消息对象。 getResponse:获取心跳响应消息对象。
 */

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {

	private final static String REQ = "5501";// 心跳请求包
	private final static String RESP = "5502";// 心跳响应包

	/**
	 * 查看是否为心跳请求包
	 */
	public boolean isRequest(IoSession session, Object message) {
		// Messages are compared as decoded Strings, so an object of any other type is never a
		// heartbeat.
		if (message instanceof String && message.equals(REQ))
			return true;
		return false;
	}

	/**
	 * 查看是否为心跳响应包
	 */
	public boolean isResponse(IoSession session, Object message) {
		if (message instanceof String && message.equals(RESP))
			return true;
		return false;
	}

	/**
	 * 返回一个心跳请求包
	 */
	public Object getRequest(IoSession session) {
		// The same constant every time, matching what isRequest recognises.
		return REQ;
	}

	/**
	 * 返回一个心跳响应包（这里返回null，代表服务器不返回响应包）
	 * 
	 * @param request
	 *            this request currently being processed
	 */
	public Object getResponse(IoSession session, Object request) {
		return null;
	}

}
