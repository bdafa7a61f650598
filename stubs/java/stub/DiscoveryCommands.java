/*
 * Stand-in for the print server (test double, not the real server): the answer to the client's server
 * discovery.
 *
 * The client's server chooser (CommServerControlPanel) sends a product-info request (command 0xF, no items)
 * as one datagram to the local host's a.b.c.255, on the port typed in its port field, and lists every server
 * that answers with a datagram holding its SSPRODUCTINFO (the product of [product], StartupCommands; no OEM
 * info there). The stand-in takes them on UDP on the same port number as its own socket, on a loopback
 * address only: the local host's a.b.c.255 when the local host is a loopback address (where the client's
 * datagram goes), else 127.0.0.1; so it answers only datagrams from this machine. It answers from
 * 127.0.0.1, the address it serves on: the client lists a server by the address its answer came from.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import ss.data.SSLPCOMMANDS;

public final class DiscoveryCommands implements PrintServer.Area {
    private final PrintServer server;
    private volatile DatagramSocket socket;
    private DatagramSocket answers;

    DiscoveryCommands(PrintServer server) {
        this.server = server;
    }

    @Override
    public void started() {
        try {
            socket = new DatagramSocket(new InetSocketAddress(address(), server.port()));
            answers = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        } catch (IOException e) {
            PrintServer.log("no answers to the server discovery: " + e.getMessage());
            return;
        }
        Thread t = new Thread(this::answer, "stub-discovery-" + server.port());
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void stop() {
        if (socket != null) {
            socket.close();
        }
        if (answers != null) {
            answers.close();
        }
    }

    /** Answers each product-info request with the product info, to the address it came from. */
    private void answer() {
        byte[] buffer = new byte[1500];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(in);
                Request r = Wire.read(new ByteArrayInputStream(in.getData(), 0, in.getLength()));
                if (r == null || r.command != SSLPCOMMANDS.SSLP_GET_PRODUCTINFO) {
                    continue;
                }
                byte[] out = Wire.encode(r.waitId, SSLPCOMMANDS.SSLP_GET_PRODUCTINFO, null,
                        Collections.singletonList(server.area(StartupCommands.class).product()));
                answers.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException | Wire.BadPacket e) {
                if (!socket.isClosed()) {
                    PrintServer.log("server discovery: " + e);
                }
            }
        }
    }

    /** The local host's a.b.c.255 when the local host is a loopback address, else 127.0.0.1. */
    private static InetAddress address() throws IOException {
        InetAddress local = InetAddress.getLocalHost();
        if (!(local instanceof Inet4Address) || !local.isLoopbackAddress()) {
            return InetAddress.getByName("127.0.0.1");
        }
        String a = local.getHostAddress();
        return InetAddress.getByName(a.substring(0, a.lastIndexOf('.') + 1) + "255");
    }
}
