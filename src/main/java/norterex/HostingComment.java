package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// A comment on a hosting service: who wrote what when, in which repository.
public interface HostingComment {
    @NotNull
    String getAuthor();

    @NotNull
    Date getDate();

    @NotNull
    RepositoryHandle getRepository();

    @NotNull
    String getText();
}
