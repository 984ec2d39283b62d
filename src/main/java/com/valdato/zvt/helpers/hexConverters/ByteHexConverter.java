package com.valdato.zvt.helpers.hexConverters;

/**
 * Converts between bytes and their hex text: one upper-case two-digit string per byte.
 */
public class ByteHexConverter {

    public static String[] bytesToHex(byte[] bytes) {
        String[] result = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = String.format("%02X", bytes[i] & 0xFF);
        }
        return result;
    }

    /**
     * Spaces are ignored: "06 01" and "0601" give the same bytes.
     */
    public static byte[] hexToBytes(String hex) {
        hex = hex.replace(" ", "");
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
