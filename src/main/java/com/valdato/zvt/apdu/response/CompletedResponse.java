/*
 * Wraps a completion reply; only data starting with 27 gets a result message and a not-failed
 * mark, otherwise ResponseApdu's values stay.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class CompletedResponse extends ResponseApdu {
    public CompletedResponse(byte[] response) {
        super(ResponseType.COMPLETED, response);
        if (this.getHEXData().size() == 0 || !this.getHEXData().get(0).equals("27")) {
            return;
        }
        this.setMessage(this.extractResultMessage(this.getHEXData()));
        this.setFailed(false);
    }
}
