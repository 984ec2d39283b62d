package garvinia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads whitespace separated tokens (the client's text wire format) from a stream. */
public class JGInputStream extends FilterInputStream
{
	public JGInputStream(InputStream in)
	{
		super(in);
	}

	private static boolean isWhiteSpace(int c)
	{
		return c==' ' || c=='\t' || c=='\n' || c=='\r';
	}

	/** Reads the next token; "" at the end of the stream */
	public String readToken() throws IOException
	{
		StringBuilder result=new StringBuilder();
		for(int b=read(); b>=0; b=read())
		{
			if(!isWhiteSpace(b)) result.append((char) b);
			else if(result.length()>0) break;
		}
		return result.toString();
	}

	/** Reads an int token; 0 at the end of the stream, NumberFormatException for a non-number */
	public int readInt() throws IOException
	{
		String token=readToken();
		return token.isEmpty() ? 0 : Integer.parseInt(token);
	}
}
