/*
 * Provides text helpers: a tokenizer over a char array, substring searches, pixel-width truncation
 * for AWT text, comment stripping, brace matching, path splitting, and plain-text file reading and
 * writing. The tokenizer methods share three fields. tokenizeInit sets the array, separator and
 * marker. Each later nextToken, nextPToken or skipToken call searches from marker+1 for the next
 * separator and leaves marker on it. Those instance methods are synchronized on the StringUtil
 * object; the static helpers keep no state, and preprocessFile reads through readAsciiFile while
 * hashtableFileOut writes through writeAsciiFile.
 */
package ss.util;

import java.awt.FontMetrics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class StringUtil {

  /**
   * Array being tokenized, stored by reference in tokenizeInit, so later changes to it show up in
   * the tokens; while it is null the methods that check it return -1, null, false or nothing.
   */
  private char string[] = null;
  /**
   * Index of the separator that ended the last token; tokens always start at marker+1, so -1 means
   * the start of the array.
   */
  private int marker = 0;
  /**
   * Current separator; the overloads taking a sep replace it, so later calls without one keep
   * using the last one given.
   */
  private char separator = ' ';

  /** default constructor */
  public StringUtil() {
  }

  /**
   * Writes each key, then its value, on separate lines and echoes both to standard output; the -1
   * failure result of writeAsciiFile is not passed on. Keys and values are paired by position in
   * their two enumerations, which relies on Hashtable walking its entries in the same order for
   * both.
   */
  public static void hashtableFileOut(String filename, Hashtable h) {
    String output = "";
    Enumeration keys = h.keys();
    Enumeration vals = h.elements();
    Object key, val;

    while (keys.hasMoreElements()) {
      key = keys.nextElement();
      val = vals.nextElement();
      System.out.println(key);
      System.out.println(val);
      output = output + key.toString() + "\n";
      output = output + val.toString()  + "\n";
    }

    StringUtil.writeAsciiFile(filename, output);
  }


  /**
   * Writes the same key and value lines through an ObjectOutputStream, so the file also holds that
   * stream's own framing bytes, each text char takes two bytes and each newline one. Failures are
   * only printed to standard error, and the method returns normally.
   */
  public static void hashtableFileOutOld(String filename, Hashtable h) {
    FileOutputStream   out = null;
    try {
      File f = new File(filename);
      out = new FileOutputStream(f);
      ObjectOutputStream o = new ObjectOutputStream(out);
      Enumeration keys = h.keys();
      Enumeration vals = h.elements();
      Object key, val;
      while (keys.hasMoreElements()) {
        key = keys.nextElement();
        val = vals.nextElement();
        System.out.println(key);
        System.out.println(val);
        o.writeChars(key.toString());
        o.writeByte('\n');
        o.writeChars(val.toString());
        o.writeByte('\n');
      }
      System.err.println(".. done with file output, closing file");
      o.close();
      System.err.println(".. finished.");
    } catch (java.lang.NullPointerException Ex ) {
        System.err.println(Ex);
    } catch (IOException Ex ) {
        System.err.println(Ex);
        // Only the IOException path closes the file stream here; on success o.close() also closes
        // out, because ObjectOutputStream closes the stream it wraps.
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            System.err.println(e);
          }
        }
    } catch (SecurityException Ex ) {
        System.err.println(Ex);
    }
  }


  /** get marker  */
  public synchronized int getMarker()
  {
    return marker;
  }

  /** set marker */
  public synchronized void setMarker(int i)
  {
    // The value is the separator index before the next token, so setMarker(i) makes the next token
    // start at i+1.
    marker = i;
  }

  /** skip token with default separator */
  public synchronized int skipToken()
  {
    if (string == null)
      return -1;
    // Moves marker to the next separator and returns it; with none left the search yields -1,
    // which puts marker back before the array start so the next search begins at index 0 again.
    marker = indexOf(string,separator,marker+1);
    return marker;
  }

  /** skip token */
  public synchronized int skipToken(char sep)
  {
    if (string == null)
      return -1;
    separator = sep;
    marker = indexOf(string,separator,marker+1);
    return marker;
  }

  public synchronized void nextToken(java.awt.Point token)
  {
    if (string == null)
      return;
    // Reports the next token as inclusive start and end indices in x and y instead of building a
    // String: for "ab,c" with separator ',' and marker -1 it sets (0,1) and moves marker to 2.
    int p = indexOf(string,separator,marker+1);
    token.setLocation(marker+1,p-1);
    marker = p;
  }

  public synchronized void nextToken(char sep, java.awt.Point token)
  {
    if (string == null)
      return;
    separator = sep;
    int p = indexOf(string,separator,marker+1);
    token.setLocation(marker+1,p-1);
    marker = p;
  }

  /** get next token using default separator */
  public synchronized String nextToken()
  {
    if (string == null)
      return null;
    // The token runs from marker+1 up to, not including, the next separator, so it is produced
    // only when a separator follows it and two adjacent separators give an empty token. For "a b "
    // with separator ' ' and marker -1, calls return "a" then "b" and leave marker on 3, after
    // which hasMoreTokens is false. With no separator left p is -1, the length passed to substring
    // is negative and StringIndexOutOfBoundsException is thrown, so callers test hasMoreTokens
    // first.
    int p = indexOf(string,separator,marker+1);
    String toke = substring(string, marker+1, p);
    marker = p;
    return toke;
  }

  /** get next token */
  public synchronized String nextToken(char sep)
  {
    if (string == null)
      return null;
    separator = sep;
    int p = indexOf(string,separator,marker+1);
    String toke = substring(string, marker+1, p);
    marker = p;
    return toke;
  }
  /** get next token using default separator and return PseudoString */
  public synchronized PseudoString nextPToken()
  {
    if (string == null)
      return null;
    int p = indexOf(string,separator,marker+1);
    // Passes the same inclusive start and end as the Point form of nextToken, not the exclusive
    // end used by the String form.
    PseudoString toke = new PseudoString(string, marker+1, p - 1);
    marker = p;
    return toke;
  }

  /** get next token and return PseudoString */
  public synchronized PseudoString nextPToken(char sep)
  {
    if (string == null)
      return null;
    separator = sep;
    int p = indexOf(string,separator,marker+1);
    PseudoString toke = new PseudoString(string, marker+1, p - 1);
    marker = p;
    return toke;
  }

  public synchronized int numberOfTokens()
  {
    // Counts separators rather than tokens, over the whole array regardless of marker. "a b c"
    // with separator ' ' gives 2; in "a  b" the second adjacent space is skipped, giving 1. It
    // reads the array without a null check, so before tokenizeInit it throws NullPointerException.
    int p = 0;
    int count = 0;
    // search starts after index 0 and skips the char following each hit
    while ((p = indexOf(string,separator,p+1)) > -1) {
      count++;
      p++;
    }
    return count;
  }

  public synchronized int numberOfTokensToGo()
  {
    // Same count begun after the current marker, so only separators still ahead count: "a b c"
    // after one nextToken (marker 1) gives 1.
    int p = marker;
    int count = 0;
    while ((p = indexOf(string,separator,p+1)) > -1) {
      count++;
      p++;
    }
    return count;
  }
  public synchronized boolean hasMoreTokens() {
    if (string == null)
      return false;
    // True exactly when the separator search that nextToken relies on would succeed, so a last
    // token with no separator after it is not reported.
    if (indexOf(string, separator, marker+1) > -1)
      return true;
    return false;
  }

  public synchronized boolean hasMoreTokens(char sep) {
    if (string == null)
      return false;
    separator = sep;
    if (indexOf(string, separator, marker+1) > -1)
      return true;
    return false;
  }

  public synchronized void tokenizeInit(char str[], char sep, int pos) {
    // pos is taken as the separator position before the first token, so the first token starts at
    // pos+1; the array is stored, not copied.
    string = str;
    separator = sep;
    marker = pos;
  }

  public synchronized void tokenizeInit(char str[], char sep) {
    string = str;
    separator = sep;
    // -1 makes the first token start at index 0.
    marker = -1;
  }

  public final int indexOf(char array[], String str)
  {
    // Returns the start of the first match using a plain scan. On a mismatch i is moved back by
    // the j chars already matched, and the loop's i++ resumes one past the start of that partial
    // match. For "aab" and "ab", the try at 0 fails at index 1, the scan restarts at 1 and returns
    // 1. An empty str throws StringIndexOutOfBoundsException as soon as a char is compared.
    int j = 0, k = -1;
    for (int i = 0; i < array.length; i++) {
      if (array[i] == str.charAt(j)) {
        if (j == 0)
          k = i;
        j++;
      } else {
        i -= j;
        j = 0;
      }
      if (j == str.length())
        return k;
    }
    return -1;
  }

  public final int indexOf(char array[], String str, int pos)
  {
    int j = 0, k = -1;
    for (int i = pos; i < array.length; i++) {
      if (array[i] == str.charAt(j)) {
        if (j == 0)
          k = i;
        j++;
      } else {
        i -= j;
        j = 0;
      }
      if (j == str.length())
        return k;
    }
    return -1;
  }

  public final int indexOf(char array[], String str, int pos, int len)
  {
    int j = 0, k = -1;
    // len is an end index in the array, not a count from pos; a match must lie wholly below len.
    for (int i = pos; i < len; i++) {
      if (array[i] == str.charAt(j)) {
        if (j == 0)
          k = i;
        j++;
      } else {
        i -= j;
        j = 0;
      }
      if (j == str.length())
        return k;
    }
    return -1;
  }

  public final int lastIndexOf(char array[], String str)
  {
    // Matches str from its last char backwards while walking the array from its end, and returns
    // the index of the match's first char. On a mismatch i is moved forward by the chars already
    // matched, so the next try ends one left of where the failed one ended. For "abb" and "ab",
    // the try ending at 2 fails at 1; i returns to 2, the loop moves to 1, and the match found
    // there returns 0.
    int j = str.length()-1;
    for (int i = array.length-1; i >= 0; i--) {
      if (array[i] == str.charAt(j)) {
        j--;
      } else {
        i += str.length()-1-j;
        j = str.length()-1;
      }
      if (j == -1)
        return i;
    }
    return -1;
  }

  public final int lastIndexOf(char array[], String str, int pos)
  {
    // pos is the last array index a match may end on.
    int j = str.length()-1;
    for (int i = pos; i >= 0; i--) {
      if (array[i] == str.charAt(j)) {
        j--;
      } else {
        i += str.length()-1-j;
        j = str.length()-1;
      }
      if (j == -1)
        return i;
    }
    return -1;
  }

  public final int lastIndexOf(char array[], String str, int pos, int len)
  {
    int j = str.length()-1;
    // len is an exclusive lower bound: a match must start above len, so -1 lets it reach index 0.
    for (int i = pos; i > len; i--) {
      if (array[i] == str.charAt(j)) {
        j--;
      } else {
        i += str.length()-1-j;
        j = str.length()-1;
      }
      if (j == -1)
        return i;
    }
    return -1;
  }

  public final int indexOf(char array[], char str)
  {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final int indexOf(char array[], char str, int pos)
  {
    for (int i = pos; i < array.length; i++) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final int indexOf(char array[], char str, int pos, int len)
  {
    // len is an exclusive end index, not a count.
    for (int i = pos; i < len; i++) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final int lastIndexOf(char array[], char str)
  {
    for (int i = array.length-1; i >= 0; i--) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final int lastIndexOf(char array[], char str, int pos)
  {
    for (int i = pos; i >= 0; i--) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final static int lastIndexOf(char array[], char str, int pos, int len)
  {
    // Index len itself is never examined, so -1 searches down to index 0.
    for (int i = pos; i > len; i--) {
      if (array[i] == str) {
        return i;
      }
    }
    return -1;
  }

  public final static int indexOfNoCase(String str, String pattern)
  {
    // A null str gives -1 instead of an exception; the chars are copied into a new array for the
    // array form.
    if (str == null) return -1;
    char chars[] = new char[str.length()];
    str.getChars(0,str.length(),chars,0);
    return indexOfNoCase(chars, pattern);
  }

  public final static int indexOfNoCase(char array[], String pattern)
  {
    int j = 0, k = -1;
    for (int i = 0; i < array.length; i++) {
      // Case folding is applied only to the pattern: each array char must equal the upper or lower
      // case of the current pattern char, so "Hello" matches pattern "hELLO". The restart after a
      // partial match works as in indexOf(char[], String).
      if (array[i] == Character.toUpperCase(pattern.charAt(j))
         || array[i] == Character.toLowerCase(pattern.charAt(j))) {
        if (j == 0)
          k = i;
        j++;
      } else {
        i -= j;
        j = 0;
      }
      if (j == pattern.length())
        return k;
    }
    return -1;
  }

  public final String substring(char array[], int start, int end)
  {
    // end is exclusive, and a negative end-start throws StringIndexOutOfBoundsException; the
    // String copies the chars, so later changes to array do not alter it.
    return new String(array, start, end-start);
  }

  public final String substring(char array[], int start)
  {
    return new String(array, start, array.length-start);
  }

  /**
   * Shortens string until its width under font_metrics fits awt_width, marking the cut with up to
   * three dots that overwrite the last kept chars. Each pass rebuilds from the original, keeps
   * index chars, turns the last min(3, index) of them into dots and measures the result. For
   * "abcdef" the tries are "abc...", "ab...", "a...", "...", "..", "." and then "" once index
   * reaches 0. A string that already fits is returned unchanged, and a width of zero or less gives
   * "".
   */
  public final static String truncateString
    (String string,
     int awt_width,
     FontMetrics  font_metrics
     )
  {
    int str_width = font_metrics.stringWidth(string);
    if (str_width <= awt_width) // test if we don't need to do something
      return string;
    if (awt_width <= 0)
      return "";
    StringBuffer buf = new StringBuffer(string);
    String str = null;

    int index = buf.length();
    while (str_width > awt_width) {
      for (int i = Math.max(index-3,0); i < index; i++)
        buf.setCharAt(i,'.');
      str = buf.toString();
      str_width = font_metrics.stringWidth(str);

      buf = new StringBuffer(string);
      // Decrementing first makes the next try keep one char fewer; reaching zero ends with an
      // empty string instead of measuring nothing.
      if (--index <= 0)
        return "";
      buf.setLength(index);
    } // end while
    return str;
  } // end truncate strings

  //## comment processing

  public final static char SYMB_CURLY_BRACE_LEFT = '{';

  public final static char SYMB_CURLY_BRACE_RIGHT = '}';



  /**
   * Read a file into a byte array strips out the comments.
   * @see preprocessString
   * @param input_filename the name of the file to read
   * @param check_slash_slash strip off "//" comments
   * @param check_slash_star strip off c-style comments "/* * /"
   * @param comment_char strip off comments starting with this char
   * @return the file contents without comments
   */
  public final static String preprocessFile(String input_filename,
                                            boolean check_slash_slash,
                                            boolean check_slash_star,
                                            int comment_char) {
    String text = readAsciiFile(input_filename);
    // readAsciiFile returns null when the file cannot be read, and that null is passed on.
    if (text == null)
      return null;
    return preprocessString(text,
                            check_slash_slash,
                            check_slash_star, comment_char);
  }


  /**
   * Process a String to strip out comments
   * @param input_string some data with comments to strip
   * @param check_slash_slash strip out '//..\n'
   * @param check_slash_star strip out '/*..*\/'
   * @param comment_char strip out any char starting with comment_char
   * @return the string with comments removed
   */
  public final static String preprocessString(String input_string,
                                              boolean check_slash_slash,
                                              boolean check_slash_star,
                                              int comment_char) {
    BufferedReader reader = new BufferedReader(new StringReader(input_string));
    String foo = "";
    StreamTokenizer tokens = new StreamTokenizer(reader);
    // resetSyntax makes every char ordinary, so each nextToken returns one char in ttype and the
    // loop rebuilds the text char by char; only the comment settings below make the tokenizer drop
    // anything.
    tokens.resetSyntax();
    // -1 means no single comment char is set.
    if (comment_char != -1)
      tokens.commentChar(comment_char);
    tokens.slashStarComments(check_slash_star);
    tokens.slashSlashComments(check_slash_slash);
    try {
      for (int type = tokens.nextToken();
           type != StreamTokenizer.TT_EOF;
           type = tokens.nextToken()) {
        foo += (char)tokens.ttype;
      }
    } catch (IOException e) {
      // On a read error the text gathered so far is returned.
      if (e.getMessage() != null)
        System.err.println(e.getMessage());
      else
        System.err.println(e);
      return foo;
    }
    return foo;
  }


  public final static int writeAsciiFile(String filename, String bytes) {

    FileWriter file = null;
    BufferedWriter buffer = null;
    // Returns 0 after writing and closing, or -1 when the file cannot be opened or a write fails.
    // FileWriter overwrites any existing file and encodes with the platform default charset. A
    // null bytes throws NullPointerException, which is not caught.
    try {
      file = new FileWriter(filename);
    } catch (IOException e) {
      return -1;
    }
    buffer = new BufferedWriter(file);
    try {
      buffer.write(bytes, 0, bytes.length());
      buffer.flush();
      buffer.close();
    } catch (IOException e) {
      try {
        buffer.close();
      } catch (IOException ignored) {
      }
      return -1;
    }
    return 0; //ok

  } // end writeAsciiFile


  public final static String readAsciiFile(String filename) {

    // Returns null when the file is missing or a read fails, and otherwise decodes the bytes with
    // the platform default charset. A missing file reports length 0; the stream then throws
    // FileNotFoundException and null is returned.
    File file = new File(filename);
    long filelength = file.length();
    int count = 0, read_count = 0;
    byte input_buffer[] = new byte[(int)filelength];

    FileInputStream input_stream = null;
    try {
      input_stream = new FileInputStream(file);
      // The buffer is sized from the length seen before reading, and each read fills the space
      // left. Once the buffer is full the length passed is 0, so read returns 0 and the loop
      // stops; an empty file never enters the loop and gives "".
      for(read_count = input_stream.read(input_buffer);
          read_count > 0;
          read_count =
            input_stream.read(input_buffer,count,(int)filelength-count)) {
        count += read_count;
      }
    } catch (FileNotFoundException error) {
      System.err.println("StringUtil --> " + error + "\n");
      return null;
    } catch (IOException error) {
      System.err.println("StringUtil --> " + error + "\n");
      if (input_stream != null) {
        try {
          input_stream.close();
        } catch (IOException e) {
          System.err.println("StringUtil --> " + e + "\n");
        }
      }
      return null;
    }
    String data = new String(input_buffer);
    try {
      input_stream.close();
    } catch (IOException e) {
      System.err.println("StringUtil --> " + e + "\n");
    }
    return data;
  }


  /**
   * parse a string for a substring that starts with head_str, ends with end_str.
   * @param text          string to search
   * @param head_str      start of substring to be found.
   * @param end_str       end of substring to be found.
   * @param use_spaces    should the substring need to have a whitespace separating
                          duplicates which are contiguous.
   * @return substring or null if it can't be found.
   */
  public final static String getRegionFromString(String text,
                                                 String head_str,
                                                 String end_str,
                                                 boolean use_spaces) {

    int pos      = 0,
    length   = 0,
    head_pos = 0,
    end_pos  = 0;
    char ch;

    System.err.println("head_str = " + head_str);
    // Progress is printed to standard error at each search step.
    head_pos = text.indexOf(head_str);
    if (head_pos == -1)
      return null;
    // With use_spaces, a head match counts only when the char right after it is whitespace or the
    // text ends there; otherwise the search moves past it. For "BEGINX BEGIN a END" with head
    // "BEGIN" and end "END", the match at 0 is skipped because of the 'X', the one at 7 is used,
    // and the result is "BEGIN a END".
    ch = charOrSpace(text, (head_pos+head_str.length()));
    if (use_spaces)
      while( (!(Character.isWhitespace(ch)) == true)) {
        System.err.println("head_str = " + head_str);
        System.err.println("head_str while loop. ch = " + (int)ch);
        head_pos = text.indexOf(head_str,head_pos+head_str.length());
        if (head_pos == -1)
          return null;
        ch = charOrSpace(text, (head_pos+head_str.length()));
      }


    System.err.println("end_str = " + end_str);
    // The end search starts after the whole head string, so the two cannot overlap; the same
    // whitespace rule then applies after end_str, and the returned text includes end_str.
    end_pos = text.indexOf(end_str, (head_pos+head_str.length()));
    if (end_pos == -1)
      return null;
    ch = charOrSpace(text, (end_pos+end_str.length()));
    if (use_spaces)
      while( (!(Character.isWhitespace(ch)) == true)) {
        System.err.println("end_str = " + end_str);
        System.err.println("end_str while loop. ch = " + (int)ch);
        end_pos = text.indexOf(end_str, (end_pos+end_str.length()));
        if (end_pos == -1)
          return null;
        ch = charOrSpace(text, (end_pos+end_str.length()));
      }

    if ((head_pos != -1) && (end_pos != -1))
      return text.substring(head_pos, (end_pos + end_str.length()));
    else {
      System.err.println("start: " + head_pos + ", end: " + end_pos);
      return null;
    }

  }


  /** char at pos, or a space when pos is at or past the end of text */
  private static char charOrSpace(String text, int pos) {
    return (pos < text.length()) ? text.charAt(pos) : ' ';
  }


  public final static String repeatString(String str,  int iters) {
    // Zero or negative iters give an empty string.
    String new_str = "";
    for (int i=0; i<iters; i++) {
      new_str += str;
    }
    return new_str;
  }



  /**
   * find the closing brace that matches the opening brace, starting at open_brace_pos.
   */
  public final static int findBlockEnd(String block_str, int open_brace_pos) {
    int end = 0;
    // -1 when the char at open_brace_pos is not '{'; a position past the end throws
    // StringIndexOutOfBoundsException.
    if ((block_str.charAt(open_brace_pos) != SYMB_CURLY_BRACE_LEFT))
      return -1;
    String str = new String(block_str);
    int next_brace = 0, last_brace = 0;

    int count = 1;                                  // skip the beginning brace

    int curr_pos = open_brace_pos+1;
    // count holds how many '}' are still needed: each '}' found lowers it, and each '{' between
    // the previous search start and that '}' raises it. For "{a{b}c}" from 0, the '}' at 4 is
    // cancelled by the '{' at 2, and the '}' at 6 closes the block, so 6 is returned. Every brace
    // char counts, whatever text surrounds it, and -1 means the braces never balance.
    while (count > 0) {
      end = str.indexOf(SYMB_CURLY_BRACE_RIGHT, curr_pos);

      if (end == -1)
        return -1;
      else {
        count--;
        last_brace = str.lastIndexOf(SYMB_CURLY_BRACE_LEFT, end-1);

        // Walks left with lastIndexOf, counting each '{' at or after curr_pos, since each opens a
        // block that needs its own '}'.
        while (last_brace >= curr_pos) {
          count++;
          last_brace = str.lastIndexOf(SYMB_CURLY_BRACE_LEFT, last_brace-1);
        }
        curr_pos = end+1;
      }
    }
    return end;
  }


  /**
   * find the closing string that matches the opening string, starting at str_pos.
   */
  public final int findBlockEnd(String block_str, int str_pos,
                                String open_str, String close_str) {
    int end = 0;

    // open_str must start at str_pos; the substring check throws StringIndexOutOfBoundsException
    // when open_str would run past the end of block_str.
    if ((!block_str.substring(str_pos, str_pos+open_str.length()).equals(open_str)))
      return -1;

    String str = new String(block_str);
    int next_brace = 0, last_brace = 0;

    int count = 1;                                  // skip the beginning brace

    // Same counting as the brace version, with strings, and the start index of the matching
    // close_str is returned. Opens are counted only where they start at or after curr_pos, which
    // begins one past str_pos, so the opener itself is not counted twice.
    int curr_pos = str_pos+1;
    while (count > 0) {
      end = str.indexOf(close_str, curr_pos);

      if (end == -1)
        return -1;
      else {
        count--;
        last_brace = str.lastIndexOf(open_str, end-1);

        while (last_brace >= curr_pos) {
          count++;
          last_brace = str.lastIndexOf(open_str, last_brace-1);
        }
        curr_pos = end+1;
      }
    }
    return end;
  }

  public final static int countOccurances(String str, String substr) {
    if (str == null)
      return -1;
    if (substr == null)
      return -1;

    // An empty substr matches at every index including the end, giving length+1.
    if (substr.length() == 0)
      return str.length() + 1;

    int count = 0;
    int last_pos = -1;
    int curr_pos = 0;

    // Each search resumes one past the previous match, so overlapping matches count: "aaa" with
    // "aa" gives 2.
    while ((curr_pos = str.indexOf(substr, last_pos+1)) != -1) {
      count++;
      last_pos = curr_pos;
    }

    return count;
  }


  public static String extractFromPath(String filename, boolean name_only) {
    String result = null;
    int index = -1;
    if (filename != null) {
      filename=filename.trim();
      if (filename.length() > 0) {
        // The platform separator is tried first, then '/' and '\\', so a path mixing both splits
        // at the last platform separator even if the other kind comes later.
        index=filename.lastIndexOf(System.getProperty("file.separator"));
        if (index == -1)
          index=filename.lastIndexOf('/');
        if (index == -1)
          index=filename.lastIndexOf('\\');

        // For "/tmp/a.txt", name_only gives "a.txt" and otherwise "/tmp". "/a" gives "" for the
        // directory and a trailing separator gives null for the name. A path with no separator, a
        // blank filename or a null filename gives null.
        if (index > -1) {
          if (name_only) {
            if (index < (filename.length()-1))
              result = filename.substring(index+1);
          } else {
            result = filename.substring(0,index);
          }
        } // end if index > -1
      }
    } // end name != null
    return result;
  } // end extractFromPath

  public final static String LINEMETRICS_TESTSTR = "Pyi1L8()";
} // end class StringUtil
