/*
 * Turns a USERGUI description into AWT components and reads edited values back into it. setUserGUI
 * converts each gadget into a widget or labelled panel, builds a one-column GridBagLayout row for
 * each gadget position, then adds the components. Two hashtables link each gadget to its widget
 * and back. getSnapshot uses the forward map to copy widget values into the held gadgets before
 * returning a clone. The float-field listeners use the reverse map to round an entry as soon as
 * Enter or Tab commits it.
 */
package ss.awt;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import ss.basis.SSConstants;
import ss.data.UGGADGET;
import ss.data.USERGUI;
import ss.util.Calc;

//-----------------------------------------------------------------------------
// description: class to display an USERGUI
//-----------------------------------------------------------------------------
public class UserGUIPanel extends BPanel 
{
private static final String EMPTY_STRING = "";   
private USERGUI usergui = null;
/**
 * Filled by convertUserGUI and read by getSnapshot, which casts each value according to the gadget
 * type.
 */
private Hashtable hash = new Hashtable(); // key is UGGadget, value is BWidget
/**
 * Read by UserActionListener to find the gadget behind a float field; for list gadgets the stored
 * value is an Integer rather than the gadget.
 */
private Hashtable g_hash = new Hashtable(); // reversed, key is BWidget, value is UGGadget
/**
 * Decimal places passed to Calc.round for float values, both when a field is committed and when
 * getSnapshot runs.
 */
private int MAX_DECIMALS = 6;
private UserActionListener action_listener = new UserActionListener();
private UserKeyListener key_listener = new UserKeyListener();

/**
 * Attached only to float fields; turns a Tab press into an ACTION_PERFORMED event, so leaving the
 * field by Tab rounds and stores the value just as Enter does.
 */
private class UserKeyListener implements KeyListener {
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_TAB) {
            ActionEvent ae = new ActionEvent(e.getSource(), 
                                                         ActionEvent.ACTION_PERFORMED,
                                                         null );
            action_listener.actionPerformed(ae);
        }
    }
    public void keyReleased(KeyEvent e) { }
    public void keyTyped(KeyEvent e) { }
}

/**
 * Its fields are reused on every call rather than kept per event, so they only hold the most
 * recently handled field.
 */
private class UserActionListener implements ActionListener {
    InputField field;
    UGGADGET ugg;
    Double d;

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() instanceof InputField) {
            field = (InputField)e.getSource();
            ugg = (UGGADGET)g_hash.get( field );
            // type 1: float field
            if(ugg != null && ugg.type == 1) {
                // Rounding before the write-back keeps the gadget value and the displayed text
                // identical.
                d = new Double( field.getDoubleValue() );
                d = Calc.round(d, MAX_DECIMALS);
                ugg.valuefloat = d.doubleValue();
                field.setDoubleValue( ugg.valuefloat );
            }
        }
    }
}

/**
 * Builds an array indexed by gadget position rather than vector index, so positions must lie in
 * 0..size-1 and be distinct. For example, the gadget at vector index 0 with position 2 fills
 * comp[2]. A null USERGUI or gadget list gives null, an empty list gives a zero-length array, and
 * a slot that no gadget points to stays null.
 */
private final Component[] convertUserGUI( USERGUI ug ) 
{ UGGADGET ugg;
  Component[] comp;
  Object o = null;
  BChoice c = null;
  InputField f = null;
  Label l = null;
  Container p = null;
  Separator s = null;
  BCheckGroup g = null;
  int num = 0;
  // --- defaults ---
  int field_width_float = 7;
  int field_width_string = 25;
  // --- defaults ---
  
  if( ug == null )      return( null );
  if( ug.gadgets == null )  return( null );
  if( ug.gadgets.size() <= 0 )  return( new Component[0] );
  comp = new Component[ ug.gadgets.size() ];
  
  for(int idx = 0; idx < ug.gadgets.size(); idx++) {
    ugg = (UGGADGET)ug.gadgets.elementAt(idx);
    if( ugg == null ) continue;
    switch( ugg.type ) {
      case 0: // list
          p = new Panel();
          l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          c = new BChoice();
          // List gadgets take their item count from strings.no_elements, while check and radio
          // lists use the data array length.
          num = (int)ugg.strings.no_elements;
          if(num > 0) {
            for(int idx2 = 0; idx2 < num; idx2++) {
                c.addItem( ugg.strings.data[idx2] );
            }
          } else {
            // With no entries, a single empty item is added so the choice is never empty when
            // setSelected runs.
            c.addItem( EMPTY_STRING );
          }
          p.add(c);
          if(ugg.secondarylabel != null) {
              l = new Label(ugg.secondarylabel); l.setAlignment( Label.LEFT ); p.add(l);
          }
          c.setSelected( ugg.valueint );
          comp[ugg.position] = p;
          // The choice maps to an Integer, not its gadget, in the reverse table; the action
          // listener only handles InputField sources, so the choice never reaches it.
          g_hash.put(c, new Integer(0));
          hash.put( ugg, c );
          break;
      case 4: // checklist
          p = new Panel();
          if(ugg.label != null) {
            l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          }
          g = new BCheckGroup();
          num = ugg.strings.data.length;
          for(int idx2 = 0; idx2 < num; idx2++) {
            o = new Checkbox( ugg.strings.data[idx2], false );
            // Each checkbox is registered under its index, so the group value, set from valueint
            // here and read back in getSnapshot, refers to entries by index.
            g.addCheckbox( (Checkbox)o, idx2 );
            p.add((Checkbox)o);
          }
          g.setValue(ugg.valueint);
          g_hash.put(g, ugg);
          hash.put( ugg, g );
          comp[ugg.position] = p;
          break;
      case 5: // radiolist
          p = new Panel();
          if(ugg.label != null) {
            l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          }
          // The radio list builds its group with a false argument, unlike the checklist; otherwise
          // both cases are identical.
          g = new BCheckGroup(false);
          num = ugg.strings.data.length;
          for(int idx2 = 0; idx2 < num; idx2++) {
            o = new Checkbox( ugg.strings.data[idx2], false );
            g.addCheckbox( (Checkbox)o, idx2 );
            p.add((Checkbox)o);
          }
          g.setValue(ugg.valueint);
          g_hash.put(g, ugg);
          hash.put( ugg, g );
          comp[ugg.position] = p;
          break;
      // Labels and separators get no map entries, so getSnapshot skips them and they never change
      // their gadget.
      case 3: // label
          l = new Label(ugg.label);
          l.setFont( SSConstants.boldFont );
          l.setAlignment( Label.CENTER );
          comp[ugg.position] = l;
          break;
      case 1: // float
          p = new Panel();
          l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          f = new InputField( 5, field_width_float );
          f.setDoubleValue(ugg.valuefloat);
          // Only float fields get the listeners, so immediate rounding applies just to them; int
          // and string fields are read only in getSnapshot.
          f.addActionListener( action_listener );
          f.addKeyListener( key_listener );
          p.add(f);
          if(ugg.secondarylabel != null) {
              l = new Label(ugg.secondarylabel); l.setAlignment( Label.LEFT ); p.add(l);
          }
          hash.put( ugg, f );
          g_hash.put( f, ugg );
          comp[ugg.position] = p;
          break;
      case 2: // int
          p = new Panel();
          l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          f = new InputField( 2, field_width_float );
          f.setIntValue(ugg.valueint);
          p.add(f);
          if(ugg.secondarylabel != null) {
              l = new Label(ugg.secondarylabel); l.setAlignment( Label.LEFT ); p.add(l);
          }
          g_hash.put( f, ugg );
          hash.put( ugg, f );
          comp[ugg.position] = p;
          break;
      case 7: // string
          p = new Panel();
          l = new Label(ugg.label); l.setAlignment( Label.RIGHT ); p.add(l);
          f = new InputField( 1, field_width_string );
          if(ugg.valuestring != null)   f.setValue(ugg.valuestring);
          else        f.setValue( EMPTY_STRING );
          p.add(f);
          g_hash.put( f, ugg );
          hash.put( ugg, f );
          comp[ugg.position] = p;
          break;
      case 6: // separator
          s = new Separator(0.75f);
          comp[ugg.position] = s;
          break;
      default:  break;
    }
    // Names each top-level component with the gadget id as decimal text, e.g. id 12 gives the name
    // "12".
    comp[ugg.position].setName(""+ugg.id);
  }
  
  return( comp );
}

/**
 * Places every component in column 0 at row gadget.position and sets row weights so spare height
 * goes mostly to check groups. Check and radio lists get 1.0, separators 0.0 and all other handled
 * types 0.5. For rows list, checklist, separator the weights are 0.5, 1.0, 0, so the checklist row
 * receives two thirds of the extra height.
 */
private final GridBagLayout getGridBagLayout( USERGUI ug, Component[] comp ) {
    int size = ug.gadgets.size();
    GridBagLayout gb_layout = new GridBagLayout();;
    // One constraints object is reused for every gadget; this works because setConstraints stores
    // its own copy, so later changes to gridy do not move components already set.
    GridBagConstraints gb_constraints = new GridBagConstraints();
    gb_constraints.fill = GridBagConstraints.BOTH;
    gb_constraints.gridx = 0;
    double[] rows = new double[size];
    double[] cols = new double[1];
    // The single column weight of 1.0 lets components stretch to the panel width, with fill BOTH.
    cols[0] = 1.0;
    
    
    UGGADGET g;
    for(int idx = 0; idx < size; idx++) {
        g = (UGGADGET)ug.gadgets.elementAt(idx);
        if( g == null ) continue;
        switch( g.type ) {
            case 0: // list
                rows[g.position] = 0.50;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 4: // checklist
                rows[g.position] = 1.00;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 5: // radiolist
                rows[g.position] = 1.00;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 3: // label
                rows[g.position] = 0.50;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 1: // float
                rows[g.position] = 0.50;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 2: // int
                rows[g.position] = 0.50;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 7: // string
                rows[g.position] = 0.50;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            case 6: // separator
                rows[g.position] = 0.00;
                gb_constraints.gridy = g.position;
                gb_constraints.anchor = GridBagConstraints.CENTER;
                gb_layout.setConstraints(comp[g.position], gb_constraints);
                break;
            default:        break;
        }
    }
    gb_layout.rowWeights = rows;
    gb_layout.columnWeights = cols;
    return gb_layout;
}

/**
 * Writes current widget values into the held gadgets themselves, so usergui is changed in place,
 * then returns a clone. Float fields are rounded again and rewritten, so an entry never committed
 * with Enter or Tab is still normalised. The casts assume hash still holds the widgets
 * convertUserGUI made for these same gadget objects.
 */
public USERGUI getSnapshot() 
{
  if(usergui == null) return( null );
        
  BChoice c;
  InputField f;
  BCheckGroup g;
  UGGADGET ugg;
        Double d;

  for(int idx = 0; idx < usergui.gadgets.size(); idx++) {
    ugg = (UGGADGET)usergui.gadgets.elementAt(idx);
    if( ugg == null ) continue;
    
    switch( ugg.type ) {
      case 0: // list
          c = (BChoice)hash.get( ugg );
          ugg.valueint = c.getSelected();
          break;
      case 4: // checklist
      case 5: // radiolist
          g = (BCheckGroup)hash.get( ugg );
          ugg.valueint = g.getValue();
          break;
      case 1: // float
          f = (InputField)hash.get( ugg );
          d = new Double(f.getDoubleValue());
          d = Calc.round(d, MAX_DECIMALS);
          ugg.valuefloat = d.doubleValue();
          f.setDoubleValue( ugg.valuefloat );
          break;
      case 2: // int
          f = (InputField)hash.get( ugg );
          ugg.valueint = f.getIntValue();
          break;
      case 7: // string
          f = (InputField)hash.get( ugg );
          ugg.valuestring = f.getText();
          break;
      default:      break;
    }
  }
  return( (USERGUI)usergui.clone() );
}

/**
 * The gadget array, layout and adds must run in this order, since the layout indexes the array by
 * position. The add order does not decide placement; the grid rows come from the stored
 * constraints.
 */
public void setUserGUI( USERGUI ug ) 
{ 
  usergui = ug;
  Component[] component;
  GridBagLayout gb_layout;

  if(usergui == null) return;
  
  component = convertUserGUI( usergui );
  gb_layout = getGridBagLayout(usergui, component);
  if(gb_layout == null) {
      System.err.println(this.getClass()+" ---< gb_layout == null >---");
      return;
  }
  setLayout(gb_layout);
  for(int idx = 0; idx < component.length; idx++) { this.add( component[idx] ); }
  setName( usergui.name );
}
        
/**
 * Leaves the panel empty until setUserGUI is called.
 */
public UserGUIPanel() {}

public UserGUIPanel( USERGUI ug ) {
  usergui = ug;
  setUserGUI( usergui );
}

}
/*---< end of file >---------------------------------------------------------*/
