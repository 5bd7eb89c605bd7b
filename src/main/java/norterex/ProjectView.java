package norterex;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The panel of a project view: lists the repositories (of one kind, Git or Mercurial) the view shows.
// The Git panel with the full repository tools is RepositoryPanel.
public class ProjectView {
    private final ViewMode kind;
    private final Set<Repository2> repositories = new LinkedHashSet<>();
    @Nullable
    private ProjectBase owner;
    private Composite control;
    private Label message;
    private List list;

    protected ProjectView() {
        this(null, ViewMode.GIT);
    }

    public ProjectView(@Nullable ProjectBase owner, @NotNull ViewMode kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout(1, false));
        message = new Label(control, SWT.WRAP);
        message.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        list = new List(control, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        refresh();
        return control;
    }

    void setOwner(@NotNull ProjectBase owner) {
        this.owner = owner;
    }

    // The repositories shown, in the order they were added.
    @NotNull
    public Set<Repository2> getRepositories() {
        return Collections.unmodifiableSet(repositories);
    }

    // Adds the repositories; with includeSubdirs also the repositories directly inside their directories and their submodules.
    public void addRepositories(@NotNull Set<Repository2> added, boolean includeSubdirs) {
        for (Repository2 repo : added) {
            repositories.add(repo);
            if (includeSubdirs && owner != null) {
                addNested(repo);
            }
        }
    }

    // The repositories shown in any project view of the window.
    @NotNull
    public Set<Repository2> getWindowRepositories() {
        Set<Repository2> result = new LinkedHashSet<>();
        for (Tab tab : owner.getContext().getProjects().getModel().getTabs()) {
            if (tab instanceof ProjectBase) {
                result.addAll(((ProjectBase)tab).getPanel().getRepositories());
            }
        }
        return result;
    }

    // Brings the project views showing the repositories to the front.
    public void focusWindows(@NotNull Set<Repository2> shown) {
        for (Tab tab : owner.getContext().getProjects().getModel().getTabs()) {
            if (tab instanceof ProjectBase && !Collections.disjoint(((ProjectBase)tab).getPanel().getRepositories(), shown)) {
                ((ProjectBase)tab).getContext().getProjects().activate((ProjectBase)tab);  // in the tab's own window
            }
        }
    }

    public void removeRepositories(@NotNull Set<Repository2> removed) {
        repositories.removeAll(removed);
        refresh();
    }

    private void addNested(Repository2 repo) {
        File[] children = repo.getFile().listFiles(File::isDirectory);
        if (children == null) {
            return;
        }
        Set<File> nested = new LinkedHashSet<>(java.util.Arrays.asList(children));
        try {  // also the submodules in folders further down, as Add reads them and git submodule status lists them
            GitModules modules = kind == ViewMode.GIT ? GitModules.read(new File(repo.getFile(), ".git")) : null;
            nested.addAll(modules != null ? modules.getDirectories() : Collections.emptySet());
        } catch (ApiException3 ignored) {  // no working tree (a bare repository)
        }
        RepositoryManager manager = owner.getContext().getWorkspace().getRepositoryManager();
        for (File child : nested) {
            boolean git = new File(child, ".git").exists();
            if (git == (kind == ViewMode.GIT) && (git || new File(child, ".hg").isDirectory())) {
                repositories.add(manager.getOrAddRepository(child, git, manager.getGroup(repo)));  // in the parent's group, as Add puts submodules
            }
        }
    }

    // Shows the current repositories.
    public void refresh() {
        if (list == null || list.isDisposed()) {
            return;
        }
        list.removeAll();
        for (Repository2 repo : repositories) {
            list.add(repo.getName() + " (" + repo.getFile().getPath() + ")");
        }
        control.layout(true);
    }

    // Whether the panel is shown (its window has not been closed).
    public boolean isActive() {
        return owner != null ? !owner.isDisposed() : control != null && !control.isDisposed();
    }

    // Shows a message above the repositories, e.g. the URL of a repository to clone.
    public void showMessage(String text) {
        if (message != null && !message.isDisposed()) {
            message.setText(text);
            control.layout(true);
        }
    }

    // What the view shows: nothing yet, or repositories of its kind.
    @NotNull
    public ViewMode getMode() {
        return repositories.isEmpty() ? ViewMode.NONE : kind;
    }

    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.dispose();
        }
    }
}
