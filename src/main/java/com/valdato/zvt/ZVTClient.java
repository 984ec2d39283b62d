/*
 * Sends ZVT commands from the cash register to a payment terminal over TCP and reports whether
 * each succeeded. Each public command builds its APDU and passes it to execute. execute opens a
 * new connection, sends the command and reads the terminal's first reply. Except for an abort, it
 * then acknowledges and interprets each further message until a completion, abort or unexpected
 * message ends the command. errorMessage and transactionData are reset at the start of every
 * execute, so the getters describe only the most recent command.
 */
package com.valdato.zvt;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.apdu.ResponseApdu;
import com.valdato.zvt.apdu.commands.Abort;
import com.valdato.zvt.apdu.commands.Authorisation;
import com.valdato.zvt.apdu.commands.Cancellation;
import com.valdato.zvt.apdu.commands.Refund;
import com.valdato.zvt.apdu.commands.Registration;
import com.valdato.zvt.apdu.response.AbortResponse;
import com.valdato.zvt.apdu.response.CompletedResponse;
import com.valdato.zvt.apdu.response.ErrorResponse;
import com.valdato.zvt.apdu.response.StatusResponse;
import com.valdato.zvt.helpers.Resultcode;
import com.valdato.zvt.helpers.TransactionData;
import com.valdato.zvt.helpers.communicator.Communicator;
import com.valdato.zvt.helpers.communicator.TCPCommunicator;
import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

/**
 * The cash register's side of the ZVT protocol. Every command opens its own connection to the
 * terminal and closes it when the terminal has finished.
 */
public class ZVTClient {

    /**
     * Positive acknowledgement: class 80, instruction 00, length 0. It is sent back after every
     * message read in the loop of execute.
     */
    private static final byte[] ACK = {(byte) 0x80, 0x00, 0x00};

    private final String ip;
    private final int port;
    private final String password;
    private final boolean debug;
    /**
     * Stays "" on success. A command returns true exactly when this is still empty at its end.
     */
    private String errorMessage = "";
    private TransactionData transactionData = null;

    public ZVTClient(String ip, int port, String password, boolean debug) {
        this.ip = ip;
        this.port = port;
        this.password = password;
        this.debug = debug;
    }

    /**
     * Logs on at the terminal; the terminal prints its receipts itself.
     */
    public boolean register() {
        // Intermediate status messages (04 FF) that may follow are skipped by the loop in execute.
        return execute(new Registration(password, Registration.RegistrationType.ECR_REQUIRES_INTERMEDIATE_STATUS_INFOS));
    }

    public boolean pay(double amount) {
        return execute(new Authorisation(amount));
    }

    public boolean refund(double amount) {
        return execute(new Refund(password, amount));
    }

    /**
     * Reverses the payment with the given receipt number.
     */
    public boolean cancel(String receiptNr) {
        return execute(new Cancellation(receiptNr, password));
    }

    /**
     * Asks the terminal to abort the running transaction.
     */
    public boolean abort() {
        return execute(new Abort());
    }

    /**
     * "" after a successful command, otherwise why it failed.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The data of the last status the terminal sent, null if none came.
     */
    public TransactionData getTransactionData() {
        return transactionData;
    }

    private boolean execute(Apdu command) {
        errorMessage = "";
        transactionData = null;
        Communicator communicator = null;
        try {
            communicator = new TCPCommunicator(ip, port);
            communicator.send(command);
            log("ECR -> PT", communicator.getSendedBytes());
            byte[] answer = receive(communicator);
            // A first reply of 84 is a refusal. Its second byte is the result code, e.g. reply 84
            // 83 00 gives "83" for Resultcode. Any other first reply counts as an acknowledgement
            // and is not checked further.
            if ((answer[0] & 0xFF) == 0x84) {
                errorMessage = new Resultcode(String.format("%02X", answer[1] & 0xFF)).getResultMessage();
                return false;
            }
            // An abort ends with the terminal's first reply; no completion is awaited.
            if (command instanceof Abort) {
                return true;
            }
            // Only the returns below leave this loop. A read that times out or fails throws
            // instead and ends in the catch.
            while (true) {
                byte[] response = receive(communicator);
                // The acknowledgement goes out before the message is interpreted, so the terminal
                // is answered even when this message ends the command.
                communicator.send(ACK);
                // Class and instruction byte as four hex digits, e.g. bytes 06 0F give "060F".
                String instruction = String.format("%02X%02X", response[0] & 0xFF, response[1] & 0xFF);
                // Status information. A later status overwrites the data and message of an earlier
                // one.
                if (instruction.equals("040F")) {
                    StatusResponse status = new StatusResponse(response);
                    transactionData = status.getTransactionData();
                    errorMessage = status.getMessage();
                } else if (instruction.equals("060F")) {
                    CompletedResponse completed = new CompletedResponse(response);
                    // With an empty, non-failed completion the last status message is kept. For
                    // example, a status carrying a message followed by a plain 06 0F still returns
                    // false.
                    if (completed.isFailed() || !completed.getMessage().isEmpty()) {
                        errorMessage = completed.getMessage();
                    }
                    return errorMessage.isEmpty();
                } else if (instruction.equals("061E")) {
                    errorMessage = new AbortResponse(response).getMessage();
                    return false;
                } else if (!instruction.equals("04FF") && !instruction.startsWith("06D")) {
                    ResponseApdu error = new ErrorResponse(response);
                    errorMessage = "Unexpected response " + String.join(" ", error.getHEXData()) + " (" + instruction + ")";
                    return false;
                }
            }
        } catch (RuntimeException e) {
            errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            return false;
        } finally {
            if (communicator != null) {
                communicator.close();
            }
        }
    }

    private byte[] receive(Communicator communicator) {
        byte[] bytes = communicator.receiveBytes();
        log("PT -> ECR", bytes);
        return bytes;
    }

    private void log(String direction, byte[] bytes) {
        if (debug) {
            System.out.println("ZVT " + direction + ": " + String.join(" ", ByteHexConverter.bytesToHex(bytes)));
        }
    }
}
