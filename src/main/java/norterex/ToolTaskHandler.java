/*
 * Task that runTool submits for sessionless tools. run throws IllegalArgumentException for any
 * null argument, lets the tool show its dialogs and write the file list through prepareArguments,
 * and, if that succeeds, starts the tool with the context's mode. It returns null either way, so
 * no EdtTask follows.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolTaskHandler implements ToolTask {

  final Set flags;

  final List files;

  final Map arguments;

  final ExternalToolRunner tool;

  /**
   * Returns the set stored as flags, which runTool fills with the roots; a null set throws
   * IllegalStateException.
   */
  @Override
  @NotNull
  public Set getFiles() {
    final Set flags = this.flags;
    if (flags == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return flags;
  }

  ToolTaskHandler(final ExternalToolRunner tool, final Set flags, final List files, final Map arguments) {
    this.tool = tool;
    this.flags = flags;
    this.files = files;
    this.arguments = arguments;
  }

  @Override
  @Nullable
  public EdtTask run(@NotNull final Object o, @NotNull final ToolContextArg context, @NotNull final ToolListenerArg events, @NotNull final ProgressListener progress, @NotNull final CancellationToken cancellation) throws ApiException3 {
    if (o == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (events == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (cancellation == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // False means a dialog left its key unset in arguments, so the tool is not started.
    if (!tool.prepareArguments(files, arguments)) {
      return null;
    }
    tool.runner.run(tool.config, arguments, ItemOf.of(context.getMode()), tool.parent);
    return null;
  }
}
