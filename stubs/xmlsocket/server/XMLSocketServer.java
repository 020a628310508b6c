/*
 * Stand-in for the XML socket server that SimpleConnector talks to: a small
 * server on loopback that answers each message it gets with "Echo: " and the
 * message, in the same zero-byte framing. Its port is its first argument
 * (9339 when none is given).
 */
package xmlsocket.server;

import it.ixnetec.utils.net.xmlsocket.XMLSocketProtocolFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

public class XMLSocketServer extends IoHandlerAdapter {

    private final SocketAcceptor acceptor = new SocketAcceptor();
    private final InetSocketAddress address;

    public XMLSocketServer(int port) throws IOException {
        address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        SocketAcceptorConfig config = new SocketAcceptorConfig();
        config.setReuseAddress(true);
        config.getFilterChain().addLast("codec",
            new ProtocolCodecFilter(new XMLSocketProtocolFactory()));
        acceptor.bind(address, this, config);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        session.write("Echo: " + message);
    }

    public void stop() {
        acceptor.unbind(address);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9339;
        new XMLSocketServer(port);
        System.out.println("XML socket server on port " + port);
    }
}
