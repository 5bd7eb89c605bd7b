package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BugtraqRebaseSession extends RebaseSession
{

	final EntryKind bugtraqSource;
	final UiContext uiContext;
	final CertificateStore progress;
	final ClientSession config;
	
	BugtraqRebaseSession( long id, File directory, ClientSession repository, ToolContextArg logger, EntryKind bugtraqSource, UiContext uiContext, CertificateStore database, ClientSession config )
	{
		super( id, directory, repository, logger, null );
		this.bugtraqSource = bugtraqSource;
		this.uiContext = uiContext;
		this.progress = database;
		this.config = config;
	}
	
	@Override
	@Nullable
	protected List processCommits( @NotNull List commits )
	{
		if ( commits == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else
		{
			BugtraqConfig bugtraqConfig = this.readBugtraqConfig();
			// The launcher builds the dialog from this session's fields. A null result from show
			// makes this method return null, which RebaseSession.processTodo records as cancelled.
			CommitMessagesDialog dialog = (CommitMessagesDialog) (new BugtraqRebaseTask( this, commits, bugtraqConfig )).show();
			if ( dialog == null )
			{
				return null;
			}
			else
			{
				return dialog.getSteps();
			}
		}
	}
	
	@Nullable
	private BugtraqConfig readBugtraqConfig()
	{
		try
		{
			// On failure the error is reported and the dialog still opens, with a null config.
			return BugtraqConfigs.read( this.config );
		}
		catch ( ApiException3 e )
		{
			this.reportError( "Could not read bugtraq config", e);
			return null;
		}
	}
}
