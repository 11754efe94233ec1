package cn.com.ralvonix.home.push;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Codec of the push connection. Frames are ASCII text that carry their own length, so the
 * encoder writes a message's characters as they are, with nothing added; HDecoder reads the
 * server's frames.
 */
public class HCoderFactory implements ProtocolCodecFactory {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            byte[] bytes = message.toString().getBytes(CHARSET);
            IoBuffer buffer = IoBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.flip();
            out.write(buffer);
        }
    };

    private final ProtocolDecoder decoder = new HDecoder(CHARSET);

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
