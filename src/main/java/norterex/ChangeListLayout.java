/*
 * Supplies the pane arrangement for a change list view. It builds two trees of named panes for the
 * base layout, a full one and a compact one. configure then marks the group holding the graph pane
 * as expanded and hands the tree to the base class. Both trees hold the same seven panes, and
 * differ only in nesting and in the numbers passed with each pane.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ChangeListLayout extends BaseLayout {
	public ChangeListLayout(@NotNull Composite container, @NotNull LayoutOptions options) {
		super(container, options);
		if(container == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
	}

	@Override
	protected LayoutGroup createLayout() {
		LayoutGroup refs = new LayoutGroup();
		refs.add("branches", 1, 2, true);
		refs.add("output", 1, 1, true);
		LayoutGroup meta = new LayoutGroup();
		meta.add("details", 1, 1, true);
		LayoutItem content = new LayoutItem();
		content.add("files", 1, 2, true);
		content.add("comments", 1, 2, true);
		meta.add(content);
		LayoutGroup top = new LayoutGroup();
		top.addGroup(refs);
		top.add("graph", 4, 3, true);
		top.addGroup(meta);
		LayoutGroup root = new LayoutGroup();
		root.addGroup(top);
		root.add("changes", 4, 3, true);
		return root;
	}

	@Override
	protected LayoutGroup createCompactLayout() {
		LayoutGroup refs = new LayoutGroup();
		refs.add("branches", 1, 2, true);
		refs.add("output", 1, 1, true);
		LayoutItem meta = new LayoutItem();
		meta.add("files", 2, 2, true);
		meta.add("details", 1, 2, true);
		LayoutGroup top = new LayoutGroup();
		top.add(meta);
		top.add("comments", 2, 2, true);
		LayoutGroup middle = new LayoutGroup();
		middle.addGroup(refs);
		middle.add("graph", 3, 2, true);
		middle.addGroup(top);
		LayoutGroup root = new LayoutGroup();
		root.addGroup(middle);
		root.add("changes", 4, 4, true);
		return root;
	}

	@Override
	protected void configure(LayoutGroup layout) {
		// Both builders put "graph" into a group, so this lookup finds it whichever tree is passed
		// in.
		layout.groupOf("graph").setExpanded(true);
		super.configure(layout);
	}
}
