/*
 * Converts between hex strings and text, two hex digits per character: hexToText parses each pair
 * as a character code, and textToHEX writes each character code in lowercase hex.
 */
package com.valdato.zvt.helpers.hexConverters;

public class AsciConverter {

    /**
     * Hex to ASCII text converter
     */
    public static String hexToText(String hex)
    {
        StringBuilder asciText = new StringBuilder();
        for (int i = 0; i < hex.length(); i+= 2) {
            String str = hex.substring(i, i+2);
            // For example, "41" parses to 65 and is appended as 'A'. The input must have an even
            // length, or the last substring call throws.
            asciText.append((char) Integer.parseInt(str, 16));
        }
        return asciText.toString();
    }


    public static String textToHEX(String text)
    {
        StringBuilder sb = new StringBuilder();
        char[] chars = text.toCharArray();
        for (char aChar : chars) {
            String hexString = Integer.toHexString(aChar);
            // Only single-digit codes get a leading zero, so characters above 0xFF produce three
            // or four digits.
            if (hexString.length() == 1) sb.append('0');
            sb.append(hexString);
        }
        return sb.toString();
    }
}
