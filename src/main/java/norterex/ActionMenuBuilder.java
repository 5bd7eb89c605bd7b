/*
 * Builds the commit list's context menu: the copy-message and copy-ID actions, a separator, then
 * the refresh action, always in that order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionMenuBuilder extends ContextMenuHandler {
	
	final MenuBuilder copyMessage;
	final MenuBuilder copyId;
	final MenuBuilder refresh;
	final CommitListPanel owner;
	
	ActionMenuBuilder(CommitListPanel owner, MenuBuilder messageAction, MenuBuilder idAction, MenuBuilder refreshAction) {
		super();
		this.owner = owner;
		copyMessage = messageAction;
		copyId = idAction;
		refresh = refreshAction;
	}
	
	@Override
	protected void buildMenu(@NotNull MenuHolder menu) {
		// A null menu fails fast with IllegalArgumentException, so no items are added.
		if (menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else {
			menu.add(copyMessage);
			menu.add(copyId);
			menu.addSeparator();
			menu.add(refresh);
		}
	}
}
