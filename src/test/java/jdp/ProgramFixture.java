/*
 * Runs the program once per extending test class. @BeforeAll starts the standIn process and waits
 * for its first output, then starts the JavaFX runtime and calls Main.start on a new Stage on the
 * FX thread; @AfterAll ends the process. The static helpers run work on the FX thread and wait for
 * it, poll a condition, fire clicks, search a scene graph and count game windows, while Client
 * exchanges lines with a listener over loopback.
 */
package jdp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import jdp.jdclient.GameStage;
import jdp.jdclient.Main;

/**
 * Starts the program as its start does, beside the strategy server stand-in of stubs/ on the port
 * config.properties names, once for each test class that extends it, and talks to the program's
 * listeners like a client.
 */
public abstract class ProgramFixture {

    /** Every line the stand-in printed: "<- " for what it got, "-> " for what it sent. */
    public static final List<String> serverLog = new CopyOnWriteArrayList<>();
    private static Process standIn;

    @BeforeAll
    static void startProgramBesideTheStandIn() throws Exception {
        startStandIn();
        // The FX runtime can be started only once per JVM, and implicit exit is turned off so that
        // closing the last window does not stop it for later tests.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
        onFxThread(() -> {
            // A Stage can only be built on the FX thread, so Main starts there, and the call waits
            // up to 60 seconds for it.
            new Main().start(new Stage());
            return null;
        });
    }

    @AfterAll
    public static void stopStandIn() throws InterruptedException {
        // Waiting for the exit means the process has ended before another class starts its own.
        standIn.destroy();
        standIn.waitFor();
    }

    private static void startStandIn() throws Exception {
        // Uses the executable of the running JVM when it is known, else java on the path, and
        // launches the source file directly with port 7000.
        String java = ProcessHandle.current().info().command().orElse("java");
        standIn = new ProcessBuilder(java, "stubs/StrategyServer.java", "7000").redirectErrorStream(true).start();
        // Stderr is merged into stdout; the daemon reader adds each line to serverLog and does not
        // keep the JVM alive.
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(standIn.getInputStream())).lines().forEach(serverLog::add));
        reader.setDaemon(true);
        reader.start();
        // The first line printed is taken as the sign that the process is up.
        waitFor(() -> !serverLog.isEmpty());
    }

    public static <T> T onFxThread(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // An exception from the task fails the future, so get throws it wrapped in
                // ExecutionException, and after 60 seconds get throws TimeoutException. Called on
                // the FX thread itself, this method would wait for a task queued behind it until
                // that timeout.
                result.complete(task.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition every 100 ms and fails the assertion once 60 seconds have passed.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting");
            Thread.sleep(100);
        }
    }

    /** The game windows showing, counted on the FX thread. */
    public static long gameWindowCount() {
        try {
            return onFxThread(() -> Window.getWindows().stream().filter(w -> w instanceof GameStage).count());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void click(Node node) {
        // Fires a synthesized MOUSE_CLICKED with the primary button, one click and no modifiers
        // straight at the node, with no press or release before it, so only click handlers see it.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    public static <T> List<T> nodes(Parent root, Class<T> type) {
        // Searches depth first: a node of the type is kept and not searched further, other parents
        // are searched, and other leaves are dropped; the root itself is never returned.
        return root.getChildrenUnmodifiable().stream().flatMap(node -> node instanceof Parent parent && !type.isInstance(node)
                ? nodes(parent, type).stream() : Stream.of(node)).filter(type::isInstance).map(type::cast).toList();
    }

    /** A client of one of the program's listeners: one command a line, one answer a line. */
    public static class Client implements Closeable {
        private final Socket socket;
        private final PrintWriter out;
        private final BufferedReader in;

        public Client(int port) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), port);
            // A read waits at most 120 seconds before throwing SocketTimeoutException.
            socket.setSoTimeout(120_000);
            // Autoflush makes each println go out at once.
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }

        public void send(String... lines) {
            for (String line : lines) {
                out.println(line);
            }
        }

        public String read() throws IOException {
            // Returns null once the listener closes the connection.
            return in.readLine();
        }

        public String ask(String line) throws IOException {
            send(line);
            return read();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
