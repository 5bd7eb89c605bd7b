/*
 * Adapter that forwards the provider panel's task requests unchanged to the wizard's TaskRunner,
 * so those tasks run through the same runner as the other pages.
 */
package norterex;

class HostTaskRunner implements TaskStarter {
  final TaskRunner taskRunner;
  final HostingProvidersPage page;

  HostTaskRunner(HostingProvidersPage page, TaskRunner taskRunner) {
    this.page = page;
    this.taskRunner = taskRunner;
  }

  @Override
  public void runTask(String title, String message, ToolCommand command) {
    taskRunner.runTask(title, message, command);
  }
}
