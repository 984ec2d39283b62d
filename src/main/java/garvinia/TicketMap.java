package garvinia;

import java.util.HashMap;

/** Hands out unique tickets for waiting objects, so that a later message carrying the ticket finds its object. */
public class TicketMap<T>
{
	private final HashMap<String, T> myEntries=new HashMap<>();
	private long myLastId=0;

	/** A ticket of this map; its text is what travels */
	public class Ticket
	{
		private final String myId;

		private Ticket(String id)
		{
			myId=id;
		}

		@Override
		public String toString()
		{
			return myId;
		}
	}

	/** Stores the object under a new ticket */
	public synchronized Ticket put(T value)
	{
		Ticket ticket=new Ticket(Long.toString(++myLastId));
		myEntries.put(ticket.toString(), value);
		return ticket;
	}

	/** The object of the ticket text, null if unknown */
	public synchronized T get(String ticket)
	{
		return myEntries.get(ticket);
	}

	/** Removes and returns the object of the ticket text, null if unknown */
	public synchronized T remove(String ticket)
	{
		return myEntries.remove(ticket);
	}
}
