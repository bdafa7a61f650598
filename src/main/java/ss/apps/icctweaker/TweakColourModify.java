/*
 * Edits the colour of an ICCTWEAK object with paired sliders and numeric fields, in a four-channel
 * CMYK card or a three-channel RGB card, under two colour swatches. setICCTWEAK takes the packed
 * rgb or cmyk value, whichever the mode selects at that moment, and loads it into the controls. It
 * fills the swatches from displayrgb and output_display_rgb. Moving a slider copies its value into
 * its field. Releasing the mouse, pressing Enter in a field or leaving a field writes the
 * re-encoded value back into the object; if that value changed, an ICCTweakEvent goes to the
 * ICCTWEAKSETConfigPanel. Set the mode and the config panel before loading an object.
 */
package ss.apps.icctweaker;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.data.ICCTWEAK;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;
import ss.util.ColourFlags;

/**
 * Lays itself out with a GridBagLayout: the two swatches sit in row 0 and the card panel spans
 * both columns in row 1.
 */
public class TweakColourModify extends BPanel
{ 
	
 /**
  * Holds the CMYK and RGB editor panels as cards, and setRGBMode picks the one card_lay shows.
  * Both sets of controls always exist; only one set is visible.
  */
 private BPanel card_panel;
 private CardLayout card_lay;
 /**
  * Card names must match between the add calls in createGUI and the show calls in setRGBMode.
  */
 private final String CARD_CMYK = "cmyk_card";
 private BPanel panel_cmyk;
 private BScrollbar c_slider;
 private BScrollbar m_slider;
 private BScrollbar y_slider;
 private BScrollbar k_slider;
 private InputField c_field;
 private InputField m_field;
 private InputField y_field;
 private InputField k_field;
 
 private final String CARD_RGB = "rgb_card"; 
 private BPanel panel_rgb;
 private BScrollbar r_slider;
 private BScrollbar g_slider;
 private BScrollbar b_slider;
 private InputField r_field;
 private InputField g_field;
 private InputField b_field;
 
 /**
  * Passed to every channel InputField as its column count.
  */
 private int INPUTFIELD_COLUMNS = 3;
 private int INPUTFIELD_DOUBLE_COLUMNS = 10;
 /**
  * One event object is reused for every notification. The constructor creates it with this panel
  * as its source.
  */
 private ICCTweakEvent te;
 private ICCTWEAKSETConfigPanel iccts_editor;
 
 private ColorBox original_box;
 private ColorBox output_box;
 
 
 /**
  * Selects the visible card. It also decides whether the loader, the listeners and updateICCTWEAK
  * read and write icct.rgb or icct.cmyk.
  */
 private boolean is_rgb = false;
 
 private ICCTWEAK icct;
 
 /**
  * Scratch arrays for the ColourFlags decoders: rgb_a holds R, G, B and cmyk_a holds C, M, Y, K,
  * in that index order.
  */
 private int rgb_a[] = new int[3];
 private int cmyk_a[] = new int[4];
 /**
  * Packed rgb or cmyk value as last loaded by setICCTWEAK or last reported by fireTweakEvent. A
  * commit that leaves the value equal to this sends no event.
  */
 private int last_value;
 

 /** 
  *  The editable-flag is true initially and is
  *  switched off while no ICCTWEAK is set.
  */
 private boolean editable = true;
 
 //	 ______________________________________________________________
 //	|																|
 //	|	Listener														|
 //	|______________________________________________________________|
 //
 
 private UserKeyListener key_listener = new UserKeyListener ();
 /**
  * One shared instance of each listener serves all sliders or all fields. The handlers tell
  * controls apart by comparing the event source with the fields.
  */
 private UserFocusListener focus_listener = new UserFocusListener ();
 private UserMouseListener mouse_listener = new UserMouseListener ();
 private UserActionListener action_listener = new UserActionListener ();
 private UserAdjustmentListener adjustment_listener = new UserAdjustmentListener ();
 
 /**
  * Minimum and preferred edge length, in pixels, of each ColorBox, which reads it through its
  * outer reference.
  */
 private final int BOXSIZE = 90; 
 
 /**
  * Sets the ICCTWEAKSETConfigPanel that is
  * informed about editor changes.
  */
 public void setICCTWEAKSETConfigPanel (ICCTWEAKSETConfigPanel iccts_editor)
 {
  this.iccts_editor = iccts_editor;
 }
 
 /**
  * Creates the editor panel used when we
  * are in CMYK-mode.
  */
 private final BPanel createCMYKPanel ()
 {
  GridBagLayout gbag = new GridBagLayout();
  
  double row_weight[] = { 0.0, 0.0, 0.0, 0.0 };
  // Three columns: labels, sliders, fields. Only the slider column has weight, so it takes any
  // extra width. Its minimum is 120 pixels, while -1 leaves the other two columns at their
  // components' own size.
  double col_weight[] = { 0.0, 1.0, 0.0 };
  int col_width[] = { -1, 120, -1 };
  
  gbag.rowWeights = row_weight;
  gbag.columnWeights = col_weight;
  gbag.columnWidths = col_width;
  BPanel panel = new BPanel (gbag);
  
  GridBagConstraints gbc = new GridBagConstraints ();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.insets = SSConstants.INSETS_NONE;
  
  //	 ________________________________
  //	|								|
  //	|	c,y,m,k labels				|
  //	| ______________________________|
  //
  
  int gx, gy;
  gx = 0;
  gy = 0;
  // fill stays HORIZONTAL for every later component, so the sliders and fields stretch across
  // their columns.
  gbc.fill = GridBagConstraints.HORIZONTAL;
  
  gbc.gridx = gx;
 
  Label l_c = new Label ("C", Label.LEFT);
  l_c.setFont(SSConstants.boldFont);
  
  // gy++ puts each label one row below the previous one, C in row 0 through K in row 3. The slider
  // and field blocks reset gy so each channel lines up on its row.
  gbc.gridy = gy++;
  gbag.setConstraints (l_c, gbc);
  panel.add (l_c);
  
  
  Label l_m = new Label ("M", Label.LEFT);
  l_m.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_m, gbc);
  panel.add (l_m);
  
  
  Label l_y = new Label ("Y", Label.LEFT);
  l_y.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_y, gbc);
  panel.add (l_y);
    
  Label l_k = new Label ("K", Label.LEFT);
  l_k.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_k, gbc);
  panel.add (l_k);
    
 //	 ________________________________
 //	|								|
 //	|	c,y,m,k sliders	|
 //	| ______________________________|
 //
  
  gx = 0;
  gy = 0;
    
  // Sliders go in column 1. gy was reset so that C's slider shares row 0 with its label.
  gbc.gridx = ++gx;
    
  // Starts at 50 with a block step of 10; setICCTWEAK replaces the value when an object is loaded.
  // The paired field accepts 0 to 100.
  c_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 101);
  c_slider.setSliderMode (true);
  c_slider.setBlockIncrement (10);
  // A mouse release commits the colour to the ICCTWEAK, while adjustment events only copy the
  // value into the field.
  c_slider.addMouseListener (mouse_listener);
  c_slider.addAdjustmentListener (adjustment_listener);
  
  // These insets stay in gbc for all later sliders and for the fields too, because gbc is not
  // reset afterwards.
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (c_slider, gbc);
  panel.add (c_slider);
  
  m_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 101);
  m_slider.setSliderMode (true);
  m_slider.setBlockIncrement (10);
  m_slider.addMouseListener (mouse_listener);
  m_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (m_slider, gbc);
  panel.add (m_slider);  
  
  y_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 101);
  y_slider.setSliderMode (true);
  y_slider.setBlockIncrement (10);
  y_slider.addMouseListener (mouse_listener);
  y_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (y_slider, gbc);
  panel.add (y_slider);  
  
  k_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 101);
  k_slider.setSliderMode (true);
  k_slider.setBlockIncrement (10);
  k_slider.addMouseListener (mouse_listener);
  k_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (k_slider, gbc);
  panel.add (k_slider);  
  
  //	 ________________________________
  // |								|
  // |	c,y,m,k fields				|
  // | ______________________________|
  //
  
  gy = 0;
    
  // Fields go in column 2, and their row numbers match their sliders.
  gbc.gridx = ++gx;
    
  // setIntRange limits each CMYK field to 0..100. Enter fires the action listener, and losing
  // focus is forwarded to it, so both commit the value.
  c_field = new InputField (2, INPUTFIELD_COLUMNS);
  c_field.setIntRange (0, 100);
  c_field.setFont (SSConstants.plainFont);
  c_field.addActionListener (action_listener);
  c_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (c_field, gbc);
  panel.add (c_field);
  
  m_field = new InputField (2, INPUTFIELD_COLUMNS);
  m_field.setIntRange (0, 100);
  m_field.setFont (SSConstants.plainFont);
  m_field.addActionListener (action_listener);
  m_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (m_field, gbc);
  panel.add (m_field);  
  
  y_field = new InputField (2, INPUTFIELD_COLUMNS);
  y_field.setIntRange (0, 100);
  y_field.setFont (SSConstants.plainFont);
  y_field.addActionListener (action_listener);
  y_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (y_field, gbc);
  panel.add (y_field);  
  
  k_field = new InputField (2, INPUTFIELD_COLUMNS);
  k_field.setIntRange (0, 100);
  k_field.setFont (SSConstants.plainFont);
  k_field.addActionListener (action_listener);
  k_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (k_field, gbc);
  panel.add (k_field);  
  
  return (panel);
 }
 
 /**
  * Creates the editor panel used when we
  * are in RGB-mode.
  */
 private final BPanel createRGBPanel ()
 {
  //	 __________________________ __________
  //	|		|			|			     |
  //	|	Labels		| Sliders	  | Fields |
  //	| _____________|___________|________|
  //
  
  GridBagLayout gbag = new GridBagLayout();
    
  // Same three-column grid as the CMYK card, with one row fewer.
  double row_weight[] = { 0.0, 0.0, 0.0 };
  double col_weight[] = { 0.0, 1.0, 0.0 };
  int col_width[] = { -1, 120, -1 };
  
  gbag.rowWeights = row_weight;
  gbag.columnWeights = col_weight;
  gbag.columnWidths = col_width;
  BPanel panel = new BPanel (gbag);
  
  GridBagConstraints gbc = new GridBagConstraints ();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.insets = SSConstants.INSETS_NONE;
  
  //	 ________________________________
  //	|								|
  //	|	r,g,b labels				|
  //	| ______________________________|
  //
  
  int gx, gy;
  gx = 0;
  gy = 0;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  
  gbc.gridx = gx;
  
  Label l_r = new Label ("R", Label.LEFT);
  l_r.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_r, gbc);
  panel.add (l_r);
  
  
  Label l_g = new Label ("G", Label.LEFT);
  l_g.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_g, gbc);
  panel.add (l_g);
    
  Label l_b = new Label ("B", Label.LEFT);
  l_b.setFont(SSConstants.boldFont);
  
  gbc.gridy = gy++;
  gbag.setConstraints (l_b, gbc);
  panel.add (l_b);
    
 //	 ________________________________
 //	|								|
 //	|	r,g,b sliders	|
 //	| ______________________________|
 //
  
  gx = 0;
  gy = 0;
    
  gbc.gridx = ++gx;
    
  // Built with minimum 0 and maximum 256, block step 10 and start value 50. The paired field
  // accepts 0..255.
  r_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 256);
  r_slider.setSliderMode (true);
  r_slider.setBlockIncrement (10);
  r_slider.addMouseListener (mouse_listener);
  r_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (r_slider, gbc);
  panel.add (r_slider);
  
  g_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 256);
  g_slider.setSliderMode (true);
  g_slider.setBlockIncrement (10);
  g_slider.addMouseListener (mouse_listener);
  g_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (g_slider, gbc);
  panel.add (g_slider);  
  
  b_slider = new BScrollbar (BScrollbar.HORIZONTAL, 50, 1, 0, 256);
  b_slider.setSliderMode (true);
  b_slider.setBlockIncrement (10);
  b_slider.addMouseListener (mouse_listener);
  b_slider.addAdjustmentListener (adjustment_listener);
  
  gbc.insets = SSConstants.INSETS_GAP_xxxR;
  
  gbc.gridy = gy++;
  gbag.setConstraints (b_slider, gbc);
  panel.add (b_slider);  
  
  //	 ________________________________
  // |								|
  // |	r,g,b fields				|
  // | ______________________________|
  //
  
  gy = 0;
    
  gbc.gridx = ++gx;
    
  r_field = new InputField (2, INPUTFIELD_COLUMNS);
  r_field.setIntRange (0, 255);
  r_field.setFont (SSConstants.plainFont);
  r_field.addActionListener (action_listener);
  r_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (r_field, gbc);
  panel.add (r_field);
  
  g_field = new InputField (2, INPUTFIELD_COLUMNS);
  g_field.setIntRange (0, 255);
  g_field.setFont (SSConstants.plainFont);
  g_field.addActionListener (action_listener);
  g_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (g_field, gbc);
  panel.add (g_field);  
  
  b_field = new InputField (2, INPUTFIELD_COLUMNS);
  b_field.setIntRange (0, 255);
  b_field.setFont (SSConstants.plainFont);
  b_field.addActionListener (action_listener);
  b_field.addFocusListener (focus_listener);
  
  gbc.gridy = gy++;
  gbag.setConstraints (b_field, gbc);
  panel.add (b_field);
    
  return (panel);
 }
 
 /**
  * Creates the user interface.
  */
 private final void createGUI ()
 {
  GridBagLayout gbag = new GridBagLayout();
  // Row 0 takes all extra height for the swatches. Row 1 keeps the editor cards at their natural
  // height, and the two swatch columns share width equally.
  double row_weight[] = { 1.0, 0.0 };
  double col_weight[] = { 1.0, 1.0 };
  gbag.rowWeights = row_weight;
  gbag.columnWeights = col_weight;
  setLayout (gbag);
  GridBagConstraints gbc = new GridBagConstraints ();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.insets = SSConstants.INSETS_NONE;
  
  //	 ________________________________
  //	|								|
  //	|	original-colour - box		|
  //	| ______________________________|
  //
  
  int gy = 0;
  int gx = 0;
    
  gbc.gridy = gy;
  gbc.gridx = gx;
  // Left swatch for the original display colour. Red shows only until setICCTWEAK sets a colour.
  original_box = new ColorBox(this);
  original_box.setText(LabelKit.getLabel (12906));
  original_box.setColor(Color.red);
  
  // gx++ uses column 0 here and leaves gx at 1 for the next box.
  gbc.gridx = gx++;
  gbc.fill = GridBagConstraints.BOTH;
  gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
  gbag.setConstraints (original_box, gbc);
  add (original_box);
  
  //	 ________________________________
  //	|								|
  //	|	modified-colour - box		|
  //	| ______________________________|
  //
  
  output_box = new ColorBox(this);
   
  // Right swatch, later filled from output_display_rgb or with the panel background.
  output_box.setText(LabelKit.getLabel (12908));
  output_box.setColor (Color.orange);
   
  gbc.gridx = gx++;
  gbc.fill = GridBagConstraints.BOTH;
  gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
  gbag.setConstraints (output_box, gbc);
  add (output_box);
  
  //	 ________________________________
  //	|								|
  //	|	colour editor panel			|
  //	| ______________________________|
  //
  
  gy = 1;
  gx = 0;
  
  gbc.gridy = gy;
  gbc.gridx = gx;
  
  // Both cards are built once. The CMYK card is added first, so CardLayout shows it until
  // setRGBMode(true), which matches the default is_rgb of false.
  panel_cmyk = createCMYKPanel ();
  panel_rgb = createRGBPanel ();
  card_lay = new CardLayout();
  card_panel = new BPanel (card_lay);
  card_panel.add (panel_cmyk, CARD_CMYK);
  card_panel.add (panel_rgb, CARD_RGB);
  
  gbc.gridx = gx++;
  // The card panel spans both swatch columns. gridwidth is reset afterwards so any later use of
  // gbc starts at one column.
  gbc.gridwidth = 2;
  gbc.insets = SSConstants.INSETS_NONE;
  gbag.setConstraints (card_panel, gbc);
  add (card_panel);
  gbc.gridwidth = 1;  
 }
 
 /**
  * Sets the editor to RGB mode.
  */
 public void setRGBMode (boolean is_rgb)
 {
  // Only switches the visible card and does not reload the controls. Call setICCTWEAK again after
  // a mode change so the other packed value gets loaded.
  this.is_rgb = is_rgb;
  
  if (this.is_rgb)
  {
   card_lay.show (card_panel, CARD_RGB);
  }
  else
  {
   card_lay.show (card_panel, CARD_CMYK);
  }
 }
 
 /**
  * Returns the rgbmode status of this
  * Component.
  */
 public boolean isRGBMode ()
 {
  return (is_rgb);
 }
 
 /**
  * Sets free some resources.
  */
 public void dispose ()
 {
  // Drops references to the edited object, the event, both cards and their controls. The swatches,
  // the listeners and iccts_editor keep theirs, and the methods that use the controls cannot run
  // afterwards.
  icct = null;
  te = null;
  card_panel = null;
  card_lay = null;
  panel_cmyk = null;
  c_slider = null;
  m_slider = null;
  y_slider = null;
  k_slider = null;
  c_field = null;
  m_field = null;
  y_field = null;
  k_field = null;
  
  panel_rgb = null;
  r_slider = null;
  g_slider = null;
  b_slider = null;
  r_field = null;
  g_field = null;
  b_field = null;  
 }
 
 /**
  * Sets the <tt>ICCTWEAK</tt> object
  * that will be edited by this editor.
  * @param icct the <tt>ICCTWEAK</tt>
  */
 public void setICCTWEAK (ICCTWEAK icct)
 {
  this.icct = icct;
  
  // A non-null object enables the controls and loads only the current mode's channels. A null one
  // empties both swatches and disables every control.
  if (this.icct != null)
  {
   setEditable (true);
   if (is_rgb)
   {
    // Splits the packed icct.rgb into rgb_a, and each channel goes to both its slider and its
    // field so each pair starts out equal.
    ColourFlags.decodeRGB (rgb_a, this.icct.rgb);
    syncSetValues (r_slider, r_field, rgb_a [0]);
    syncSetValues (g_slider, g_field, rgb_a [1]);
    syncSetValues (b_slider, b_field, rgb_a [2]);
    
    // Stored so that the first commit fires only if it really changes the value.
    last_value = this.icct.rgb;
   }
   else
   {
    // cmyk
    ColourFlags.decodeCMYK (cmyk_a, this.icct.cmyk, true);
    // decodeCMYK fills cmyk_a in C, M, Y, K order. That matches the argument order of the
    // encodeCMYK calls, which pass the same true flag when writing back.
    syncSetValues (c_slider, c_field, cmyk_a [0]);
    syncSetValues (m_slider, m_field, cmyk_a [1]);
    syncSetValues (y_slider, y_field, cmyk_a [2]);
    syncSetValues (k_slider, k_field, cmyk_a [3]);
    
    last_value = this.icct.cmyk;
   }
   
   // rgb_a is reused here for the display colour, after the channel values have already gone to
   // the controls.
   ColourFlags.decodeRGB (rgb_a, this.icct.displayrgb);
   original_box.setColor (ImageProcessor.COLOR_CACHE.get (rgb_a [0], rgb_a [1], rgb_a [2]));
   
   // A null output_display_rgb gives a box filled with the panel background, with its label text,
   // rather than the empty look of a null colour.
   if (this.icct.output_display_rgb != null)
   {
    output_box.setColor (ImageProcessor.COLOR_CACHE.get (this.icct.output_display_rgb [0], this.icct.output_display_rgb [1], this.icct.output_display_rgb [2]));
   }
   else
   {
    output_box.setColor (getBackground());
   }
  }
  else
  {
   // Null colours make both boxes paint their empty state. All controls stay disabled until a
   // non-null object is set.
   original_box.setColor (null);
   output_box.setColor (null);
   setEditable (false);
  }
 }
 
 private final void fireTweakEvent ()
 {
  // Callers write the new packed value into icct before calling this. It reports only the current
  // mode's value.
  if (icct != null)
  {
   boolean changed = false;
   
   if (is_rgb)
    changed = last_value == icct.rgb ? false : true;
   else
    changed = last_value == icct.cmyk ? false : true;    
   
   if (changed)
   {
    if (is_rgb)
     last_value = icct.rgb;
    else
     last_value = icct.cmyk;
    
    // The shared event gets type 1 before dispatch. iccts_editor is called without a check, so
    // setICCTWEAKSETConfigPanel must have run before the user edits anything.
    te.setType (1);
    iccts_editor.processTweakEvent (te);
   }
  }
 }
 
 /**
  * Sets the slave components enabled.
  */
 private final void setEditable (boolean editable)
 {
  // Applies to both cards whatever the mode, so a later mode switch shows controls in the same
  // state. Sliders are disabled, while fields only become read-only.
  this.editable = editable;
  
  c_slider.setEnabled (this.editable);
  m_slider.setEnabled (this.editable);
  y_slider.setEnabled (this.editable);
  k_slider.setEnabled (this.editable);
  
  c_field.setEditable (this.editable);
  m_field.setEditable (this.editable);
  y_field.setEditable (this.editable);
  k_field.setEditable (this.editable);
  
  r_slider.setEnabled (this.editable);
  g_slider.setEnabled (this.editable);
  b_slider.setEnabled (this.editable);
  
  r_field.setEditable (this.editable);
  g_field.setEditable (this.editable);
  b_field.setEditable (this.editable);
 }
 
 /**
  * Returns our <tt>ICCTWEAK</tt>.
  */
 public ICCTWEAK getICCTWEAK ()
 {
  // The fields count as authoritative here: updateICCTWEAK copies each field into its slider, then
  // encodes the sliders. No event is sent and last_value stays unchanged. Returns the object given
  // to setICCTWEAK, or null.
  updateICCTWEAK ();
  
  return (icct);
 }
 
 /**
  * Updates values in the <tt>ICCTWEAK</tt>
  */
 private final void updateICCTWEAK ()
 {
  if (icct != null)
  {
   // false makes syncValues copy each field into its slider before the sliders are encoded.
   boolean use_slider_value = false;
   
   if (is_rgb)
   {
    syncValues (r_slider, r_field, use_slider_value);
    syncValues (g_slider, g_field, use_slider_value);
    syncValues (b_slider, b_field, use_slider_value);
    icct.rgb = ColourFlags.encodeRGB (r_slider.getValue(), g_slider.getValue(), b_slider.getValue());
   }
   else
   {
    syncValues (c_slider, c_field, use_slider_value);
    syncValues (m_slider, m_field, use_slider_value);
    syncValues (y_slider, y_field, use_slider_value);
    syncValues (k_slider, k_field, use_slider_value);
    icct.cmyk = ColourFlags.encodeCMYK (c_slider.getValue(), m_slider.getValue(), y_slider.getValue(), k_slider.getValue(), true);
   }
  }
 }
 
 /**
  * Sets the slider value AND InputField value.
  */
 private final void syncSetValues (BScrollbar slider, InputField field, int value)
 {
  slider.setValue (value);
  field.setIntValue (value);
 }
 
  /**
  * If <tt>use_slider_value = true</tt>,
  * the <tt>InputField</tt> value is adjusted to
  * the slider value and vice versa.
  */
 private final void syncValues (BScrollbar slider, InputField field, boolean use_slider_value)
 {
  // true pushes the slider into the field, as used while dragging; false pushes the field into the
  // slider, as used on commit.
  if (use_slider_value)
  {
   field.setIntValue (slider.getValue());
  }
  else
  {
   slider.setValue (field.getIntValue());
  }
 }
 
 public TweakColourModify ()
 {
  super ();
  
  // createGUI must run before anything else: setEditable, setICCTWEAK and the listeners all use
  // the controls it builds.
  createGUI ();
  
  te = new ICCTweakEvent (this, 0);
 } 
 
 //	 ______________________________________________________________
 //	|																|
 //	|	Inner classes													|
 //	|______________________________________________________________|
 //
 
 /**
  * Key listener class.
  */
 private class UserKeyListener implements KeyListener
 {
  public void keyPressed (KeyEvent e)
  {
  }
  
  public void keyReleased (KeyEvent e)
  {
  }
  
  public void keyTyped (KeyEvent e)
  {
  }
 }
 
 /**
  * Focus listener class.
  */
 private class UserFocusListener implements FocusListener
 {
  public void focusGained (FocusEvent e)
  {
  }
  
  public void focusLost (FocusEvent e)
  {
   // let the action performed take
   // over the work
   if (e.getSource() instanceof InputField)
   {
    // Leaving a field commits it just like pressing Enter. A synthetic ACTION_PERFORMED event with
    // the same source runs the action listener directly.
    ActionEvent ae = new ActionEvent (e.getSource(), ActionEvent.ACTION_PERFORMED, null);
    action_listener.actionPerformed (ae);
   }
  }
 }
 
 /**
  * Mouse listener used for the
  * sliders.
  */
 private class UserMouseListener implements MouseListener
 {
  public void mouseClicked (MouseEvent e)
  {
  }
  
  public void mouseEntered (MouseEvent e)
  {
  }
  
  public void mouseExited (MouseEvent e)
  {
  }
  
  public void mousePressed (MouseEvent e)
  {
  }
  
  public void mouseReleased (MouseEvent e)
  {
   // The adjustment listener has already copied each slider position into its field during the
   // drag. Encoding from the fields therefore captures the final position, and fireTweakEvent
   // reports it if it differs.
   if (icct == null)
    return;
   
   if (is_rgb)
   {
    icct.rgb = ColourFlags.encodeRGB (r_field.getIntValue(), g_field.getIntValue(), b_field.getIntValue());
   }
   else
   {
    icct.cmyk = ColourFlags.encodeCMYK (c_field.getIntValue(), m_field.getIntValue(), y_field.getIntValue(), k_field.getIntValue(), true);
   }
   
   fireTweakEvent ();
  }
 }
 
 /**
  * Action listener used for input
  * fields.
  */
 private class UserActionListener implements ActionListener
 {
  InputField field;
  /**
   * Fixed at false: the typed field value is copied into its slider, and the packed value is then
   * encoded from all sliders.
   */
  boolean use_slider_value = false;

  public void actionPerformed (ActionEvent e)
  {
   if (icct != null)
   {
    if (e.getSource() instanceof InputField)
    {
     field = (InputField)e.getSource();
     
     if (is_rgb)
     {
      if (field == r_field)
      {
       syncValues (r_slider, field, use_slider_value);
      }
      else if (field == g_field)
      {
       syncValues (g_slider, field, use_slider_value);
      }
      else if (field == b_field)
      {
       syncValues (b_slider, field, use_slider_value);
      }
      
      // Encoding from the sliders combines the newly committed channel with the unchanged values
      // of the other channels.
      icct.rgb = ColourFlags.encodeRGB (r_slider.getValue(), g_slider.getValue(), b_slider.getValue());
     }
     else
     {
      if (field == c_field)
      {
       syncValues (c_slider, field, use_slider_value);
      }
      else if (field == m_field)
      {
       syncValues (m_slider, field, use_slider_value);
      }
      else if (field == y_field)
      {
       syncValues (y_slider, field, use_slider_value);
      }
      else if (field == k_field)
      {
       syncValues (k_slider, field, use_slider_value);
      }
      
      icct.cmyk = ColourFlags.encodeCMYK (c_slider.getValue(), m_slider.getValue(), y_slider.getValue(), k_slider.getValue(), true);
     }
     
     fireTweakEvent ();
    }
   }
  }
 }
 
 /**
  * Adjustment listener used by the sliders
  * of the <tt>ColourModify</tt>.
  */
 private class UserAdjustmentListener implements AdjustmentListener
 {
  BScrollbar slider;
  /**
   * Fixed at true: a slider move only updates its field. The ICCTWEAK itself is written on mouse
   * release or by getICCTWEAK.
   */
  boolean use_slider_value = true;
  
  public void adjustmentValueChanged (AdjustmentEvent e)
  {
   // With no ICCTWEAK loaded, a slider can move but its field is not updated.
   if (icct != null)
   {
    // The cast holds because this listener is added only to the sliders in the two panel builders.
    slider = (BScrollbar)e.getSource();
    
    if (is_rgb)
    {
     if (slider == r_slider)
     {
      syncValues (slider, r_field, use_slider_value);
     }
     else if (slider == g_slider)
     {
      syncValues (slider, g_field, use_slider_value);
     }
     else if (slider == b_slider)
     {
      syncValues (slider, b_field, use_slider_value);
     }
    }
    else
    {
     if (slider == c_slider)
     {
      syncValues (slider, c_field, use_slider_value);
     }
     else if (slider == m_slider)
     {
      syncValues (slider, m_field, use_slider_value);
     }  
     else if (slider == y_slider)
     {
      syncValues (slider, y_field, use_slider_value);
     }
     else if (slider == k_slider)
     {
      syncValues (slider, k_field, use_slider_value);
     }
    }
   }
  }
 }
 
 
 /**
  * Used as colour-box in this editing
  * panel.
  * <p>
  * The ColorBox shows a text with font
  * SSConstants.smallFont.
  */
 private static class ColorBox extends Canvas
 {
  /**
   * An explicit reference instead of an inner-class link, used only to read BOXSIZE.
   */
  private final TweakColourModify outer;
  
  private Color box_color;
  private String box_text;
  private Dimension dim;
  
  public Dimension getMinimumSize ()
  {
   // 90 by 90 pixels, also returned as the preferred size; the BOTH fill in createGUI can still
   // make the box larger.
   return (new Dimension (outer.BOXSIZE, outer.BOXSIZE));
  }  
  
  public Dimension getPreferredSize ()
  {
   return (getMinimumSize());
  }
  
  public void paint (Graphics g)
  {
   // Re-read on every paint so the drawing follows the box's current size after layout changes.
   dim = getSize(); 
   
   // We clear the box only
   // if it is "empty"
   g.setColor (getBackground());
   
   // The empty state clears the whole area and draws a sunken border. A filled box draws only the
   // border, because fillRect covers the inner area one pixel in from each edge.
   if (box_color == null)
   {
    g.clearRect (0, 0, dim.width, dim.height);
    g.draw3DRect (0, 0, dim.width-1, dim.height-1, false);
   }
   else
   {
    g.draw3DRect (0, 0, dim.width-1, dim.height-1, false);
   }
   
   
   
   if (box_color != null)
   {
    g.setColor (box_color);
    g.fillRect (1, 1, dim.width-2, dim.height-2);
   
    if (box_text != null)
    {
     // Chooses the text colour by the fill's getYValue: above 150 gives black text, otherwise
     // white. For example, 151 gives black and 150 gives white.
     if (ImageProcessor.getYValue (box_color) > 150)
     {
      g.setColor (Color.black);
     }
     else
     {
      g.setColor (Color.white);
     }
     
     g.setFont(SSConstants.smallFont);
     // The baseline sits at 5 plus the font ascent, so the text starts about 5 pixels below the
     // top edge and 5 pixels from the left.
     g.drawString (box_text, 5, 5 + g.getFontMetrics().getAscent());
    }
   }
  }
  
  public void setColor (Color col)
  {
   box_color = col;
   // repaint shows the new colour. setText does not repaint, so text set later appears with the
   // next paint.
   repaint ();
  }
  
  public void setText (String text)
  {
   box_text = text;
  }
  
  public ColorBox (TweakColourModify outer)
  {
   super ();
   
   this.outer = outer;
   
   box_color = null;
   box_text = null;
  }
 }  
}
