/*
 * Dialog launcher for a BugtraqRebaseSession. The overridden createTask delegates to newTask,
 * which passes the commit list, the bugtraq config and the session's source, UI context and store
 * into a new CommitMessagesDialog.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class BugtraqRebaseTask extends DialogLauncher
{

	final List commits;
	final BugtraqConfig bugtraqConfig;
	final BugtraqRebaseSession session;
	
	BugtraqRebaseTask( BugtraqRebaseSession session, List commits, BugtraqConfig bugtraqConfig )
	{
		this.session = session;
		this.commits = commits;
		this.bugtraqConfig = bugtraqConfig;
	}
	
	@NotNull
	protected CommitMessagesDialog newTask()
	{
		CommitMessagesDialog rebaseTask = new CommitMessagesDialog( this.commits, this.bugtraqConfig, this.session.bugtraqSource, this.session.uiContext, this.session.progress );
		if ( rebaseTask == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return rebaseTask;
		}
	}
	
	@Override
	@NotNull
	protected ConfirmDialog2 createTask()
	{
		CommitMessagesDialog newTask = this.newTask();
		if ( newTask == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return newTask;
		}
	}
}
