/*
 * Opens a SecurityCodeDialog. When the chosen option is 2, it copies the entered code into the
 * first slot of the caller's array before the base handling runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SecurityCodeDialogRunner
  extends OptionDialog
{
  private SecurityCodeDialog dialog;
  final String prompt;
  final String[] resultHolder;
  final SecurityCodeProvider owner;
  
  SecurityCodeDialogRunner(SecurityCodeProvider securityCodeProvider, String paramString, String[] arrayOfString)
  {
    owner = securityCodeProvider;
    prompt = paramString;
    resultHolder = arrayOfString;
  }
  
  @Override
  @NotNull
  protected ConfirmDialog2 createDialog()
  {
    // Kept in a field so handleOption can read the code afterwards. The store comes from the
    // owning SecurityCodeProvider.
    dialog = new SecurityCodeDialog(prompt, owner.shell);
    SecurityCodeDialog securityCodeDialog = dialog;
    if (securityCodeDialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return securityCodeDialog;
  }
  
  @Override
  public void handleOption(int paramInt)
  {
    if (paramInt == 2) {
      resultHolder[0] = dialog.getCode();
    }
    super.handleOption(paramInt);
  }
}
