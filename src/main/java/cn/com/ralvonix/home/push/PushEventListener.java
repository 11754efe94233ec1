/*
 * Callbacks for push connection events; PushManager calls onReconnect on a new thread each time a
 * session closes.
 */
package cn.com.ralvonix.home.push;

import org.apache.mina.core.session.IoSession;

public interface PushEventListener {

	void onPushConnected();

	void onPushDisConnected();

	void onPushExceptionCaught(IoSession session, Throwable cause);

	void onPushMessageReceived(IoSession session, Object message);

	void onPushMessageSent(IoSession session, Object message);

	void onReconnect();

}
