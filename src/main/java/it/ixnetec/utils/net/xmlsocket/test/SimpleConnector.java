/*
 * Console client that sets itself as the event handler of an XMLSocket and connects in its
 * constructor; on connect it sends one greeting, and every event is printed, errors as a stack
 * trace.
 */
package it.ixnetec.utils.net.xmlsocket.test;

import it.ixnetec.utils.net.xmlsocket.IXMLSocketEventHandler;
import it.ixnetec.utils.net.xmlsocket.XMLSocket;

public class SimpleConnector implements IXMLSocketEventHandler {
    XMLSocket socket = new XMLSocket();

    public SimpleConnector(String host, int port) {
        // The handler must be set before connect, because connect reports its result through it at
        // once.
        socket.setEventHandler(this);

        socket.connect(host, port);
    }

    public static void main(String[] args) {
        new SimpleConnector("localhost", 9339);
    }

    @Override
    public void onClose() {
        System.out.println("Conneciton closed!");
    }

    @Override
    public void onConnect(boolean successfully) {
        System.out.println("Connected: " + successfully);
        socket.send("Hello from XmlSocket2!");
        System.out.println("Message gone!");
    }

    @Override
    public void onData(String data) {
        System.out.println("Message received: " + data);
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

}
