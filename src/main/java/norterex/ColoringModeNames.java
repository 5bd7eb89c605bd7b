/*
 * Returns the fixed display labels for the drag-and-drop mode and the four coloring modes, one
 * static method per label.
 */
package norterex;

public class ColoringModeNames {
	public static String dragAndDropLabel() {
		return "Drag & Drop";
	}

	public static String defaultColoringLabel() {
		return "Default Coloring";
	}

	public static String branchColoringLabel() {
		return "Branch Coloring";
	}

	public static String mergableColoringLabel() {
		return "Mergable Coloring";
	}

	public static String varyingColoringLabel() {
		return "Varying Coloring";
	}
}
