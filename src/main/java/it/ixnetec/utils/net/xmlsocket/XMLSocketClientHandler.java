package it.ixnetec.utils.net.xmlsocket;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

/**
 * This class gives access to an IoSession level.
 */
public class XMLSocketClientHandler 
    extends IoHandlerAdapter {

    /** Current ISocket instance. */
    ISocket socket;

    /**
 	 * Creates a handler that forwards session events to the given ISocket.
 	 *
 	 * @param socket
 	 *            The ISocket instance that should be informed about
 	 *            session changes.
 	 */
    public XMLSocketClientHandler(ISocket socket) {
    	this.socket = socket;
    }

    /**
     * Receive messages and pass them on to ISocket.fireDataEvent.
     *
     * @param   session The current IoSession.
     * @param   message A message retrieved from the decoder.
     */
    @Override
    public void messageReceived(IoSession session, Object message)
        throws Exception {
    	this.socket.fireDataEvent(session, (String)message);
    }

    /**
     * When the IoSession is closed, ISocket.fireDisconnectEvent is invoked.
     *
     * @param	session	The current IoSession.
     */
    @Override
    public void sessionClosed(IoSession session)
        throws Exception {
    	this.socket.fireDisconnectEvent(session);
    }

    /**
     * This method does nothing.
     *
     * @param	session	The current IoSession.
     */
    @Override
    public void sessionOpened(IoSession session)
        throws Exception {
    }
}
