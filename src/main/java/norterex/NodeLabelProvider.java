package norterex;

import org.jetbrains.annotations.Nullable;

// Gives the icon, the label text and the tooltip text of the nodes of a TreeView.
public interface NodeLabelProvider {
    @Nullable
    Drawable render(Object node, LabelContext context);

    void renderTo(Object node, LabelContext context, RichText text);

    void describe(Object node, RichText text);
}
