package norterex;

import org.jetbrains.annotations.NotNull;

class SecurityCodeDialogRunner
  extends OptionDialog
{
  private SecurityCodeDialog dialog;
  final String prompt;
  final String[] resultHolder;
  final SecurityCodeProvider owner;
  
  SecurityCodeDialogRunner(SecurityCodeProvider paramSecurityCodeProvider, String paramString, String[] paramArrayOfString)
  {
    owner = paramSecurityCodeProvider;
    prompt = paramString;
    resultHolder = paramArrayOfString;
  }
  
  @Override
  @NotNull
  protected ConfirmDialog2 createDialog()
  {
    dialog = new SecurityCodeDialog(prompt, owner.shell);
    SecurityCodeDialog localSecurityCodeDialog = dialog;
    if (localSecurityCodeDialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localSecurityCodeDialog;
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
