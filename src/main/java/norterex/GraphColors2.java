/*
 * Looks up each graph colour by its theme key for the display given to the constructor. Pushable,
 * bisect, anchor and incoming dot colours and all connector colours are loaded directly. The
 * common, ahead, behind and auxiliary dot colours and the highlight colour are first searched with
 * ColorLoader.find, and when find returns null they fall back to a shared key or to another
 * getter.
 */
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
		return ColorLoader.load("graph.dot.pushable", this.display);
	}

	public Color getBisectGood()
	{
		return ColorLoader.load("graph.dot.bisectGood", this.display);
	}

	public Color getBisectBad()
	{
		return ColorLoader.load("graph.dot.bisectBad", this.display);
	}

	public Color getAnchor()
	{
		return ColorLoader.load("graph.dot.anchor", this.display);
	}

	public Color getCommonConnector()
	{
		return ColorLoader.load("graph.connector.common", this.display);
	}

	public Color getAheadConnector()
	{
		return ColorLoader.load("graph.connector.ahead", this.display);
	}

	public Color getBehindConnector()
	{
		return ColorLoader.load("graph.connector.behind", this.display);
	}

	public Color getAuxiliaryConnector()
	{
		return ColorLoader.load("graph.connector.auxiliary", this.display);
	}

	public Color getCommonDot()
	{
		// The specific dot keys are optional; when the theme lacks one, these four dot getters all
		// fall back to the plain graph.dot colour.
		Color color = ColorLoader.find("graph.dot.common", this.display);
		if (color != null) return color;
		return ColorLoader.load("graph.dot", this.display);
	}

	public Color getAheadDot()
	{
		Color color = ColorLoader.find("graph.dot.ahead", this.display);
		if (color != null) return color;
		return ColorLoader.load("graph.dot", this.display);
	}

	public Color getBehindDot()
	{
		Color color = ColorLoader.find("graph.dot.behind", this.display);
		if (color != null) return color;
		return ColorLoader.load("graph.dot", this.display);
	}

	public Color getIncomingDot()
	{
		return ColorLoader.load("graph.dot.incoming", this.display);
	}

	public Color getAuxiliaryDot()
	{
		Color color = ColorLoader.find("graph.dot.auxiliary", this.display);
		if (color != null) return color;
		return ColorLoader.load("graph.dot", this.display);
	}

	// the color of connector lines that are not highlighted
	public Color getDefaultColor()
	{
		// Unhighlighted lines reuse the auxiliary connector key instead of having a key of their
		// own.
		return getAuxiliaryConnector();
	}

	// the color of highlighted connector lines and nodes
	public Color getHighlightColor()
	{
		Color color = ColorLoader.find("graph.connector.highlight", this.display);
		if (color != null) return color;
		// Without a dedicated highlight key, highlighted lines and nodes take the anchor colour
		// and so match the colour of selected commits.
		return getAnchor();
	}
}
