/*
 * Background task run by the confirmation dialog. It asks the action for a fresh handler and
 * submits it to the hierarchy's executor as a rebase operation with the git.rebase help topic.
 */
package norterex;

class RebaseActionTask extends BackgroundAction
{

	final RepoModel repository;
	
	final RebaseAction2 action;
	
	RebaseActionTask( RebaseAction2 action, RepoModel repository )
	{
		this.action = action;
		this.repository = repository;
	}
	
	@Override
	protected void execute()
	{
		RebaseHandler rebaseHandler = this.action.createHandler( this.repository );
		this.action.context.getExecutor().execute( rebaseHandler, (new Operation( RebaseTexts.getRebaseLabel() )).setHelpTopic( HelpTopics.create( "git.rebase", this.action.context.getScope() ) ) );
	}
}
