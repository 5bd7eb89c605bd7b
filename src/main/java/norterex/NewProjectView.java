package norterex;

import org.jetbrains.annotations.NotNull;

// A new, still empty project view for Git (git == true) or Mercurial repositories.
public final class NewProjectView extends ProjectBase {
    public NewProjectView(@NotNull WindowContext context, boolean git) {
        super(context, git ? ViewMode.GIT : ViewMode.HG);
    }
}
