/*
 * Stand-in for a ZVT payment terminal (the "PT" of the ZVT ECR interface) over TCP on loopback.
 * It is no real terminal: it reads no card and asks for no PIN. It acknowledges every command,
 * answers a registration (06 00) with a completion, a payment (06 01), reversal (06 30) or refund
 * (06 31) with an intermediate status, a status whose receipt fields are computed from the request
 * (amount echoed, trace and receipt numbers counted up, time and date of now) and a completion,
 * and acknowledges an abort (06 B0). With a result code as second argument it refuses every
 * payment, reversal and refund: the status carries that code and the transaction ends with an abort.
 * Every APDU it receives is logged on stdout.
 *
 * Start: java stubs/ZvtTerminal.java PORT [RESULTCODE]     e.g. java stubs/ZvtTerminal.java 20007 6C
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class ZvtTerminal {

    private static final AtomicInteger trace = new AtomicInteger(0);
    private static String refusal = null;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        refusal = args.length > 1 ? args[1].toUpperCase() : null;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("ZVT terminal listening on 127.0.0.1:" + server.getLocalPort()
                    + (refusal == null ? "" : " (refusing with " + refusal + ")"));
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    private static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[3];
            try {
                in.readFully(header);
            } catch (IOException eof) {
                return; // a probe that only connects
            }
            int length = header[2] & 0xFF;
            if (length == 0xFF) {
                length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
            }
            byte[] data = new byte[length];
            in.readFully(data);
            String command = hex(Arrays.copyOf(header, 2));
            System.out.println("received " + command + " " + hex(data));
            send(out, "80 00 00");
            switch (command) {
                case "06 00":
                    reply(in, out, "06 0F", "19 00 29 52 50 00 10 49 09 78");
                    break;
                case "06 01":
                case "06 30":
                case "06 31":
                    transaction(in, out, command, data);
                    break;
                default:
                    break; // abort and everything else: acknowledged only
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        }
    }

    private static void transaction(DataInputStream in, OutputStream out, String command, byte[] data) throws IOException {
        reply(in, out, "04 FF", "0A");
        String request = hex(data);
        int at = command.equals("06 01") ? 0 : 9; // after the password of a reversal or refund
        String amount = command.equals("06 30") ? "00 00 00 00 00 00" : request.substring(at + 3, at + 3 + 17);
        int number = trace.incrementAndGet();
        String receipt = command.equals("06 30") ? request.substring(at + 3, at + 3 + 5) : bcd(number, 2);
        LocalDateTime now = LocalDateTime.now();
        String rc = refusal == null ? "00" : refusal;
        String status = "27 " + rc + " 04 " + amount + " 0B " + bcd(number, 3)
                + " 0C " + bcd(now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond(), 3)
                + " 0D " + bcd(now.getMonthValue() * 100 + now.getDayOfMonth(), 2)
                + " 29 52 50 00 10 19 70 49 09 78 87 " + receipt + " 8A 05";
        reply(in, out, "04 0F", status);
        reply(in, out, refusal == null ? "06 0F" : "06 1E", refusal == null ? "" : refusal);
    }

    /** Sends an APDU with its length and waits for the ECR's acknowledgement */
    private static void reply(DataInputStream in, OutputStream out, String command, String data) throws IOException {
        int length = data.isEmpty() ? 0 : data.split(" ").length;
        String apdu = command + String.format(" %02X", length) + (data.isEmpty() ? "" : " " + data);
        send(out, apdu);
        byte[] ack = new byte[3];
        in.readFully(ack);
        System.out.println("sent " + apdu + ", ECR answered " + hex(ack));
    }

    private static void send(OutputStream out, String apdu) throws IOException {
        String[] parts = apdu.split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        out.write(bytes);
        out.flush();
    }

    private static String bcd(int value, int bytes) {
        String digits = String.format("%0" + (2 * bytes) + "d", value % (int) Math.pow(10, 2 * bytes));
        return digits.replaceAll("(..)(?!$)", "$1 ");
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(result.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }
}
