package it.ixnetec.utils.net.xmlsocket;

import org.apache.mina.common.IoSession;

/**
 * A socket that reports its session's events to an IXMLSocketEventHandler.
 */
public interface ISocket {

    void fireConnectEvent(IoSession session, boolean connected);

    void fireDataEvent(IoSession session, String data);

    void fireDisconnectEvent(IoSession session);

    void fireErrorEvent(IoSession session, Exception ex);
}
