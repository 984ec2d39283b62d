/*
 * Carries ZVT APDUs over one TCP connection, opened in the constructor and ended by close. Sends
 * write raw bytes. receiveBytes reads exactly one APDU by taking its length from the header. Every
 * IOException is rethrown as UncheckedIOException, so callers can handle all failures as
 * RuntimeException.
 */
package com.valdato.zvt.helpers.communicator;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * ZVT over TCP/IP: APDUs travel raw, without the serial line's framing.
 */
public class TCPCommunicator implements Communicator {

    /**
     * Connecting may take up to 10 s. After that, each blocking read may wait up to 5 minutes
     * before failing with a timeout.
     */
    private static final int CONNECT_TIMEOUT_MSECS = 10 * 1000;
    // A customer entering the PIN counts towards the read timeout
    private static final int READ_TIMEOUT_MSECS = 5 * 60 * 1000;

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /**
     * The bytes of the last successful send; empty before any send.
     */
    private byte[] sendedBytes = new byte[0];

    public TCPCommunicator(String ip, int port) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MSECS);
            socket.setSoTimeout(READ_TIMEOUT_MSECS);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void send(byte[] data) {
        try {
            out.write(data);
            out.flush();
            // Set only after the flush succeeds, so a failed write keeps the previous value.
            sendedBytes = data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void send(Apdu data) {
        send(data.getBytes());
    }

    @Override
    public void sendHex(String data) {
        send(ByteHexConverter.hexToBytes(data));
    }

    /**
     * Reads one whole APDU: class, instruction, length (FF plus two bytes, low byte first, for long
     * data), then the data.
     */
    @Override
    public byte[] receiveBytes() {
        try {
            byte[] header = new byte[3];
            // readFully blocks until all bytes arrive, and throws EOFException if the terminal
            // closes first.
            in.readFully(header);
            int length = header[2] & 0xFF;
            byte[] extended = new byte[0];
            if (length == 0xFF) {
                extended = new byte[2];
                in.readFully(extended);
                // The two length bytes come low byte first, e.g. FF 2C 01 gives 0x2C | 0x01 << 8 =
                // 300.
                length = (extended[0] & 0xFF) | (extended[1] & 0xFF) << 8;
            }
            // The header and the extended length stay in the result, so callers get the whole APDU
            // and skip 3 or 5 bytes themselves.
            byte[] result = new byte[3 + extended.length + length];
            System.arraycopy(header, 0, result, 0, 3);
            System.arraycopy(extended, 0, result, 3, extended.length);
            // A length of 0 reads nothing more.
            in.readFully(result, 3 + extended.length, length);
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String receiveHex() {
        return String.join(" ", ByteHexConverter.bytesToHex(receiveBytes()));
    }

    @Override
    public void close() {
        // Errors on closing are ignored so close can run in a finally block without hiding the
        // original failure.
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    @Override
    public byte[] getSendedBytes() {
        return sendedBytes;
    }
}
