/*
 * Receives status text; DefaultStatusHandler shows each message by replacing its label's text.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import javax.swing.JLabel;

public interface StatusHandler
{

	public void setStatus( String txt );

	public class DefaultStatusHandler
		extends JLabel
		implements
			StatusHandler
	{

		@Override
		public void setStatus( String txt )
		{
			setText( txt );
		}

	}
}
