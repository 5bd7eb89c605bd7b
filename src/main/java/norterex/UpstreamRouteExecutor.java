package norterex;

// Acts on the pull requests of the hosting results shown in a repository window for the upstream (tracked) branches of the local branches;
// the window's RefreshSink is active only while it has such executors.
final class UpstreamRouteExecutor {
}
