package ss.awt;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

/**
 *           An input field that accepts strings, integers, longs,
 *           floats or doubles depending on the mode set at creation.
 *           Provides parsing for these formats and range checking
 *           for the numeric types.
 */
public class InputField extends TextField
{
  // Input modes
  public static final int PASSWORD_INPUT = 0;
  public static final int STRING_INPUT   = 1;
  public static final int INTEGER_INPUT  = 2;
  public static final int LONG_INPUT     = 3;
  public static final int FLOAT_INPUT    = 4;
  public static final int DOUBLE_INPUT   = 5;

  /**
   * The mode is fixed by the constructor. The typed getters, setters and ranges work only for that
   * mode.
   */
  private int mode            = STRING_INPUT;
  /**
   * The class of the initial value. setValue accepts only exactly this class.
   */
  private Class   inputClass     = String.class;

  /**
   * value holds the last parsed or set value. lastValue is restored when parsing fails.
   */
  private Object  value          = null;
  private Object  lastValue      = null;

  private char    echoCharacter  = '*';
  private char[]  masked         = new char[128];

  /**
   * Each type starts with its full range. For float and double the minimum is -MAX_VALUE, because
   * MIN_VALUE is the smallest positive value.
   */
  private int    min_int         = Integer.MIN_VALUE;
  private int    max_int         = Integer.MAX_VALUE;
  private long   min_long        = Long.MIN_VALUE;
  private long   max_long        = Long.MAX_VALUE;
  private float  min_float       = -Float.MAX_VALUE;
  private float  max_float       = Float.MAX_VALUE;
  private double min_double      = -Double.MAX_VALUE;
  private double max_double      = Double.MAX_VALUE;

  private String                  actionCommand;
  private UserActionListener      actionListener = new UserActionListener();
  private UserFocusListener       focusListener  = new UserFocusListener();
  private Vector                  listeners      = null;


  /**
   *  Get the value of the field, delivered as an Object.
   */
  public Object getValue () {
    return value;
  }


  /**
   *  Get the value of the field, delivered as an int.
   */
  public int getIntValue () throws ClassCastException {
    if (mode == INTEGER_INPUT) {
      // Each getter first parses the current text. It therefore returns the clamped value, or the
      // previous value if the text is invalid, and rewrites the field.
      parseInput();
      return ((Integer) value).intValue();
    } else {
      throw new ClassCastException("ss.awt.InputField getIntValue() mode is not INTEGER_INPUT");
    }
  }


  /**
   *  Get the value of the field, delivered as a long.
   */
  public long getLongValue () throws ClassCastException {
    if (mode == LONG_INPUT) {
      parseInput();
      return ((Long) value).longValue();
    } else {
      throw new ClassCastException("ss.awt.InputField getIntValue() mode is not LONG_INPUT");
    }
  }


  /**
   *  Get the value of the field, delivered as a float.
   */
  public float getFloatValue () throws ClassCastException {
    if (mode == FLOAT_INPUT) {
      parseInput();
      return ((Float) value).floatValue();
    } else {
      throw new ClassCastException("ss.awt.InputField getIntValue() mode is not FLOAT_INPUT");
    }
  }


  /**
   *  Get the value of the field, delivered as a double.
   */
  public double getDoubleValue () throws ClassCastException {
    if (mode == DOUBLE_INPUT) {
      parseInput();
      return ((Double) value).doubleValue();
    } else {
      throw new ClassCastException("ss.awt.InputField getIntValue() mode is not DOUBLE_INPUT");
    }
  }


  /**
   *  Set the editable contents of the input field.
   */
  public void setValue (Object value) throws ClassCastException{
    // A null value throws NullPointerException from getClass(). For example, an Integer passed to
    // a STRING_INPUT field throws ClassCastException.
    if (inputClass.equals(value.getClass())) {
      this.value     = value;
      lastValue = this.value;
      setText("" + this.value.toString());
    } else {
      throw new ClassCastException("ss.awt.InputField setValue(value) Input mode does not agree with the parameter class String");
    }
  }


  /**
   *  Set the editable contents of the input field.
   *  Only succeeds if 'mode' is set to INTEGER_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setIntValue (int value) throws ClassCastException{
    if (mode == INTEGER_INPUT) {
      this.value     = new Integer(value);
      lastValue = this.value;
      setText("" + value);
    } else {
      throw new ClassCastException("ss.awt.InputField setIntValue() mode is not INTEGER_INPUT");
    }
  }


  /**
   *  Set the editable contents of the input field.
   *  Only succeeds if 'mode' is set to LONG_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setLongValue (long value) throws ClassCastException{
    if (mode == LONG_INPUT) {
      this.value     = new Long(value);
      lastValue = this.value;
      setText("" + value);
    } else {
      throw new ClassCastException("ss.awt.InputField setLongValue() mode is not LONG_INPUT");
    }
  }


  /**
   *  Set the editable contents of the input field.
   *  Only succeeds if 'mode' is set to DOUBLE_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setDoubleValue (double value) throws ClassCastException{
    if (mode == DOUBLE_INPUT) {
      this.value     = new Double(value);
      lastValue = this.value;
      setText("" + value);
    } else {
      throw new ClassCastException("ss.awt.InputField setLongValue() mode is not DOUBLE_INPUT");
    }
  }


  /**
   *  Set the editable contents of the input field.
   *  Only succeeds if 'mode' is set to FLOAT_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setFloatValue (float value) throws ClassCastException{
    if (mode == FLOAT_INPUT) {
      this.value     = new Float(value);
      lastValue = this.value;
      setText("" + value);
    } else {
      throw new ClassCastException("ss.awt.InputField setFloatValue() mode is not FLOAT_INPUT");
    }
  }


  /**
   *  Set the range limit for the  input value.
   *  Only succeeds if 'mode' is set to INTEGER_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setIntRange (int min, int max) throws ClassCastException{
    if (mode == INTEGER_INPUT) {
      // Bounds given in the wrong order are swapped: setIntRange(10, 1) gives 1..10. A new range
      // affects only later parses, not the value already held.
      min_int = Math.min(min, max);
      max_int = Math.max(min, max);
    } else {
      throw new ClassCastException("ss.awt.InputField setIntRange() mode is not INTEGER_INPUT");
    }
  }


  /**
   *  Set the range limit for the  input value.
   *  Only succeeds if 'mode' is set to LONG_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setLongRange (long min, long max) throws ClassCastException{
    if (mode == LONG_INPUT) {
      min_long = Math.min(min, max);
      max_long = Math.max(min, max);
    } else {
      throw new ClassCastException("ss.awt.InputField setLongRange() mode is not LONG_INPUT");
    }
  }


  /**
   *  Set the range limit for the  input value.
   *  Only succeeds if 'mode' is set to FLOAT_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setFloatRange (float min, float max) throws ClassCastException{
    if (mode == FLOAT_INPUT) {
      min_float = Math.min(min, max);
      max_float = Math.max(min, max);
    } else {
      throw new ClassCastException("ss.awt.InputField setFloatRange() mode is not FLOAT_INPUT");
    }
  }


  /**
   *  Set the range limit for the  input value.
   *  Only succeeds if 'mode' is set to DOUBLE_INPUT.
   *  Throws a ClassCastException otherwise.
   */
  public void setDoubleRange (double min, double max) throws ClassCastException{
    if (mode == DOUBLE_INPUT) {
      min_double = Math.min(min, max);
      max_double = Math.max(min, max);
    } else {
      throw new ClassCastException("ss.awt.InputField setDoubleRange() mode is not DOUBLE_INPUT");
    }
  }


  /**
   *  Reset the range limits to the full range.
   */
  public void resetRange () {
    // All four types are reset whatever the mode.
    min_int     = Integer.MIN_VALUE;
    max_int     = Integer.MAX_VALUE;
    min_long    = Long.MIN_VALUE;
    max_long    = Long.MAX_VALUE;
    min_float   = -Float.MAX_VALUE;
    max_float   = Float.MAX_VALUE;
    min_double  = -Double.MAX_VALUE;
    max_double  = Double.MAX_VALUE;
  }


  /**
   *  Parse the input in the correct manner and return the result.
   *  Returns true if the input was successfully parsed, false otherwise.
   *  Numeric values are clamped to the current range.
   */
  private final boolean parseInput () {
    boolean is_valid=true;
    try {
      switch (mode){
      case PASSWORD_INPUT:
      	// Password and string modes only trim the text and never fail.
      	value  = getText().trim();
      	break;
      case STRING_INPUT:
      	value  = getText().trim();
      	break;   
      case INTEGER_INPUT:
      	// Empty or non-numeric text throws NumberFormatException. Example: with range 0..100, the
      	// text "250" becomes 100 and the field shows "100".
      	value  = new Integer(getText().trim());
      	int i=((Integer)value).intValue();
      	if( i > max_int) {
      	  value = new Integer(max_int);
      	} else if ( i < min_int){
          value = new Integer(min_int);
        }
      	break;   
      case LONG_INPUT:
      	value = new Long(getText().trim());
      	long l=((Long)value).longValue();
      	if( l > max_long) {
          value = new Long(max_long);
      	} else if(l < min_long) {
          value = new Long(min_long);
        }
      	break;
      case FLOAT_INPUT:
      	// "NaN" parses, and both comparisons are false for NaN, so it is kept unclamped.
      	value = new Float(getText().trim());
      	float f=((Float)value).floatValue();
      	if( f > max_float) {
          value = new Float(max_float);
      	} else if( f < min_float){
          value = new Float(min_float);
        }
      	break;
      case DOUBLE_INPUT:
      	value = new Double(getText().trim());
      	double d=((Double)value).doubleValue();
      	if( d > max_double) {
          value = new Double(max_double);
      	} else if( d < min_double){
          value = new Double(min_double);
        }
      	break;
      default:
      	System.err.println("ss.awt.InputField ** Error:: unknown mode");
        is_valid=false;
      }
    } catch(NumberFormatException e) {
      // Invalid input: the last valid value is restored below.
      is_valid=false;
    }
    // A rejected entry is replaced on screen by the last good value, for example "abc" goes back
    // to "42".
    if (is_valid) {
      lastValue=value;
    } else {
      value=lastValue;
    }
    setText(value.toString());
    return is_valid;
  }


  /**
   *  Get the action command.
   */
  public String getActionCommand () {
    return actionCommand;
  }


  /**
   *  Set the action command.
   */
  public void setActionCommand (String actionCommand) {
    this.actionCommand = actionCommand;
  }


  /**
   *  Install an action listener for events from this object.
   */
  public void addActionListener (ActionListener listener) {
    if (listeners == null) { 
      listeners = new Vector();
    }
    listeners.addElement(listener);
  }       


  /**
   *  Remove an action listener for events from this object.
   */
  public void removeActionListener (ActionListener listener) {
    if (listeners != null) {
      listeners.removeElement(listener);
    }
  }       


  /**
   *  Notify installed action listeners about an event from this object.
   */
  private final void notifyListeners () {
    if (listeners != null) {
      // Each listener gets its own event carrying the current action command.
      for (int i=0;i<listeners.size();i++){
        ((ActionListener)listeners.elementAt(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
      }
    }
  }


  /**
   *  Parses the input on an action and notifies the listeners if it was valid.
   */
  private class UserActionListener implements ActionListener{
    UserActionListener () {}

    public void actionPerformed (ActionEvent ev) {
      // Listeners hear only about input that parsed; rejected text never reaches them.
      if (ev.getSource() == InputField.this) { 
      	if (parseInput()) notifyListeners();
      }
    }
  }



  /**
   *  Selects all text when the keyboard focus is gained and clears
   *  the selection when it is lost.
   */
  private class UserFocusListener implements FocusListener {
    UserFocusListener () {}

    public void focusGained (FocusEvent ev) { 
      // Selecting all on focus means typing replaces the old value.
      selectAll();
    }
    public void focusLost (FocusEvent ev) {
      select(0, 0);
    }
  }


  /**
   *  The primary constructor.
   */
  public InputField (int mode, int columns) throws IllegalArgumentException {
    // An unknown mode throws before any listener is installed.
    this.mode    = mode;
    switch(this.mode) {
    case PASSWORD_INPUT:
      value  = new String();  
      setEchoChar(echoCharacter);
      break;
    case STRING_INPUT:
      value  = new String();      
      break;   
    case INTEGER_INPUT:
      value  = new Integer(0);
      break;   
    case LONG_INPUT:
      value = new Long(0);
      break;
    case FLOAT_INPUT:
      value = new Float(0d);
      break;
    case DOUBLE_INPUT:
      value = new Double(0d);
      break;
    default:
      throw new IllegalArgumentException("ss.awt.InputField Unknown input mode");
    }
    // The internal listener is registered with TextField itself. External listeners kept by
    // addActionListener are called only after a parse succeeds.
    super.addActionListener(actionListener);
    super.addFocusListener(focusListener);
    setColumns(columns);
    // The initial value is the fallback for the first failed parse.
    this.lastValue = value;
    inputClass  = value.getClass();
    // The initial text is "" for string modes, "0" for int and long, and "0.0" for float and
    // double.
    setText(""+value);
  } 
}
