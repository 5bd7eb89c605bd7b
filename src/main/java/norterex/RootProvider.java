/*
 * Gives the search bar the git executable. Each call asks the context's graph for an instance with
 * false and the tab's command handler, then returns that instance's executable, throwing
 * IllegalStateException if it is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RootProvider implements GitExecutableProvider {
    final LogContext context;
    final LogTab logTab;

    RootProvider(LogTab logTab, LogContext context) {
        this.logTab = logTab;
        this.context = context;
    }

    @Override
    @NotNull
    public GitExecutable getGitExecutable() {
        GitExecutable executable = this.context.getGraph().get(false, logTab.commandHandler).getGitExecutable();
        if (executable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return executable;
        }
    }
}
