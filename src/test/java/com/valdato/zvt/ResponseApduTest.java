/*
 * Checks the ZVT message classes against fixed byte strings: the toString form of each command,
 * and how status, completion, abort and error responses yield amounts, receipt numbers, card
 * types, failure flags and messages.
 */
package com.valdato.zvt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.valdato.zvt.apdu.commands.Abort;
import com.valdato.zvt.apdu.commands.Authorisation;
import com.valdato.zvt.apdu.commands.Cancellation;
import com.valdato.zvt.apdu.commands.Refund;
import com.valdato.zvt.apdu.commands.Registration;
import com.valdato.zvt.apdu.response.AbortResponse;
import com.valdato.zvt.apdu.response.CompletedResponse;
import com.valdato.zvt.apdu.response.ErrorResponse;
import com.valdato.zvt.apdu.response.StatusResponse;
import com.valdato.zvt.helpers.hexConverters.ByteHexConverter;

class ResponseApduTest
{
	/**
	 * Turns space-separated hex into bytes, so each frame here reads like the toString form of the
	 * commands.
	 */
	private static byte[] bytes(String hex)
	{
		return ByteHexConverter.hexToBytes(hex);
	}

	@Test
	void commandsAreFramed()
	{
		assertEquals("06 01 07 04 00 00 00 00 12 50", new Authorisation(12.5).toString());
		assertEquals("06 31 0A 00 00 00 04 00 00 00 00 05 00", new Refund("000000", 5).toString());
		assertEquals("06 30 06 00 00 00 87 00 42", new Cancellation("0042", "000000").toString());
		assertEquals("06 B0 00", new Abort().toString());
		assertEquals("06 00 04 00 00 00 08", new Registration("000000", Registration.RegistrationType.ECR_REQUIRES_INTERMEDIATE_STATUS_INFOS).toString());
	}

	@Test
	void statusCompletionAndAbort()
	{
		StatusResponse status=new StatusResponse(bytes("04 0F 11 27 00 04 00 00 00 00 12 50 29 52 50 00 10 87 00 42 8A 05"));
		// A successful status carries no message, while its amount, receipt number and card type
		// are read from the frame.
		assertEquals("", status.getMessage());
		assertEquals("12.50", status.getTransactionData().getAmount());
		assertEquals("0042", status.getTransactionData().getReceiptNumber());
		assertEquals("5", status.getTransactionData().getCardTyp());

		// The refused status and the abort response below both end in 6C and must give the same
		// message text.
		StatusResponse refused=new StatusResponse(bytes("04 0F 02 27 6C"));
		assertEquals("abort via timeout or abort-key", refused.getMessage());

		CompletedResponse completed=new CompletedResponse(bytes("06 0F 00"));
		assertFalse(completed.isFailed());
		assertEquals("", completed.getMessage());

		AbortResponse aborted=new AbortResponse(bytes("06 1E 01 6C"));
		assertTrue(aborted.isFailed());
		assertEquals("abort via timeout or abort-key", aborted.getMessage());
		// Without a trailing code the abort response must still carry some message, so a caller
		// always has text to show.
		assertFalse(new AbortResponse(bytes("06 1E 00")).getMessage().isEmpty());
	}

	@Test
	void extendedLengthIsSkipped()
	{
		// Seven head bytes, then 256 filler bytes; the data must start at 27, giving 27, 00 and
		// the 256 fillers: 2+256=258 entries.
		StringBuilder data=new StringBuilder("06 D3 FF 02 01 27 00");
		for(int i=0; i<256; i++) data.append(" AA");
		ErrorResponse response=new ErrorResponse(bytes(data.toString()));
		assertEquals("27", response.getHEXData().get(0));
		assertEquals(258, response.getHEXData().size());
	}
}
