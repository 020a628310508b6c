package it.ixnetec.utils.net.xmlsocket;

/**
 * Receives the events of an XMLSocket.
 */
public interface IXMLSocketEventHandler {

    void onConnect(boolean successfully);

    void onData(String data);

    void onClose();

    void onError(Exception e);
}
