/*
 * Frames XML socket messages for MINA: each outgoing string is sent in UTF-8 followed by a zero
 * byte, and incoming bytes are split into strings at each zero byte.
 */
package it.ixnetec.utils.net.xmlsocket;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineDecoder;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

/**
 * XML socket framing: each message is a UTF-8 string ended by a zero byte.
 */
public class XMLSocketProtocolFactory implements ProtocolCodecFactory {

    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static final LineDelimiter ZERO_BYTE = new LineDelimiter("\0");

    private final ProtocolEncoder encoder = new TextLineEncoder(CHARSET, ZERO_BYTE);
    /**
     * Every call hands out these same encoder and decoder instances.
     */
    private final ProtocolDecoder decoder = new TextLineDecoder(CHARSET, ZERO_BYTE);

    public ProtocolEncoder getEncoder() {
        return encoder;
    }

    public ProtocolDecoder getDecoder() {
        return decoder;
    }
}
