/*
 * Collects the authors of the commits reachable from any of the repository's refs and turns each
 * distinct lower-cased e-mail address into one AccountUser. A single walk starts from all ref
 * targets together. The users come out in the order in which the walk first met each address.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Reads the users of an Account from a repository: the authors of the commits reachable from its refs, one per e-mail address.
public final class AccountLoader {
    private final ClientSession session;

    public AccountLoader(@NotNull ClientSession session) {
        this.session = session;
    }

    @NotNull
    List<AccountUser> loadUsers() {
        Repository repository = session.getRepositoryContext().getRepository();
        Map<String, List<String>> aliases = new LinkedHashMap<>();
        try (RevWalk walk = new RevWalk(repository)) {
            for (Ref ref : repository.getRefDatabase().getRefs()) {
                // Only refs whose object parses as a commit become start points; an annotated tag
                // parses as a tag object and is skipped here.
                if (ref.getObjectId() != null && walk.parseAny(ref.getObjectId()) instanceof RevCommit) {
                    walk.markStart(walk.parseCommit(ref.getObjectId()));
                }
            }
            for (RevCommit commit : walk) {
                PersonIdent author = commit.getAuthorIdent();
                List<String> names = aliases.computeIfAbsent(author.getEmailAddress().toLowerCase(Locale.ROOT), email -> new ArrayList<>());
                if (!names.contains(author.getName())) {
                    names.add(author.getName());
                }
            }
        } catch (IOException e) {
            throw new ApiException(e);
        }
        List<AccountUser> users = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : aliases.entrySet()) {
            String email = entry.getKey();
            List<String> names = entry.getValue();
            names.add(email);
            users.add(new AccountUser(email.contains("@") ? email.substring(0, email.indexOf('@')) : email, names));
        }
        return users;
    }
}
