/*
 * Named, ordered list of menu nodes (actions, separators, sub-menus and custom ids) that can be
 * edited, stored and turned into SWT menus. Every add method goes through insert, which checks the
 * position. build hands the whole structure to a MenuBuildVisitor, and createMenuItem does the
 * same inside a cascade entry named after this menu. update cleans nested sub-menus first and then
 * removes stale nodes from this list. registerTypes maps stored type names to the factories that
 * read uses to create nodes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuStructure implements Storable {
	private String name;
	final List items;

	MenuStructure() {
		this.items = new ArrayList();
	}

	public MenuStructure(@NotNull String name) {
		this.items = new ArrayList();
		this.name = name;
	}

	public static void registerTypes(RegistryBuilder registry) {
		registry.register("MenuStructure", MenuStructure.class, new MenuStructureFactory());
		registry.register("Separator", SeparatorItem.class, new SeparatorFactory());
		registry.register("Action", ActionItem.class, new ActionFactory());
		registry.register("SubMenu", SubMenuNode.class, new SubMenuFactory());
		registry.register("CustomItem", IdentifierItem.class, new CustomItemFactory());
	}

	public String getName() {
		return name;
	}

	public int getItemCount() {
		return items.size();
	}

	public MenuStructure addAction(ActionKey key) {
		return addAction(items.size(), key);
	}

	public MenuStructure addAction(int position, @NotNull ActionKey key) {
		insert(position, new ActionItem(key));
		return this;
	}

	public MenuStructure addSeparator() {
		return addSeparator(items.size());
	}

	public MenuStructure addSeparator(int position) {
		insert(position, new SeparatorItem());
		return this;
	}

	public void addSubMenu(MenuStructure subMenu) {
		addSubMenu(items.size(), subMenu);
	}

	public void addSubMenu(int position, @NotNull MenuStructure subMenu) {
		insert(position, new SubMenuNode(subMenu));
	}

	public void addCustomItem(String id) {
		// An id without text fails here, before anything is inserted.
		Assertions.notNull(StringUtil.requireText(id));
		insert(items.size(), new IdentifierItem(id));
	}

	@Nullable
	public MenuItem createMenuItem(ActionLookup owner, ActionDispatcher handler, MenuProvider parent) {
		// Sub-menu items are always built without icons.
		return createItem(owner, handler, false, parent);
	}

	public void build(ActionLookup owner, @Nullable ActionDispatcher handler, boolean hasIcons,
	                  MenuProvider parent) {
		new MenuBuildVisitor(owner, hasIcons, handler, parent).buildInto(this);
	}

	public void visit(@NotNull MenuVisitor visitor) {
		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			MenuNode menuItem = (MenuNode)iterator.next();
			visitor.visitNode(menuItem);
		}
	}

	// updates the sub-menus first, then drops empty sub-menus and redundant separators
	public void update() {
		// The update pass runs first so that the collector sees each sub-menu's item count after
		// cleaning, and a sub-menu emptied by cleaning is dropped in the same call.
		visit(new SubMenuUpdater(this));
		StaleItemCollector visitor = new StaleItemCollector(this);
		visit(visitor);
		// Removal is deferred to apply so that the list is not changed while visit iterates over
		// it.
		visitor.apply();
	}

	void insert(int position, MenuNode item) {
		// Valid positions are 0 to size inclusive: with 3 items, 3 appends and 4 fails the check.
		Assertions.check(position >= 0 && position <= items.size());
		items.add(position, item);
	}

	@Nullable
	private MenuItem createItem(ActionLookup owner, ActionDispatcher handler, boolean hasIcon,
	                            MenuProvider parent) {
		// The provider creates its cascade item only when the build first asks it for a menu, so a
		// structure that builds nothing leaves item null.
		NamedMenuProvider provider = new NamedMenuProvider(parent, name);
		build(owner, handler, hasIcon, provider);
		return provider.item;
	}

	@Override
	public void write(@NotNull PropWriter output) throws PropertyException {
		output.writeString("name", name);
		output.writeList("items", items);
	}

	@Override
	public void read(@NotNull PropReader input) throws PropertyException {
		// A null default makes a missing name detectable, and items are read only once a name is
		// present.
		name = input.readString("name", (String)null);
		if (name == null) {
			throw new MissingNameException("name expected");
		} else {
			input.readList("items", items);
		}
	}
}
