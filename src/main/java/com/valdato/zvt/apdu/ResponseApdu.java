package com.valdato.zvt.apdu;

import com.valdato.zvt.helpers.Resultcode;
import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A response APDU from the terminal. Its data part is kept as upper-case two-digit hex strings.
 */
public class ResponseApdu {

    public enum ResponseType {
        STATUS, COMPLETED, ABORT, ERROR
    }

    private final ArrayList<String> hexData;
    private String message = "";
    private boolean failed = false;

    protected ResponseApdu(ResponseType type, byte[] response) {
        int start = response.length > 2 && (response[2] & 0xFF) == 0xFF ? 5 : 3;
        this.hexData = new ArrayList<>(Arrays.asList(ByteHexConverter.bytesToHex(
                Arrays.copyOfRange(response, Math.min(start, response.length), response.length))));
    }

    public ArrayList<String> getHEXData() {
        return hexData;
    }

    /**
     * The result code follows a leading tag 27, or stands first in the data of an abort.
     */
    protected String extractResultMessage(ArrayList<String> data) {
        if (data.isEmpty()) {
            return "Transaction aborted";
        }
        String code = data.get(0).equals("27") && data.size() > 1 ? data.get(1) : data.get(0);
        return new Resultcode(code).getResultMessage();
    }

    protected void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    protected void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailed() {
        return failed;
    }
}
