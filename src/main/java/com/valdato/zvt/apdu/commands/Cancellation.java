/*
 * Builds the cancellation request by passing 06 and 30 to Apdu and appending data in a fixed
 * order: the password, tag 87, then the receipt number, all as given.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Cancellation extends Apdu {

    private String password;
    private String receiptNumber;
    private static final String TAG_RECEIPT_NR = "87";

    public Cancellation(String receiptNr, String pwd) {
        super("06", "30");
        this.receiptNumber = receiptNr;
        this.password = pwd;
        this.addData(pwd);
        this.addData(TAG_RECEIPT_NR);
        this.addData(receiptNr);
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getPassword() {
        return password;
    }


}
