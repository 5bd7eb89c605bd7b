package norterex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/* Collection of useful settings for LogGraphPanel or elsewhere. */
public class LogSettings extends LogGraphPanel
  {
  private static final boolean invertGraphForSelectedLines = Settings.getBoolean( "log.invertGraphForSelectedLines",
    Settings.getBoolean( "log.invert-graph-for-selected-lines", false ) );

  /* Maximum horizontal space which may be occupied by refs */
  static final int maxRefsLength = new MaxRefsLengthProp().getValue();

  /* Maximum length of the text denoting renames */
  static final int maxRenameTextLength = new MaxRenameTextLengthProp().getValue();

  static final Date startDate;
  static
    {
    try
      {
      startDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm" ).parse( "2017-12-12 23:59" );
      }
    catch ( ParseException e )
      {
      throw new InternalException( e );
      }
    }

  public LogSettings( List columns, GraphRenderer renderer )
    {
    super( columns, renderer );
    }

  static boolean isInvertGraphForSelectedLines()
    {
    return invertGraphForSelectedLines;
    }

  }
