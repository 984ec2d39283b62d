/*
 * Builds the authorisation request: passes 06 and 01 to Apdu, then appends 04 and the amount in
 * BCD form; getAmount returns the double as given.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.helpers.hexConverters.BCDConverter;

public class Authorisation extends Apdu {

    private double amount;

    public Authorisation(double value) {
        this(BCDConverter.doubleToBCD(value));
        amount = value;
    }

    private Authorisation(String bcdAmount) {
        super("06", "01");
        this.addData("04");
        this.addData(bcdAmount);
    }

    public double getAmount() {
        return amount;
    }
}
