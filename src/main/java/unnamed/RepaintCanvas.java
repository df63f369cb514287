package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class RepaintCanvas extends Canvas
{
	protected RepaintCanvas()
	{
		// Every instance registers for tick calls after each XmlLoader.parse run, and stays
		// registered.
		XmlLoader.addListener(this);
	}

	/**
	 * Does nothing by default; subclasses override to react.
	 */
	void tick() {}
}
