package garvinia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class JGWorkerThreadTest
{
	@Test
	void packetsRunInOrderAndSurviveAnInterrupt() throws InterruptedException
	{
		JGWorkerThread worker=new JGWorkerThread("test", true);
		List<Integer> done=Collections.synchronizedList(new ArrayList<>());
		for(int i=0; i<5; i++)
		{
			int n=i;
			worker.addPacket(() -> {
				GarviNia.sleep(20);
				done.add(n);
			});
		}
		worker.interrupt();
		worker.waitTillEmpty();
		assertEquals(List.of(0, 1, 2, 3, 4), done);
		worker.quit();
		worker.join(2000);
		assertFalse(worker.isAlive());
	}
}
