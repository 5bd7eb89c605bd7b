/*
 * Receives the file picked in prepareArguments' Open dialog, remembers it as that dialog's next
 * starting file and stores its absolute path under OPEN_FILE in the shared arguments map, whose
 * key prepareArguments then checks.
 */
package norterex;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class OpenFileConsumer implements FileConsumer {

  final Map arguments;

  final ExternalToolRunner tool;

  OpenFileConsumer(final ExternalToolRunner tool, final Map arguments) {
    this.tool = tool;
    this.arguments = arguments;
  }

  public void accept(@NotNull final File file) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ExternalToolRunner.openedFile = file;
    ToolOption.OPEN_FILE.put(file.getAbsolutePath(), arguments);
  }

  @Override
  public void consume(@NotNull final Object o) {
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Any object other than a File fails here with a ClassCastException.
    accept((File) o);
  }
}
