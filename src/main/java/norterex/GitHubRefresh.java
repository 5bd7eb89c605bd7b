/*
 * Refreshes the cached GitHub pull requests and comments for every configured repository, then
 * hands the cache's state to a state saver. refresh seeds per-repository multimaps from what the
 * cache already knows. It then fetches repository info, incoming and outgoing pull requests, and
 * comments for each repository that passes the filter, and pushes deduplicated sets into the cache
 * after each repository. A second phase reads locally stored pull request refs, fetches comments
 * and reviews for those the cache still knows, and tags them with the local object id. Failures go
 * through reportFailure, which collects messages and stops the run only on SSL errors.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubRefresh
  implements Refreshable
{
  private static final NamedLogger log = LoggerFactory.getLogger("norterex.github.log.refresh");
  
  /**
   * Both limits are read once, when the class initializes, and both properties enforce a minimum
   * of one.
   */
  private static final int pullRequestPageLimit = new PullRequestPageLimit().getValue();
  private static final int commentPageLimit = new CommentPageLimit().getValue();
  
  private final ConnectionSettings profile;
  private final GitHubProvider cache;
  private final Set repositoryFilter;
  private final RefreshOptions2 listener;
  private final HostingServices apiConfig;
  private final CertificateStore shell;
  private final RefreshStateSaver stateSaver;
  /**
   * showFailures is passed to every client creation. showFailure starts equal to it and is cleared
   * after the first SSL dialog, so that dialog appears at most once per instance.
   */
  private final boolean showFailures;
  private boolean showFailure;
  
  /**
   * Looks up the GitHub settings for the connection. When none exist it logs, optionally queues a
   * "not configured" message, and returns null. The boolean parameter (index 2) is the only one
   * without a null check.
   */
  @Nullable
  public static GitHubRepositoryLocator getConfiguration(@NotNull ConnectionSettings connectionSettings, @NotNull HostingServices hostingServices, boolean paramBoolean, @NotNull CertificateStore certificateStore)
  {
    if (connectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (hostingServices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    }
    GitHubRepositoryLocator gitHubRepositoryLocator = AbstractGitHubCommand.findSettings(connectionSettings, hostingServices);
    if (gitHubRepositoryLocator == null)
    {
      log.debug("Configuration is null.");
      if (paramBoolean) {
        Dialogs.showAsyncMessage("GitHub", "GitHub is not configured.", "You can configure your GitHub account in the Preferences.", false, certificateStore);
      }
      return null;
    }
    return gitHubRepositoryLocator;
  }
  
  /**
   * Lists pull requests for the service's repository, limited to pullRequestPageLimit pages.
   * RequestListener converts each list the service hands it into queries for the optional
   * listener. The final items go through toRequests, and the truncated flag is kept unchanged.
   */
  @NotNull
  public static PullRequestPage fetchPullRequests(PullRequestCommentService pullRequestCommentService, @Nullable PullRequestListener pullRequestListener)
    throws IOException
  {
    RepositoryId repositoryId = pullRequestCommentService.getRepository();
    PullRequestPage pullRequestPage = pullRequestCommentService.getPullRequests(pullRequestPageLimit, new RequestListener(pullRequestListener, repositoryId));
    
    PullRequestPage localResultPage = new PullRequestPage(toRequests(repositoryId, pullRequestPage.getItems()), pullRequestPage.isTruncated());
    if (localResultPage == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localResultPage;
  }
  
  /**
   * A null filter set means every repository is included. The argument indices in the error
   * messages follow parameter positions, so the boolean (2) and the filter (3) are not checked.
   */
  public GitHubRefresh(@NotNull ConnectionSettings connectionSettings, @NotNull GitHubProvider gitHubProvider, boolean paramBoolean, @Nullable Set set, @NotNull RefreshOptions2 refreshListener, @NotNull CommentProcessorRunner commentProcessorRunner, @NotNull HostingServices hostingServices, @NotNull CertificateStore certificateStore)
  {
    if (connectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (gitHubProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (refreshListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    if (commentProcessorRunner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    if (hostingServices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
    if (certificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "7" }));
    }
    profile = connectionSettings;
    cache = gitHubProvider;
    showFailures = paramBoolean;
    showFailure = paramBoolean;
    repositoryFilter = set;
    listener = refreshListener;
    apiConfig = hostingServices;
    shell = certificateStore;
    stateSaver = commentProcessorRunner;
  }
  
  @Override
  public void refresh(@NotNull TextSink textSink, @NotNull CancellationToken cancellationToken)
  {
    if (textSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (cancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    // Clearing first means the error message reflects only failures from this run.
    cache.setErrorMessage((String)null);
    GitHubRepositoryLocator gitHubRepositoryLocator = (GitHubRepositoryLocator)cache.getRepositoryLocator();
    // Without a locator the cache is reset, and nothing is fetched or saved.
    if (gitHubRepositoryLocator == null)
    {
      cache.reset();
      return;
    }
    // Collects non-fatal failure messages. reportFailure appends to it and publishes the whole
    // accumulated text as the cache's error message.
    StringBuilder localStringBuilder = new StringBuilder();
    
    // localRequestMap and localCommentMap are working sets keyed by repository.
    // localKnownCommentMap stays a snapshot of the cached comments and is the fallback for
    // mergeComments. localRepositoryLogins holds the second value of each client pair and is
    // passed to loadComments.
    MultiMap localRequestMap = MultiMap.create();
    MultiMap localKnownCommentMap = MultiMap.create();
    MultiMap localCommentMap = MultiMap.create();
    HashMap localRepositoryLogins = new HashMap();
    
    // Seeding from the cache lets repositories excluded by the filter keep their cached pull
    // requests in every set sent to cache.refresh.
    Set localKnownRequests = cache.getPullRequestRefs();
    if (localKnownRequests != null)
    {
      for (PullRequestQuery pullRequestQuery : (Set<PullRequestQuery>)localKnownRequests) {
        localRequestMap.put(pullRequestQuery.getRepository(), pullRequestQuery);
      }
    }
    Set localKnownComments = cache.getKnownComments();
    if (localKnownComments != null)
    {
      for (ActivityItem activityItem : (Set<ActivityItem>)localKnownComments)
      {
        localCommentMap.put(activityItem.getRepository(), activityItem);
        localKnownCommentMap.put(activityItem.getRepository(), activityItem);
      }
    }
    // The first pass ignores the filter and creates a client for every configured repository, only
    // to record the second value of each pair. A cancellation ends the refresh without saving. An
    // API failure ends it only when reportFailure returns false.
    for (RepositoryId repositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(gitHubRepositoryLocator))
    {
      log.debug("Creating RepositoryAPI for " + repositoryId);
      try
      {
        localRepositoryLogins.put(repositoryId, AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, repositoryId, shell).getSecond());
      }
      catch (UserCancelledException cancelledException)
      {
        log.debug(" ... cancelled");
        return;
      }
      catch (ApiException3 apiException)
      {
        if (!reportFailure(apiException, localStringBuilder, cache))
        {
          log.debug(" ... " + apiException.getMessage());
          return;
        }
      }
    }
    // The second pass fetches data, but only for repositories that pass the filter.
    for (RepositoryId repositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(gitHubRepositoryLocator))
    {
      if (!isRepositoryIncluded(repositoryId))
      {
        log.debug("Skipping refreshing of '" + repositoryId + "'.");
      }
      else
      {
        log.info("Refreshing repository '" + repositoryId + "'.");
        
        // Dropping this repository's seeded entries first means the sets built below hold only
        // freshly fetched data for it.
        localRequestMap.removeKey(repositoryId);
        localCommentMap.removeKey(repositoryId);
        try
        {
          if (false) {
            throw (AbortException)null;
          }
          PullRequestCommentService localPullRequestCommentService = (PullRequestCommentService)AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, repositoryId, shell).getFirst();
          textSink.setText("Reading repository info from '" + repositoryId.getSlug() + "'.");
          
          RepositoryReference localRepositoryReference = localPullRequestCommentService.getRepositoryInfo();
          
          CancelledException.throwIfCancelled(cancellationToken);
          localRequestMap.removeKey(repositoryId);
          
          textSink.setText("Reading incoming pull requests from '" + repositoryId.getSlug() + "'.");
          // No listener is passed, so nothing is reported until the whole listing returns.
          PullRequestPage localIncomingPage = fetchPullRequests(localPullRequestCommentService, null);
          
          localRequestMap.putAll(repositoryId, localIncomingPage.getItems());
          CancelledException.throwIfCancelled(cancellationToken);
          
          textSink.setText("Reading outgoing pull requests from '" + repositoryId.getSlug() + "'.");
          PullRequestPage localOutgoingPage = fetchOutgoingPullRequests(localRepositoryReference, localPullRequestCommentService);
          
          localRequestMap.putAll(repositoryId, localOutgoingPage.getItems());
          CancelledException.throwIfCancelled(cancellationToken);
          
          // collectRequests rebuilds the set over all repositories in the map, so each
          // cache.refresh call receives the complete current picture. The result is marked partial
          // if either the incoming or the outgoing listing was truncated.
          Set localSet = collectRequests(localRequestMap, gitHubRepositoryLocator);
          cache.refresh(profile, localSet, localIncomingPage.isTruncated() || localOutgoingPage.isTruncated(), listener);
          CancelledException.throwIfCancelled(cancellationToken);
          
          textSink.setText("Reading comments from '" + repositoryId.getSlug() + "'.");
          PullRequestPage localCommentPage = localPullRequestCommentService.getComments(commentPageLimit);
          
          localCommentMap.putAll(repositoryId, localCommentPage.getItems());
          CancelledException.throwIfCancelled(cancellationToken);
          
          // Fresh comments win over known ones with the same sequence, and known comments fill in
          // the rest.
          Collection localMergedComments = mergeComments(localCommentMap, localKnownCommentMap);
          cache.loadComments(profile, localMergedComments, localRepositoryLogins, localCommentPage.isTruncated(), listener);
          CancelledException.throwIfCancelled(cancellationToken);
        }
        catch (UserCancelledException|AbortException localException)
        {
          log.error(localException.getMessage(), localException);
          return;
        }
        catch (IOException ioException)
        {
          // On failure this repository's partial entries are discarded, and the loop moves to the
          // next repository. An SSLException, which is an IOException, makes reportFailure return
          // false and ends the run.
          localRequestMap.removeKey(repositoryId);
          localCommentMap.removeKey(repositoryId);
          if (!reportFailure(ioException, localStringBuilder, cache)) {
            return;
          }
        }
        catch (ApiException3 apiException)
        {
          localRequestMap.removeKey(repositoryId);
          localCommentMap.removeKey(repositoryId);
          if (!reportFailure(apiException, localStringBuilder, cache)) {
            return;
          }
        }
      }
    }
    // Phase two opens a client session to read the locally stored pull request refs, a map from
    // local object id to RemoteUser.
    ClientEnvironmentFactory clientEnvironmentFactory = new ClientEnvironmentFactory(apiConfig.getClientSettings(), false, shell);
    try
    {
      Map map;
      try (ClientSession clientSession = clientEnvironmentFactory.open(profile, 2))
      {
        map = RefProcessor.loadPullRequestRefs(clientSession);
      }
      
      // Groups the local pull requests by repository. objectIds remembers each pull request's
      // local object id so its comments can be tagged with it.
      MultiMap localLocalRequestMap = MultiMap.createOrdered();
      HashMap objectIds = new HashMap();
      for (GitObjectId localObjectId2 : (Set<GitObjectId>)map.keySet())
      {
        RemoteUser remoteUser = (RemoteUser)map.get(localObjectId2);
        
        PullRequestQuery pullRequestQuery = GitHubProvider.findByPullRequestId(cache, remoteUser.getPullRequestId());
        // Refs whose pull request the cache no longer holds are logged and skipped.
        if (pullRequestQuery == null)
        {
          log.warn("Pull request '" + remoteUser.getPullRequestId() + "' present locally, but not on the GitHub server.");
        }
        else
        {
          RepositoryId repositoryId = pullRequestQuery.getRepository();
          if (isRepositoryIncluded(repositoryId))
          {
            RevisionRecord revisionRecord = pullRequestQuery.getPullRequest();
            localLocalRequestMap.put(repositoryId, revisionRecord);
            objectIds.put(revisionRecord, remoteUser.getObjectId());
          }
        }
      }
      try
      {
        if (false) {
          throw (AbortException)null;
        }
        // A client is created again for each repository here, which also refreshes its entry in
        // localRepositoryLogins.
        for (RepositoryId repositoryId : (Set<RepositoryId>)localLocalRequestMap.keySet())
        {
          BlockResult blockResult = AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, repositoryId, shell);
          
          PullRequestCommentService localPullRequestCommentService = (PullRequestCommentService)blockResult.getFirst();
          localRepositoryLogins.put(repositoryId, (String)blockResult.getSecond());
          for (RevisionRecord revisionRecord : (Set<RevisionRecord>)localLocalRequestMap.get(repositoryId))
          {
            textSink.setText("Reading pull request comments for #" + revisionRecord.getNumber() + " from '" + repositoryId.getSlug() + "'.");
            // This cannot fail, because every record put into localLocalRequestMap also got an
            // entry in objectIds.
            GitObjectId localObjectId2 = (GitObjectId)Assertions.checkNotNull(objectIds.get(revisionRecord));
            for (AuxiliaryActivity localAuxiliaryActivity : (List<AuxiliaryActivity>)localPullRequestCommentService.getPullRequestComments(revisionRecord)) {
              // Each comment is copied with the local object id in place of its own, so it
              // attaches to the locally stored ref.
              localCommentMap.put(repositoryId, withUserComment(localObjectId2, localAuxiliaryActivity));
            }
            List localList = localPullRequestCommentService.getReviews(Collections.singleton(revisionRecord));
            for (ExtendedActivity extendedActivity : (List<ExtendedActivity>)localList) {
              localCommentMap.put(repositoryId, withUserReview(localObjectId2, extendedActivity));
            }
          }
        }
      }
      catch (AbortException abortException)
      {
        log.error(abortException.getMessage(), abortException);
        return;
      }
      catch (ApiException3 apiException)
      {
        // A failure leaves the whole per-repository loop, not just the current pull request.
        // Loading still follows unless reportFailure returns false.
        if (!reportFailure(apiException, localStringBuilder, cache)) {
          return;
        }
      }
      catch (IOException ioException)
      {
        if (!reportFailure(ioException, localStringBuilder, cache)) {
          return;
        }
      }
      // Both calls pass the cache's current partial flag. The first merges with the previously
      // known comments as fallback. The second uses an empty fallback, so it carries only comments
      // collected in this run.
      cache.loadComments(profile, mergeComments(localCommentMap, localKnownCommentMap), localRepositoryLogins, cache.isPartial(), clientEnvironmentFactory);
      cache.loadComments(profile, mergeComments(localCommentMap, MultiMap.create()), localRepositoryLogins, cache.isPartial(), clientEnvironmentFactory);
    }
    catch (ApiException3 apiException)
    {
      // The return value is ignored because only the finally block remains.
      reportFailure(apiException, localStringBuilder, cache);
    }
    finally
    {
      // Runs whenever phase two has begun, including after failures and returns inside it.
      stateSaver.save(cache.getPullRequestState(), cache.isPartial(), cache.getCommentState());
    }
  }
  
  /**
   * A null filter includes every repository.
   */
  private boolean isRepositoryIncluded(RepositoryId paramRepositoryId)
  {
    return (repositoryFilter == null) || (repositoryFilter.contains(paramRepositoryId));
  }
  
  /**
   * Logs every failure. An SSL failure replaces the error message with its own text, shows the
   * dialog once, and returns false to stop the run. Any other failure is appended with a newline,
   * and the full text is published, so failures "a" then "b" give "a\nb\n". It then returns true
   * to continue.
   */
  private boolean reportFailure(Exception exception, StringBuilder stringBuilder, GitHubProvider gitHubProvider)
  {
    log.error(exception.getMessage(), exception);
    
    String str = exception.getMessage();
    if ((exception instanceof SSLException))
    {
      gitHubProvider.setErrorMessage(str);
      if (showFailure)
      {
        Dialogs.showAsync("GitHub", "Refresh failed.", "Probably your GitHub configuration is invalid.", false, shell);
        showFailure = false;
      }
      return false;
    }
    stringBuilder.append(str + "\n");
    
    gitHubProvider.setErrorMessage(stringBuilder.toString());
    
    return true;
  }
  
  /**
   * Creates one query with flag true for each pull request, plus one with flag false when the head
   * ref's repository is this repository. For example, three pull requests where one comes from a
   * branch in the same repository give four queries.
   */
  static List toRequests(RepositoryId paramRepositoryId, List list)
  {
    ArrayList arrayList = new ArrayList();
    for (RevisionRecord revisionRecord : (List<RevisionRecord>)list)
    {
      arrayList.add(PullRequestQuery.create(paramRepositoryId, true, revisionRecord));
      if (((RepositoryId)revisionRecord.getHeadRef().getUrl()).equals(paramRepositoryId)) {
        arrayList.add(PullRequestQuery.create(paramRepositoryId, false, revisionRecord));
      }
    }
    return arrayList;
  }
  
  /**
   * Keeps only repositories that are still configured, and removes duplicates by pull request id
   * separately for each direction. When several queries share an id and a direction, which one is
   * kept depends on the map's iteration order.
   */
  @NotNull
  private static Set collectRequests(@NotNull MultiMap paramMultiMap, @NotNull GitHubRepositoryLocator paramGitHubRepositoryLocator)
  {
    if (paramMultiMap == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramGitHubRepositoryLocator == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    List localList = GitHubRepositoryLocator.getRepositories(paramGitHubRepositoryLocator);
    HashSet result = new HashSet();
    
    HashSet localOutgoingIds = new HashSet();
    HashSet localIncomingIds = new HashSet();
    for (RepositoryId repositoryId : (Set<RepositoryId>)paramMultiMap.keySet())
    {
      if (!localList.contains(repositoryId)) {
        continue;
      }
      for (PullRequestQuery pullRequestQuery : (Set<PullRequestQuery>)paramMultiMap.get(repositoryId))
      {
        // each pull request is taken only once per direction
        HashSet idSet = pullRequestQuery.isIncoming() ? localIncomingIds : localOutgoingIds;
        boolean bool = idSet.add(pullRequestQuery.getPullRequest().getId());
        if (bool) {
          result.add(pullRequestQuery);
        }
      }
    }
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return result;
  }
  
  /**
   * Adds every fresh item and records its sequence, with reviews (ExtendedActivity) and other
   * comments tracked separately. For example, a fresh comment with sequence 5 hides a known
   * comment with sequence 5 but not a known review with sequence 5. The result is a HashSet, so
   * equal items collapse.
   */
  @NotNull
  private static Collection mergeComments(@NotNull MultiMap multiMap, @NotNull MultiMap paramMultiMap2)
  {
    if (multiMap == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramMultiMap2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    HashSet localCommentIds = new HashSet();
    HashSet localReviewIds = new HashSet();
    HashSet result = new HashSet();
    Iterator localKeys = multiMap.keySet().iterator();
    while (localKeys.hasNext())
    {
      for (ActivityItem activityItem : (Set<ActivityItem>)multiMap.get((RepositoryId)localKeys.next()))
      {
        result.add(activityItem);
        Set idSet = activityItem instanceof ExtendedActivity ? localReviewIds : localCommentIds;
        idSet.add(activityItem.getSequence());
      }
    }
    // older items are kept only where no fresh item with the same sequence exists
    Iterator localOldKeys = paramMultiMap2.keySet().iterator();
    while (localOldKeys.hasNext())
    {
      for (ActivityItem activityItem : (Set<ActivityItem>)paramMultiMap2.get((RepositoryId)localOldKeys.next()))
      {
        Set idSet = activityItem instanceof ExtendedActivity ? localReviewIds : localCommentIds;
        if (!idSet.contains(activityItem.getSequence())) {
          result.add(activityItem);
        }
      }
    }
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return result;
  }
  
  /**
   * Without an upstream this returns an empty, non-truncated page. Otherwise it lists the
   * upstream's pull requests and keeps those whose head is this repository, filed under this
   * repository with flag false. The truncated flag follows the upstream listing.
   */
  private static PullRequestPage fetchOutgoingPullRequests(RepositoryReference repositoryReference, PullRequestCommentService pullRequestCommentService)
    throws IOException
  {
    RepositoryId repositoryId = repositoryReference.getUpstream();
    if (repositoryId == null) {
      return new PullRequestPage(Collections.emptyList(), false);
    }
    PullRequestCommentService localUpstreamService = pullRequestCommentService.forRepository(repositoryId);
    ArrayList arrayList = new ArrayList();
    PullRequestPage pullRequestPage = localUpstreamService.getPullRequests(pullRequestPageLimit, null);
    for (RevisionRecord revisionRecord : (List<RevisionRecord>)pullRequestPage.getItems()) {
      if (Objects.equals(repositoryReference.getRepositoryId(), revisionRecord.getHeadRef().getUrl())) {
        arrayList.add(PullRequestQuery.create(pullRequestCommentService.getRepository(), false, revisionRecord));
      }
    }
    return new PullRequestPage(arrayList, pullRequestPage.isTruncated());
  }
  
  /**
   * Copies every field of the comment and swaps in the given object id.
   */
  private static AuxiliaryActivity withUserComment(@NotNull GitObjectId objectId, @NotNull AuxiliaryActivity auxiliaryActivity)
  {
    if (objectId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (auxiliaryActivity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return new AuxiliaryActivity(auxiliaryActivity.getRepository(), auxiliaryActivity.getSequence(), objectId, auxiliaryActivity.getAuthor(), auxiliaryActivity.getBody(), auxiliaryActivity.getCreatedAt());
  }
  
  /**
   * Copies every field of the review, including path, line and commit id, and swaps in the given
   * object id.
   */
  private static ExtendedActivity withUserReview(@NotNull GitObjectId objectId, @NotNull ExtendedActivity paramExtendedActivity)
  {
    if (objectId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramExtendedActivity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return new ExtendedActivity(paramExtendedActivity.getRepository(), paramExtendedActivity.getSequence(), objectId, paramExtendedActivity.getAuthor(), paramExtendedActivity.getBody(), paramExtendedActivity.getPath(), paramExtendedActivity.getLine(), paramExtendedActivity.getCreatedAt(), paramExtendedActivity.getCommitId());
  }
}
