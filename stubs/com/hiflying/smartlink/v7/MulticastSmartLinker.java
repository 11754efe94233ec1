// Stand-in for the com.hiflying.smartlink SDK (v7 linker). The device side is a stand-in too: the SSID and password
// go by UDP, as the text "SMARTLINK\n<ssid>\n<password>", to the host named by the system property ralvonix.host
// (default 127.0.0.1), port 8900, again each second until the device answers "LINKED\n<mac>\n<ip>". An answer within
// the timeout period gives onLinked and onCompleted, none gives onTimeOut; the listener is called on the main thread.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class MulticastSmartLinker implements ISmartLinker {

    public static final int DEVICE_PORT = 8900;
    private static final long RESEND_PERIOD = 1000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static MulticastSmartLinker sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener mListener;
    private volatile int mTimeoutPeriod = DEFAULT_TIMEOUT_PERIOD;
    private volatile boolean mRunning;
    private DatagramSocket mSocket;

    private MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (sInstance == null) {
            sInstance = new MulticastSmartLinker();
        }
        return sInstance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    @Override
    public void setTimeoutPeriod(int timeoutPeriod) {
        mTimeoutPeriod = timeoutPeriod;
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (mRunning) {
            throw new IllegalStateException("SmartLink is already running");
        }
        String name = ssid != null && ssid.length > 0 ? ssid[0] : "";
        final byte[] data = ("SMARTLINK\n" + name + "\n" + (password == null ? "" : password)).getBytes(UTF_8);
        final InetAddress host = InetAddress.getByName(System.getProperty("ralvonix.host", "127.0.0.1"));
        final DatagramSocket socket = new DatagramSocket();
        mSocket = socket;
        mRunning = true;
        final long deadline = System.currentTimeMillis() + mTimeoutPeriod;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmartLinkedModule module = null;
                try {
                    byte[] buffer = new byte[512];
                    long nextSend = 0;
                    while (module == null && mRunning) {
                        long now = System.currentTimeMillis();
                        if (now >= deadline) {
                            break;
                        }
                        if (now >= nextSend) {
                            socket.send(new DatagramPacket(data, data.length, host, DEVICE_PORT));
                            nextSend = now + RESEND_PERIOD;
                        }
                        socket.setSoTimeout((int) Math.max(1, Math.min(deadline, nextSend) - now));
                        DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                        try {
                            socket.receive(answer);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        String[] parts = new String(answer.getData(), 0, answer.getLength(), UTF_8).trim().split("\\s+");
                        if (parts.length >= 3 && "LINKED".equals(parts[0])) {
                            module = new SmartLinkedModule(parts[1], parts[2]);
                        }
                    }
                } catch (SocketException e) {
                    // closed by stop()
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish(socket, module);
            }
        }, "SmartLinker").start();
    }

    private void finish(DatagramSocket socket, final SmartLinkedModule module) {
        boolean report;
        synchronized (this) {
            report = mRunning && mSocket == socket;
            if (mSocket == socket) {
                mRunning = false;
                mSocket = null;
            }
        }
        socket.close();
        if (!report) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (module != null) {
                    listener.onLinked(module);
                    listener.onCompleted();
                } else {
                    listener.onTimeOut();
                }
            }
        });
    }

    @Override
    public synchronized void stop() {
        mRunning = false;
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    @Override
    public boolean isSmartLinking() {
        return mRunning;
    }
}
