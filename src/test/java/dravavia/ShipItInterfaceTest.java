/*
 * Exercises ShipItInterface against the StandIn running stubs/ShipItServer.java, which is given
 * the user and password it accepts. Each outcome, HTTP errors and an unreachable server included,
 * comes back as a map with a Status entry rather than an exception.
 */
package dravavia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testsupport.StandIn;

class ShipItInterfaceTest
{
	private static final String SHIPMENT="{\"Shipment\":{\"Product\":\"PARCEL\",\"Consignee\":{\"Address\":{\"Name1\":\"Tim Test\",\"ZIPCode\":\"65760\",\"City\":\"Testingen\"}}}}";

	@Test
	void createAndCancelAParcel() throws Exception
	{
		int port=StandIn.freePort();
		try(StandIn server=new StandIn("listening", "stubs/ShipItServer.java", ""+port, "shipper", "geheim"))
		{
			String endpoint="http://127.0.0.1:"+port+"/backend/rs/shipments";
			Map<String, String> parcel=ShipItInterface.createParcel(endpoint, "shipper", "geheim", SHIPMENT);
			assertEquals("200", parcel.get("Status"));
			assertFalse(parcel.get("TrackID").isEmpty());
			assertFalse(parcel.get("ParcelNumber").isEmpty());
			// PrintData is Base64; the decoded label must carry the consignee's name and the
			// parcel number.
			String label=new String(Base64.getDecoder().decode(parcel.get("PrintData")));
			assertTrue(label.contains("Tim Test") && label.contains(parcel.get("ParcelNumber")), label);

			assertEquals(Map.of("Status", "200"), ShipItInterface.cancelParcel(endpoint, "shipper", "geheim", parcel.get("TrackID")));
			// Cancelling the same TrackID a second time must give 404.
			Map<String, String> again=ShipItInterface.cancelParcel(endpoint, "shipper", "geheim", parcel.get("TrackID"));
			assertEquals("404", again.get("Status"));

			// A wrong password must give 401 and the server's message.
			Map<String, String> refused=ShipItInterface.createParcel(endpoint, "shipper", "falsch", SHIPMENT);
			assertEquals("401", refused.get("Status"));
			assertTrue(refused.get("Message").contains("wrong user or password"));
		}
		// The server is closed by now, so no one answers and Status is -1.
		Map<String, String> nobody=ShipItInterface.createParcel("http://127.0.0.1:"+port+"/backend/rs/shipments", "shipper", "geheim", SHIPMENT);
		assertEquals("-1", nobody.get("Status"));
	}
}
