/*
 * Provides a panel of paired sliders and numeric input fields for editing the adjustment values of
 * one ICCTWEAK object, and reports finished edits to an ICCTWEAKSETConfigPanel. setICCTWEAK loads
 * the values into both widgets of each pair and records them in last_value. Moving a slider, or
 * committing a field with Enter or by leaving it, copies the value into the partner widget and
 * writes it straight into the object. fireTweakEvent runs when a slider drag ends or a field is
 * committed, and notifies the editor only when a recorded value differs. With a null object, the
 * editing widgets are disabled and the listeners ignore input.
 */
package ss.apps.icctweaker;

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
import ss.guikits.LabelKit;

public class TweakAdjust extends BPanel {
	private BScrollbar influence_slider;
	private BScrollbar falloff_slider;
	private BScrollbar cyanred_slider;
	private BScrollbar magentagreen_slider;
	private BScrollbar yellowblue_slider;
	private BScrollbar brightness_slider;
	private InputField influence_field;
	private InputField falloff_field;
	private InputField cyanred_field;
	private InputField magentagreen_field;
	private InputField yellowblue_field;
	private InputField brightness_field;
	private int INPUTFIELD_COLUMNS = 4;
	/**
	 * A single event instance is created in the constructor and reused for every notification sent
	 * to iccts_editor.
	 */
	private ICCTweakEvent te;
	private ICCTWEAKSETConfigPanel iccts_editor;
	/**
	 * This object is shared with the caller and written in place by the listeners, so edits show
	 * up in it before any event is fired.
	 */
	private ICCTWEAK icct;
	/**
	 * Holds the values as of the last load or notification, indexed by the constants below, and is
	 * used to suppress events when nothing changed.
	 */
	private int[] last_value = new int[5];
	private final int INFLUENCE = 0;
	private final int C_r = 1;
	private final int M_g = 2;
	private final int Y_b = 3;
	private final int BRIGHTNESS = 4;


	/**
	 * Sets the panel whose processTweakEvent() receives the tweak events.
	 */
	public void setICCTWEAKSETConfigPanel(ICCTWEAKSETConfigPanel l) {
		// This must be set before the user edits anything, because fireTweakEvent calls
		// processTweakEvent on it without a null check.
		this.iccts_editor = l;
	}

	private final void createGUI() {
		GridBagLayout gl = new GridBagLayout();
		// Only the last row has weight, and after five calls to addValueWidgets gridy is 5, so the
		// filler label placed there absorbs all spare vertical space and keeps the rows packed at
		// the top.
		double[] gl_rowWeights =	{0, 0, 0, 0, 0, 1};
		double[] gl_columnWeights =	{0, 1, 0, 0};
		// The weight of 1 lets only the slider column stretch, and its width entry gives it at
		// least 100 pixels.
		int[] gl_columnWidths =		{-1, 100, -1, -1};

		gl.rowWeights = gl_rowWeights;
		gl.columnWeights = gl_columnWeights;
		gl.columnWidths = gl_columnWidths;

		setLayout(gl);
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = gc.WEST;
		gc.insets = SSConstants.INSETS_NONE;
		gc.gridx=0;
		gc.gridy=0;

		influence_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		influence_field = new InputField(2, INPUTFIELD_COLUMNS);
		// Influence starts at 1 with range 1 to 5 and a block step of 1, while the colour and
		// brightness rows start at 0 with range -100 to 100 and a step of 10.
		addValueWidgets(gc, gl,
				LabelKit.createLabel(12902, false,true), new Label("1-5", Label.RIGHT),
				influence_slider, influence_field, 1,1,5,1);

		falloff_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		falloff_field = new InputField(2, INPUTFIELD_COLUMNS);

		cyanred_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		cyanred_field = new InputField(2, INPUTFIELD_COLUMNS);
		addValueWidgets(gc, gl,
				LabelKit.createLabel(75, false, false, Label.LEFT),
				LabelKit.createLabel(468, false,false, Label.RIGHT),
				cyanred_slider, cyanred_field,0,-100,100,10);

		magentagreen_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		magentagreen_field = new InputField(2, INPUTFIELD_COLUMNS);
		addValueWidgets(gc, gl,
				LabelKit.createLabel(171,false, false, Label.LEFT),
				LabelKit.createLabel(469,false, false, Label.RIGHT),
				magentagreen_slider, magentagreen_field,0,-100,100,10);

		yellowblue_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		yellowblue_field = new InputField(2, INPUTFIELD_COLUMNS);
		addValueWidgets(gc, gl,
				LabelKit.createLabel(425,false, false, Label.LEFT),
				LabelKit.createLabel(470,false, false, Label.RIGHT),
				yellowblue_slider, yellowblue_field,0,-100,100,10);

		brightness_slider = new BScrollbar(BScrollbar.HORIZONTAL);
		brightness_field = new InputField(2, INPUTFIELD_COLUMNS);
		addValueWidgets(gc, gl,
				LabelKit.createLabel(12904,false, false, Label.LEFT),
				LabelKit.createLabel(12905,false, false, Label.RIGHT),
				brightness_slider, brightness_field,0,-100,100,10);

		Label label = new Label(); // filler
		gc.gridx=0;
		// A width and height of 0 equal GridBagConstraints.REMAINDER, so the filler spans the rest
		// of the row and the column.
		gc.gridwidth=0;
		gc.gridheight=0;
		gc.fill=gc.BOTH;
		gc.insets = SSConstants.INSETS_NONE;
		gl.setConstraints(label,gc);
		add(label);
	}

	/** Adds one row of label, slider, label and input field,
	 *  with slider and field set to the given value and range.
	 */
	private final void addValueWidgets(
		GridBagConstraints gc, GridBagLayout gl,
		Label l_label, Label g_label,
		BScrollbar slider, InputField field,
		int value, int min, int max,
		int block_increment )
	{
		slider.setValue(value);
		slider.setMinimum(min);
		// AWT scrollbars can only reach maximum minus visible amount, so with a visible amount of
		// 1, a max of 100 is stored as 101 and the thumb still stops at 100.
		slider.setMaximum(max+1);
		slider.setVisibleAmount(1);
		slider.setUnitIncrement(1);
		slider.setBlockIncrement(block_increment);
		slider.setSliderMode(true);
		slider.addMouseListener(mouse_listener);
		slider.addAdjustmentListener(adjustment_listener);

		field.setIntValue(value);
		field.setIntRange(min, max);
		field.setFont(SSConstants.plainFont);
		field.addActionListener(action_listener);
		field.addFocusListener(focus_listener);

		// Places the widgets in columns 0 to 3 of the current row, and only the slider fills
		// horizontally.
		gc.gridx=0;
		gc.fill = gc.NONE;
		gc.insets = SSConstants.INSETS_NONE;
		gl.setConstraints(l_label,gc); add(l_label);
		gc.gridx++;
		gc.fill = gc.HORIZONTAL;
		gc.insets = SSConstants.INSETS_GAP_xLxR;
		gl.setConstraints(slider,gc); add(slider);
		gc.gridx++;
		gc.fill = gc.NONE;
		gc.insets = SSConstants.INSETS_GAP_xLxR;
		gl.setConstraints(g_label,gc); add(g_label);
		gc.gridx++;
		gc.fill = gc.NONE;
		gc.insets = SSConstants.INSETS_GAP_xLxx;
		gl.setConstraints(field,gc); add(field);
		// Moves gc to the next row so the next call, or the filler in createGUI, goes below this
		// one.
		gc.gridy++;
	}

	/**
	 * Drops the references to the tweak object, the event and the widgets. It does not clear
	 * iccts_editor.
	 */
	public void dispose() {
		icct = null;
		te = null;

		influence_slider = null;
		falloff_slider = null;
		cyanred_slider = null;
		magentagreen_slider = null;
		yellowblue_slider = null;
		brightness_slider = null;

		influence_field = null;
		falloff_field = null;
		cyanred_field = null;
		magentagreen_field = null;
		yellowblue_field = null;
		brightness_field = null;
	}

	private boolean editable = true;

	/**
	 * Passing null disables editing. Otherwise, each slider and field pair is set to the object's
	 * values and the snapshot is reset to them.
	 */
	public void setICCTWEAK(ICCTWEAK icct) {
		this.icct = icct;
		if( this.icct != null ){
			setEditable(true);
			syncSetValues(influence_slider,		influence_field,	this.icct.influence);
			syncSetValues(falloff_slider,		falloff_field,		this.icct.falloff);
			syncSetValues(cyanred_slider,		cyanred_field,		this.icct.cyanred);
			syncSetValues(magentagreen_slider,	magentagreen_field,	this.icct.magentagreen);
			syncSetValues(yellowblue_slider,	yellowblue_field, 	this.icct.yellowblue);
			syncSetValues(brightness_slider,	brightness_field, 	this.icct.brightness);

			// Resetting the snapshot here means loading a new object does not count as a change at
			// the next fireTweakEvent.
			last_value[INFLUENCE]	= this.icct.influence;
			last_value[C_r]			= this.icct.cyanred;
			last_value[M_g]			= this.icct.magentagreen;
			last_value[Y_b]			= this.icct.yellowblue;
			last_value[BRIGHTNESS]	= this.icct.brightness;

		}
		else {
			setEditable(false);
		}
	}

	/**
	 * Compares the object with last_value, then copies the current values into last_value whether
	 * or not they changed. A listener is notified only when at least one tracked value differs.
	 */
	private final void fireTweakEvent() {
		if( icct != null ){
			boolean changed = false;
			// For example, if cyanred was recorded as 0 and a drag left it at 20, changed becomes
			// true and an event is sent. A second call without further edits then finds 20 equal
			// to 20 and sends nothing.
			changed |= last_value[INFLUENCE] != icct.influence;
			changed |= last_value[C_r] != icct.cyanred;
			changed |= last_value[M_g] != icct.magentagreen;
			changed |= last_value[Y_b] != icct.yellowblue;
			changed |= last_value[BRIGHTNESS] != icct.brightness;

			last_value[INFLUENCE]	= icct.influence;
			last_value[C_r]			= icct.cyanred;
			last_value[M_g]			= icct.magentagreen;
			last_value[Y_b]			= icct.yellowblue;
			last_value[BRIGHTNESS]	= icct.brightness;

			if( changed ){
				te.setType(5);
				iccts_editor.processTweakEvent(te);
			}
		}
	}

	/**
	 * Enables or disables the sliders and makes the fields read-only or editable together, so the
	 * two widgets of a pair never get out of step.
	 */
	private final void setEditable(boolean editable) {
		this.editable = editable;
		influence_slider.setEnabled(this.editable );
		cyanred_slider.setEnabled( this.editable );
		magentagreen_slider.setEnabled(this.editable );
		yellowblue_slider.setEnabled(this.editable );
		brightness_slider.setEnabled(this.editable );
		influence_field.setEditable(this.editable );
		cyanred_field.setEditable(this.editable );
		magentagreen_field.setEditable(this.editable );
		yellowblue_field.setEditable(this.editable );
		brightness_field.setEditable(this.editable );
	}

	/**
	 * @return the icctweak object, if one has been set.
	 */
	public ICCTWEAK getICCTWEAK() { updateICCTWEAK(); return icct; }

	/**
	 * Updates the internal set icctweak object with the values of the slider bars.
	 */
	private final void updateICCTWEAK() {
		// Reads from the sliders rather than the fields, which getICCTWEAK relies on to return the
		// values shown.
		if( icct != null ){
			icct.influence 		= influence_slider.getValue();
			icct.falloff   		= falloff_slider.getValue();
			icct.cyanred   		= cyanred_slider.getValue();
			icct.magentagreen	= magentagreen_slider.getValue();
			icct.yellowblue  	= yellowblue_slider.getValue();
			icct.brightness  	= brightness_slider.getValue();
		}
	}

	/**
	 * Sets a slider and its field to the same value, for loading from the object.
	 */
	private final void syncSetValues(BScrollbar slider, InputField field, int value){
		slider.setValue(value);
		field.setIntValue(value);
	}

	/**
	 * Copies the value one way: slider to field when slider_to_field is true, otherwise field to
	 * slider.
	 */
	private final void syncValues(BScrollbar slider, InputField field, boolean slider_to_field){
		if( slider_to_field ) field.setIntValue(slider.getValue());
		else slider.setValue(field.getIntValue());
	}

	public TweakAdjust() {
		// The listener fields below are initialized before this constructor body runs, so
		// createGUI can attach them to the widgets.
		createGUI();
		te = new ICCTweakEvent(this, 0);
	}

	private KeyListener key_listener = new UserKeyListener();
	private MouseListener mouse_listener = new UserMouseListener();
	private FocusListener focus_listener = new UserFocusListener();
	private ActionListener action_listener = new UserActionListener();
	private AdjustmentListener adjustment_listener = new UserAdjustmentListener();

	private class UserKeyListener implements KeyListener {
		BScrollbar slider;
		InputField field;
		public void keyTyped(KeyEvent e) { }
		public void keyPressed(KeyEvent e) { }
		public void keyReleased(KeyEvent e) { }
	}

	private class UserMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}
		public void mousePressed(MouseEvent e) {
		}
		/**
		 * The event is fired once when the drag ends, not for every adjustment, so the editor sees
		 * a single change per drag.
		 */
		public void mouseReleased(MouseEvent e) {
			if( e.getSource() instanceof BScrollbar ){
				fireTweakEvent();
			}
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
	}

	private class UserFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			if( e.getSource() instanceof InputField ){
				// Leaving a field is turned into the same commit as pressing Enter, so typed
				// values are not lost when focus moves away.
				ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null);
				action_listener.actionPerformed(ae);
			}
		}
	}

	private class UserActionListener implements ActionListener {
		InputField field;
		/**
		 * A value of false makes syncValues copy the typed field value into the slider, the
		 * reverse of the adjustment listener.
		 */
		boolean use_slider_value = false;
		public void actionPerformed(ActionEvent e) {
			if( icct != null && e.getSource() instanceof InputField ){
				field = (InputField)e.getSource();
				if( field == influence_field ){
					syncValues( influence_slider, field, use_slider_value );
					icct.influence = field.getIntValue();
				} else
				if( field == falloff_field ){
					syncValues( falloff_slider, field, use_slider_value );
					icct.falloff = field.getIntValue();
				} else
				if( field == cyanred_field ){
					syncValues( cyanred_slider, field, use_slider_value );
					icct.cyanred = field.getIntValue();
				} else
				if( field == magentagreen_field ){
					syncValues( magentagreen_slider, field, use_slider_value );
					icct.magentagreen = field.getIntValue();
				} else
				if( field == yellowblue_field ){
					syncValues( yellowblue_slider, field, use_slider_value );
					icct.yellowblue = field.getIntValue();
				} else
				if( field == brightness_field ){
					syncValues( brightness_slider, field, use_slider_value );
					icct.brightness = field.getIntValue();
				}

				// This runs after any InputField source, even one matching no branch, and then
				// only the comparison against last_value decides whether an event goes out.
				fireTweakEvent();
			}
		}
	}

	private class UserAdjustmentListener implements AdjustmentListener {
		BScrollbar slider;
		/**
		 * A value of true copies the slider value into the field. No event is fired here. The
		 * mouse listener sends it when the drag ends.
		 */
		boolean use_slider_value = true;
		public void adjustmentValueChanged(AdjustmentEvent e) {
			if( icct != null ){
				// The cast assumes this listener is only registered on BScrollbar instances, as
				// addValueWidgets does.
				slider = (BScrollbar)e.getSource();
				if( slider == influence_slider ){
					syncValues( slider, influence_field, use_slider_value );
					icct.influence = slider.getValue();
				} else
				if( slider == falloff_slider ){
					syncValues( slider, falloff_field, use_slider_value );
					icct.falloff = slider.getValue();
				} else
				if( slider == cyanred_slider ){
					syncValues( slider, cyanred_field, use_slider_value );
					icct.cyanred = slider.getValue();
				} else
				if( slider == magentagreen_slider ){
					syncValues( slider, magentagreen_field, use_slider_value );
					icct.magentagreen = slider.getValue();
				} else
				if( slider == yellowblue_slider ){
					syncValues( slider, yellowblue_field, use_slider_value );
					icct.yellowblue = slider.getValue();
				} else
				if( slider == brightness_slider ){
					syncValues( slider, brightness_field, use_slider_value );
					icct.brightness = slider.getValue();
				}
			}
		}
	}
}
