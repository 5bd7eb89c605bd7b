/*
 * Wraps another SVNKit IHTTPConnectionFactory. Each connection request is logged at debug level
 * with the repository location and then handed to the delegate, while useSendAllForDiff is
 * answered by the delegate alone. The logger name is the application name followed by .svn.http.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnection;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

import norterex.CommandLineApplication;
import norterex.NamedLogger;
import norterex.LoggerFactory;

// SVNKit's HTTP connection factory, logging each connection it creates.
public final class SvnConnectionFactory implements IHTTPConnectionFactory {

    private final IHTTPConnectionFactory delegate;
    private final NamedLogger log;

    public SvnConnectionFactory(@NotNull CommandLineApplication application, @NotNull IHTTPConnectionFactory delegate) {
        this.delegate = delegate;
        this.log = LoggerFactory.getLogger(application.getName() + ".svn.http");
    }

    @Override
    public IHTTPConnection createHTTPConnection(SVNRepository repository) throws SVNException {
        // The debug line is written before delegating, so a request appears in the log even when
        // the delegate throws.
        log.debug("HTTP connection to " + repository.getLocation());
        return delegate.createHTTPConnection(repository);
    }

    @Override
    public boolean useSendAllForDiff(SVNRepository repository) throws SVNException {
        // Straight pass-through, with no logging.
        return delegate.useSendAllForDiff(repository);
    }
}
