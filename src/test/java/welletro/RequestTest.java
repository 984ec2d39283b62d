/*
 * Checks that Request values, header fields and error state come back unchanged after being
 * written to a byte stream and read again. Most cases go through roundTrip. Other tests cover the
 * following cases. Two requests of an older internal protocol share one stream. A large string
 * reaches Connection from another thread. An error code is patched directly in the written bytes.
 * WelleTro reports its address as text.
 */
package welletro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import welletro.request.Request;
import welletro.request.RequestErrorCode;

class RequestTest
{
	/**
	 * Writes the request into memory and parses a new Request from exactly those bytes, so any
	 * field that the writer and the reader handle differently shows up in the getters below.
	 */
	private static Request roundTrip(Request request) throws Exception
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		request.writeToStream(out);
		return new Request(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void valuesHeaderAndErrorStateTravel() throws Exception
	{
		Request request=new Request("anna", "geheim", "db1", "artikel", "lesen", 3);
		Date date=new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTime();
		request.addInt(-7);
		request.addString("Gr\u00fc\u00dfe");
		request.addDate(date);
		request.addDouble(12.375);
		request.addBool(true);
		request.setTransactionId(99);
		request.setError(RequestErrorCode.PDRQ_ERROR_ANY, "kaputt", true);
		Request read=roundTrip(request);
		assertEquals("anna", read.getUser());
		assertEquals("db1", read.getDatabase());
		assertEquals("artikel", read.getProgram());
		assertEquals("lesen", read.getType());
		assertEquals(3, read.getProtocol());
		assertEquals(99, read.getTransactionId());
		assertTrue(read.isError());
		assertEquals("kaputt", read.getErrorText());
		assertTrue(read.getErrorPermanent());
		// Typed values are read back in the order they were added, so these reads follow the add
		// calls one for one.
		assertEquals(-7, read.getInt());
		assertEquals("Gr\u00fc\u00dfe", read.getString());
		assertEquals(date, read.getDate());
		assertEquals(12.375, read.getDouble(), 1e-9);
		assertTrue(read.getBool());
		assertFalse(read.hasMoreData());
		// A request on which setError was never called reads back as OK.
		assertTrue(roundTrip(new Request("a", "b", "c", "d", "e", 1)).isOk());
	}

	@Test
	void blobsAndOlderInternalProtocolsTravel() throws Exception
	{
		Request request=new Request("anna", "geheim", "db1", "artikel", "lesen", 3);
		request.addBlob(new byte[] {1, 2, 3});
		request.addInt(42);
		Request read=roundTrip(request);
		assertArrayEquals(new byte[] {1, 2, 3}, read.getBlob());
		assertEquals(42, read.getInt());

		// two requests of internal protocol 2 one after the other in one stream
		Request old=new Request("u", "p", "d", "alt", "t", 1);
		old.setInternalProtocol(2);
		old.addString("eins");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		old.writeToStream(out);
		old.writeToStream(out);
		ByteArrayInputStream in=new ByteArrayInputStream(out.toByteArray());
		assertEquals("eins", new Request(in).getString());
		assertEquals("eins", new Request(in).getString(), "the first left no bytes behind");
	}

	@Test
	void aLargeStringArrivesWhole() throws Exception
	{
		Connection connection=new Connection(null, 0);
		byte[] text=new byte[5000000];
		java.util.Arrays.fill(text, (byte) 'x');
		// The writer runs in its own thread, so readString has to wait for data that arrives in
		// parts: first the length as decimal text followed by a space, then the bytes.
		new Thread(() -> {
			try
			{
				connection.append((text.length+" ").getBytes());
				connection.append(text);
			}
			catch(java.io.IOException e)
			{
				e.printStackTrace();
			}
		}).start();
		String read=connection.readString();
		assertEquals(text.length, read.length());
		assertTrue(read.chars().allMatch(c -> c=='x'));
	}

	@Test
	void aNegativeErrorCodeIsAnError() throws Exception
	{
		Request request=new Request("u", "p", "d", "prg", "t", 1);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		request.writeToStream(out);
		byte[] bytes=out.toByteArray();
		// magic, internal protocol, five strings (length + bytes), protocol, transaction id, then the error code
		int at=4+4+(4+1)*3+(4+3)+(4+1)+4+4;
		// The five strings have lengths 1, 1, 1, 3 and 1, so the offset is 4+4+15+7+5+4+4 = 43.
		// ByteBuffer writes the int big-endian there, replacing the error code with -3.
		ByteBuffer.wrap(bytes).putInt(at, -3);
		Request read=new Request(new ByteArrayInputStream(bytes));
		// A code of -3 read from the stream is expected to come back as the general error code.
		assertEquals(RequestErrorCode.PDRQ_ERROR_ANY, read.getErrorCode());
	}

	@Test
	void welleTroReportsItsAddress() throws Exception
	{
		try(WelleTro listener=new WelleTro())
		{
			String address=listener.getAddress();
			// The address text is four decimal groups and the listening port, separated by spaces,
			// and getPortFromString must take that port back out of it.
			assertTrue(address.matches("\\d+ \\d+ \\d+ \\d+ "+listener.getLocalPort()), address);
			assertEquals(listener.getLocalPort(), CommAddr.getPortFromString(address));
		}
	}
}
