/*
 * Action visitor that, for each action it reaches, appends a ShortcutEntry holding the key, its
 * shortcut from the keymap editor and the action id to a list the caller supplies.
 */
package norterex;

import java.util.List;

class MenuItemCollector extends ActionVisitor {

	final ContextMenuOwner owner;
	final List entries;
	final KeymapEditor labelProvider;

	MenuItemCollector(ContextMenuOwner owner, ActionNameProvider lookup,
	                  List entries, KeymapEditor labelProvider) {
		super(lookup);
		this.owner = owner;
		this.entries = entries;
		this.labelProvider = labelProvider;
	}

	@Override
	protected void visitAction(String actionId, ActionKey key) {
		entries.add(new ShortcutEntry(key, labelProvider.getShortcut(key), actionId));
	}
}
