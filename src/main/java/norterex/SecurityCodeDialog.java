/*
 * Asks for a security code for the named account using a single validated text field. The text is
 * captured when OK is pressed and read back through getCode.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SecurityCodeDialog
  extends ValidatedMessageDialog
{
  private LabeledTextField securityCodeField;
  private String code;
  
  public SecurityCodeDialog(@NotNull String paramString, @NotNull CertificateStore certificateStore)
  {
    // The null checks run after super, which Java requires to come first, so by then a null name
    // has already been joined into the message as "null".
    super(268437616, "Enter the security code for '" + paramString + "'", "This code is either sent to you by SMS from GitHub or you can retrieve it from your TOTP application (on your smartphone).", certificateStore);
    if (paramString == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    setTitle("GitHub Security Code");
  }
  
  @Override
  protected void onOk()
  {
    // The text is taken before delegating to the base class. code stays null unless OK is pressed.
    code = securityCodeField.getText();
    super.onOk();
  }
  
  @Override
  @NotNull
  protected Control createContents(@NotNull Composite composite)
  {
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    Composite localComposite = SwtUtils.createComposite(composite);
    
    // The field is created here, so onOk relies on createContents having run first. It is hooked
    // to the inherited validationListener.
    securityCodeField = new LabeledTextField("Security Code", false, localComposite);
    securityCodeField.addValidationListener(validationListener);
    
    GridLayoutBuilder gridLayoutBuilder = GridLayoutBuilder.create(localComposite);
    gridLayoutBuilder.noMargins();
    gridLayoutBuilder.noSpacing();
    gridLayoutBuilder.fillHorizontally();
    // The field spans every column of the grid, with no margins or spacing around it.
    gridLayoutBuilder.add(securityCodeField, gridLayoutBuilder.getColumnCount(), 0);
    if (localComposite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localComposite;
  }
  
  public String getCode()
  {
    return code;
  }
}
