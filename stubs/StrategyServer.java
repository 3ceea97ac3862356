// A plain stand-in for the external strategy server that jdp's FullServerStrategy talks to.
// It is NOT the real solver: it reads nothing, computes nothing, and answers every request with
// canned lines; canned actions are its whole job. The real server is not part of this project.
//
// Run:   java stubs/StrategyServer.java 7000
// It listens on localhost only, serves each connection on its own thread, and prints every line
// it gets ("<- ...") and sends ("-> ..."). Protocol: one line in, one line out, fields split by "###".
//   INIT_PRE_FLOP###...  INIT_POST_FLOP###...  SET_TURN###...  SET_RIVER###...
//       -> OK#####<text naming the command and its fields>; remembers the street of the connection
//   SET_SELECTION###<node>   -> OK
//   GET_ALL_ACTIONS###...    -> ACTIONS:<records>#####<text>, or ERROR before any of the four above
//   anything else            -> ERROR
// A record is node id##code##value##node type##probability (percent)##SELECTED or -##EV, and
// records are joined by "###"; values are tenths of a big blind (25 = 2.5 BB).

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class StrategyServer {
    private static final String PREFLOP_ACTIONS = "ACTIONS:"
            + "r:0:f##FOLD##0##OOP_DEC##20##-##0.0"
            + "###r:0:c##CALL##0##OOP_DEC##55##SELECTED##1.2"
            + "###r:0:r25##RAISE##25##OOP_DEC##25##-##0.8"
            + "#####stand-in preflop: FOLD 20%, CALL 55% (selected), RAISE 2.5 BB 25%";
    private static final String POSTFLOP_ACTIONS = "ACTIONS:"
            + "r:0:c##CHECK##0##OOP_DEC##60##SELECTED##0.9"
            + "###r:0:b33##BET##33##OOP_DEC##40##-##0.7"
            + "#####stand-in post-flop: CHECK 60% (selected), BET 3.3 BB 40%";

    /** Names of the leading fields of each street command; any further fields are listed as extra. */
    private static final Map<String, String[]> FIELD_NAMES = Map.of(
            "INIT_PRE_FLOP", new String[] {"situation", "hand", "hand"},
            "INIT_POST_FLOP", new String[] {"situation", "hand", "hand", "flop", "flop", "flop"},
            "SET_TURN", new String[] {"situation", "turn"},
            "SET_RIVER", new String[] {"situation", "river"});

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            log("stand-in strategy server listening on " + server.getLocalSocketAddress());
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "conn-" + socket.getPort()).start();
            }
        }
    }

    private static void serve(Socket socket) {
        String street = null; // null until a street command; then "PREFLOP" or "POSTFLOP"
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.strip();
                log("<- " + line);
                String[] fields = line.split("###", -1);
                String command = fields[0];
                String reply;
                if (FIELD_NAMES.containsKey(command)) {
                    street = command.equals("INIT_PRE_FLOP") ? "PREFLOP" : "POSTFLOP";
                    reply = "OK#####stand-in got " + describe(command, fields);
                } else if (command.equals("SET_SELECTION") && fields.length >= 2 && !fields[1].isEmpty()) {
                    reply = "OK";
                } else if (command.equals("GET_ALL_ACTIONS")) {
                    reply = street == null ? "ERROR" : street.equals("PREFLOP") ? PREFLOP_ACTIONS : POSTFLOP_ACTIONS;
                } else {
                    reply = "ERROR";
                }
                out.println(reply);
                log("-> " + reply);
            }
        } catch (IOException e) {
            log("connection error: " + e.getMessage());
        }
    }

    /** For example "INIT_PRE_FLOP: situation=BUvsBB, hand=Ah, hand=Kd, extra=[NO_STRADDLE_GAME]". */
    private static String describe(String command, String[] fields) {
        String[] names = FIELD_NAMES.get(command);
        StringBuilder sb = new StringBuilder(command).append(':');
        for (int i = 1; i < fields.length && i <= names.length; i++) {
            sb.append(i == 1 ? " " : ", ").append(names[i - 1]).append('=').append(fields[i]);
        }
        if (fields.length > names.length + 1) {
            sb.append(", extra=").append(Arrays.toString(Arrays.copyOfRange(fields, names.length + 1, fields.length)));
        }
        return sb.toString();
    }

    private static synchronized void log(String message) {
        System.out.println(message);
        System.out.flush();
    }
}
