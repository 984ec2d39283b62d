/*
 * Builds the registration request: passes 06 and 00 to Apdu, appends the password only when it is
 * numeric, then always appends the one-byte config of a RegistrationType. The nested enum stores
 * each config as an eight-bit binary string and turns it into hex on request.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

public class Registration extends Apdu {

    private RegistrationType registrationTyp;
    private String password;

    /**
     * The int becomes its decimal text, e.g. 123456 becomes "123456", so it passes the numeric
     * check.
     */
    public Registration(int pwd, Registration.RegistrationType config) {
        this(pwd + "", config);
    }

    public Registration(String pwd, Registration.RegistrationType config) {
        super("06", "00");
        // Set before the numeric check below, which reads this field rather than pwd.
        this.password = pwd;
        this.registrationTyp = config;
        if(!(pwd == null || pwd.isEmpty()) && isPasswordNumeric()) {
            this.addData(pwd);
        }
        this.addData(config.getConfig());
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Changes only the field; the data appended in the constructor stays as it was built.
     */
    public void setPassword(String pwd) {
        this.password = pwd;
    }

    public void setRegistrationTyp(RegistrationType config) {
        this.registrationTyp = config;
    }

    /**
     * Integer.parseInt accepts a leading sign and rejects values beyond the int range, so "+12"
     * counts as numeric and "99999999999" does not.
     */
    private boolean isPasswordNumeric() {
        try {
            Integer.parseInt(password);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public RegistrationType getRegistrationTyp() {
        return registrationTyp;
    }

    public enum RegistrationType {
        RFU("0000 0000"),

        ECR_PAYMENT_RECEIPT_PRINTING("0000 0010"),

        ECR_ADMINISTRIVE_RECEIPT_PRINTING("0000 0100"),

        ECR_REQUIRES_INTERMEDIATE_STATUS_INFOS("0000 1000"),

        ECR_CONTROL_PAYMENT_FUNCTION("0001 0000"),

        ECR_CONTROL_ADMINISTRIVE_FUNCTION("0010 0000"),

        ECR_PRINT_TYP("1000 0000");

        private String config;

        RegistrationType(String config) {
            this.config = config;

        }

        /**
         * The two 4-bit halves around the space form the one config byte: "0000 1000" gives 08.
         */
        public String getConfig() {
            byte[] bytes = new byte[1];
            bytes[0] = (byte) Integer.parseInt(config.replace(" ", ""), 2);
            return String.join("", ByteHexConverter.bytesToHex(bytes));
        }

        @Override
        public String toString() {
            // Returns the hex byte, not the constant name, so concatenating a constant into a
            // string gives e.g. 10 for ECR_CONTROL_PAYMENT_FUNCTION.
            return this.getConfig();
        }
    }
}
