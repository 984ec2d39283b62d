/*
 * Autoflushing PrintStream that writes a date-and-time prefix before the first byte of each line.
 * myAtLineStart records whether the last byte written was a newline. The static flag switches
 * stamping for all instances at once.
 */
package garvinia;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Prefixes every line with date and time, unless time stamps are switched off for all streams. */
public class TimestampPrintStream extends PrintStream
{
	private static volatile boolean ourWriteTimeStamp=true;
	private boolean myAtLineStart=true;

	public TimestampPrintStream(OutputStream out)
	{
		super(out, true);
	}

	public static void setWriteTimeStamp(boolean write)
	{
		ourWriteTimeStamp=write;
	}

	@Override
	public synchronized void write(int b)
	{
		stamp();
		super.write(b);
		myAtLineStart=b=='\n';
	}

	@Override
	public synchronized void write(byte[] buf, int off, int len)
	{
		for(int i=off; i<off+len; i++)
		{
			stamp();
			int end=i;
			while(end<off+len && buf[end]!='\n') end++;
			// The newline goes into the current chunk, so the next chunk is stamped. For example,
			// "a\nb" is written as stamp, "a\n", stamp, "b".
			if(end<off+len) end++;
			super.write(buf, i, end-i);
			myAtLineStart=buf[end-1]=='\n';
			i=end-1;
		}
	}

	private void stamp()
	{
		if(!myAtLineStart || !ourWriteTimeStamp) return;
		myAtLineStart=false;
		byte[] prefix=(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date())).getBytes();
		super.write(prefix, 0, prefix.length);
	}
}
