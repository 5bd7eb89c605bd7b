/*
 * Label column that shows a remote match's name; getText casts every element to RemoteMatch, so
 * other element types fail.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class RemoteNameProvider extends LabelColumn {

  RemoteNameProvider(String icons, Composite field) {
    super(icons, field);
  }

  @NotNull
  protected String getName(@NotNull RemoteMatch node) {
    return node.getName();
  }

  @Override
  @NotNull
  protected String getText(@NotNull Object element) {
    return getName((RemoteMatch)element);
  }
}
