/*
 * Prompts for a security code by running SecurityCodeDialogRunner, which writes into a one-element
 * array. If open returns false, the call throws AbortException. Otherwise it returns the array's
 * value, which may be null.
 */
package norterex;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SecurityCodeProvider
  implements CodeProvider
{
  final CertificateStore shell;
  
  public SecurityCodeProvider(@NotNull CertificateStore certificateStore)
  {
    if (certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    shell = certificateStore;
  }
  
  @Override
  @Nullable
  @SneakyThrows
  public String promptSecurityCode(@NotNull String paramString)
  {
    if (paramString == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // Resolver checks the calling thread before any dialog work starts.
    Resolver.checkBackgroundThread();
    
    // The runner fills this slot only when option 2 is chosen, so otherwise null is returned.
    String[] arrayOfString = new String[1];
    if (!new SecurityCodeDialogRunner(this, paramString, arrayOfString).open()) {
      throw new AbortException();
    }
    return arrayOfString[0];
  }
}
