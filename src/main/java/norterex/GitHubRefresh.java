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
  
  private static final int pullRequestPageLimit = new PullRequestPageLimit().getValue();
  private static final int commentPageLimit = new CommentPageLimit().getValue();
  
  private final ConnectionSettings profile;
  private final GitHubProvider cache;
  private final Set repositoryFilter;
  private final RefreshOptions2 listener;
  private final HostingServices apiConfig;
  private final CertificateStore shell;
  private final RefreshStateSaver stateSaver;
  private final boolean showFailures;
  private boolean showFailure;
  
  @Nullable
  public static GitHubRepositoryLocator getConfiguration(@NotNull ConnectionSettings paramConnectionSettings, @NotNull HostingServices paramRepositoryContext2, boolean paramBoolean, @NotNull CertificateStore paramCertificateStore)
  {
    if (paramConnectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramRepositoryContext2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (paramCertificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    }
    GitHubRepositoryLocator localGitHubRepositoryLocator = AbstractGitHubCommand.findSettings(paramConnectionSettings, paramRepositoryContext2);
    if (localGitHubRepositoryLocator == null)
    {
      log.debug("Configuration is null.");
      if (paramBoolean) {
        Dialogs.showAsyncMessage("GitHub", "GitHub is not configured.", "You can configure your GitHub account in the Preferences.", false, paramCertificateStore);
      }
      return null;
    }
    return localGitHubRepositoryLocator;
  }
  
  @NotNull
  public static PullRequestPage fetchPullRequests(PullRequestCommentService paramPullRequestCommentService, @Nullable PullRequestListener paramPullRequestListener)
    throws IOException
  {
    RepositoryId localRepositoryId = paramPullRequestCommentService.getRepository();
    PullRequestPage localPullRequestPage = paramPullRequestCommentService.getPullRequests(pullRequestPageLimit, new RequestListener(paramPullRequestListener, localRepositoryId));
    
    PullRequestPage localResultPage = new PullRequestPage(toRequests(localRepositoryId, localPullRequestPage.getItems()), localPullRequestPage.isTruncated());
    if (localResultPage == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localResultPage;
  }
  
  public GitHubRefresh(@NotNull ConnectionSettings paramConnectionSettings, @NotNull GitHubProvider paramGitHubProvider, boolean paramBoolean, @Nullable Set paramSet, @NotNull RefreshOptions2 paramRefreshListener, @NotNull CommentProcessorRunner paramCommentProcessorRunner, @NotNull HostingServices paramRepositoryContext2, @NotNull CertificateStore paramCertificateStore)
  {
    if (paramConnectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramGitHubProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (paramRefreshListener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    }
    if (paramCommentProcessorRunner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    if (paramRepositoryContext2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
    if (paramCertificateStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "7" }));
    }
    profile = paramConnectionSettings;
    cache = paramGitHubProvider;
    showFailures = paramBoolean;
    showFailure = paramBoolean;
    repositoryFilter = paramSet;
    listener = paramRefreshListener;
    apiConfig = paramRepositoryContext2;
    shell = paramCertificateStore;
    stateSaver = paramCommentProcessorRunner;
  }
  
  @Override
  public void refresh(@NotNull TextSink paramTextSink, @NotNull CancellationToken paramCancellationToken)
  {
    if (paramTextSink == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramCancellationToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    cache.setErrorMessage((String)null);
    GitHubRepositoryLocator localGitHubRepositoryLocator = (GitHubRepositoryLocator)cache.getRepositoryLocator();
    if (localGitHubRepositoryLocator == null)
    {
      cache.reset();
      return;
    }
    StringBuilder localStringBuilder = new StringBuilder();
    
    MultiMap localRequestMap = MultiMap.create();
    MultiMap localKnownCommentMap = MultiMap.create();
    MultiMap localCommentMap = MultiMap.create();
    HashMap localRepositoryLogins = new HashMap();
    
    Set localKnownRequests = cache.getPullRequestRefs();
    if (localKnownRequests != null)
    {
      for (PullRequestQuery localPullRequestQuery : (Set<PullRequestQuery>)localKnownRequests) {
        localRequestMap.put(localPullRequestQuery.getRepository(), localPullRequestQuery);
      }
    }
    Set localKnownComments = cache.getKnownComments();
    if (localKnownComments != null)
    {
      for (ActivityItem localActivityItem : (Set<ActivityItem>)localKnownComments)
      {
        localCommentMap.put(localActivityItem.getRepository(), localActivityItem);
        localKnownCommentMap.put(localActivityItem.getRepository(), localActivityItem);
      }
    }
    for (RepositoryId localRepositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(localGitHubRepositoryLocator))
    {
      log.debug("Creating RepositoryAPI for " + localRepositoryId);
      try
      {
        localRepositoryLogins.put(localRepositoryId, AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, localRepositoryId, shell).getSecond());
      }
      catch (UserCancelledException localCancelledException3)
      {
        log.debug(" ... cancelled");
        return;
      }
      catch (ApiException3 localApiException3)
      {
        if (!reportFailure(localApiException3, localStringBuilder, cache))
        {
          log.debug(" ... " + localApiException3.getMessage());
          return;
        }
      }
    }
    for (RepositoryId localRepositoryId : (List<RepositoryId>)GitHubRepositoryLocator.getRepositories(localGitHubRepositoryLocator))
    {
      if (!isRepositoryIncluded(localRepositoryId))
      {
        log.debug("Skipping refreshing of '" + localRepositoryId + "'.");
      }
      else
      {
        log.info("Refreshing repository '" + localRepositoryId + "'.");
        
        localRequestMap.removeKey(localRepositoryId);
        localCommentMap.removeKey(localRepositoryId);
        try
        {
          if (false) {
            throw (AbortException)null;
          }
          PullRequestCommentService localPullRequestCommentService = (PullRequestCommentService)AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, localRepositoryId, shell).getFirst();
          paramTextSink.setText("Reading repository info from '" + localRepositoryId.getSlug() + "'.");
          
          RepositoryReference localRepositoryReference = localPullRequestCommentService.getRepositoryInfo();
          
          CancelledException.throwIfCancelled(paramCancellationToken);
          localRequestMap.removeKey(localRepositoryId);
          
          paramTextSink.setText("Reading incoming pull requests from '" + localRepositoryId.getSlug() + "'.");
          PullRequestPage localIncomingPage = fetchPullRequests(localPullRequestCommentService, null);
          
          localRequestMap.putAll(localRepositoryId, localIncomingPage.getItems());
          CancelledException.throwIfCancelled(paramCancellationToken);
          
          paramTextSink.setText("Reading outgoing pull requests from '" + localRepositoryId.getSlug() + "'.");
          PullRequestPage localOutgoingPage = fetchOutgoingPullRequests(localRepositoryReference, localPullRequestCommentService);
          
          localRequestMap.putAll(localRepositoryId, localOutgoingPage.getItems());
          CancelledException.throwIfCancelled(paramCancellationToken);
          
          Set localSet = collectRequests(localRequestMap, localGitHubRepositoryLocator);
          cache.refresh(profile, localSet, localIncomingPage.isTruncated() || localOutgoingPage.isTruncated(), listener);
          CancelledException.throwIfCancelled(paramCancellationToken);
          
          paramTextSink.setText("Reading comments from '" + localRepositoryId.getSlug() + "'.");
          PullRequestPage localCommentPage = localPullRequestCommentService.getComments(commentPageLimit);
          
          localCommentMap.putAll(localRepositoryId, localCommentPage.getItems());
          CancelledException.throwIfCancelled(paramCancellationToken);
          
          Collection localMergedComments = mergeComments(localCommentMap, localKnownCommentMap);
          cache.loadComments(profile, localMergedComments, localRepositoryLogins, localCommentPage.isTruncated(), listener);
          CancelledException.throwIfCancelled(paramCancellationToken);
        }
        catch (UserCancelledException|AbortException localException)
        {
          log.error(localException.getMessage(), localException);
          return;
        }
        catch (IOException localIOException)
        {
          localRequestMap.removeKey(localRepositoryId);
          localCommentMap.removeKey(localRepositoryId);
          if (!reportFailure(localIOException, localStringBuilder, cache)) {
            return;
          }
        }
        catch (ApiException3 localApiException3)
        {
          localRequestMap.removeKey(localRepositoryId);
          localCommentMap.removeKey(localRepositoryId);
          if (!reportFailure(localApiException3, localStringBuilder, cache)) {
            return;
          }
        }
      }
    }
    ClientEnvironmentFactory localClientEnvironmentFactory = new ClientEnvironmentFactory(apiConfig.getClientSettings(), false, shell);
    try
    {
      Map localMap;
      try (ClientSession localClientSession = localClientEnvironmentFactory.open(profile, 2))
      {
        localMap = RefProcessor.loadPullRequestRefs(localClientSession);
      }
      
      MultiMap localLocalRequestMap = MultiMap.createOrdered();
      HashMap localObjectIds = new HashMap();
      for (GitObjectId localObjectId2 : (Set<GitObjectId>)localMap.keySet())
      {
        RemoteUser localRemoteUser = (RemoteUser)localMap.get(localObjectId2);
        
        PullRequestQuery localPullRequestQuery = GitHubProvider.findByPullRequestId(cache, localRemoteUser.getPullRequestId());
        if (localPullRequestQuery == null)
        {
          log.warn("Pull request '" + localRemoteUser.getPullRequestId() + "' present locally, but not on the GitHub server.");
        }
        else
        {
          RepositoryId localRepositoryId = localPullRequestQuery.getRepository();
          if (isRepositoryIncluded(localRepositoryId))
          {
            RevisionRecord localRevisionRecord = localPullRequestQuery.getPullRequest();
            localLocalRequestMap.put(localRepositoryId, localRevisionRecord);
            localObjectIds.put(localRevisionRecord, localRemoteUser.getObjectId());
          }
        }
      }
      try
      {
        if (false) {
          throw (AbortException)null;
        }
        for (RepositoryId localRepositoryId : (Set<RepositoryId>)localLocalRequestMap.keySet())
        {
          BlockResult localBlockResult = AbstractGitHubCommand.createClient(showFailures, apiConfig, profile, localRepositoryId, shell);
          
          PullRequestCommentService localPullRequestCommentService = (PullRequestCommentService)localBlockResult.getFirst();
          localRepositoryLogins.put(localRepositoryId, (String)localBlockResult.getSecond());
          for (RevisionRecord localRevisionRecord : (Set<RevisionRecord>)localLocalRequestMap.get(localRepositoryId))
          {
            paramTextSink.setText("Reading pull request comments for #" + localRevisionRecord.getNumber() + " from '" + localRepositoryId.getSlug() + "'.");
            GitObjectId localObjectId2 = (GitObjectId)Assertions.checkNotNull(localObjectIds.get(localRevisionRecord));
            for (AuxiliaryActivity localAuxiliaryActivity : (List<AuxiliaryActivity>)localPullRequestCommentService.getPullRequestComments(localRevisionRecord)) {
              localCommentMap.put(localRepositoryId, withUserComment(localObjectId2, localAuxiliaryActivity));
            }
            List localList = localPullRequestCommentService.getReviews(Collections.singleton(localRevisionRecord));
            for (ExtendedActivity localExtendedActivity : (List<ExtendedActivity>)localList) {
              localCommentMap.put(localRepositoryId, withUserReview(localObjectId2, localExtendedActivity));
            }
          }
        }
      }
      catch (AbortException localAbortException)
      {
        log.error(localAbortException.getMessage(), localAbortException);
        return;
      }
      catch (ApiException3 localApiException3)
      {
        if (!reportFailure(localApiException3, localStringBuilder, cache)) {
          return;
        }
      }
      catch (IOException localIOException)
      {
        if (!reportFailure(localIOException, localStringBuilder, cache)) {
          return;
        }
      }
      cache.loadComments(profile, mergeComments(localCommentMap, localKnownCommentMap), localRepositoryLogins, cache.isPartial(), localClientEnvironmentFactory);
      cache.loadComments(profile, mergeComments(localCommentMap, MultiMap.create()), localRepositoryLogins, cache.isPartial(), localClientEnvironmentFactory);
    }
    catch (ApiException3 localApiException3)
    {
      reportFailure(localApiException3, localStringBuilder, cache);
    }
    finally
    {
      stateSaver.save(cache.getPullRequestState(), cache.isPartial(), cache.getCommentState());
    }
  }
  
  private boolean isRepositoryIncluded(RepositoryId paramRepositoryId)
  {
    return (repositoryFilter == null) || (repositoryFilter.contains(paramRepositoryId));
  }
  
  private boolean reportFailure(Exception paramException, StringBuilder paramStringBuilder, GitHubProvider paramGitHubProvider)
  {
    log.error(paramException.getMessage(), paramException);
    
    String str = paramException.getMessage();
    if ((paramException instanceof SSLException))
    {
      paramGitHubProvider.setErrorMessage(str);
      if (showFailure)
      {
        Dialogs.showAsync("GitHub", "Refresh failed.", "Probably your GitHub configuration is invalid.", false, shell);
        showFailure = false;
      }
      return false;
    }
    paramStringBuilder.append(str + "\n");
    
    paramGitHubProvider.setErrorMessage(paramStringBuilder.toString());
    
    return true;
  }
  
  static List toRequests(RepositoryId paramRepositoryId, List paramList)
  {
    ArrayList localArrayList = new ArrayList();
    for (RevisionRecord localRevisionRecord : (List<RevisionRecord>)paramList)
    {
      localArrayList.add(PullRequestQuery.create(paramRepositoryId, true, localRevisionRecord));
      if (((RepositoryId)localRevisionRecord.getHeadRef().getUrl()).equals(paramRepositoryId)) {
        localArrayList.add(PullRequestQuery.create(paramRepositoryId, false, localRevisionRecord));
      }
    }
    return localArrayList;
  }
  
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
    HashSet localResult = new HashSet();
    
    HashSet localOutgoingIds = new HashSet();
    HashSet localIncomingIds = new HashSet();
    for (RepositoryId localRepositoryId : (Set<RepositoryId>)paramMultiMap.keySet())
    {
      if (!localList.contains(localRepositoryId)) {
        continue;
      }
      for (PullRequestQuery localPullRequestQuery : (Set<PullRequestQuery>)paramMultiMap.get(localRepositoryId))
      {
        // each pull request is taken only once per direction
        HashSet localIdSet = localPullRequestQuery.isIncoming() ? localIncomingIds : localOutgoingIds;
        boolean bool = localIdSet.add(localPullRequestQuery.getPullRequest().getId());
        if (bool) {
          localResult.add(localPullRequestQuery);
        }
      }
    }
    if (localResult == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localResult;
  }
  
  @NotNull
  private static Collection mergeComments(@NotNull MultiMap paramMultiMap1, @NotNull MultiMap paramMultiMap2)
  {
    if (paramMultiMap1 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramMultiMap2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    HashSet localCommentIds = new HashSet();
    HashSet localReviewIds = new HashSet();
    HashSet localResult = new HashSet();
    Iterator localKeys = paramMultiMap1.keySet().iterator();
    while (localKeys.hasNext())
    {
      for (ActivityItem localActivityItem : (Set<ActivityItem>)paramMultiMap1.get((RepositoryId)localKeys.next()))
      {
        localResult.add(localActivityItem);
        Set localIdSet = localActivityItem instanceof ExtendedActivity ? localReviewIds : localCommentIds;
        localIdSet.add(localActivityItem.getSequence());
      }
    }
    // older items are kept only where no fresh item with the same sequence exists
    Iterator localOldKeys = paramMultiMap2.keySet().iterator();
    while (localOldKeys.hasNext())
    {
      for (ActivityItem localActivityItem : (Set<ActivityItem>)paramMultiMap2.get((RepositoryId)localOldKeys.next()))
      {
        Set localIdSet = localActivityItem instanceof ExtendedActivity ? localReviewIds : localCommentIds;
        if (!localIdSet.contains(localActivityItem.getSequence())) {
          localResult.add(localActivityItem);
        }
      }
    }
    if (localResult == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localResult;
  }
  
  private static PullRequestPage fetchOutgoingPullRequests(RepositoryReference paramRepositoryReference, PullRequestCommentService paramPullRequestCommentService)
    throws IOException
  {
    RepositoryId localRepositoryId = paramRepositoryReference.getUpstream();
    if (localRepositoryId == null) {
      return new PullRequestPage(Collections.emptyList(), false);
    }
    PullRequestCommentService localUpstreamService = paramPullRequestCommentService.forRepository(localRepositoryId);
    ArrayList localArrayList = new ArrayList();
    PullRequestPage localPullRequestPage = localUpstreamService.getPullRequests(pullRequestPageLimit, null);
    for (RevisionRecord localRevisionRecord : (List<RevisionRecord>)localPullRequestPage.getItems()) {
      if (Objects.equals(paramRepositoryReference.getRepositoryId(), localRevisionRecord.getHeadRef().getUrl())) {
        localArrayList.add(PullRequestQuery.create(paramPullRequestCommentService.getRepository(), false, localRevisionRecord));
      }
    }
    return new PullRequestPage(localArrayList, localPullRequestPage.isTruncated());
  }
  
  private static AuxiliaryActivity withUserComment(@NotNull GitObjectId paramObjectId2, @NotNull AuxiliaryActivity paramAuxiliaryActivity)
  {
    if (paramObjectId2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramAuxiliaryActivity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return new AuxiliaryActivity(paramAuxiliaryActivity.getRepository(), paramAuxiliaryActivity.getSequence(), paramObjectId2, paramAuxiliaryActivity.getAuthor(), paramAuxiliaryActivity.getBody(), paramAuxiliaryActivity.getCreatedAt());
  }
  
  private static ExtendedActivity withUserReview(@NotNull GitObjectId paramObjectId2, @NotNull ExtendedActivity paramExtendedActivity)
  {
    if (paramObjectId2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramExtendedActivity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return new ExtendedActivity(paramExtendedActivity.getRepository(), paramExtendedActivity.getSequence(), paramObjectId2, paramExtendedActivity.getAuthor(), paramExtendedActivity.getBody(), paramExtendedActivity.getPath(), paramExtendedActivity.getLine(), paramExtendedActivity.getCreatedAt(), paramExtendedActivity.getCommitId());
  }
}
