/*
 * Accepts every change regardless of its index, worktree or submodule state, and reports itself as
 * not enabled; the selection it stores is not read here.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class AllChangesFilter implements Filter
{
    final ChangeSelection selection;

    AllChangesFilter(ChangeSelection selection)
    {
        this.selection = selection;
    }

    @Override
    public boolean matches(@Nullable IndexStatus indexStatus, @Nullable WorktreeStatus worktreeStatus, @Nullable SubmoduleState submoduleState)
    {
        return true;
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
