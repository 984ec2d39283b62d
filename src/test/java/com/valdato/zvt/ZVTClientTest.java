/*
 * Drives ZVTClient through one whole session against the StandIn running stubs/ZvtTerminal.java,
 * which is started once on a free port for the class and closed after all tests.
 */
package com.valdato.zvt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testsupport.StandIn;

class ZVTClientTest
{
	static StandIn terminal;
	static int port;

	@BeforeAll
	static void startTerminals() throws Exception
	{
		port=StandIn.freePort();
		terminal=new StandIn("listening", "stubs/ZvtTerminal.java", ""+port);
	}

	@AfterAll
	static void stop()
	{
		terminal.close();
	}

	@Test
	void registrationPaymentRefundReversalAndAbort() throws Exception
	{
		ZVTClient client=new ZVTClient("127.0.0.1", port, "000000", false);
		assertTrue(client.register(), client.getErrorMessage());
		assertTrue(client.pay(12.5), client.getErrorMessage());
		assertEquals("", client.getErrorMessage());
		assertEquals("12.50", client.getTransactionData().getAmount());
		assertEquals("52500010", client.getTransactionData().getTid());
		assertEquals("Pin-payment", client.getTransactionData().getPaymentTyp());
		// The payment's receipt number is kept for the reversal, which must report the same number
		// back; the refund in between replaces the transaction data, so its amount reads 3.20.
		String receipt=client.getTransactionData().getReceiptNumber();
		assertTrue(client.refund(3.2));
		assertEquals("3.20", client.getTransactionData().getAmount());
		assertTrue(client.cancel(receipt));
		assertEquals(receipt, client.getTransactionData().getReceiptNumber());
		assertTrue(client.abort());
		// Waits until the log shows a frame that starts like Abort's, so the checks below read the
		// complete output; each assertion prints that output on failure.
		assertTrue(terminal.await("received 06 B0"), terminal.output());
		assertTrue(terminal.output().contains("received 06 01 04 00 00 00 00 12 50"), terminal.output());
		// The receipt goes into the frame as two pairs, e.g. 0042 becomes 00 42.
		assertTrue(terminal.output().contains("received 06 30 00 00 00 87 "+receipt.substring(0, 2)+" "+receipt.substring(2)), terminal.output());
	}
}
