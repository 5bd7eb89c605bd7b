/*
 * Enabled LoadItem that runs a repository operation. execute asks the subclass for a RepoOperation
 * built from the project entry and the repo's certificate store, then enqueues it on the repo's
 * operation queue together with an Operation made from the description. As a Batchable it is a
 * list holding only itself.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class RepoActionItem implements LoadItem, Batchable {

    private final String id;

    private final String title;

    private final String description;
    private final ProjectEntry2 context;
    private final RepoHost repo;

    /**
     * Called once per execute call, with the store taken from repo.getContext at that moment.
     */
    @NotNull
    protected abstract RepoOperation createOperation(@NotNull ProjectEntry2 context, @NotNull CertificateStore store);

    /**
     * The parameter order puts description before id and title, unlike the getters.
     */
    public RepoActionItem(@NotNull String description, @NotNull String id, @NotNull String title,
                          @NotNull ProjectEntry2 context, @NotNull RepoHost repo) {
        this.description = description;
        this.id = id;
        this.title = title;
        this.context = context;
        this.repo = repo;
    }

    @Override // norterex.Batchable
    @NotNull
    public List asList() {
        return Collections.singletonList(this);
    }

    @Override // norterex.LoadItem
    @NotNull
    public final String getId() {
        return this.id;
    }

    @Override // norterex.LoadItem
    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @Override // norterex.LoadItem
    @NotNull
    public String getDescription() {
        return this.description;
    }

    @Override // norterex.LoadItem
    public boolean isEnabled() {
        return true;
    }

    @Override // norterex.LoadItem
    public final void execute() {
        RepoOperation operation = createOperation(this.context, this.repo.getContext());
        // The same description text is what the queued Operation receives.
        this.repo.getOperations().enqueue(operation, new Operation(this.description));
    }
}
