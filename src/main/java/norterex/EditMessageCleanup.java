/*
 * Clears the owning action's saved message pair, reached through the save task and its result
 * handler, once the submitted edit command runs its cleanup.
 */
package norterex;

class EditMessageCleanup implements Runnable {
  final EditMessageSaveTask parent;

  EditMessageCleanup(EditMessageSaveTask parent) {
    this.parent = parent;
  }

  public void run() {
    this.parent.parent.owner.savedMessage = null;
    this.parent.parent.owner.savedCommitMessage = null;
  }
}
