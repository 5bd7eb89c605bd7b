/*
 * Prepares a push of all commits up to a chosen commit row to its repository. run casts its
 * context and calls prepare, which in order checks that the commit can be pushed, resolves
 * remotes, builds the push mapping, runs push checks and asks for confirmation. Each refusal or
 * null result ends it with null, except a non-pushable commit, which yields a
 * PushNotPushableAction. On success it returns a PushCommitsTask holding the request, settings,
 * remote mapping and push refs.
 */
package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class PushCommitsHandler implements ActionHandler {

    final CommitRow commit;
    final PushCommitsAction owner;

    PushCommitsHandler(
      final PushCommitsAction owner,
      final CommitRow commit
    ) {
        this.owner = owner;
        this.commit = commit;
    }

    public EdtTask prepare(
      @NotNull final RefreshOptions2 refreshOptions,
      @NotNull final ProgressListener progressListener,
      @NotNull final CancellationToken cancellationToken,
      @NotNull final CertificateStore defaultThreadInfo
    ) throws ApiException3 {
        final ConnectionSettings server = commit.getRepositoryRef().getSettings();
        final Branch branch = commit.getRepositoryRef().getBranch();
        final CommitDescriptor repo = commit.getDescriptor();

        // This check comes before any remote lookup or dialog, so an unpushable commit stops here.
        if (!PushCommitsAction.containsCommit(commit.getRepositoryRef().getSettings(), commit.getCommitId(), refreshOptions, cancellationToken)) {
            return new PushNotPushableAction(this);
        }

        // Remotes are resolved for this one repository only; a null map ends preparation with no
        // task.
        final Map mapping = RemoteResolver.resolveAll(Collections.singleton(server), PushTexts.getPushCommitsTitle(), true, defaultThreadInfo);
        if (mapping == null) {
            return null;
        }

        final PushMapping pushRefs = owner.buildPushMapping(server, repo, mapping);
        if (pushRefs == null) {
            return null;
        }

        if (!PushChecks.confirmAll(Collections.singleton(server), PushTexts.getPushCommitsTitle(), defaultThreadInfo)) {
            return null;
        }

        // The default mapping holds one target under the server key: the repository's branch at
        // the selected commit's id.
        final MultiMap<String, PushTarget> defaultMapping = MultiMap.create();
        defaultMapping.put(server.getKey(), new PushTarget(branch, repo.getId()));
        final PushRequest req = new PushRequest(refreshOptions, owner.branches, owner.remotes, defaultThreadInfo);
        req.setMapping(defaultMapping);

        final String title = "Do you want to push changes up to commit " + FormatUtil.shortId(repo.getId()) + "?";
        final String details = "All commits up to the selected commit will be pushed to the corresponding repositories.";
        final String finishButton = "Push";
        // The last confirmation uses the journal.push key with the owner's confirmation
        // preferences; declining returns null.
        if (!Dialogs.showSuppressibleConfirm(PushTexts.getPushCommitsTitle(), title, details, finishButton, owner.prefs.getConfirmations(), "journal.push", defaultThreadInfo)) {
            return null;
        }

        return new PushCommitsTask(this, req, server, mapping, pushRefs);
    }

    @Override
    public EdtTask run(
      @NotNull final Object context,
      @NotNull final ProgressListener progressListener,
      @NotNull final CancellationToken cancellationToken,
      @NotNull final CertificateStore defaultThreadInfo
    ) throws ApiException3 {
        // The untyped context is cast to RefreshOptions2 before preparing.
        return prepare((RefreshOptions2) context, progressListener, cancellationToken, defaultThreadInfo);
    }
}
