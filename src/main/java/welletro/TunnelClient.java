/*
 * Carries the GUI's backend traffic to and from the gateserver over one socket, where each frame
 * starts with a numeric target that picks one of three Connection objects. login first learns the
 * gateserver protocol version over a short connection, then opens the tunnel socket, sends the
 * credentials and starts a reader thread that alternates checkTunnel and fetchFromTunnel, falling
 * back to tryReconnect. Outgoing payloads pass through a worker thread that numbers them and, from
 * protocol 7 on, keeps each one in myOpenPackets until a cumulative ACK removes it. After a
 * reconnect the reader resends those packets one by one while mySendLock keeps new sends waiting.
 * Option loading, session killing, request upload and goodbye each use their own short-lived
 * connection.
 */
package welletro;

import welletro.request.Request;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.JOptionPane;

import garvinia.GarviNia;
import garvinia.JGThread;
import garvinia.JGWorkerThread;

import zenderen.DlgLogin;
import zenderen.Gui;
import zenderen.decorations.PduiTreeMenu;
import zenderen.decorations.ProgressViewer;
import zenderen.events.EventLoop;
import zenderen.misc.Messages;

/**
 * @brief Represents the client side of a tunnel
 *
 *        A tunnel connects the gui with a backend via the gateserver. The
 *        daylight, direct link and abort link connections are multiplexed
 *        over one gateserver socket. Lost connections are reestablished with
 *        the reconnect id received at login and unacknowledged packets are
 *        resent.
 */
public class TunnelClient {
    // message ids
    public static final int DAYLIGHT = 1;
    public static final int DIRECT_LINK = 2;
    public static final int ABORTLINK = 3;
    public static final int ACK = 4;

    /**
     * Frame target sent by the gateserver; fetchFromTunnel closes every PduiTreeMenu instance when
     * it reads this value.
     */
    public static final int KILL_PAMMENU = 5;

    // commands sent to the gateserver
    public static final String PROTOCOL_TIME = "-1";
    /**
     * Command strings written as the first string on a fresh gateserver connection to choose what
     * that connection does.
     */
    public static final String PROTOCOL_TUNNEL_CONNECT = "-3";
    public static final String PROTOCOL_TUNNEL_RECONNECT = "-4";
    public static final String PROTOCOL_TUNNEL_RECONNECT_DIRECT_LINK = "-5";
    public static final String PROTOCOL_PING = "-6";
    public static final String PROTOCOL_TUNNEL_RECONNECT_ABORT_LINK = "-7";

    public static final String PROTOCOL_RECONNECT = "-10";
    public static final String PROTOCOL_GOODBYE = "-11";
    public static final String PROTOCOL_GUI_OPTIONS = "-12";
    public static final String PROTOCOL_CLI = "-13";
    public static final String PROTOCOL_KILL_SESSION = "-14";
    public static final String PROTOCOL_CREATE_REQUEST_ON_SVR = "-15";

    /**
     * Current tunnel socket. It is null until login opens it, and tryReconnect replaces it while
     * holding this object's monitor.
     */
    private CommAddr myGateserver;
    /**
     * Received at login and sent again with PROTOCOL_RECONNECT and PROTOCOL_GOODBYE so the
     * gateserver can find the old tunnel.
     */
    private String myReconnectId = "";
    /**
     * Zero means not yet asked. The code checks these thresholds: 7 for packet ids, acks and
     * reconnect; 9 for SSL; 10 for GUI options; 12 for request files.
     */
    private int myGateserverProtocolVersion = 0;

    private Connection myDaylight, myDirectLink, myAbortLink;
    private EventLoop myEventLoop = null;

    private String myUser, myPassword, myDatabase, myGateserverAddress; // used
                                                                        // to
                                                                        // recreate

    // properties for reconnect
    private static boolean theNeedOptionsFromGateserver = true;
    /**
     * Static, so when several tunnels lose their connection at once, only one of them shows the
     * reconnect progress dialog.
     */
    private static Semaphore myReconnectDialogSemaphore = new Semaphore(1);
    /**
     * Default of 180 s, replaced by the seconds value that the login reply may carry.
     */
    private int myReconnectTimeoutMsecs = 180000;
    /**
     * How long the oldest sent packet may go without any incoming frame before checkTunnel asks
     * for a reconnect.
     */
    private final int myPacketTimeoutMsecs = 30000;
    /**
     * Cleared by quit and when the reader thread ends, so that a dropped socket then ends the
     * thread instead of starting a reconnect.
     */
    private boolean myIsReconnectEnabled = true;

    /**
     * @brief Class Packet represents a backend-tunneldata-message
     */
    private class Packet {
        int tunnelId;
        byte[] payLoad;
        long packetId;
        /**
         * Time the packet was sent, moved forward to the time of every later incoming frame, so
         * that overdue detection measures silence from the gateserver.
         */
        long timeStamp;
        /**
         * False while the packet is queued for resending after a reconnect; resendPackets sets it
         * again once the packet is written.
         */
        boolean sent;
    }

    /**
     * Incremented before each send, so ids start at 1 and rise by one per packet.
     */
    private long myLastPacketIdSent = 0;
    /**
     * Id of the last packet delivered in order, which fetchFromTunnel uses to drop duplicates and
     * gaps.
     */
    private long myLastPacketReceived = 0;
    /**
     * Updated on every incoming frame, not only on ACKs. It stays 0 until the first frame arrives,
     * and checkTunnel sends no keep-alive before then.
     */
    private long myLastAckReceived = 0;
    private long myLastTunnelCheck = 0;
    /**
     * Sent but unacknowledged packets, in ascending id order because they are appended in send
     * order. Every access locks on the list itself.
     */
    private LinkedList<Packet> myOpenPackets = new LinkedList<>();
    /**
     * Set by prepareResend. While it is true, the reader drains the resend queue before reading
     * new frames, and mySendLock stays taken.
     */
    private boolean myNeedDrainQueue = false;
    /**
     * Fair binary lock between the send worker and resendPackets, so that new packets never
     * overtake resent ones.
     */
    private Semaphore mySendLock = new Semaphore(1, true);
    /**
     * Single worker that performs every normal send in the order of sendToTunnel calls.
     */
    private JGWorkerThread mySendWorker = new JGWorkerThread("sendWorker",
            true);

    /**
     * @brief Creates a new tunnel client and initalizes it with channel,
     *        connection and tunnel parameters
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @param database
     *            the database
     * @param gateserver
     *            the gateserver
     */
    public TunnelClient(String username, String password, String database,
            String gateserver) {
        myUser = username;
        myPassword = password;
        myDatabase = database;
        myGateserverAddress = gateserver;

        // Each Connection gets this client and its target id, which is the id written in the
        // header of its outgoing frames.
        myDaylight = new Connection(this, DAYLIGHT);
        myDirectLink = new Connection(this, DIRECT_LINK);
        myAbortLink = new Connection(this, ABORTLINK);
    }

    /**
     * @brief Creates a new tunnel client from an existing one (copy)
     *
     * @param tunnelClient
     *            the tunnel client to copy
     */
    public TunnelClient(TunnelClient tunnelClient) {
        // Copies only the login data and the gateserver address. The copy has fresh connections
        // and no socket until it logs in.
        this(tunnelClient.getUsername(), tunnelClient.getPassword(),
                tunnelClient.getDatabase(), tunnelClient.myGateserverAddress);
    }

    /**
     * @brief Starts the tunneling thread. Mainly used for logins
     */
    public void startTunnelThread() {
        new Thread("TunnelClient") {
            @Override
            public void run() {
                // Keeps running while the tunnel is healthy or a reconnect succeeds. After a
                // SocketTimeoutException the loop comes back here, so checkTunnel also runs when
                // no data arrives.
                while (checkTunnel() || tryReconnect()) {
                    try {
                        if (myNeedDrainQueue) {
                            resendPackets();
                        }
                        fetchFromTunnel();
                    } catch (IOException ex) {
                        // A read timeout leaves the socket open. Any other IO error closes it, so
                        // the next checkTunnel call fails and starts a reconnect. An EOF is the
                        // expected remote close and is not printed.
                        if (!(ex instanceof SocketTimeoutException)) {
                            myGateserver.close();
                            if (!(ex instanceof EOFException)) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (NumberFormatException ex) {
                        myGateserver.close();
                        ex.printStackTrace();
                    }
                }

                // disable atomatic reconnect, close connections
                myIsReconnectEnabled = false;
                myDaylight.close();
                myDirectLink.close();
                myAbortLink.close();
                myGateserver.close();
                mySendWorker.quit();
            }
        }.start();
    }

    /**
     * Resends one packet at a time and waits for its ACK before sending the next. Frames read
     * while waiting are still delivered to the connections. The flag is cleared and mySendLock
     * released only after the whole queue is drained, so an IO error here leaves both set for the
     * next reconnect.
     */
    private void resendPackets() throws IOException {
        Packet packet;
        while ((packet = getUnsentPacket()) != null) {
            sendToTunnel(packet.tunnelId, packet.payLoad, packet.packetId,
                    true);
            packet.timeStamp = System.currentTimeMillis();
            packet.sent = true;
            waitForAck(packet);
        }
        myNeedDrainQueue = false;
        mySendLock.release();
    }

    /**
     * Returns the first packet in id order whose sent flag is false, or null when every open
     * packet has been written again.
     */
    private Packet getUnsentPacket() {
        synchronized (myOpenPackets) {
            for (Packet packet : myOpenPackets) {
                if (!packet.sent) {
                    return packet;
                }
            }
        }
        return null;
    }

    /**
     * Reads frames until the packet is gone from the list. An exception from the read ends the
     * wait and goes back to the reader loop.
     */
    private void waitForAck(Packet packet) throws IOException {
        while (!isAcknowledged(packet)) {
            fetchFromTunnel();
        }
    }

    /**
     * Packet does not override equals, so this compares identity. The packet counts as
     * acknowledged as soon as processPackageAck has removed it from the list.
     */
    private boolean isAcknowledged(Packet packet) {
        synchronized (myOpenPackets) {
            for (Packet openPacket : myOpenPackets) {
                if (packet.equals(openPacket)) {
                    return false;
                }
            }
        }
        return true;
    }

    // returns false, if reconnect is needed
    private boolean checkTunnel() {
        if (!myGateserver.isConnected()) {
            return false;
        }
        synchronized (myOpenPackets) {
            if (!myOpenPackets.isEmpty()) {
                long now = System.currentTimeMillis();
                if (now - myLastTunnelCheck < myPacketTimeoutMsecs) {
                    return true;
                }
                if (now - myLastAckReceived < myPacketTimeoutMsecs) {
                    return true;
                }
                Packet packet = myOpenPackets.getFirst();
                if (packet.sent
                        && now - packet.timeStamp > myPacketTimeoutMsecs) {
                    System.out.println("Packet " + packet.packetId
                            + " is overdue for tunnel " + myReconnectId
                            + ". Initiating reconnect.\n(Payload was "
                            + bytesToHex(packet.payLoad) + ")");
                    // Stamping the check time here means a fresh tunnel gets a full 30 s window
                    // before this packet can be judged overdue again.
                    myLastTunnelCheck = System.currentTimeMillis();
                    return false;
                }
            }
        }
        myLastTunnelCheck = System.currentTimeMillis();

        // A frame with packet id 0 is sent on an ACK frame as keep-alive, but only after the
        // gateserver has sent at least one frame.
        if (myLastAckReceived > 0) {
            sendKeepAlive();
        }
        return true;
    }

    private void sendKeepAlive() {
        try {
            sendAck(0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enables or disables the reconnect function of the tunnels
     *
     * @param flag
     *            enables/disables the reconnect function of the tunnels
     */
    public void enableReconnect(boolean flag) {
        myIsReconnectEnabled = flag;
    }

    /**
     * Uses SSL only when the options ask for it and the gateserver speaks protocol 9 or later. A
     * failed SSL attempt throws rather than falling back, while a plain-socket attempt is returned
     * without checking isConnected.
     */
    private CommAddr openTunnelSocket() throws IOException {
        boolean trySSL = Gui.getOptions().useSSL
                && myGateserverProtocolVersion >= 9;
        CommAddr result = new CommAddr(myGateserverAddress, trySSL);
        if (!result.isConnected()) {
            if (trySSL) {
                result.close();
                throw new IOException(
                        "SSL connection to gateserver could not be established");
            }
            result = new CommAddr(myGateserverAddress, false);
        }
        result.setTcpNoDelay(true);
        result.setReuseAddress(true);

        return result;
    }

    /**
     * Returns true only when the gateserver accepts the reconnect id within the reconnect timeout.
     * Interrupting the send worker keeps it from waiting on the old socket while the new one is
     * opened.
     */
    private boolean tryReconnect() {
        if (!myIsReconnectEnabled || myGateserverProtocolVersion < 7) {
            return false;
        }

        myGateserver.close();
        mySendWorker.interrupt();

        System.out.println("Tunnel " + myReconnectId
                + " lost connection to gateserver. Will try to reconnect.");
        ProgressViewer dlg = null;
        if (myReconnectDialogSemaphore.tryAcquire()) {
            dlg = new ProgressViewer(
                    Messages.getString("TunnelClient.NetzwerkverbindungUnterbrochen"),
                    Messages.getString("TunnelClient.VersucheNeuenVerbindungsaufbau"),
                    myReconnectTimeoutMsecs);
        }
        long start = System.currentTimeMillis();
        Boolean result = null;
        // Retries every 500 ms after any exception until the timeout passes. A reply from the
        // gateserver, whether yes or no, ends the loop at once.
        while (result == null
                && System.currentTimeMillis() < start + myReconnectTimeoutMsecs) {
            if (dlg != null) {
                // The dialog was created with the timeout in ms as its maximum, so the elapsed ms
                // is used directly as progress.
                dlg.setProgress((int) (System.currentTimeMillis() - start));
            }
            try {
                // Holding the monitor stops sendToTunnel and sendAck, which are synchronized, from
                // writing while the socket is swapped and the reconnect request is being written.
                synchronized (this) {
                    myGateserver.close();
                    myGateserver = openTunnelSocket();

                    myGateserver.sendString(PROTOCOL_RECONNECT);
                    // The id ends with a space, the same delimiter used in the space-separated
                    // frame headers.
                    myGateserver.sendBytes((myReconnectId + " ").getBytes());
                    myGateserver.flush();
                }

                if (myGateserver.readInt() == 0) {// reconnect failure
                    System.out.println("Reconnect for tunnel " + myReconnectId
                            + " was rejected by gateserver");
                    result = false;
                } else {
                    System.out.println(
                            "Reconnect for tunnel " + myReconnectId + " succeeded");
                    result = true;
                }
            } catch (Exception ex) {
                GarviNia.sleep(500);
            }
        }

        if (result == null || !result) {
            System.out.println("Reconnect for tunnel " + myReconnectId
                    + " failed");
        }
        if (dlg != null) {
            dlg.dispose();
            myReconnectDialogSemaphore.release();
        }
        if (result != null && result) {
            prepareResend();
            // Counting the reconnect as fresh traffic keeps checkTunnel from finding the old
            // packets overdue right away.
            myLastAckReceived = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Takes mySendLock so the worker blocks on its next send, unless a previous drain still holds
     * it. Every open packet is then marked unsent, so resendPackets writes all of them again in id
     * order.
     */
    private void prepareResend() {
        try {
            if (!myNeedDrainQueue) {
                mySendLock.acquire();
            }
        } catch (InterruptedException ex) {
            // must be already positive
        }
        myNeedDrainQueue = true;
        synchronized (myOpenPackets) {
            for (Packet packet : myOpenPackets) {
                packet.sent = false;
            }
        }
    }

    /**
     * Reads one frame: a target int, then for data frames an optional packet id and a byte block.
     * A KILL_PAMMENU frame closes the menus and is then read like a data frame.
     */
    private void fetchFromTunnel() throws IOException {
        int target = myGateserver.readInt();

        if (target == KILL_PAMMENU) { // Pam invalidated
            List<PduiTreeMenu> pam_menu = PduiTreeMenu.returnInstances();
            for (PduiTreeMenu pm : pam_menu) {
                pm.closeFromExtern();
            }
        }

        // Cumulative acknowledgement: every open packet with an id up to the given one is removed.
        if (target == ACK) {
            long packetId = myGateserver.readLong();
            processPackageAck(packetId);
            return;
        }

        // Data ids start at 1, so -1 removes nothing. The call only records that a frame arrived
        // and pushes back the timestamps of open packets.
        processPackageAck(-1);

        long packetId = 0;
        if (myGateserverProtocolVersion >= 7) {
            packetId = myGateserver.readLong();
        }
        byte[] bytes = null;

        try {
            if (myGateserver.isConnected()) {
                bytes = myGateserver.readBytes();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new IOException("IO-error in readBytes");
        }

        if (target != 0 && bytes != null && bytes.length > 0) {
            // Example with last id 41: packet 42 is acked and delivered, and the last id becomes
            // 42. A repeated packet 40 is acked again but not delivered. Packet 44 is neither
            // acked nor delivered. Before protocol 7 the id stays 0, every frame is delivered, and
            // sendAck writes nothing.
            if (packetId <= myLastPacketReceived + 1) {
                sendAck(packetId);
            }
            if (myGateserverProtocolVersion < 7
                    || packetId == myLastPacketReceived + 1) {
                myLastPacketReceived = packetId;
                switch (target) {
                case DAYLIGHT:
                    myDaylight.append(bytes);
                    break;

                case DIRECT_LINK:
                    myDirectLink.append(bytes);
                    break;

                case ABORTLINK:
                    myAbortLink.append(bytes);
                    break;

                // Also reached by a KILL_PAMMENU frame that carries bytes and the next expected
                // id. The exception ends this read and the reader loop closes the socket.
                default:
                    System.out.println(
                            "Tunnelworker received ilegal target: " + target);
                    throw new IOException(
                            "Tunnelworker received ilegal target: " + target);
                }
            }
        }
    }

    /**
     * Synchronized with the data sends so an ACK frame, written as text such as "4 42 ", never
     * lands inside a data frame.
     */
    private synchronized void sendAck(long packetId) throws IOException {
        if (myGateserverProtocolVersion < 7) {
            return;
        }
        myGateserver.sendBytes((ACK + " " + packetId + " ").getBytes());
        myGateserver.flush();
    }

    /**
     * Copies the payload so the caller may reuse its buffer at once. With waitTillEmpty set, the
     * call also blocks until the worker has run every queued send, including this one.
     */
    public void sendToTunnel(final int id, byte[] payload,
            boolean waitTillEmpty) {
        final byte[] data = payload.clone();
        mySendWorker.addPacket(new Runnable() {
            @Override
            public void run() {
                sendToTunnelFromWorker(id, data);
            }
        });
        if (waitTillEmpty) {
            try {
                mySendWorker.waitTillEmpty();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds mySendLock around the id increment and the write, so ids stay consecutive in the order
     * they are written and never interleave with a resend.
     */
    public void sendToTunnelFromWorker(final int id, final byte[] payload) {
        // A reconnect interrupts the worker: it still waits until the resend releases the lock
        mySendLock.acquireUninterruptibly();
        sendToTunnel(id, payload, ++myLastPacketIdSent, false);
        mySendLock.release();
    }

    /**
     * Frames are a text header "target length [packetId] " followed by the raw payload. Example:
     * target 1, 5 bytes, packet 42 gives "1 5 42 " and then the 5 bytes. A first send is saved
     * even when the socket is down or the write fails, so the next reconnect resends it.
     */
    public synchronized void sendToTunnel(int id, byte[] payLoad, long packetId,
            boolean isResend) {
        if (isResend) {
            System.out.println("Tunnel " + myReconnectId + " resends packet "
                    + packetId);
        }
        String headerString = id + " " + payLoad.length + " ";
        if (myGateserverProtocolVersion >= 7) {
            headerString += packetId + " ";
        }
        byte[] header = headerString.getBytes();
        byte[] data = new byte[header.length + payLoad.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(payLoad, 0, data, header.length, payLoad.length);
        if (myGateserver.isConnected()) {
            try {
                myGateserver.sendBytes(data);
                myGateserver.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (!isResend) {
            savePacket(id, payLoad, packetId);
        }
    }

    /**
     * Stores the payload reference without copying. Before protocol 7 nothing is kept, because
     * there are no acks to remove packets.
     */
    private void savePacket(int id, byte[] payLoad, long packetId) {
        if (myGateserverProtocolVersion < 7) {
            return;
        }

        Packet packet = new Packet();
        packet.tunnelId = id;
        packet.payLoad = payLoad;
        packet.packetId = packetId;

        synchronized (myOpenPackets) {
            packet.timeStamp = System.currentTimeMillis();
            packet.sent = true;
            myOpenPackets.add(packet);
        }
    }

    /**
     * Example: with open ids 7, 8 and 9, an ACK for 8 removes 7 and 8. Packet 9's timestamp is
     * then raised to now, so it becomes overdue only 30 s after the last incoming frame.
     */
    private void processPackageAck(long packetId) {
        synchronized (myOpenPackets) {
            myLastAckReceived = System.currentTimeMillis();
            while (!myOpenPackets.isEmpty()
                    && myOpenPackets.getFirst().packetId <= packetId) {
                myOpenPackets.removeFirst();
            }
            for (Packet packet : myOpenPackets) {
                if (packet.timeStamp < myLastAckReceived) {
                    packet.timeStamp = myLastAckReceived;
                }
            }
        }
    }

    /**
     * @brief Returns the Connection that represents the abort link
     *
     * @return Connection that is the abort link
     */
    public Connection getAbortLink() {
        return myAbortLink;
    }

    /**
     * @brief Logins the user from this tunnel client
     *
     * @param eventLoop
     *            the event loop used
     * @param loopThread
     *            the loop thread
     * @param prg
     *            the program
     * @param args
     *            the args
     * @param dlg
     *            the dialog shown in the login process
     * @param silent
     *            if true, no dialogs are shown for the login process
     * @return true if the login was successful
     */
    public synchronized boolean login(EventLoop eventLoop, JGThread loopThread,
            String prg, String[] args, DlgLogin dlg, boolean silent) {
        int success;
        String message;

        if (GraphicsEnvironment.isHeadless()) {
            // A headless environment cannot show JOptionPane dialogs, so all dialogs are
            // suppressed.
            silent = true;
        }

        try {
            askGateserverProtocolVersion();
            myGateserver = openTunnelSocket();
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!silent)
                JOptionPane.showMessageDialog(dlg,
                        Gui.getOptions().translationTable.translate(
                                Messages.getString("TunnelClient.ServerNichtErreichbar")),
                        Gui.getOptions().translationTable
                                .translate(Messages.getString("TunnelClient.Fehler")),
                        JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {

            myGateserver.sendString(PROTOCOL_TUNNEL_CONNECT);
            // Fixed value sent right after the connect command, ahead of the credentials.
            myGateserver.sendString(Integer.toString(8));
            myGateserver.sendString(myUser);
            myGateserver.sendString(myPassword);
            myGateserver.sendString(Gui.getOptions().authenticationMethod);
            myGateserver.sendString(myDatabase);
            myGateserver.sendString(myGateserver.getLocalIp() + " " + 0);
            myGateserver.sendString(prg);
            // The optional prefix argument is counted in the argument count and sent before the
            // caller's arguments.
            if (Gui.getOptions().sendDbPrefixArg != null) {
                myGateserver.sendInt(args.length + 1);
                myGateserver
                        .sendString(Gui.getOptions().sendDbPrefixArg + myDatabase);
            } else
                myGateserver.sendInt(args.length);
            for (int i = 0; i < args.length; i++) {
                myGateserver.sendString(args[i]);
            }
            myGateserver.flush();

            success = myGateserver.readInt();
            message = myGateserver.readString();
        } catch (InterruptedIOException exi) {
            exi.printStackTrace();
            if (!silent)
                JOptionPane.showMessageDialog(dlg,
                        Gui.getOptions().translationTable.translate(
                                Messages.getString("TunnelClient.ServerNichtErreichbarInterrupt")),
                        Gui.getOptions().translationTable
                                .translate(Messages.getString("TunnelClient.Fehler")),
                        JOptionPane.ERROR_MESSAGE);
            try {
                myGateserver.close();
            } catch (Exception exi2) {
            }
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (!silent)
                JOptionPane.showMessageDialog(dlg,
                        Gui.getOptions().translationTable
                                .translate(Messages.getString("TunnelClient.Kommunikationsfehler")),
                        Gui.getOptions().translationTable
                                .translate(Messages.getString("TunnelClient.Fehler")),
                        JOptionPane.ERROR_MESSAGE);
            try {
                myGateserver.close();
            } catch (Exception ex2) {
            }
            return false;
        }

        switch (success) {
        case 0: // LOGIN_ERROR
        case 4:// NOT_AUTORIZED
            // Login refused: the socket is closed, and for two known gateserver messages a dialog
            // explains the reason. False is returned in every branch.
            myGateserver.close();
            if (!silent) {
                if (message.equals("Zugriff verweigert")) {
                    message = Messages.getString("TunnelClient.ZugriffVerweigert");
                    JOptionPane.showMessageDialog(dlg, message,
                            Messages.getString("TunnelClient.FehlerAuthorisierung"),
                            JOptionPane.ERROR_MESSAGE);
                }
                if (message.equals("Benutzer bereits Angemeldet")) {
                    Object[] options = { "Nein", "Ja" };

                    int n = JOptionPane.showOptionDialog(dlg,
                            "M\u00ef\u00bf\u00bdchten sie die alte Sitzung beenden?",
                            "Dieser Benutzer ist bereits angemeldet",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[0]);
                    // n is negative if the dialog was closed without a choice
                    if (n >= 0 && options[n].equals("Ja")) {
                        // The old session is ended over a separate plain connection, and the
                        // dialog's OK handler is then called to start a new login attempt.
                        try {
                            CommAddr gateserver = new CommAddr(
                                    myGateserverAddress, false);
                            gateserver.sendString(PROTOCOL_KILL_SESSION);
                            gateserver.sendString(myUser);
                            gateserver.flush();
                            gateserver.close();
                            dlg.btnOk_actionPerformed();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return false;
                    }
                }
            }
            return false;

        case 1: // OK
        case 5: // OK_VERSION_MISMATCH

            // in any case a reconnectId and timeout should be sent
            try {
                // The reply has the form "id" or "id/seconds". For example "abc/120" gives
                // reconnect id abc and a 120000 ms reconnect timeout. A non-numeric seconds part
                // ends the login with false.
                String[] info = myGateserver.readString().split("/");
                myReconnectId = info[0];
                if (info.length >= 2) {
                    myReconnectTimeoutMsecs = Integer.parseInt(info[1]) * 1000;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            eventLoop.registerTunnelClient(this);
            myEventLoop = eventLoop;
            // The reader thread starts before the event loop gets the connections, so incoming
            // frames can be read as soon as the loop runs.
            startTunnelThread();
            eventLoop.setBackendConnection(myDaylight, myDirectLink);
            loopThread.start();
            readOptionsFromGateserver();

            break;

        default:
            System.err.println("Unrecognized answer from gateserver: " + success);
            myGateserver.close();
            return false;
        }

        return true;
    }

    /**
     * Uses its own connection. The database name is sent, and the config text received back is
     * parsed into the GUI settings with a StreamTokenizer.
     */
    private void readOptionsFromGateserver() {
        if (!(theNeedOptionsFromGateserver
                && myGateserverProtocolVersion >= 10)) {
            return;
        }
        theNeedOptionsFromGateserver = false;
        CommAddr gateserver = null;
        try {
            gateserver = openTunnelSocket();
            gateserver.sendString(PROTOCOL_GUI_OPTIONS);
            gateserver.sendString(myDatabase);
            gateserver.flush();
            String content = gateserver.readString();

            Gui.getTheGui().readConfigFile(
                    new StreamTokenizer(new StringReader(content)));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (gateserver != null) {
                gateserver.close();
            }
        }
    }

    /**
     * Cached after the first successful query. A reply that is not a number is taken as protocol
     * 6. An IO error propagates after the connection is closed.
     */
    private void askGateserverProtocolVersion() throws IOException {
        if (myGateserverProtocolVersion > 0) {
            return;
        }
        // prior to protocol 7, only version 6 was known
        CommAddr gateserver = new CommAddr(myGateserverAddress, false);
        gateserver.sendString(PROTOCOL_PING);
        gateserver.flush();
        try {
            myGateserverProtocolVersion = Integer
                    .parseInt(gateserver.readString());
        } catch (NumberFormatException ex) {
            myGateserverProtocolVersion = 6;
        } finally {
            gateserver.close();
        }
        System.out
                .println("Gateserver protocol is " + myGateserverProtocolVersion);
    }

    /**
     * Returns an empty string when the version cannot be read, is below 12, or the exchange fails.
     * Otherwise the request is serialised, Base64-encoded, sent over a fresh plain connection, and
     * the server path from the reply is returned.
     */
    public String createRequestFileOnSvr(final Request request) {
        try {
            askGateserverProtocolVersion();
        } catch (IOException ex) {
            return "";
        }
        if (myGateserverProtocolVersion < 12) {
            return "";
        }
        CommAddr gateserver = null;
        try {
            String requestPathOnSvr = "";
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            request.writeToStream(outputStream);
            byte[] encodedRequest = Base64.getEncoder()
                    .encode(outputStream.toByteArray());
            gateserver = new CommAddr(myGateserverAddress,
                    false);

            gateserver.sendString(PROTOCOL_CREATE_REQUEST_ON_SVR);
            gateserver.sendString(new String(encodedRequest,
                    StandardCharsets.UTF_8));
            gateserver.flush();
            requestPathOnSvr = gateserver.readString();
            if (Gui.getOptions().debugDatev) {
                System.out.println(requestPathOnSvr.toString());
            }
            gateserver.close();
            return requestPathOnSvr;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (gateserver != null) {
                gateserver.close();
            }
            return "";
        }
    }

    /**
     * Valid only after login has opened the tunnel socket; before that myGateserver is null.
     */
    public String getServerIP() {
        return myGateserver.getRemoteIP();
    }

    public int getServerPort() {
        return myGateserver.getRemotePort();
    }

    public String getUsername() {
        return myUser;
    }

    public String getPassword() {
        return myPassword;
    }

    public String getDatabase() {
        return myDatabase;
    }

    public String getGateserverAddress() {
        return myGateserverAddress;
    }

    public boolean isSecure() {
        return myGateserver != null && myGateserver.isSecure();
    }

    /**
     * Turns reconnect off first, so the reader thread ends instead of reconnecting when the
     * gateserver closes the tunnel. Then it sends the goodbye with the reconnect id over a
     * separate connection and ignores any error.
     */
    public void quit() {
        enableReconnect(false);
        if (myGateserverProtocolVersion < 7) {
            return;
        }

        CommAddr gs;
        try {
            gs = new CommAddr(myGateserverAddress, false);

            gs.sendString(PROTOCOL_GOODBYE);
            gs.sendBytes((myReconnectId + " ").getBytes());
            gs.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Writes two uppercase hex digits and a space for each byte; for example bytes 0x0A and 0xFF
     * give "0A FF ".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
