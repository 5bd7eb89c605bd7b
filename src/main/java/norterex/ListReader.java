/*
 * Reads command output records into a list of strings.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ListReader implements ResultReader<List> {
   @Override
   public List readResult(RecordReader records) throws IOException {
      List items = new ArrayList();

      String item;
      String nonEmptyItem;
      // The first item is read with readField and later ones with readOptionalLine. The loop stops
      // at end of stream, or as soon as emptyToNull yields null for an item.
      for(item = records.readField(); item != null; item = records.readOptionalLine()) {
         nonEmptyItem = StringUtil.emptyToNull(item);
         if (nonEmptyItem == null) {
            break;
         }

         items.add(nonEmptyItem);
      }

      return items;
   }
}
