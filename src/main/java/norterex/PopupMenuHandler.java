/*
 * Base class for popup menus: show lets the subclass fill a MenuSink bound to the given menu and
 * actions, then populates the sink's holder if the subclass left it unpopulated. The location
 * argument is ignored.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PopupMenuHandler implements ContextMenuHandler2 {

	private final ActionLookup actions;

	protected abstract void build(MenuSink sink);

	protected PopupMenuHandler(@NotNull ActionLookup actions) {
		this.actions = actions;
	}

	@Override
	public final void show(@NotNull Menu menu, @Nullable Point location) {
		MenuSink sink = new MenuSink(menu, actions);
		build(sink);
		MenuHolder holder = sink.getHolder();
		if (!holder.isPopulated()) {
			holder.populate();
		}
	}

	@Override
	public void prepare(@NotNull Menu menu) {
	}
}
