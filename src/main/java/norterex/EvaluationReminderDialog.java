/*
 * Notification reminding the user to buy a license during evaluation. Its link URL comes from the
 * owning window's link table. Opening the link and cancelling both acknowledge the evaluation, so
 * either path records that the reminder was seen.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EvaluationReminderDialog extends NotificationEntry
{


  final EvaluationInfo evaluation;


  final RepoOpener outer;


  EvaluationReminderDialog(RepoOpener outer, String title, String message, String sourceId, NotificationSeverity severity, NotificationButtons buttonType, boolean isCheckedByDefault, ResourceProvider resourceProvider, EvaluationInfo evaluation )
  {
    super( title, message, sourceId, severity, buttonType, isCheckedByDefault, resourceProvider );
    this.outer = outer;
    this.evaluation = evaluation;
  }


  @Override
  public void configure( @NotNull RichText details )
  {
    final LinkInfo evaluationGuideURL = outer.window.getLink( "evaluationReminder" );

    details.appendText( "If you like " + ProductInfo.getProductName() +
      ", please consider purchasing your license. After the evaluation period " + ProductInfo.getProductName() + " will stop working." );
    details.appendLineBreaks( 2 );
    details.appendLink( evaluationGuideURL.text, evaluationGuideURL.url );
  }


  @Override
  public void onOptionSelected( @NotNull String action )
  {
    // The action string is the link URL given to appendLink in configure, so it is opened
    // directly.
    UrlOpener.open( action );
    evaluation.acknowledge();
  }

  @Override
  public void onCancel()
  {
    evaluation.acknowledge();
    super.onCancel();
  }


}
