/*
 * Owns the single MINA TCP connection to the push server. openPush builds the connector and its
 * filter chain once. Connect then dials the configured host and port and writes a login message,
 * and sendMessage writes further strings on that session. disConnect drops the session, future and
 * connector, so the next openPush starts from scratch. Every closed session triggers the
 * listener's onReconnect, which leaves any retry policy to the listener.
 */
package cn.com.ralvonix.home.push;

import android.util.Log;

import cn.com.ralvonix.home.MyApplication;
import cn.com.ralvonix.home.utils.ConstantsAPI;
import cn.com.ralvonix.home.utils.NetUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class PushManager {
    private NioSocketConnector connector;
    private ConnectFuture connectFuture;
    private IoSession session;
    public PushEventListener pushEventListener;

    private static PushManager pushManager;

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static PushManager getInstance() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    public void setPushEventListener(PushEventListener pushEventListener) {
        this.pushEventListener = pushEventListener;
        // Once a connector exists, its handler also gets the new listener. A listener set before
        // openPush reaches only the close filter, not the handler that openPush creates.
        if (connector != null) {
            if (connector.getHandler() != null && connector.getHandler() instanceof ClientSessionHandler) {
                ((ClientSessionHandler) connector.getHandler()).setPushEventListener(pushEventListener);
            }
        }
    }

    public boolean isConnect() {
        // True only when the device has a network and the connector, the connect future and the
        // session all report connected.
        return NetUtils.isNetworkConnected(MyApplication.getInstance()) && connector != null && connector.isActive()
                && connectFuture != null && connectFuture.isConnected() && session != null && session.isConnected();

    }

    public void openPush() {
        // Runs only while no connector exists, so repeated calls keep the first chain.
        if (connector == null) {
            connector = new NioSocketConnector();
            connector.setConnectTimeoutMillis(20000); // 设置连接超时时间
            // The codec is added before keepalive, so heartbeats pass through it as strings. The
            // keepalive filter sends a request after 70 seconds without reading and waits 10
            // seconds for the reply.
            connector.setHandler(new ClientSessionHandler()); // 消息处理器
            // 设置编码过滤器
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new HCoderFactory()));
            // 客户端心跳
            connector.getFilterChain().addLast(
                    "keepalive",
                    new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(), IdleStatus.READER_IDLE,
                            KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 70, 10));
            // Added first in the chain so each closed session reaches the listener, which reacts
            // by reconnecting on a thread of its own, not on the I/O thread that reports the close.
            connector.getFilterChain().addFirst("reconnection", new IoFilterAdapter() {
                @Override
                public void sessionClosed(NextFilter nextFilter, IoSession ioSession) throws Exception {
                    if (pushEventListener != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pushEventListener.onReconnect();
                            }
                        }).start();
                    }
                    nextFilter.sessionClosed(ioSession);
                }
            });
        }
    }
    /**
     * openPush must run first, or connector is null and the exception path returns false. The call
     * blocks until the attempt ends, and getSession throws if it failed, which also returns false.
     * True means only that the login message was queued.
     */
    public boolean Connect(String loginMsg) {
        try {
            Log.i("tcppush", "要连接了");
            connectFuture = connector.connect(new InetSocketAddress(ConstantsAPI.HOSTNAME, ConstantsAPI.PORT));
            connectFuture.awaitUninterruptibly();
            session = connectFuture.getSession();
            session.write(loginMsg);
            Log.i("tcppush", "登录成功");
            return true;
        } catch (Exception e) {
            Log.i("tcpconn", String.valueOf(e.getMessage()));
            return false;

        }
    }
    public boolean sendMessage(String clientPushMessage) {
        boolean isSuccessu = false;
        if (session != null && session.isConnected()) {
            session.write(clientPushMessage);
            // The write is not awaited; the result reflects the connection checks made right after
            // it is queued.
            isSuccessu = isConnect();
            Log.i("tcppush", "发送TCP 数据  send TCP  message :" + isSuccessu);
        }
        return isSuccessu;
    }

    public void disConnect() {
        if (session != null && session.isConnected()) {
            session.getCloseFuture();
            session = null;
        }
        if (connectFuture != null && connectFuture.isConnected()) {
            connectFuture.cancel();
            connectFuture = null;
        }
        // Disposing and nulling the connector makes the next openPush build a new one with a fresh
        // filter chain.
        if (connector != null && !connector.isDisposed()) {
            connector.dispose();
            connector = null;
        }
        Log.i("tcppush", "disConnect");
    }

}
