/*
 * Source of the SWT menu that items are built into.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public interface MenuProvider {
	@NotNull
	Menu getMenu();
}
