/*
 * Stand-in for the gateserver AND the backend program behind it, on loopback. It is no application
 * server: the "backend" only replays scripts and logs what the client sends.
 *
 * Gateserver part (protocol 7 by default: packet ids, acknowledgements, keepalive, reconnect,
 * goodbye): ping (-6), login (-3) checked against users.txt, reconnect (-10), goodbye (-11),
 * options text (-12, from options.txt), kill session (-14). A user who is still logged in is told
 * "Benutzer bereits Angemeldet" until the old session is killed.
 *
 * Backend part: after a login it runs the script <program>.txt of the program the user chose, one
 * command a line (see send()); every event the client sends is logged on stdout. A "menu <cmd>"
 * event runs the lines of actions.txt that start with that command. "matchcode <form file>" opens
 * a search window; its F7 event filters the form's CSV data file by the criteria it carries (each
 * criterion a part of its column) and answers the rows with "display"; F4 logs the chosen rows
 * and F8 cancels, both close the window. A request run (program
 * arguments "request <path> <ticket>", protocol 12 and up) reads the request that -15 stored and
 * replies "Antwort von <program>", the request's first string and its first int doubled; a program
 * that has a script runs it instead, and so may end without a reply.
 *
 * Commands on stdin: "drop" closes every tunnel socket (the client reconnects), "deaf" stops
 * acknowledging the client's packets until the next reconnect, "kill" sends the KILL_PAMMENU
 * frame, "send <script line>" sends a backend command to every session.
 *
 * Start: java -cp target/classes stubs/GateServer.java PORT DATADIR [PROTOCOL]
 *        e.g. java -cp target/classes stubs/GateServer.java 4711 stubs/gateserver
 * (the class path gives it the request codec welletro.request.Request)
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welletro.request.Request;

public class GateServer {

    static final Charset CHARSET = Charset.defaultCharset();
    static File dataDir;
    static int protocol = 7;
    static int nextSession = 41;
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        dataDir = new File(args[1]);
        if (args.length > 2) protocol = Integer.parseInt(args[2]);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log("GateServer listening on 127.0.0.1:" + server.getLocalPort() + " (protocol " + protocol + ")");
        Thread console = new Thread(GateServer::console);
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> connection(socket)).start();
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static void console() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                for (Session s : sessions.values()) {
                    if (line.equals("drop")) s.drop();
                    else if (line.equals("deaf")) s.deaf = true;
                    else if (line.equals("kill")) s.frame("5 0 0 ".getBytes());
                    else if (line.startsWith("send ")) s.send(line.substring(5));
                }
                log("CONSOLE " + line);
            }
        } catch (IOException e) {
            // no console
        }
    }

    /** One TCP connection: start bytes, then one gateserver command */
    static void connection(Socket socket) {
        try {
            Wire wire = new Wire(socket);
            int mode = wire.in.readInt();
            if (mode != 0) {
                log("TLS is not offered by this stand-in");
                socket.close();
                return;
            }
            wire.in.readInt();
            String command = wire.readString();
            switch (command) {
                case "-6":
                    wire.sendString("" + protocol);
                    socket.close();
                    break;
                case "-3":
                    login(wire);
                    break;
                case "-10": {
                    Session s = sessions.get(wire.readToken());
                    wire.out.write((s == null ? "0 " : "1 ").getBytes());
                    if (s == null) {
                        socket.close();
                    } else {
                        log("RECONNECT " + s.id);
                        s.attach(wire);
                    }
                    break;
                }
                case "-11": {
                    Session s = sessions.remove(wire.readToken());
                    if (s != null) {
                        log("GOODBYE " + s.id + " user=" + s.user);
                        s.drop();
                    }
                    socket.close();
                    break;
                }
                case "-12":
                    log("OPTIONS db=" + wire.readString());
                    File options = new File(dataDir, "options.txt");
                    wire.sendString(options.exists() ? Files.readString(options.toPath(), CHARSET) : "");
                    socket.close();
                    break;
                case "-15": {
                    File stored = Files.createTempFile("request", ".req").toFile();
                    Files.write(stored.toPath(), Base64.getDecoder().decode(wire.readString()));
                    log("REQUEST STORED " + stored);
                    wire.sendString(stored.getPath());
                    socket.close();
                    break;
                }
                case "-14": {
                    String user = wire.readString();
                    log("KILL_SESSION user=" + user);
                    for (Session s : new ArrayList<>(sessions.values())) {
                        if (s.user.equals(user)) {
                            sessions.remove(s.id);
                            s.drop();
                        }
                    }
                    socket.close();
                    break;
                }
                default:
                    log("UNKNOWN COMMAND " + command);
                    socket.close();
            }
        } catch (IOException e) {
            // connection ended
        }
    }

    static void login(Wire wire) throws IOException {
        wire.readString(); // version of the login frame
        String user = wire.readString(), password = wire.readString(), auth = wire.readString();
        String db = wire.readString(), localIp = wire.readString(), prg = wire.readString();
        List<String> args = new ArrayList<>();
        for (int n = Integer.parseInt(wire.readToken()); n > 0; n--) args.add(wire.readString());
        log("LOGIN user=" + user + " db=" + db + " prg=" + prg + " args=" + args);
        if (!checkPassword(user, password)) {
            log("LOGIN REFUSED user=" + user);
            wire.out.write("0 ".getBytes());
            wire.sendString("Zugriff verweigert");
            wire.socket.close();
            return;
        }
        // a kill of the old session (-14) may still be on its way
        for (int i = 0; i < 10 && sessions.values().stream().anyMatch(s -> s.user.equals(user)); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        for (Session s : sessions.values()) {
            if (s.user.equals(user)) {
                log("LOGIN REFUSED user=" + user + " (already logged in)");
                wire.out.write("0 ".getBytes());
                wire.sendString("Benutzer bereits Angemeldet");
                wire.socket.close();
                return;
            }
        }
        Session session;
        synchronized (GateServer.class) {
            session = new Session("rid" + (nextSession++), user, db, prg, args);
        }
        sessions.put(session.id, session);
        wire.out.write("1 ".getBytes());
        wire.sendString("OK");
        wire.sendString(session.id + "/60");
        log("LOGIN OK user=" + user + " session=" + session.id);
        session.attach(wire);
        new Thread(session::runProgram).start();
    }

    static boolean checkPassword(String user, String password) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir, "users.txt").toPath(), CHARSET)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && !line.startsWith("#") && parts[0].equals(user) && parts[1].equals(password)) return true;
        }
        return false;
    }

    /** The text codec on a socket: ints as "n ", strings as "length bytes" */
    static class Wire {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;

        Wire(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        String readToken() throws IOException {
            return Codec.readToken(in);
        }

        String readString() throws IOException {
            return new String(Codec.readBytes(in), CHARSET);
        }

        void sendString(String s) throws IOException {
            byte[] b = s.getBytes(CHARSET);
            out.write((b.length + " ").getBytes());
            out.write(b);
            out.flush();
        }
    }

    static class Codec {
        static String readToken(InputStream in) throws IOException {
            StringBuilder token = new StringBuilder();
            for (int b = in.read(); ; b = in.read()) {
                if (b < 0) {
                    if (token.length() == 0) throw new IOException("end of stream");
                    return token.toString();
                }
                if (b == ' ' || b == '\t' || b == '\n' || b == '\r') {
                    if (token.length() > 0) return token.toString();
                } else {
                    token.append((char) b);
                }
            }
        }

        static byte[] readBytes(InputStream in) throws IOException {
            int n = Integer.parseInt(readToken(in));
            byte[] b = new byte[n];
            new DataInputStream(in).readFully(b);
            return b;
        }

        static byte[] string(String s) {
            byte[] b = s.getBytes(CHARSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes((b.length + " ").getBytes());
            out.writeBytes(b);
            return out.toByteArray();
        }
    }

    /** The bytes that the client sent on one channel, read by the backend as a stream */
    static class ChannelStream extends InputStream {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private byte[] data = new byte[0];
        private int pos = 0;
        private boolean closed = false;

        synchronized void append(byte[] bytes) {
            pending.writeBytes(bytes);
            notifyAll();
        }

        public synchronized void close() {
            closed = true;
            notifyAll();
        }

        @Override
        public synchronized int read() throws IOException {
            while (pos >= data.length) {
                if (pending.size() > 0) {
                    data = pending.toByteArray();
                    pending.reset();
                    pos = 0;
                } else if (closed) {
                    return -1;
                } else {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
            }
            return data[pos++] & 0xFF;
        }
    }

    /** A logged-in tunnel with its backend program */
    static class Session {
        final String id, user, db, prg;
        final List<String> args;
        final ChannelStream daylight = new ChannelStream(), directLink = new ChannelStream();
        final Map<Long, byte[]> unacked = new ConcurrentHashMap<>();
        long lastSent = 0, lastReceived = 0;
        Wire wire;
        volatile boolean ended = false;
        volatile boolean deaf = false;
        List<String> form = null;

        Session(String id, String user, String db, String prg, List<String> args) {
            this.id = id;
            this.user = user;
            this.db = db;
            this.prg = prg;
            this.args = args;
        }

        /** The socket becomes this session's tunnel; what the client has not acknowledged is sent again */
        void attach(Wire newWire) throws IOException {
            synchronized (this) {
                wire = newWire;
                deaf = false;
                List<Long> open = new ArrayList<>(unacked.keySet());
                Collections.sort(open);
                for (long packetId : open) {
                    log("RESEND " + id + " packet " + packetId);
                    wire.out.write(unacked.get(packetId));
                }
                wire.out.flush();
            }
            new Thread(() -> readTunnel(newWire)).start();
        }

        void drop() {
            try {
                synchronized (this) {
                    if (wire != null) wire.socket.close();
                }
            } catch (IOException e) {
                // closed anyway
            }
            if (!sessions.containsKey(id)) {
                ended = true;
                daylight.close();
                directLink.close();
            }
        }

        /** Client frames: "channel length packetId payload" or "4 packetId" */
        void readTunnel(Wire w) {
            try {
                while (true) {
                    int channel = Integer.parseInt(Codec.readToken(w.in));
                    if (channel == 4) {
                        long ack = Long.parseLong(Codec.readToken(w.in));
                        if (ack > 0) unacked.keySet().removeIf(p -> p <= ack);
                        continue;
                    }
                    int length = Integer.parseInt(Codec.readToken(w.in));
                    long packetId = protocol >= 7 ? Long.parseLong(Codec.readToken(w.in)) : lastReceived + 1;
                    byte[] payload = new byte[length];
                    w.in.readFully(payload);
                    if (protocol >= 7 && !deaf) {
                        synchronized (this) {
                            w.out.write(("4 " + packetId + " ").getBytes());
                            w.out.flush();
                        }
                    }
                    if (packetId <= lastReceived) {
                        log("DUPLICATE " + id + " packet " + packetId);
                        continue;
                    }
                    if (packetId != lastReceived + 1) log("OUT OF ORDER " + id + " packet " + packetId);
                    lastReceived = packetId;
                    (channel == 2 ? directLink : daylight).append(payload);
                }
            } catch (IOException | RuntimeException e) {
                // tunnel socket closed; the client may reconnect
            }
        }

        /** Sends a frame as it is, without a packet id of its own */
        synchronized void frame(byte[] bytes) {
            try {
                wire.out.write(bytes);
                wire.out.flush();
            } catch (IOException e) {
                log("FRAME LOST " + id);
            }
        }

        /** Sends bytes to the client on DAYLIGHT, numbered and kept until acknowledged */
        synchronized void sendDaylight(byte[] payload) {
            long packetId = ++lastSent;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.writeBytes(("1 " + (protocol >= 7 ? packetId + " " : "") + payload.length + " ").getBytes());
            frame.writeBytes(payload);
            if (protocol >= 7) unacked.put(packetId, frame.toByteArray());
            try {
                wire.out.write(frame.toByteArray());
                wire.out.flush();
            } catch (IOException e) {
                log("SEND DEFERRED " + id + " packet " + packetId + " (tunnel down)");
            }
        }

        /**
         * Sends one backend command, a script line: "protocol N", "menu FILE" (the streamed menu
         * in the file), "workpacket CLASS ARGUMENT", "exit", "sleep MSECS"; any other line is sent
         * as its words, each a string.
         */
        void send(String line) {
            List<String> words = words(line);
            if (words.isEmpty() || words.get(0).startsWith("#")) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                switch (words.get(0)) {
                    case "sleep":
                        Thread.sleep(Long.parseLong(words.get(1)));
                        return;
                    case "protocol":
                        out.writeBytes(Codec.string("protocol"));
                        out.writeBytes((words.get(1) + " ").getBytes());
                        break;
                    case "matchcode":
                        form = Files.readAllLines(new File(dataDir, words.get(1)).toPath(), CHARSET);
                        out.writeBytes(Codec.string("matchcode"));
                        out.writeBytes(Codec.string(formValues("form").get(0)));
                        for (String part : new String[] {"match", "target"}) {
                            List<String> fields = formValues(part);
                            out.writeBytes((fields.size() + " ").getBytes());
                            for (String field : fields) {
                                String[] f = field.split("\\s+");
                                out.writeBytes(Codec.string(f[0]));
                                out.writeBytes((f[1] + " ").getBytes());
                                if (part.equals("match")) out.writeBytes((f[2] + " ").getBytes());
                            }
                        }
                        out.writeBytes((formValues("multi").get(0) + " ").getBytes());
                        break;
                    case "menu":
                        out.writeBytes(Codec.string("menu"));
                        out.writeBytes(Codec.string(Files.readString(new File(dataDir, words.get(1)).toPath(), CHARSET).trim()));
                        break;
                    default:
                        for (String word : words) out.writeBytes(Codec.string(word));
                }
            } catch (IOException | InterruptedException e) {
                log("SCRIPT ERROR " + line + ": " + e);
                return;
            }
            log("SEND " + id + " " + line);
            sendDaylight(out.toByteArray());
        }

        void runProgram() {
            new Thread(this::readDirectLink).start();
            try {
                File script = new File(dataDir, prg + ".txt");
                if (args.size() == 3 && args.get(0).equals("request") && !script.exists()) {
                    reply(args.get(1), args.get(2));
                } else if (script.exists()) {
                    for (String line : Files.readAllLines(script.toPath(), CHARSET)) send(line);
                } else {
                    log("NO SCRIPT " + script);
                }
                // The client's answers on DAYLIGHT: "result VALUE" of a work packet, or an event
                // "TYPE CODE N (NAME VALUE)*" of a form
                while (!ended) {
                    String type = new String(Codec.readBytes(daylight), CHARSET);
                    if (type.equals("result")) {
                        log("RESULT " + id + " " + new String(Codec.readBytes(daylight), CHARSET));
                        continue;
                    }
                    String code = new String(Codec.readBytes(daylight), CHARSET);
                    StringBuilder fields = new StringBuilder();
                    java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
                    for (int n = Integer.parseInt(Codec.readToken(daylight)); n > 0; n--) {
                        String name = new String(Codec.readBytes(daylight), CHARSET);
                        String value = new String(Codec.readBytes(daylight), CHARSET);
                        values.put(name, value);
                        fields.append(' ').append(name).append('=').append(value);
                    }
                    log("EVENT " + id + " " + type + " " + code + fields);
                    if (type.equals("zc") && form != null) formEvent(code, values);
                }
            } catch (IOException | RuntimeException e) {
                // session ended
            }
        }

        List<String> formValues(String key) {
            List<String> result = new ArrayList<>();
            for (String line : form) if (line.startsWith(key + " ")) result.add(line.substring(key.length() + 1).trim());
            return result;
        }

        /** F7 searches, F4 takes the chosen rows, F8 cancels (event codes 107, 104, 108) */
        void formEvent(String code, java.util.Map<String, String> criteria) throws IOException {
            List<String> rows = Files.readAllLines(new File(dataDir, formValues("data").get(0)).toPath(), CHARSET);
            List<String> header = List.of(rows.get(0).split(";"));
            if (code.equals("107")) {
                List<String[]> found = new ArrayList<>();
                for (String row : rows.subList(1, rows.size())) {
                    String[] cells = row.split(";");
                    boolean matches = true;
                    for (java.util.Map.Entry<String, String> c : criteria.entrySet()) {
                        int column = header.indexOf(c.getKey());
                        if (column >= 0 && !cells[column].toLowerCase().contains(c.getValue().trim().toLowerCase())) matches = false;
                    }
                    if (matches) found.add(cells);
                }
                lastFound = found;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.writeBytes(Codec.string("display"));
                List<String> targets = formValues("target");
                out.writeBytes((found.size() * targets.size() + " ").getBytes());
                for (String[] cells : found) {
                    for (String target : targets) {
                        String[] t = target.split("\\s+");
                        out.writeBytes(Codec.string("target" + t[0]));
                        out.writeBytes(Codec.string(t[2]));
                        out.writeBytes(Codec.string(cells[header.indexOf(t[0])]));
                    }
                }
                log("FOUND " + id + " " + found.size() + " rows");
                sendDaylight(out.toByteArray());
            } else if (code.equals("104") || code.equals("108")) {
                if (code.equals("104")) {
                    StringBuilder chosen = new StringBuilder();
                    for (String row : criteria.getOrDefault("targetArray", "").split(",")) {
                        if (!row.isEmpty()) chosen.append(' ').append(String.join("|", lastFound.get(Integer.parseInt(row))));
                    }
                    log("CHOSEN " + id + chosen);
                }
                form = null;
                send("close");
            }
        }

        List<String[]> lastFound = new ArrayList<>();

        /** Answers a request run: "reply", the ticket, the reply request's bytes; then the program ends */
        void reply(String path, String ticket) throws IOException {
            Request request;
            try (InputStream in = Files.newInputStream(new File(path).toPath())) {
                request = new Request(in);
            }
            log("REQUEST " + id + " program=" + request.getProgram() + " user=" + request.getUser() + " ticket=" + ticket);
            Request reply = request.createReply();
            reply.addString("Antwort von " + request.getProgram());
            reply.addString(request.getString());
            reply.addInt(request.getInt() * 2);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            reply.writeToStream(bytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(Codec.string("reply"));
            out.writeBytes(Codec.string(ticket));
            out.writeBytes((bytes.size() + " ").getBytes());
            out.writeBytes(bytes.toByteArray());
            log("SEND " + id + " reply " + ticket);
            sendDaylight(out.toByteArray());
            send("exit");
        }

        /** Events on the direct link: "TYPE ARGUMENT", e.g. "menu 1001" */
        void readDirectLink() {
            try {
                while (!ended) {
                    String type = new String(Codec.readBytes(directLink), CHARSET);
                    String argument = new String(Codec.readBytes(directLink), CHARSET);
                    log("EVENT " + id + " direct " + type + " " + argument);
                    if (type.equals("menu")) action(argument);
                }
            } catch (IOException | RuntimeException e) {
                // session ended
            }
        }

        /** Runs the lines of actions.txt for a menu command: "CMD script line" */
        void action(String menuCommand) throws IOException {
            File actions = new File(dataDir, "actions.txt");
            if (!actions.exists()) return;
            String command = menuCommand.substring(menuCommand.lastIndexOf(' ') + 1);
            for (String line : Files.readAllLines(actions.toPath(), CHARSET)) {
                List<String> words = words(line);
                if (!words.isEmpty() && words.get(0).equals(command)) send(line.trim().substring(command.length()).trim());
            }
        }
    }

    /** Splits a line into words; "quoted text" is one word */
    static List<String> words(String line) {
        List<String> result = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) result.add(m.group(1) != null ? m.group(1) : m.group(2));
        return result;
    }
}
