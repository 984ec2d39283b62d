package com.valdato.zvt.apdu;

import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

/**
 * A command APDU from the ECR to the terminal: class byte, instruction byte, length, data.
 */
public class Apdu {

    private final String classByte;
    private final String instrByte;
    private final StringBuilder data = new StringBuilder();

    public Apdu(String classByteHex, String instrByteHex) {
        this.classByte = classByteHex;
        this.instrByte = instrByteHex;
    }

    /**
     * Appends hex text to the data part.
     */
    protected void addData(String hex) {
        data.append(hex.replace(" ", ""));
    }

    /**
     * The bytes to send. The length is one byte below 255 bytes of data, otherwise FF and two bytes,
     * low byte first.
     */
    public byte[] getBytes() {
        byte[] body = ByteHexConverter.hexToBytes(data.toString());
        String length = body.length < 0xFF ? String.format("%02X", body.length)
                : String.format("FF%02X%02X", body.length & 0xFF, body.length >> 8);
        byte[] header = ByteHexConverter.hexToBytes(classByte + instrByte + length);
        byte[] result = new byte[header.length + body.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(body, 0, result, header.length, body.length);
        return result;
    }

    @Override
    public String toString() {
        return String.join(" ", ByteHexConverter.bytesToHex(getBytes()));
    }
}
