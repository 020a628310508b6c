/*
 * Stand-in for the billing service's verify server: a small HTTP server on
 * loopback that answers each verify request (GET /verify?trx-id=...) in
 * "key=value" lines. A transaction is never paid here: it stays INPROGRESS,
 * with the delay in ms before the next poll; a request without a trx-id gets
 * an error answer. Its port is its first argument (8080 when none is given),
 * the poll delay its second (1000); clients take getAddress() as a setting.
 */
package verify.server;

import com.boku.mobile.api.ClientState;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class VerifyServer implements HttpHandler {

    private final HttpServer server;
    private final int pollDelay;

    public VerifyServer(int port, int pollDelay) throws IOException {
        this.pollDelay = pollDelay;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/verify", this);
        server.start();
    }

    public String getAddress() {
        return "http://localhost:" + server.getAddress().getPort() + "/verify";
    }

    /** The state of a transaction: unpaid. */
    protected ClientState state(String trxId) {
        return ClientState.INPROGRESS;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String trxId = parameter(exchange.getRequestURI().getRawQuery(), "trx-id");
        String answer = trxId.isEmpty() ? "error=unknown transaction\n"
            : "client-state=" + state(trxId) + "\nnext-poll-delay=" + pollDelay + "\n";
        byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        VerifyServer server = new VerifyServer(port, args.length > 1 ? Integer.parseInt(args[1]) : 1000);
        System.out.println("Verify server at " + server.getAddress());
    }
}
