/*
 * Builds the refund request: passes 06 and 31 to Apdu, then appends the password, 04 and the BCD
 * amount in that order.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.helpers.hexConverters.BCDConverter;

public class Refund extends Apdu {

    private String password;
    private double amount;

    public Refund(String pwd, double value) {
        this(pwd, BCDConverter.doubleToBCD(value));
        // The fields are set here, after delegation, because this(...) must come first; the
        // private constructor only builds the data.
        this.password = pwd;
        this.amount = value;
    }

    private Refund(String pwd, String bcdAmount) {
        super("06", "31");
        this.addData(pwd);
        this.addData("04");
        this.addData(bcdAmount);
    }

    public String getPassword() {
        return password;
    }

    public double getAmount() {
        return amount;
    }
}
