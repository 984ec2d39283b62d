/*
 * Parses JSON text into a Jackson tree with one shared ObjectMapper. Malformed text raises an
 * IOException.
 */
package fiskaly;

import java.io.IOException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** JSON helpers for the web service clients. */
public class FiskalyInterface
{
	private static final ObjectMapper MAPPER=new ObjectMapper();

	public static JsonNode parseJson(String json) throws IOException
	{
		return MAPPER.readTree(json);
	}
}
