package dravavia;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fiskaly.FiskalyInterface;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 
 * GLS ShipIt - Parcel
 * To create a parcel(shipment) as part of a delivery
 * see: https://integrations.gls-group.net/gls-shipit_swagger/#/Parcel/createParcel
 **/
public class ShipItInterface {
	
	private static final String PRINT_DATA="PrintData";
	private static final String TRACK_ID="TrackID";
	private static final String PARCEL_NUMBER="ParcelNumber";
	private static final String STATUS="Status";
	private static final String MESSAGE="Message";
	private static final MediaType MEDIATYPEJSON = MediaType.get("application/glsVersion1+json; charset=utf-8");
	private static final OkHttpClient httpClient = new OkHttpClient();
	
	/**
	 * The body's content type is always MEDIATYPEJSON.
	 */
	private static Request createRequest(String endpoint,String username, String password,String json) {
		String authenticationString = username + ":" + password;
		// Basic auth is the Base64 of "username:password". For example, "u:p" becomes "dT1w"-style
		// text after the prefix "Basic ".
		String authHeader = "Basic " + Base64.getEncoder().encodeToString(authenticationString.getBytes());
		RequestBody body = RequestBody.create(json, MEDIATYPEJSON);
		
		return new Request.Builder().addHeader("Authorization",authHeader)
			.addHeader("Accept", "application/glsVersion1+json, application/json")
			.addHeader("Content-Type", "application/glsVersion1+json")
			.url(endpoint)
			.post(body).build();
	}

	/** 
	 * Creates a parcel (aka shipment) at the gls-server with the given params
	 * 
	 * @param endpoint The requirst-url to create the parcel for example "https://shipit-wbm-test01.gls-group.eu:8443/backend/rs/shipments"
	 * @param username The username for gls-authentication
	 * @param password The password for gls-authentication
	 * @param parcel The parcel-object as json-string for a shipment. For format requirements look here (the response is modeled by this example)
	 * 	https://integrations.gls-group.net/gls-shipit_swagger/#/Parcel/createParcel
	 * @return The return parameters. In case of success, following parameters will be filled: {@link PARCEL_NUMBER},{@link TRACK_ID} and {@link PRINT_DATA}.
	 *  In case of error, following parameters will be filled: {@link STATUS} and {@link MESSAGE}
	 * */
	public static Map<String,String> createParcel(String endpoint,String username, String password,String parcel) {
		Map<String,String> result = new HashMap<>();
		// The parcel string is sent unchanged as the POST body, so it must already be the complete
		// shipment JSON.
		Request request=createRequest(endpoint, username, password, parcel);
		try {
			Response response=httpClient.newCall(request).execute();
			// A "message" response header takes precedence over the HTTP reason phrase.
			final String message = (response.headers().get("message")==null)?response.message():response.headers().get("message");
			// The body is read before the status is checked, so error replies can fall back to it
			// as the message.
			String returnValue=response.body().string();
			if (response.code()==200) {	
				result.put(STATUS, "200");
				// Only the first ParcelData and PrintData entries are read. Further parcels or
				// labels in the reply are ignored.
				ObjectNode responseObject=(ObjectNode) FiskalyInterface.parseJson(returnValue);
				String trackingCode=responseObject.get("CreatedShipment").get("ParcelData").get(0).get(TRACK_ID).asText();
				result.put(TRACK_ID, trackingCode);
				String parcelNumber=responseObject.get("CreatedShipment").get("ParcelData").get(0).get("ParcelNumber").asText();
				result.put(PARCEL_NUMBER, parcelNumber);
				String printData=responseObject.get("CreatedShipment").get("PrintData").get(0).get("Data").asText();
				result.put(PRINT_DATA, printData);
			} else {
				// For non-200 replies STATUS holds the HTTP code as text, for example "404", and
				// no parcel keys are set.
				result.put(STATUS, Integer.toString(response.code()));
				// An empty header or reason phrase falls back to the raw response body.
				result.put(MESSAGE, message.length()>0?message:returnValue);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// "-1" marks a transport failure with no HTTP status, which keeps it apart from real
			// response codes.
			result.put(STATUS, "-1");
			// The cause's message is preferred because it usually names the underlying network
			// error.
			result.put(MESSAGE, e.getCause()!=null?e.getCause().getMessage():e.getMessage());
		}
		return result;
	}
	
	/** 
	 * Cancels a parcel (aka shipment) at the gls-server with the given params
	 * 
	 * @param endpoint The base request-url of the shipments, for example "https://shipit-wbm-test01.gls-group.eu:8443/backend/rs/shipments"
	 * @param username The username for gls-authentication
	 * @param password The password for gls-authentication
	 * @param trackingCode The tracking code of the parcel to cancel
	 * @return The return parameters. In case of success, {@link STATUS} will be filled.
	 *  In case of error, following parameters will be filled: {@link STATUS} and {@link MESSAGE}
	 * */
	public static Map<String,String> cancelParcel(String endpoint,String username, String password,String trackingCode) {
		Map<String,String> result = new HashMap<>();
		// Cancelling posts an empty body to "<endpoint>/cancel/<trackingCode>". The code is
		// appended as given.
		Request request=createRequest(endpoint+"/cancel/"+trackingCode, username, password, "");
		try {
			Response response=httpClient.newCall(request).execute();
			final String message = (response.headers().get("message")==null)?response.message():response.headers().get("message");
			String returnValue=response.body().string();
			
			// Success sets only STATUS. The response body is read but not used.
			if (response.code()==200) {
				result.put(STATUS, "200");		
			} else {
				result.put(STATUS, Integer.toString(response.code()));
				result.put(MESSAGE, message.length()>0?message:returnValue);
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.put(STATUS, "-1");
			result.put(MESSAGE, e.getCause()!=null?e.getCause().getMessage():e.getMessage());
		}
		return result;
	}
	
	/** Test the above methods */
	public static void main(String[] args) {
		//https://integrations.gls-group.net/gls-shipit_swagger/#/Parcel/createParcel
		String jsonData="{\"Shipment\": {\"ShipmentReference\":[\"Ref-Unit-1234\",\"Ref-Ship-abc\"],\"Product\":\"PARCEL\",\"Middleware\":\"exampleviaGLS\",\"Consignee\":{\"ConsigneeID\":\"1234567890\",\"Address\":{\"Name1\":\"Tim Test\",\"Name2\":\"\",\"Name3\":\"\",\"CountryCode\":\"DED\",\"ZIPCode\":\"65760\",\"City\":\"Testingen\",\"Street\":\"Testallee\",\"eMail\":\"tim.test@mail.example\",\"ContactPerson\":\"Laura Test\",\"MobilePhoneNumber\":\"004912345678910\",\"FixedLinePhonenumber\":\"004912345678910\"}},\"Shipper\": {\"ContactID\": \"CONTACT_ID\"},\"ShipmentUnit\": [{\"Weight\": 5}]},\"PrintingOptions\":{\"ReturnLabels\":{\"TemplateSet\":\"ZPL_300\",\"LabelFormat\":\"ZEBRA\"}}};";
		Map<String,String> result = createParcel("https://shipit-wbm-test01.gls-group.eu:8443/backend/rs/shipments", "example-user", "PASSWORD", jsonData);
		// On failure TRACK_ID and PRINT_DATA are absent, so these lines print "null".
		System.out.println("Trackig code: "+result.get(TRACK_ID));
		System.out.println("Print data: "+result.get(PRINT_DATA));
	}

}
