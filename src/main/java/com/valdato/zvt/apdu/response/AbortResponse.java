/*
 * Wraps an abort reply: reads its result message from the hex data and always marks it failed.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class AbortResponse extends ResponseApdu {

    public AbortResponse(byte[] response) {
        super(ResponseType.ABORT, response);
        this.setMessage(this.extractResultMessage(this.getHEXData()));
        this.setFailed(true);
    }
}
