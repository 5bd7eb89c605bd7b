/*
 * Each change of the checkbox is written to the panel's model, which stores the option and
 * recomputes the roots once the calculator is initialized.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TrackedRemotesListener implements EditorListener {
  final LabeledCheckbox checkBox;
  final RootSelectorPanel panel;

  TrackedRemotesListener(RootSelectorPanel panel, LabeledCheckbox checkBox) {
    this.panel = panel;
    this.checkBox = checkBox;
  }

  @Override
  public void editorChanged(@NotNull Editor e) {
    this.panel.model.setOptionEnabled(this.checkBox.isSelected());
  }
}
