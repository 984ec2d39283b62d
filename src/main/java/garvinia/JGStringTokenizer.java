package garvinia;

import java.nio.charset.Charset;

/**
 * Splits a text of the server's stream format into tokens. readString reads a length token and
 * then exactly that many bytes.
 */
public class JGStringTokenizer
{
	private final byte[] myData;
	private int myPos=0;
	private String myWhitespaces=" \t\n\r";

	public JGStringTokenizer(String text)
	{
		this(text.getBytes(Charset.defaultCharset()));
	}

	public JGStringTokenizer(byte[] data)
	{
		myData=data;
	}

	public String getWhitespaces()
	{
		return myWhitespaces;
	}

	public void setWhitespaces(String whitespaces)
	{
		myWhitespaces=whitespaces;
	}

	private boolean isWhitespace(byte b)
	{
		return myWhitespaces.indexOf((char) (b & 0xff))>=0;
	}

	private void skipWhitespaces()
	{
		while(myPos<myData.length && isWhitespace(myData[myPos])) myPos++;
	}

	public boolean hasMoreTokens()
	{
		skipWhitespaces();
		return myPos<myData.length;
	}

	/** Returns the next token, "" when there is none */
	public String nextToken()
	{
		skipWhitespaces();
		int start=myPos;
		while(myPos<myData.length && !isWhitespace(myData[myPos])) myPos++;
		return new String(myData, start, myPos-start, Charset.defaultCharset());
	}

	/** Reads a length token, one separator, then that many bytes as text */
	public String readString()
	{
		int length=Integer.parseInt(nextToken());
		int start=Math.min(myPos+1, myData.length);
		myPos=Math.min(start+length, myData.length);
		return new String(myData, start, myPos-start, Charset.defaultCharset());
	}
}
