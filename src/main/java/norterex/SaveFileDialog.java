/*
 * A message dialog that picks the local file to save a repository file to, with one save button
 * for each side. The prompt text depends on whether both sides are offered. The file field starts
 * on the item's working file, and its filter is narrowed to the file's extension when the
 * extension is short. The buttons and the field share buttonEnabler, so edits to the field update
 * the buttons. targetFile and saved are left for other code to fill in and are read by
 * SaveFileTask.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SaveFileDialog extends MessageDialog
{
  private final File initialFile;
  final boolean before;
  final boolean after;
  FileField fileField;
  File targetFile;
  boolean saved;

  public SaveFileDialog(boolean before, boolean after, File initialFile,
    @NotNull CertificateStore parent)
  {
    // The longer prompt is used only when both sides exist. A single side gets the plain file
    // prompt.
    super(268437616, "Save the repository file", before &&
      after ? "Select whether to save the file state Before or After the selected commit." :
      "Select the local file to saved to.", parent);

    Assertions.isTrue((before || after));
    this.before = before;
    this.after = after;
    this.initialFile = initialFile;
    setTitle("Save File As");
  }

  @Override
  protected void addButtons(@NotNull ButtonBar bar) {
    // The two SaveAction buttons differ only in their boolean argument. Both are registered with
    // buttonEnabler.
    Button beforeButton = bar.addButton(new SaveAction(this, false), ButtonType.AFFIRMATION);
    Button afterButton = bar.addButton(new SaveAction(this, true), ButtonType.AFFIRMATION);
    bar.addButton(new ButtonSpec(this, MenuLabels.getCancelLabel(), -1), ButtonType.CANCEL);
    this.buttonEnabler.add(beforeButton);
    this.buttonEnabler.add(afterButton);
    // The first save button becomes the default when it is enabled. Otherwise the second one does.
    setDefaultButton(beforeButton.isEnabled() ? beforeButton : afterButton);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite composite = SwtUtils.createComposite(parent);

    String extension = FileNames.extension(this.initialFile.getName());
    // A filter is made only for an extension shorter than 5 characters. An extension e of "txt"
    // gives the pattern "*.txt" labelled "*.txt-files". A null or longer extension gives a null
    // filter.
    PatternFilter filter = extension != null ? (extension.length() < 5) ? new PatternFilter("*." + extension + "-files", "*." + extension) : null : null;
    this.fileField = FileField.create("Target File", FileFilters.create(filter, DefaultFilters.of(isWritable()), isWritable()), getInitialDirectory(), composite);

    this.fileField.setFile(this.initialFile);
    // Registering buttonEnabler as the listener ties button state to the current field value.
    this.fileField.setListener(this.buttonEnabler);
    GridLayoutBuilder.fill(this.fileField);
    return composite;
  }

  @Override
  protected void updateFileField() {
    this.fileField.update();
  }

  public boolean isSaved() {
    return this.saved;
  }

  @NotNull
  public File getTargetFile() {
    return this.targetFile;
  }
}
