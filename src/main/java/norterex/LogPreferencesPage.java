/*
 * Settings page with three checkboxes for log-window options. createControl builds the boxes and
 * lays them out, and loadFrom copies three flags from LogChooserSettings into them. saveTo writes
 * the box states back, and applySettings connects the boxes to a sub-group of the given button
 * group. createControl has to run before the other methods, because they use the checkbox fields
 * it creates.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LogPreferencesPage implements SettingsPage {
   private LabeledCheckbox allCommandsBox;
   private LabeledCheckbox integrationBox;
   private LabeledCheckbox multiWindowBox;

   @Override
   public String getTitle() {
      return "Log";
   }

   @Override
   @NotNull
   public Control createControl(@NotNull Composite parent) {
      Composite panel = SwtUtils.createComposite(parent);
      this.allCommandsBox = new LabeledCheckbox("Allow all commands on stash and pull request commits", panel);
      this.integrationBox = new LabeledCheckbox("Enable integration for configured hosting providers (pull requests, comments)", panel);
      this.multiWindowBox = new LabeledCheckbox("Allow to open multiple Log windows for the same repository/file", panel);
      GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
      layout.fill();
      layout.add(this.allCommandsBox, layout.fillStyle(), 0);
      layout.nextRow();
      layout.add(this.integrationBox, layout.fillStyle(), 0);
      layout.nextRow();
      layout.add(this.multiWindowBox, layout.fillStyle(), 0);
      return panel;
   }

   @Override
   public void applySettings(@NotNull ButtonGroup listener) {
      // All three boxes share one sub-group of the given group rather than the group itself.
      ButtonGroup subGroup = listener.getSubGroup();
      this.allCommandsBox.setListener(subGroup);
      this.integrationBox.setListener(subGroup);
      this.multiWindowBox.setListener(subGroup);
   }

   /**
    * The boxes map in order to special-commit commands, hosting-provider integration and multiple
    * windows per location.
    */
   public void loadFrom(LogChooserSettings settings) {
      this.allCommandsBox.setChecked(settings.isAllowCommandsOnSpecialCommits());
      this.integrationBox.setChecked(settings.isEnableHostingProvider());
      this.multiWindowBox.setChecked(settings.isAllowMultipleWindowsForSameLocation());
   }

   public void saveTo(LogChooserSettings settings) {
      settings.setAllowCommandsOnSpecialCommits(this.allCommandsBox.isChecked());
      settings.setEnableHostingProvider(this.integrationBox.isChecked());
      settings.setAllowMultipleWindowsForSameLocation(this.multiWindowBox.isChecked());
   }
}
