/*
 * Combo box that chooses where an ignore pattern is saved: the repository's exclude file, the root
 * .gitignore, or the parent directory's .gitignore. The stored preference picks the initial item,
 * and getLocation maps the current selection back to an IgnoreLocation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class IgnoreLocationSelector {
   private final LabeledCombo selector;

   public IgnoreLocationSelector(ThemeSource preferences, Composite parent) {
      this.selector = new LabeledCombo("Ignore File", parent);
      List<String> lines = new ArrayList(3);
      lines.add(".git/info/exclude (only for this repository)");
      lines.add(".gitignore in repository root directory");
      lines.add(".gitignore in parent directory");
      this.selector.setItems(lines);
      // Values repository and root pick the first two items; any other value, including the
      // default parent, selects the third.
      String location = preferences.getString("ignore.location", "parent");
      int index;
      if ("repository".equals(location)) {
         index = 0;
      } else if ("root".equals(location)) {
         index = 1;
      } else {
         index = 2;
      }

      this.selector.select(index);
   }

   public IgnoreLocation getLocation() {
      // Any index other than 0 or 1 maps to parentDir.
      int index = this.selector.getSelectionIndex();
      if (index == 0) {
         return IgnoreLocation.excludesFile;
      } else {
         return index == 1 ? IgnoreLocation.rootDir : IgnoreLocation.parentDir;
      }
   }

   public void setListener(ButtonGroup listener) {
      this.selector.setListener(listener);
   }

   public GridLayoutBuilder createLayout() {
      GridLayoutBuilder selectorLayout = new GridLayoutBuilder(this.selector.getControl().getParent());
      selectorLayout.column();
      selectorLayout.margins();
      selectorLayout.fill();
      selectorLayout.fillStyle();
      selectorLayout.add(this.selector, 0, 0);
      return selectorLayout;
   }
}
