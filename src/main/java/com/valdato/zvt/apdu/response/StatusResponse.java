/*
 * Wraps a status reply: an optional leading 27 and result code set the message, and the remaining
 * bytes are read as TLVs into a TransactionData object.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;
import com.valdato.zvt.helpers.Resultcode;
import com.valdato.zvt.helpers.TransactionData;

import java.util.ArrayList;

public class StatusResponse extends ResponseApdu {
    private TransactionData transactionData;

    public StatusResponse(byte[] response) {
        super(ResponseType.STATUS, response);

        // Works on a copy, so removing the first two entries leaves the list from getHEXData
        // unchanged.
        ArrayList<String> data = new ArrayList<>(this.getHEXData());

        if (data.get(0).equals("27")) {
            this.setMessage(new Resultcode(data.get(1)).getResultMessage());
            //shorten data, so only tlv's are presented
            data.remove(0);
            data.remove(0);
        }

        //process the tlvs
        transactionData = new TransactionData();
        transactionData.readData(data);

    }

    public TransactionData getTransactionData() {
        return this.transactionData;
    }
}
