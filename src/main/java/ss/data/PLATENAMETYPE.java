/*
 * Integer codes for plate naming: literal, letters or numbers.
 */
package ss.data;

public abstract class PLATENAMETYPE {

  public static final int PLATENAME_LITERAL = 0;
  public static final int PLATENAME_LETTERS = 1;
  public static final int PLATENAME_NUMBERS = 2;

};
