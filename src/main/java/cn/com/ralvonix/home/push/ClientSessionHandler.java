/*
 * Turns MINA session events into calls on one PushEventListener: opened and closed become connect
 * and disconnect notices, and received, sent and error events pass on with their session. Nothing
 * else happens here, so every reaction lives in the listener.
 */
package cn.com.ralvonix.home.push;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Handler of the push session: hands each event on to the PushEventListener, when one is set.
 * A received message is the frame text HDecoder produced.
 */
public class ClientSessionHandler extends IoHandlerAdapter {

    /**
     * Null until setPushEventListener is called; events before that are dropped.
     */
    private PushEventListener pushEventListener;

    public ClientSessionHandler() {
    }

    public void setPushEventListener(PushEventListener pushEventListener) {
        this.pushEventListener = pushEventListener;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        if (pushEventListener != null) {
            pushEventListener.onPushConnected();
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        if (pushEventListener != null) {
            pushEventListener.onPushDisConnected();
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        if (pushEventListener != null) {
            // The session goes along so the listener can write a reply on it.
            pushEventListener.onPushMessageReceived(session, message);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        if (pushEventListener != null) {
            pushEventListener.onPushMessageSent(session, message);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        // The session is not closed here; the error only reaches the listener, which decides.
        if (pushEventListener != null) {
            pushEventListener.onPushExceptionCaught(session, cause);
        }
    }
}
