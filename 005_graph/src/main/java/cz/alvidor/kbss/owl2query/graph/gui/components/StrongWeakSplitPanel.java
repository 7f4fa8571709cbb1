/*
 * A split pane in which one side, the weak side, is held at weaksize pixels while the strong side
 * takes all extra space when the pane is resized. The second side is weak by default. A resize
 * weight of 1 sends extra space to the first component and a weight of 0 sends it to the second.
 * adjustWeakView places the divider from weaksize, measured from the near edge when the first side
 * is weak and from the far edge otherwise.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class StrongWeakSplitPanel
	extends JSplitPane
{

	protected double weaksize;
	protected boolean firstWeak = false;

	protected boolean weakVisible = false;
	int deviderlocation;

	public StrongWeakSplitPanel()
	{
		super();
	}

	public StrongWeakSplitPanel( int newOrientation,
		boolean newContinuousLayout, Component newLeftComponent,
		Component newRightComponent, double weaksize )
	{
		super( newOrientation, newContinuousLayout, newLeftComponent,
			newRightComponent );
		init( weaksize );
	}

	public StrongWeakSplitPanel( int newOrientation,
		Component newLeftComponent, Component newRightComponent,
		double weaksize )
	{
		super( newOrientation, newLeftComponent, newRightComponent );
		init( weaksize );
	}

	public StrongWeakSplitPanel( int newOrientation,
		boolean newContinuousLayout, double weaksize )
	{
		super( newOrientation, newContinuousLayout );
		init( weaksize );
	}

	public StrongWeakSplitPanel( int newOrientation, double weaksize )
	{
		super( newOrientation );
		init( weaksize );
	}

	public StrongWeakSplitPanel( double weaksize )
	{
		init( weaksize );
	}

	/**
	 * Constructors call this before the pane has a size, so with the second side weak the divider
	 * starts at 0. The intended position only follows from a later adjustWeakView, once the pane
	 * has been laid out.
	 */
	public void init( double weaksize )
	{
		setWeaksize( weaksize );
		setOneTouchExpandable( true );
		setResizeWeight( 1d );
	}

	public int getDirectionLength()
	{
		Dimension size = getSize();
		switch (orientation)
		{
			case JSplitPane.VERTICAL_SPLIT:
				return size.height;
			case JSplitPane.HORIZONTAL_SPLIT:
				return size.width;
			default:
				return -1;

		}
	}

	/**
	 * With the second side weak, a weaksize of 100 in a 500-pixel-wide horizontal split puts the
	 * divider at 500 - 100 = 400. A negative result, such as from width 0 or from the -1 returned
	 * for an unknown orientation, is clamped to 0.
	 */
	public void adjustWeakView()
	{
		deviderlocation = (int)weaksize;
		if (!firstWeak)
		{
			deviderlocation = getDirectionLength() - deviderlocation;
			if (deviderlocation < 0)
			{
				deviderlocation = 0;
			}
		}
		setDividerLocation( deviderlocation );
	}

	public double getWeaksize()
	{
		return weaksize;
	}

	public void setWeaksize( double weaksize )
	{
		this.weaksize = weaksize;
		adjustWeakView();
	}

	/**
	 * Sets only the flag and the resize weight; the divider moves at the next call to
	 * adjustWeakView or setWeaksize.
	 */
	public void setFirstComponentWeak()
	{
		firstWeak = true;
		setResizeWeight( 0d );
	}

	public void setSecondComponentWeak()
	{
		firstWeak = false;
		setResizeWeight( 1d );
	}

	public boolean isFirstComponentWeak()
	{
		return firstWeak;
	}

	public boolean isSecondComponentWeak()
	{
		return !firstWeak;
	}

	public boolean isWeakVisible()
	{
		return weakVisible;
	}

	public void setWeakVisible( boolean weakVisible )
	{
		this.weakVisible = weakVisible;
	}

	public static void main( String[] args )
	{
		JPanel p1 = new JPanel();
		p1.setPreferredSize( new Dimension( 400, 300 ) );
		JPanel p2 = new JPanel();
		p2.setMinimumSize( new Dimension( 0, 0 ) );

		final StrongWeakSplitPanel p = new StrongWeakSplitPanel(
			JSplitPane.HORIZONTAL_SPLIT, p1, p2, 100 );
		JFrame frame = new JFrame( "testing StrongWeakSplitPanel" );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.add( p );
		frame.pack();
		frame.setVisible( true );
	}

}
