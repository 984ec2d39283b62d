/*
 * Wraps an error reply as type ERROR, adding no parsing of its own.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class ErrorResponse extends ResponseApdu {
    public ErrorResponse(byte[] response) {
        super(ResponseType.ERROR, response);
    }
}
