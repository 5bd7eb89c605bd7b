/*
 * Asks for a new path for a file or directory, using pathType in its texts. The field is prefilled
 * with the current path, with the bare name selected. validate refuses input that is unchanged or
 * that RepoPath does not accept as a valid name.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RenamePathDialog extends TextInputDialog {

  public RenamePathDialog(String historyKey, String pathType, CertificateStore credentials) {
    super(historyKey, "Rename", "Rename the " + pathType, "Enter the new path and name of the " + pathType + ".", credentials);
  }

  @Override
  protected LabeledTextField createInputField(String currentPath, Composite composite) {
    LabeledTextField newPath = LabeledTextField.create("Path", composite);
    newPath.setColumns(30);
    newPath.setText(currentPath);
    // Preselect the file name without its extension.
    int start = currentPath.lastIndexOf(47) + 1;
    int end = currentPath.lastIndexOf(46);
    if(end <= start) {
      end = currentPath.length();
    }

    newPath.setSelection(start, end);
    return newPath;
  }

  @Override
  protected void validate(@Nullable String currentPath, @NotNull String newPath) throws ValidationException {
    if(newPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(currentPath != null && !newPath.equals(currentPath)) {
      if(!RepoPath.isValidName(newPath)) {
        throw new ValidationException("No valid path specified.");
      }
    } else {
      throw new ValidationException();
    }
  }
}
