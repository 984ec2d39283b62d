package com.valdato.zvt.helpers.communicator;

import com.valdato.zvt.apdu.Apdu;

public interface Communicator {

    /**
     * Sending bytes
     * @param data Array of bytes
     */
    void send(byte[] data);

    /**
     * Send APDU
     * @param data Apdu data
     */
    void send(Apdu data);

    void sendHex(String data);

    byte[] receiveBytes();

    String receiveHex();

    void close();

    byte[] getSendedBytes();
}
