/*
 * Places components absolutely: addLayoutComponent records an "x,y" pair per component in a map,
 * and layoutContainer later gives each recorded component that origin and its current preferred
 * size. Container.add(String, Component) reaches the constraint form through the name overload.
 * The preferred and minimum sizes reported are the fixed size passed to the constructor, whatever
 * the components need.
 */
package midevia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the position "x,y" given when it is added, in its preferred size. A
 * component added without a position keeps the bounds it has. Adding a component again moves it.
 */
public class XYLayout implements LayoutManager2
{
	private final Dimension myPreferredSize;
	private final Map<Component, int[]> myPositions=new HashMap<>();

	public XYLayout(int width, int height)
	{
		myPreferredSize=new Dimension(width, height);
	}

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, name);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints)
	{
		// A malformed number such as "a,5" throws NumberFormatException out of the add call, and
		// "10,20,30" uses only the first two values.
		if(constraints instanceof String && ((String) constraints).contains(","))
		{
			String[] xy=((String) constraints).split(",");
			myPositions.put(comp, new int[] {Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())});
		}
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
		myPositions.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		for(Component c : parent.getComponents())
		{
			int[] xy=myPositions.get(c);
			if(xy!=null) c.setBounds(xy[0], xy[1], c.getPreferredSize().width, c.getPreferredSize().height);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return myPreferredSize;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return myPreferredSize;
	}

	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return 0;
	}

	@Override
	public void invalidateLayout(Container target)
	{
	}
}
