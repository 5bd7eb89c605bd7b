package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RebaseSession
{
	static final NamedLogger LOG = LoggerFactory.getLogger( "interactive-rebase" );
	/**
	 * Read once when the class loads. A split session uses it together with its own flag to decide
	 * whether a SplitCommitStep follows the first entry.
	 */
	private final static boolean split2Commits = new RebaseSplitProperty().getValue();
	/**
	 * Maps session id to live session. Every access synchronizes on the map itself, and nextId is
	 * only incremented under that lock.
	 */
	private static final Map SESSIONS = new HashMap();
	private static long nextId;
	private final long id;
	private final File directory;
	private final ClientSession repository;
	private final ToolContextArg logger;
	private boolean cancelled;
	
	public static RebaseSession createBugtraqSession( @NotNull File directory, @NotNull ClientSession config, @NotNull EntryKind bugtraqSource, @NotNull UiContext uiContext, @NotNull ToolContextArg logger, @NotNull CertificateStore database )
	{
		if ( directory == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else if ( config == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else if ( bugtraqSource == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
		}
		else if ( uiContext == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
		}
		else if ( logger == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
		}
		else if ( database == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
		}
		else
		{
			RebaseSession session;
			// Allocating the id and registering under one lock means two sessions never share an
			// id.
			synchronized ( SESSIONS )
			{
				// The same ClientSession serves both as the base repository and as the bugtraq
				// config source.
				session = new BugtraqRebaseSession( nextId++, directory, config, logger, bugtraqSource, uiContext, database, config );
				SESSIONS.put( session.id, session );
			}
			return session;
		}
	}
	
	public static RebaseSession createSplitSession( @NotNull File directory, @NotNull GitObjectId baseCommit, boolean reword, @NotNull ClientSession config, @NotNull ToolContextArg logger )
	{
		if ( directory == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else if ( baseCommit == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else if ( config == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
		}
		else if ( logger == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
		}
		else
		{
			RebaseSession session;
			synchronized ( SESSIONS )
			{
				session = new SplitRebaseSession( nextId++, directory, config, logger, baseCommit, reword );
				SESSIONS.put( session.id, session );
			}
			return session;
		}
	}
	
	@Nullable
	public static RebaseSession getSession( long id )
	{
		synchronized ( SESSIONS )
		{
			return (RebaseSession) SESSIONS.get( id );
		}
	}
	
	private RebaseSession( long id, @NotNull File directory, @NotNull ClientSession config, @NotNull ToolContextArg logger )
	{
		if ( directory == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else if ( config == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
		}
		else if ( logger == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
		}
		else
		{
			this.id = id;
			this.directory = directory;
			this.repository = config;
			this.logger = logger;
		}
	}
	
	public void runRebase( RefLabel upstream, @Nullable Boolean rebaseMerges, ProgressListener p, FetchMode fetchMode, ClientSession client )
		throws ApiException3
	{
		client.getCommands().rebase( upstream, rebaseMerges, ( env ) -> {
			Map map = env;
			map.put( "GIT_SEQUENCE_EDITOR", ExternalTools.getCommand( "irebase" ) );
			map.put( "norterex_rebase_id", String.valueOf( this.id ) );
		}, fetchMode, p );
	}
	
	public void unregister()
	{
		synchronized ( SESSIONS )
		{
			SESSIONS.remove( this.id );
		}
	}
	
	public boolean process( File file )
		throws IOException
	{
		LOG.debug( "processing " + file );
		if ( file.getName().equals( "git-rebase-todo" ) )
		{
			return this.processTodo( file );
		}
		else
		{
			this.logger.log( "Unexpected file " + file );
			if ( file.getName().equals( "COMMIT_EDITMSG" ) )
			{
				;
			}
			return false;
		}
	}
	
	public boolean isCancelled()
	{
		return this.cancelled;
	}
	
	protected void reportError( String errorMessage, Throwable e )
	{
		LOG.error( errorMessage, e );
		this.logger.log( errorMessage );
	}
	
	protected void reportWarning( String warning )
	{
		LOG.warn( warning );
		this.logger.log( warning );
	}
	
	@Nullable
	protected abstract List processCommits( @NotNull List commits );
	
	@NotNull
	private String getCommentChar( ClientSession client )
	{
		// Any commentChar value that is not exactly one character, including an empty one, is
		// ignored with a note to the logger, and # is used instead.
		String commentChar = client.getRepository().getConfig().getString( "core", null, "commentChar" );
		if ( commentChar != null )
		{
			LOG.info( "core.commentChar = " + commentChar );
			if ( commentChar.length( ) != 1 )
			{
				this.logger.log( "core.commentChar ignored, because multiple characters" );
				commentChar = null;
			}
		}
		if ( commentChar == null )
		{
			commentChar = "#";
		}
		String result = commentChar;
		if ( result == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return commentChar;
		}
	}
	
	/**
	 * Returns false without touching the file when the config cannot be read, a line is rejected,
	 * or no entries remain. The file is truncated and rewritten only after processCommits returns
	 * steps, and then true is returned.
	 */
	private boolean processTodo( File file )
		throws IOException
	{
		RepoContext2 repository;
		String commentChar;
		try
		{
			repository = this.repository.getRepository();
			commentChar = this.getCommentChar( this.repository );
		}
		catch ( ApiException3 e )
		{
			this.reportError( "Could not read repository config", e );
			return false;
		}
		List todo = new ArrayList();
		BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ), StandardCharsets.UTF_8 ) );
		Throwable throwable = null;
		try
		{
			for ( String line = reader.readLine( ); line != null; line = reader.readLine( ) )
			{
				if ( !line.startsWith( commentChar ) && !StringUtil.isBlank( line ) )
				{
					// cmdEnd and commitEnd are the first two positions of character 32. The
					// command precedes the first, and the commit id lies between them. A line is
					// rejected when the first position is missing or 0, when there is no second
					// one (-1), or when the id has fewer than 7 characters. With cmdEnd 4, a
					// commitEnd of 12 passes (7 characters) and 11 fails.
					int cmdEnd = line.indexOf( 32 );
					int commitEnd = line.indexOf( 32, cmdEnd + 1 );
					if ( cmdEnd <= 0 || commitEnd < cmdEnd + 8 )
					{
						this.reportWarning( "Unexpected line: " + line );
						return false;
					}
					String cmd = line.substring( 0, cmdEnd );
					boolean pick = false;
					// Only pick and fixup are accepted, and the flag records which one. Any other
					// command, such as edit or squash, stops processing with false.
					if ( cmd.equals( "pick" ) )
					{
						pick = true;
					}
					else if ( !cmd.equals( "fixup" ) )
					{
						this.reportWarning( "Unexpected command in line: " + line );
						return false;
					}
					String id = line.substring( cmdEnd + 1, commitEnd );
					GitObjectId commit;
					try
					{
						commit = repository.resolveCommit( id );
					}
					catch ( ApiException3 e )
					{
						this.reportWarning( "Could not find commit " + id + " in line " + line );
						return false;
					}
					CommitDescriptor info;
					try
					{
						info = repository.readCommit( commit );
					}
					catch ( ApiException3 e )
					{
						this.reportWarning( "Failed to read commit info for " + commit );
						return false;
					}
					if ( info.getParents( ).size( ) > 1 )
					{
						this.reportWarning( "The commit " + id + " is a merge commit and merge commits are not supported." );
						return false;
					}
					todo.add( new RebaseTodoEntry( commit, info, pick ) );
				}
			}
		}
		catch ( Throwable e )
		{
			throwable = e;
			throw e;
		}
		finally
		{
			// Closes the reader on every exit, including the early false returns in the loop. A
			// close failure is added as suppressed to an exception already in flight; otherwise it
			// propagates.
			if ( reader != null )
			{
				if ( throwable != null )
				{
					try
					{
						( reader ).close( );
					}
					catch ( Throwable closeError )
					{
						throwable.addSuppressed( closeError );
					}
				}
				else
				{
					( reader ).close( );
				}
			}
		}
		if ( todo.isEmpty( ) )
		{
			return false;
		}
		else
		{
			List processed = this.processCommits( todo );
			if ( processed == null )
			{
				this.cancelled = true;
				return false;
			}
			OutputStreamWriter writer = new OutputStreamWriter( new FileOutputStream( file ), StandardCharsets.UTF_8 );
			Throwable throwable1 = null;
			try
			{
				for ( RebaseStep rebaseStep : (List<RebaseStep>) processed )
				{
					List commits = rebaseStep.getCommits( );
					if ( rebaseStep.isEdit( ) )
					{
						// An edit step must name exactly one commit. Otherwise ApiException is
						// thrown from inside the write loop.
						if ( commits.size( ) != 1 )
						{
							throw new ApiException( );
						}
						String id = ( (GitObjectId) commits.get( 0 ) ).getName( );
						( writer ).write( "edit " + id + "\n" );
					}
					else
					{
						// A non-edit step writes its first commit as pick and the rest as fixup,
						// folding them into one commit. For example, commits A, B, C give pick A,
						// fixup B, fixup C.
						boolean fixup = false;
						for ( GitObjectId commit : (List<GitObjectId>) commits )
						{
							( writer ).write( fixup ? "fixup" : "pick" );
							( writer ).write( 32 );
							( writer ).write( commit.getName( ) );
							( writer ).write( 10 );
							fixup = true;
						}
						String message = rebaseStep.getMessage( );
						if ( message != null )
						{
							File msgFile = File.createTempFile( "new-message-", ".txt", file.getParentFile( ) );
							this.writeMessage( msgFile, message );
							String msgRelPath = getRelativePath( msgFile );
							( writer ).write( "exec git commit --amend -F " + msgRelPath + "\n" );
						}
					}
				}
			}
			catch ( Throwable e )
			{
				throwable1 = e;
				throw e;
			}
			finally
			{
				if ( writer != null )
				{
					if ( throwable1 != null )
					{
						try
						{
							writer.close( );
						}
						catch ( Throwable closeError )
						{
							throwable1.addSuppressed( closeError );
						}
					}
					else
					{
						writer.close( );
					}
				}
			}
			return true;
		}
	}
	
	// Path of the file below ".git", prefixed with "../" for each level from the session directory up to the working tree.
	@NotNull
	private String getRelativePath( File msgFile )
	{
		RepoPath repoPath = RepoPath.create( msgFile.getName( ) );
		StringBuilder prefix = new StringBuilder( );
		File file = msgFile.getParentFile( );
		// The outer loop runs once. The inner loop walks up from the temp file's directory,
		// prepending each directory name to repoPath until it has prepended .git. If there is no
		// .git ancestor, it ends at the root with no prefix.
		while ( true )
		{
			while ( file != null )
			{
				String name = file.getName( );
				repoPath = RepoPath.concat( RepoPath.create( name ), repoPath );
				if ( name.equals( ".git" ) )
				{
					file = file.getParentFile( );
					if ( file != null )
					{
						// One ../ is added per step from directory up to the parent of .git. For
						// example, with directory /w/sub and the temp file in
						// /w/.git/rebase-merge, one step reaches /w, giving ../ followed by the
						// segments .git, rebase-merge and the file name.
						for ( File parentFile = this.directory; parentFile != null && !parentFile.equals( file ); parentFile = parentFile.getParentFile( ) )
						{
							prefix.append( "../" );
						}
					}
					break;
				}
				else
				{
					file = file.getParentFile( );
				}
			}
			String path = prefix + repoPath.getPath( );
			if ( path == null )
			{
				throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
			}
			return path;
		}
	}
	
	/**
	 * Writes the message as UTF-8 exactly as given, with no trailing newline added. A failure
	 * while closing is suppressed onto a failure while writing.
	 */
	private void writeMessage( File msgFile, String message )
		throws IOException
	{
		OutputStreamWriter writer = new OutputStreamWriter( new FileOutputStream( msgFile ), StandardCharsets.UTF_8 );
		Throwable throwable = null;
		try
		{
			( writer ).write( message );
		}
		catch ( Throwable e )
		{
			throwable = e;
			throw e;
		}
		finally
		{
			if ( writer != null )
			{
				if ( throwable != null )
				{
					try
					{
						( writer ).close( );
					}
					catch ( Throwable closeError )
					{
						throwable.addSuppressed( closeError );
					}
				}
				else
				{
					( writer ).close( );
				}
			}
		}
	}
	
	/**
	 * The unused last parameter only gives subclasses a non-private constructor. The private one
	 * does the null checks.
	 */
	RebaseSession( long id, File directory, ClientSession config, ToolContextArg logger, RebaseSplitProperty unused )
	{
		this( id, directory, config, logger );
	}
	
	static boolean isSplit2Commits()
	{
		return split2Commits;
	}
}
