/*
 * Drives repainting for a CommandMenu. It does one full repaint, then repaints a region chosen by
 * owner.state every 10 ms while the owner is animating, and ends with a final full repaint.
 */
package unnamed;

final class AnimationThread extends Thread {

	private final CommandMenu owner;

	public AnimationThread( CommandMenu owner ) {
		this.owner = owner;
	}

	public final void run() {
		owner.canvas.repaint(); 
		owner.canvas.serviceRepaints();
		while( owner.isAnimating() ) {
			try {
				int y, width;
				switch( owner.state ) {
				case 1:
					owner.canvas.repaint( owner.left, owner.currentY,
							owner.currentWidth + 2, owner.bottom - owner.currentY + 2 );
					break;
				// State 2 extends the region up by slideStep and widens it by widthStep; in any
				// other state the loop only flushes pending repaints.
				case 2:
					y = owner.currentY - owner.slideStep;
					width = owner.currentWidth + owner.widthStep;
					owner.canvas.repaint( owner.left, y, width + 2, owner.bottom - y + 2);
					break;
				}
				owner.canvas.serviceRepaints();
				Thread.sleep( 10 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		owner.canvas.repaint();
		owner.canvas.serviceRepaints();
	}
}
