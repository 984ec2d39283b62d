/*
 * Runs a child JVM with the test's own java binary and class path. A daemon thread copies its
 * merged stdout and stderr into a synchronized list. The constructor returns only after readyText
 * has appeared; output, await and command then read and drive the child, and close ends it.
 */
package testsupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts one of the stand-ins in stubs/ as its own JVM and collects what it prints. */
public class StandIn implements AutoCloseable
{
	private final Process myProcess;
	private final List<String> myLines=Collections.synchronizedList(new ArrayList<>());

	public StandIn(String readyText, String... args) throws IOException, InterruptedException
	{
		// The extra arguments follow the class path, so the first one names what the child runs.
		List<String> command=new ArrayList<>(List.of(System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(args));
		myProcess=new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out=new BufferedReader(new InputStreamReader(myProcess.getInputStream()));
		Thread reader=new Thread(() -> {
			try
			{
				for(String line=out.readLine(); line!=null; line=out.readLine()) myLines.add(line);
			}
			catch(IOException e)
			{
				// process ended
			}
		});
		// As a daemon, the reader thread cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// Waits up to 300 times 100 ms, about 30 s, for the ready text.
		for(int i=0; i<300 && !output().contains(readyText); i++) Thread.sleep(100);
		if(!output().contains(readyText)) throw new IOException("stand-in did not start: "+output());
	}

	public String output()
	{
		// Iterating a synchronized list requires holding its lock, as String.join does here.
		synchronized(myLines)
		{
			return String.join("\n", myLines);
		}
	}

	/** Writes a line to the stand-in's standard input */
	public void command(String line) throws IOException
	{
		// Encoded with the default charset and flushed so that the child sees the line at once.
		myProcess.getOutputStream().write((line+"\n").getBytes());
		myProcess.getOutputStream().flush();
	}

	/** Waits up to 20 s until the output contains the text */
	public boolean await(String text) throws InterruptedException
	{
		for(int i=0; i<200 && !output().contains(text); i++) Thread.sleep(100);
		return output().contains(text);
	}

	public static int freePort() throws IOException
	{
		// Port 0 lets the system pick an unused port, and the socket is closed before the number
		// is returned.
		try(ServerSocket s=new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	@Override
	public void close()
	{
		myProcess.destroy();
		try
		{
			// waitFor ensures the child has ended before close returns; an interrupt is re-flagged
			// on the thread.
			myProcess.waitFor();
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
