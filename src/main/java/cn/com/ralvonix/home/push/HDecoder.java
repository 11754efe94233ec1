/*
 * Turns the push connection's bytes into trimmed strings for MINA's cumulative decoder and holds
 * back "##" frames that have not fully arrived. When the two hex length digits exceed the
 * characters received so far, the buffer is rewound and false is returned, so decoding retries
 * once more bytes accumulate. Any other input, including a longer frame or a non-hex length, is
 * written out as one message.
 */
package cn.com.ralvonix.home.push;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class HDecoder extends CumulativeProtocolDecoder {

    private final Charset charset;

    public HDecoder(Charset charset) {
        this.charset = charset;
    }

    @Override
    public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        System.out.print("-------doDecode----------");
        // The mark lets reset give back the bytes just read when a frame is incomplete.
        in.mark();// 标记当前位置,以便reset
        CharsetDecoder cd = charset.newDecoder();
        String mes = in.getString(cd); // 获取收到的数据
        Log.i("tcppush", "收到数据doDecode" + mes);
        if (mes != null) {
            mes = mes.trim();
        }
        if (mes.matches("##.*")) {
            if (mes.length() > 4) {
                String length = mes.substring(2, 4);
                try {
                    int len = Integer.parseInt(length, 16);
                    if (mes.length() == len) {
                        out.write(mes);
                        return true;
                    } else if (mes.length() < len) {
                        Log.i("tcppush", "少包len:" + len + "length:" + length + "mes:" + mes);
                        in.reset();
                        return false;
                    }
                } catch (Exception e) {
                }
                out.write(mes);
            } else {
                out.write(mes);
            }

        } else {
            out.write(mes);
        }
        return true;
    }
}
