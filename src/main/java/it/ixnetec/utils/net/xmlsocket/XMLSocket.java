package it.ixnetec.utils.net.xmlsocket;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.CloseFuture;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.RuntimeIOException;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * Implementation of the ISocket interface using Apache Mina.
 */
public class XMLSocket implements ISocket {

    /** This platform's series, version and revision id. */
    public static final String versionId = "JXMLSocket 2.0.0-M1";

    /** The session this XMLSocket instance is currently using. */
    private IoSession currentSession;

    /** The IoHandler instance that handles incoming/outgoing data. */
    private IoHandlerAdapter ioHandler;

    /** The protocol handler that provides encoding / decoding features. */
    private ProtocolCodecFilter protocolHandler;

    /** The class that receives these events, e.g. data received, connected. */
    private IXMLSocketEventHandler eventHandler;

    /** Holds the current connected state. */
    private boolean connected = false;

    /** The filter executing received messages in threads. */
    private ExecutorFilter executorFilter = new ExecutorFilter(
        new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, 
            new LinkedBlockingQueue<Runnable>()));

    /** Mina IoConnector config used for the connector. */
    private SocketConnectorConfig socketConnectorConfig;

    /** Mina IoConnector instance used for connecting. **/
    private SocketConnector connector;

    /**
     * Creates a new XMLSocket using Java and NIO sockets.
     **/
    public XMLSocket() {
        this.socketConnectorConfig = new SocketConnectorConfig();
        this.socketConnectorConfig.setThreadModel(ThreadModel.MANUAL);
        this.socketConnectorConfig.getFilterChain().addLast(
            "threadPool", executorFilter);

        this.protocolHandler =
            new ProtocolCodecFilter(new XMLSocketProtocolFactory());
        this.ioHandler = new XMLSocketClientHandler(this);
    }

    /**
     * Closes this connection.
     */
    public void close() {
        if (this.currentSession != null) {
            CloseFuture closing = this.currentSession.close();
            closing.join();
            connected = !closing.isClosed();
            if (connected) {
                fireErrorEvent(this.currentSession,
                    new Exception("Could not close session! (already connected?)"));
            }
        }
    }   

    /**
     * Establish a connection to the given host using the port supplied.
     * @param remoteHost
     * @param remotePort
     */
    public void connect(String remoteHost, int remotePort) {
        connector = new SocketConnector();
        connector.getDefaultConfig().setConnectTimeout(15);
        connector.getFilterChain().addLast(
            "XmlSocketProtoCodec", protocolHandler);

        InetSocketAddress address = new InetSocketAddress(remoteHost, remotePort);

        ConnectFuture future = connector.connect(address, ioHandler,
            socketConnectorConfig);
        future.join();

        try {
            this.currentSession = future.getSession();
            this.connected = future.isConnected();
        } catch (RuntimeIOException rie) {
            fireErrorEvent(currentSession, 
                new Exception("Could not establish a connection!"));
            return;
        }

        if (this.connected) {
            fireConnectEvent(this.currentSession, this.connected);
        } else {
            fireErrorEvent(this.currentSession,
                new Exception("Could not establish a connection!"));
        }
 
    }       

    /**
     * @see it.ixnetec.utils.net.xmlsocket.ISocket
     *      fireConnectEvent(IoSession, boolean)
     */
    @Override
    public void fireConnectEvent(IoSession session, boolean connected) {
        eventHandler.onConnect(connected);
    }

    /**
     * @see it.ixnetec.utils.net.xmlsocket.ISocket
     *      fireDataEvent(IoSession, String)
     */
    @Override
    public void fireDataEvent(IoSession session, String data) {
        eventHandler.onData(data);
    }

    /**
     * @see it.ixnetec.utils.net.xmlsocket.ISocket
     *      fireDisconnectEvent(IoSession)
     */
    @Override
    public void fireDisconnectEvent(IoSession session) {
        eventHandler.onClose();
    }

    /**
     * @see it.ixnetec.utils.net.xmlsocket.ISocket
     *      fireErrorEvent(IoSession, Exception)
     */
    @Override
    public void fireErrorEvent(IoSession session, Exception ex) {
        eventHandler.onError(ex);
    }

    public IXMLSocketEventHandler getEventHandler() {
        return eventHandler;
    }

    public boolean isConnected() {
        return this.currentSession != null && this.currentSession.isConnected();
    }

    /**
     * Writes the data to the current session, or reports an error if
     * there is no connected session.
     */
    public void send(String data) {
        if (this.currentSession != null && this.currentSession.isConnected()) {
            this.currentSession.write(data);
        } else {
            fireErrorEvent(currentSession, 
                new Exception("Could not send message! Session: " +
                this.currentSession));
        }

    } 

    /**
     * Sets the value of the IXMLSocketEventHandler.
     * 
     * @param eventHandler
     */
    public void setEventHandler(IXMLSocketEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

}
