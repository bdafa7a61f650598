/*
 * Stand-in for the print server (test double, not the real server): the socket server.
 *
 * Listens on 127.0.0.1 only, serves several clients at once (one Session each), and answers every request:
 * each command code is handled by the area that registered it (see AREAS); a command no area handles gets
 * an SSLP_ERROR reply, never silence, since the client waits for its answer without a timeout.
 *
 *   java -cp target/classes:target/test-classes stub.PrintServer [port [data file or folder]]
 *
 * In a test: PrintServer s = PrintServer.start(0); ... s.port() ...; s.stop();
 */
package stub;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import ss.data.SSLPCOMMANDS;

public final class PrintServer {
    public static final int DEFAULT_PORT = 9100;
    /** Where the content comes from unless told otherwise (relative to the working directory). */
    public static final String DEFAULT_DATA = "stubs/data";
    /** System property that points the stand-in at another data file or folder. */
    public static final String DATA_PROPERTY = "stub.data";

    /**
     * The areas, each in its own class: each registers the commands it answers and keeps its own state.
     * A new area adds its class here (and, if it needs content, a section in the data file).
     */
    static final List<Function<PrintServer, Area>> AREAS = List.of(
            StartupCommands::new,
            DatabaseCommands::new,
            ColourCommands::new,
            IccCommands::new,
            IccTweakCommands::new,
            PollingLockCommands::new,
            QueueCommands::new,
            RipCommands::new,
            ConfigCommands::new,
            InstrumentCommands::new,
            LogCommands::new,
            DiscoveryCommands::new);

    /** One command handler: answers r (exactly once) through s. */
    public interface Command {
        void run(Request r, Session s) throws Exception;
    }

    /** A group of commands with its own state. */
    public interface Area {
        /** Called once the server listens (its port is known): an area may open something of its own (a port). */
        default void started() {
        }

        /** Called when the server stops: an area that opened something of its own closes it. */
        default void stop() {
        }
    }

    private final DataFile data;
    private final Database database;
    private final NonDbStore nonDb;
    private final Map<Integer, Command> commands = new HashMap<>();
    private final Map<Integer, String> owners = new HashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Watcher> watchers = new CopyOnWriteArrayList<>();
    private final AtomicInteger sessionCount = new AtomicInteger();
    private final ScheduledExecutorService timer;
    private ServerSocket listener;
    private volatile boolean running;

    private PrintServer(DataFile data) {
        this.data = data;
        this.database = new Database(this::broadcastDatabaseChanged);
        this.nonDb = new NonDbStore();
        this.timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stub-timer"));
        try {
            database.load(data);
            nonDb.load(data);
            for (Function<PrintServer, Area> make : AREAS) {
                Area a = make.apply(this);
                areas.put(a.getClass(), a);
            }
        } catch (RuntimeException e) {
            timer.shutdownNow();
            throw e;
        }
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1:port (0 = any free port) with the default data (or -Dstub.data=...). */
    public static PrintServer start(int port) throws IOException {
        return start(port, defaultData());
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the content of a data file, or of every *.txt in a folder. */
    public static PrintServer start(int port, Path data) throws IOException {
        checkWorkingDirectory();
        return start(port, DataFile.load(data));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with content already read (e.g. DataFile.of(name, text)). */
    public static PrintServer start(int port, DataFile data) throws IOException {
        checkWorkingDirectory();
        PrintServer s = new PrintServer(data);
        try {
            s.listen(port);
        } catch (IOException e) {
            s.timer.shutdownNow();
            throw e;
        }
        for (Area a : s.areas.values()) {
            a.started();
        }
        return s;
    }

    /**
     * ss.data.ClassDirectory loads every data class, and SSJOB reads a label as it loads: without
     * ./lang/en/labelkit the language kit would end the whole JVM (status 10). Say so instead.
     */
    private static void checkWorkingDirectory() throws IOException {
        if (!Files.isRegularFile(Paths.get("lang", "en", "labelkit"))) {
            throw new IOException("the stand-in needs ./lang/en/labelkit (ss.data reads labels as it loads): "
                    + "run it from the project root (working directory now: " + Paths.get("").toAbsolutePath() + ")");
        }
    }

    public static Path defaultData() {
        return Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
    }

    private void listen(int port) throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        try {
            listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            listener.close();
            throw new IOException("cannot listen on 127.0.0.1:" + port + ": " + e.getMessage(), e);
        }
        running = true;
        daemon(this::acceptLoop, "stub-accept-" + port()).start();
        log("listening on 127.0.0.1:" + port());
    }

    /** The port it listens on. */
    public int port() {
        return listener.getLocalPort();
    }

    /** Closes the listener and every session. */
    public void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
        for (Area a : areas.values()) {
            a.stop();
        }
        timer.shutdownNow();
        log("stopped (port " + listener.getLocalPort() + ")");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultData();
        start(port, data);
        // the accept thread is a daemon: keep the program alive
        synchronized (PrintServer.class) {
            try {
                PrintServer.class.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(this, socket, sessionCount.incrementAndGet());
                sessions.add(s);
                log("connected: " + s);
                daemon(s::run, "stub-session-" + s.number).start();
            } catch (IOException e) {
                if (running) {
                    log("accept: " + e);
                }
            }
        }
    }

    void closed(Session s) {
        if (sessions.remove(s)) {
            log("closed: " + s);
        }
    }

    // ---------------------------------------------------------------- the command table

    /** Registers the handler of a command code; each code belongs to one area. */
    public void command(int code, Command c) {
        String owner = new Throwable().getStackTrace()[1].getClassName();
        if (commands.containsKey(code)) {
            throw new IllegalStateException(commandName(code) + " is registered twice: by " + owners.get(code)
                    + " and by " + owner);
        }
        commands.put(code, c);
        owners.put(code, owner);
    }

    void dispatch(Request r, Session s) {
        Command c = commands.get(r.command);
        try {
            if (r.problem != null) {
                log(s + ": cannot read the items of " + r + ": " + r.problem);
                s.error(r, Session.ERR_BAD_REQUEST, "The stand-in server cannot read the request: " + r.problem);
                return;
            }
            if (c == null) {
                log(s + ": no area answers " + r);
                s.error(r, Session.ERR_UNKNOWN_COMMAND, "The stand-in server does not handle "
                        + commandName(r.command) + ".");
                return;
            }
            c.run(r, s);
            if (!r.answered()) {
                log(s + ": handler left unanswered: " + r);
                s.error(r, Session.ERR_INTERNAL, "The stand-in server gave no answer to " + commandName(r.command) + ".");
            }
        } catch (Exception | Error e) {
            log(s + ": " + r + " failed: " + e);
            if (Boolean.getBoolean("stub.trace")) {
                e.printStackTrace();
            }
            if (!r.answered()) {
                s.error(r, Session.ERR_INTERNAL, "The stand-in server failed on " + commandName(r.command) + ": " + e);
            }
        } finally {
            for (Watcher w : watchers) {
                w.answered(r, s);
            }
        }
    }

    /** Told of every request once it is answered, handled or refused (Request.refusal()): e.g. the log. */
    public interface Watcher {
        void answered(Request r, Session s);
    }

    /** Adds a watcher of the requests answered from now on. */
    public void watch(Watcher w) {
        watchers.add(w);
    }

    // ---------------------------------------------------------------- what areas share

    /** The content read at start; each area reads its own section(s). */
    public DataFile data() {
        return data;
    }

    /** The database of named lists (changes are broadcast by itself). */
    public Database database() {
        return database;
    }

    /** The non-database lists and infos (driver infos etc.). */
    public NonDbStore nonDb() {
        return nonDb;
    }

    /** Another area, e.g. server.area(StartupCommands.class). */
    public <T extends Area> T area(Class<T> k) {
        return k.cast(areas.get(k));
    }

    /** The connected clients. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions);
    }

    /** Runs something later on the stand-in's timer thread (e.g. a push after a request). */
    public void later(long millis, Runnable r) {
        timer.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                log("timer task failed: " + e);
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** A database-changed notice with these SERVER_BROADCAST_MASKS bits to every connected client. */
    public void broadcastDatabaseChanged(int bits) {
        for (Session s : sessions) {
            s.databaseChanged(bits);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static final Map<Integer, String> COMMAND_NAMES = new HashMap<>();

    static {
        for (Field f : SSLPCOMMANDS.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    COMMAND_NAMES.putIfAbsent(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    // public constants
                }
            }
        }
    }

    public static String commandName(int code) {
        String n = COMMAND_NAMES.get(code);
        return (n == null ? "command" : n) + " (" + code + ")";
    }

    static void log(String message) {
        if (!Boolean.getBoolean("stub.quiet")) {
            System.err.println("[stand-in server] " + message);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
