package com.valdato.zvt.helpers.hexConverters;

public class DecimalConverter {

    /**
     * 10 gives "0A": two upper-case digits, as the bytes of a response are written.
     */
    public static String decToHex(int value) {
        return String.format("%02X", value);
    }

    public static int hexToDec(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
