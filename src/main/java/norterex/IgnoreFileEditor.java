/*
 * Edits an ignore file as a list of lines. load reads the file as UTF-8 and remembers its line
 * terminator, add appends the line for a pattern, and removeDuplicateLines drops repeated rules.
 * save overwrites the whole file, ending every line with the remembered terminator. Changes stay
 * in memory until save is called.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class IgnoreFileEditor {
   private final File file;
   private final List lines;
   /**
    * Reused for every line on save, so the saved file keeps the line-end style it was read with.
    */
   private final LineTerminator lineTerminator;

   /**
    * A missing file yields an empty editor with the default terminator; save then creates the
    * file.
    */
   public static IgnoreFileEditor load(File file) throws IOException {
      if (!file.exists()) {
         return new IgnoreFileEditor(file, new ArrayList(), LineTerminator.DEFAULT);
      } else {
         List lines = new ArrayList();
         // The tracking reader sits beneath BufferedReader, so it sees the raw terminators that
         // readLine strips.
         TerminatorTrackingReader term = new TerminatorTrackingReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
         BufferedReader r = new BufferedReader(term);
         Throwable primaryError = null;

         try {
            String line;
            for(line = r.readLine(); line != null; line = r.readLine()) {
               lines.add(new IgnoreLine(line));
            }
         } catch (Throwable e) {
            primaryError = e;
            throw e;
         } finally {
            if (r != null) {
               if (primaryError != null) {
                  try {
                     r.close();
                  } catch (Throwable closeError) {
                     primaryError.addSuppressed(closeError);
                  }
               } else {
                  r.close();
               }
            }

         }

         // Null when the tracking reader recorded no terminator; the default is used then.
         LineTerminator t = term.getResult().getTerminator();
         if (t == null) {
            t = LineTerminator.DEFAULT;
         }

         return new IgnoreFileEditor(file, lines, t);
      }
   }

   private IgnoreFileEditor(File file, List lines, LineTerminator lineTerminator) {
      this.file = file;
      this.lines = lines;
      this.lineTerminator = lineTerminator;
   }

   public void add(IgnorePattern pattern) {
      this.lines.add(new IgnoreLine(IgnorePattern.toLine(pattern)));
   }

   /**
    * Lines are compared by their trimmed text, so 'a ' and 'a' count as duplicates, and blank
    * lines and # comments are always kept. Walking backwards while inserting at index 0 keeps the
    * survivors in their original order. Example: lines a, !a, a become !a, a.
    */
   public void removeDuplicateLines() {
      Set<String> seen = new HashSet();
      List<IgnoreLine> result = new ArrayList();
      // the last of equal lines is kept: a later line overrides the lines before it (e.g. a negation)
      Iterator lineIterator = new java.util.LinkedList(this.lines).descendingIterator();

      while(true) {
         while(lineIterator.hasNext()) {
            IgnoreLine line = (IgnoreLine)lineIterator.next();
            String text = StringUtil.trim(line.getText());
            if (!"".equals(text) && !text.startsWith("#")) {
               if (seen.add(text)) {
                  result.add(0, line);
               }
            } else {
               result.add(0, line);
            }
         }

         this.lines.clear();
         this.lines.addAll(result);
         return;
      }
   }

   public void save() throws IOException {
      // Truncates the file and writes the in-memory lines in order.
      Writer out = new OutputStreamWriter(new FileOutputStream(this.file), StandardCharsets.UTF_8);
      Throwable primaryError = null;

      try {
         Iterator lineIterator = this.lines.iterator();

         while(lineIterator.hasNext()) {
            IgnoreLine line = (IgnoreLine)lineIterator.next();
            String text = line.getText();
            if (OsUtil.needsEscaping()) {
               text = LineEscaper.escape(text);
            }

            out.write(text);
            // A terminator follows every line, including the last, so a saved file with any lines
            // ends with a line end.
            this.lineTerminator.write(out);
         }
      } catch (Throwable e) {
         primaryError = e;
         throw e;
      } finally {
         if (out != null) {
            if (primaryError != null) {
               try {
                  out.close();
               } catch (Throwable closeError) {
                  primaryError.addSuppressed(closeError);
               }
            } else {
               out.close();
            }
         }

      }

   }
}
