/*
 * Repaints a StatusScreen every 500 ms while running is true, cycling owner.extra through one, two
 * and three dots and back to empty. It starts itself at top priority, and an interrupt only prints
 * a message.
 */
package unnamed;

final class RepaintThread extends Thread
{
	public RepaintThread(StatusScreen owner)
	{
		this.owner = owner;
		owner.extra = new StringBuffer(3);
		running = true;
		setPriority(Thread.MAX_PRIORITY);
		start();
	}
	
	private final StatusScreen owner;
	volatile boolean running;
	
	public final void run()
	{
		for (;;)
		{
			if (!running) return;
			try
			{
				owner.repaint();
				if (owner.extra.length() == 3)
				{
					owner.extra.delete(0, 3);
				}
				else
				{
					owner.extra.append('.');
				}
				sleep(500);
			}
			catch (InterruptedException e)
			{
				System.out.println("Repainter thread was interrupted");
			}
		}
	}
}
