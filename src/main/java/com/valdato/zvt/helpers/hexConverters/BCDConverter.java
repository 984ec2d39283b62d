/*
 * Builds BCD-style hex strings. decToBCD writes each decimal digit of an int as one hex digit,
 * padded with zeros on the left, and doubleToBCD appends two fraction digits to a ten-digit
 * integer part.
 */
package com.valdato.zvt.helpers.hexConverters;

public class BCDConverter {

    public static String doubleToBCD(double value)
    {
        String[] commaSplited = String.valueOf(value).split("\\.");
        // Appending "0" guarantees at least two fraction digits: 1.5 gives "5", which becomes
        // "50"; 1.25 gives "250", which is cut to "25" below.
        commaSplited[1] = commaSplited[1] + "0";

        // longer then 2 (bbdd)?
        if (commaSplited[1].length() > 2) {
            commaSplited[1] = commaSplited[1].substring(0, 2);
        }

        return decToBCD((Integer.parseInt(commaSplited[0])), 10) + commaSplited[1];
    }


    public static String decToBCD(int value, int numberOfDigits)
    {
        int result = 0;
        int i = 0;
        while (value > 0) {
            // For example, 123 gives 3*1 + 2*16 + 1*256 = 0x123, so the hex text reads "123". Zero
            // skips the loop and gives "0" before padding.
            result += (int) ((value % 10) * Math.pow(16, i));
            value /= 10;
            i++;
        }
        StringBuilder hexBuilder = new StringBuilder(Integer.toHexString(result));
        for (i = hexBuilder.length(); i < numberOfDigits; i++) {
            hexBuilder.insert(0, "0");
        }
        return hexBuilder.toString();
    }
}
