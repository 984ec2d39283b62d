package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

import java.util.ArrayList;

public class AbortResponse extends ResponseApdu {

    public AbortResponse(byte[] response) {
        super(ResponseType.ABORT, response);
        ArrayList<String> data = this.getHEXData();
        this.setMessage(this.extractResultMessage(data));
        // Always marked failed, whatever result message is extracted.
        this.setFailed(true);
    }
}
