/*
 * Produces a random version 4 UUID string as the work packet's result; main runs it once and
 * prints it.
 */
package cyvafen;

import java.util.UUID;

public class GuidGenerator extends PduiWorkPacket
{
	@Override
	public void run() 
	{
		UUID uuid = UUID.randomUUID();
		super.setResult(uuid.toString());
	}

	public static void main(String[] args)
	{
		GuidGenerator generator = new GuidGenerator();
		generator.run();
		System.out.println(generator.getResult());
	}
}
