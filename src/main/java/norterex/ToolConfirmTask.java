/*
 * Background action created by ExternalToolRunner.execute for its confirmation dialog; run passes
 * the stored arguments, root set, file list and optional list-file input unchanged to runTool.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

class ToolConfirmTask extends BackgroundAction {

  final Map arguments;

  final Set flags;

  final List files;

  final List directories;

  final ExternalToolRunner tool;

  ToolConfirmTask(final ExternalToolRunner tool, final Map arguments, final Set flags, final List files, final List directories) {
    this.tool = tool;
    this.arguments = arguments;
    this.flags = flags;
    this.files = files;
    this.directories = directories;
  }

  @Override
  protected void run() {
    tool.runTool(arguments, flags, files, directories);
  }
}
