package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class GraphColors2 extends ThemeColors
{
	public GraphColors2(@NotNull Display display)
	{
		super(display);
	}

	public Color getPushable()
	{
		return ColorTheme.getColor("graph.dot.pushable", this.display);
	}

	public Color getBisectGood()
	{
		return ColorTheme.getColor("graph.dot.bisectGood", this.display);
	}

	public Color getBisectBad()
	{
		return ColorTheme.getColor("graph.dot.bisectBad", this.display);
	}

	public Color getAnchor()
	{
		return ColorTheme.getColor("graph.dot.anchor", this.display);
	}

	public Color getCommonConnector()
	{
		return ColorTheme.getColor("graph.connector.common", this.display);
	}

	public Color getAheadConnector()
	{
		return ColorTheme.getColor("graph.connector.ahead", this.display);
	}

	public Color getBehindConnector()
	{
		return ColorTheme.getColor("graph.connector.behind", this.display);
	}

	public Color getAuxiliaryConnector()
	{
		return ColorTheme.getColor("graph.connector.auxiliary", this.display);
	}

	public Color getCommonDot()
	{
		Color color = ColorTheme.findColor("graph.dot.common", this.display);
		if (color != null) return color;
		return ColorTheme.getColor("graph.dot", this.display);
	}

	public Color getAheadDot()
	{
		Color color = ColorTheme.findColor("graph.dot.ahead", this.display);
		if (color != null) return color;
		return ColorTheme.getColor("graph.dot", this.display);
	}

	public Color getBehindDot()
	{
		Color color = ColorTheme.findColor("graph.dot.behind", this.display);
		if (color != null) return color;
		return ColorTheme.getColor("graph.dot", this.display);
	}

	public Color getIncomingDot()
	{
		return ColorTheme.getColor("graph.dot.incoming", this.display);
	}

	public Color getAuxiliaryDot()
	{
		Color color = ColorTheme.findColor("graph.dot.auxiliary", this.display);
		if (color != null) return color;
		return ColorTheme.getColor("graph.dot", this.display);
	}
}
