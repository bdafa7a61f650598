/*
 * Edits a list of imposition signatures: a toolbar list picks, adds and deletes signatures, a
 * control panel of input fields edits the selected one, and a canvas draws its sheet, page grid
 * and gaps and takes clicks to select gaps, number pages or disable a page. Lengths are kept in
 * storage units and shown in the display units held in UNITS, converted through BM_UNITS both
 * ways. updateIMPOSITIONSIGNATURE copies the fields back into the selected signature before it is
 * switched, saved, listed or compared. Server work runs on a low-priority CommActionThread that
 * holds the updating flag, and the listeners ignore events while that flag is set. A list of
 * clones in last_saved lets getSavedState report whether the list differs from the last load or
 * save.
 */
package ss.apps.imposition;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.TaskManager;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BMenuItem;
import ss.awt.BPanel;
import ss.awt.BSelectionModel;
import ss.awt.CommandCode;
import ss.awt.DefaultDataModel;
import ss.awt.EnabledLook;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.BM_UNITS;
import ss.data.IMPOSITIONSIGNATURE;
import ss.dnd.DNDManager;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.MiscAWT;

/**
 * Holds one selected signature at a time; the nested listener classes and the canvas read and
 * change this panel's private state directly.
 */
public class IMPOSITIONSIGNATUREConfigPanel extends AbstractEditor {
	
	/**
	 * Column count given to each length input field.
	 */
	private static final int TEXT_INPUT_COLUMNS = 10;
	
	// registers

	private IMPOSITIONSIGNATURE signature = null;					// signature selected for editing
	/**
	 * Clones of the signatures in list order as of the last load or save; prepareLastSaved
	 * disposes and replaces them, and compareLastSaved checks the model against them.
	 */
	private Vector last_saved = new Vector();
	
	/**
	 * Preview of the selected signature; it reads signature and selected_gap from this panel while
	 * holding the panel's monitor.
	 */
	private SignatureCanvas pv_canvas;
	
	// -- user items --
  
	private int UNITS = 1;
 
	/**
	 * Created in the constructor before any component, because the create methods register these
	 * listeners on the components they build.
	 */
	private UserActionListener action_listener;
	private UserItemListener item_listener;
	private UserKeyListener key_listener;
	private UserMouseListener mouse_listener;
 
	// -- common components --
  
	// drag & drop objects
	private DNDManager dman;
  
	private UserAppLook appLook;

	/**
	 * Index into the column gaps and row gaps taken as one sequence, or -1 when nothing is
	 * selected. Column gaps come first; row gaps follow at an offset of columngaps.data.length.
	 * Example: with 3 column gaps and 2 row gaps, index 4 means rowgaps.data[1].
	 */
	private int selected_gap = -1;

	// -- components --
	private BPanel toolbar;
  
	// signatures list
	private BList signatures_list;
	/**
	 * The list's own data model; its index order matches the list rows and the order of
	 * last_saved.
	 */
	private DefaultDataModel signatures_model;
	/**
	 * A name typed here reaches the signature on Enter, on Tab (through UserKeyListener), or when
	 * updateIMPOSITIONSIGNATURE runs.
	 */
	private TextField signaturename_field;
	private BButton new_button, delete_button;

	// editor panel
	private BPanel control_panel;
	/**
	 * Entries are added in PAGESIZE.values order, so the selected index is also an index into
	 * PAGESIZE.values.
	 */
	private BChoice pagesize_choice;
	/**
	 * The page width and height widgets are shown only while the signature's pagesize is 900.
	 */
	private Label pagewidth_label;
	private InputField pagewidth_field;
	private Label pagewidth_units_label;
	private Label pageheight_label;
	private InputField pageheight_field;
	private Label pageheight_units_label;
	/**
	 * Index 0 clears bit 1 of the signature's flags and index 1 sets it.
	 */
	private BChoice pageorientation_choice;
	/**
	 * Row and column fields accept whole numbers from 1 to 100.
	 */
	private InputField rows_field;
	private InputField columns_field;
	private InputField originleft_field;
	private Label originleft_units_label;
	private InputField origintop_field;
	private Label origintop_units_label;
	private InputField sheetwidth_field;
	private Label sheetwidth_units_label;
	private InputField sheetheight_field;
	private Label sheetheight_units_label;
	/**
	 * Holds the gap step buttons and the gap value field; it is shown only while hasGaps is true.
	 */
	private BPanel selectedgap_panel;
	private Label selectedgap_label;
	private InputField selectedgap_field;
	private Label selectedgap_units_label;
  
	// main menu
	private Menu toolmenu;
	private BMenuItem debug_mi;
  
	/**
	 * Thread of the most recent server action; each post method replaces it with a new one.
	 */
	private CommActionThread comm_T = null;
  
	/**
	 * Sets the DNDManager
	 */
	public void setDNDManager(DNDManager dman) {
		this.dman = dman;
	}

	/**
	 * Sets the UserAppLook
	 */
	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}	

	/**
	 * Only empties the list model; unlike unload it does not call dispose on the signatures.
	 */
	public void dispose() {
		signatures_model.removeAll();
	}

	/**
	 * Reads the current units and re-renders the fields in them.
	 */
	public void initialise() {
		this.updateDisplayUnits();
	}
	
	/**
	 * True only while selected_gap is a valid combined gap index.
	 */
	private final boolean hasGaps() {
		return selected_gap > -1;
	}

	/**
	 * Selects gap 0 if the signature has any column or row gap, otherwise -1, and also -1 when no
	 * signature is set. The gap field's current text is replaced without being written back to the
	 * old gap first.
	 */
	private final void resetSelectedGap() {
		if(signature != null) {
			if(signature.columngaps.data.length <= 0 && signature.rowgaps.data.length <= 0)
				selected_gap = -1;
			else
				selected_gap = 0;
		}	else
			selected_gap = -1;

		// The gap controls are hidden when there is no gap to edit.
		setSelectedGapVisible(selected_gap != -1);
		// getSelectedGapValue returns 0 when nothing is selected, so the field then shows 0.
		selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
		pv_canvas.repaint();
	}

	/**
	 * Writes the value in the gap field to the current gap before moving, so an edit that was not
	 * confirmed with Enter is kept. Then the next gap is selected, wrapping round at the end.
	 */
	private final void selectNextGap() {
		if(hasGaps()) {
			setSelectedGapValue(BM_UNITS.getStorageUnits(selectedgap_field.getDoubleValue(), UNITS));
			// Last valid index is the total gap count minus 1; for 2 column gaps and 1 row gap,
			// index 2 wraps to 0.
			if(selected_gap == signature.columngaps.data.length + signature.rowgaps.data.length - 1)
				selected_gap = 0;
			else
				selected_gap += 1;
			selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
			// Gap widths change the imposition size, so it is recomputed before the status message
			// and the repaint.
			signature.updateImpositionDimensions();
			updateSizeDisplay();
			pv_canvas.repaint();
		}
	}

	/**
	 * Mirror of selectNextGap: the field is committed first, and moving back from index 0 wraps to
	 * the last gap.
	 */
	private final void selectPreviousGap() {
		if(hasGaps()) {
			setSelectedGapValue(BM_UNITS.getStorageUnits(selectedgap_field.getDoubleValue(), UNITS));
			if(selected_gap == 0)
				selected_gap = signature.columngaps.data.length + signature.rowgaps.data.length - 1;
			else
				selected_gap -= 1;
			selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
			signature.updateImpositionDimensions();
			updateSizeDisplay();
			pv_canvas.repaint();
		}
	}
	
	/**
	 * Called with an index from pointToGap. The parameter hides the field, so the field is reached
	 * as this.selected_gap. Indexes outside the combined range are ignored, and nothing happens
	 * while no gap is selected.
	 */
	private final void selectGap(int selected_gap) {
		if(hasGaps()) {
			if(selected_gap >= 0 && selected_gap < signature.columngaps.data.length + signature.rowgaps.data.length) {
				// Commits the field to the gap being left before the selection moves.
				setSelectedGapValue(BM_UNITS.getStorageUnits(selectedgap_field.getDoubleValue(), UNITS));
				this.selected_gap = selected_gap;
				selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
				signature.updateImpositionDimensions();
				updateSizeDisplay();
				pv_canvas.repaint();
			}
		}
	}

	/**
	 * Stores into whichever array the combined index points at. Example: with 2 column gaps, index
	 * 3 writes rowgaps.data[1]. Does nothing while no gap is selected.
	 */
	private final void setSelectedGapValue(double value) {
		if(hasGaps()) {
			if(selected_gap < signature.columngaps.data.length)
				signature.columngaps.data[selected_gap] = value;
			else
				signature.rowgaps.data[selected_gap - signature.columngaps.data.length] = value;
			signature.updateImpositionDimensions();
			updateSizeDisplay();
		}
	}

	/**
	 * Reads through the same index mapping as setSelectedGapValue; returns 0 when no gap is
	 * selected.
	 */
	private final double getSelectedGapValue() {
		if(hasGaps()) {
			if(selected_gap < signature.columngaps.data.length)
				return signature.columngaps.data[selected_gap];
			else
				return signature.rowgaps.data[selected_gap - signature.columngaps.data.length];
		}	else
			return 0;
	}

	/**
	 * Turning numbering off clears bit 2 of the flags, leaves the canvas's click mode and
	 * renumbers pages in order; with 4 pages they become 1, 2, 3, 4. Turning it on sets bit 2 and
	 * marks every page as unnumbered, so that clicks number them in order.
	 */
	private final void paginate(boolean enable) {
		if(signature != null) {
			if(!enable) {
				signature.flags = signature.flags & ~2;
				pv_canvas.stopPaginating();
				for(int i = 0 ; i < signature.pagenumbers.data.length ; i++)
					signature.pagenumbers.data[i] = i + 1;
				pv_canvas.repaint();					
			} else if(signature.pagenumbers.data.length > 1) {
				signature.flags = signature.flags | 2;
				pv_canvas.startPaginating();
			}
		}
	}

	/**
	 * Arms the canvas so the next page click in UserMouseListener gives that page number 0, which
	 * the canvas draws as disabled.
	 */
	private final void disablePage() {
		if(signature != null) {
			pv_canvas.startDisabling();
		}
	}

	/**
	 * Sets the selected signature
	 */
	private final synchronized void setSignature(IMPOSITIONSIGNATURE signature) {
		// Commits the fields into the outgoing signature first, so its edits are not lost. The
		// method is synchronized on the panel, the monitor the canvas takes while painting, so a
		// paint never sees a signature that is only half set up.
		updateIMPOSITIONSIGNATURE();
		this.signature = signature;

		// A row count below 1 is forced to 1. A row gap array whose length is not rows + 1 is
		// rebuilt through setRowCount; for rows = 3 four row gaps are expected. Each rebuild
		// resets the gap selection because old indexes may no longer exist.
		if(this.signature != null) { // make corrections !
			if(this.signature.rows > 0) {
				if(this.signature.rows != this.signature.rowgaps.data.length - 1) {
					this.signature.setRowCount(this.signature.rows);
					resetSelectedGap();
				}
			} else {
				this.signature.setRowCount(1);
				resetSelectedGap();
			}
			// The same checks for columns against columngaps.
			if(this.signature.columns > 0) {
				if(this.signature.columns != this.signature.columngaps.data.length - 1) {
					this.signature.setColumnCount(this.signature.columns);
					resetSelectedGap();
				}
			} else {
				this.signature.setColumnCount(1);
				resetSelectedGap();
			}

			// Recomputes the imposition size after any count changes.
			this.signature.updateImpositionDimensions();

		}
		// Runs for every switch, so a newly selected signature always starts at gap 0 when it has
		// gaps.
		resetSelectedGap();
		updateSizeDisplay();
		pv_canvas.repaint();
		// Loads every control from the new signature, or hides the controls when it is null.
		updatePanel();
	}

	/**
	 * Selects the first signature in the list (if any) or to null
	 */
	private final void selectFirstSignature() {
		// Selects and edits row 0, or clears the selection and the editor when the list is empty.
		if(signatures_model.getSize() > 0) {
			signatures_list.getSelectionModel().setSelectionInterval(0, 0);
			setSignature((IMPOSITIONSIGNATURE) signatures_model.get(0));
		} else {
			signatures_list.getSelectionModel().clearSelection();
			setSignature(null);
		}
	}

	/**
	 * Creates a new signature
	 */
	private final void newSignature() {
		// Only works once a list has been loaded or created, that is while data_info is set. The
		// new signature is appended, its row is selected, and setSignature commits the fields into
		// the previous signature before switching.
		if(data_info != null) {
			IMPOSITIONSIGNATURE signature = new IMPOSITIONSIGNATURE();
			signature.name = LabelKit.getLabel(415);

			signatures_model.add(signature);
			signatures_list.getSelectionModel().setSelectionInterval(signatures_model.getSize() - 1, signatures_model.getSize() - 1);
			setSignature(signature);
		}
	}

	/**
	 * Deletes the current signature
	 */
	private final void deleteSignature() {
		// Removes every selected row, then selects the row now at the first removed index. If that
		// index is past the end, the new last row is selected instead. Example: deleting row 4 of
		// 5 leaves 4 rows and selects row 3; deleting row 1 of 5 selects row 1.
		if(data_info != null) {
			BSelectionModel selection = signatures_list.getSelectionModel();
			int[] selected = selection.getSelected();
			if(selected != null) {
				signatures_model.remove(selected);
				if(selected[selected.length - 1] <= signatures_model.getSize() - 1)
					selected = new int[] { selected[0] };
				else
					selected = new int[] { signatures_model.getSize() - 1 };
				// After deleting the only row, the size is 0 and the index is -1, so the selection
				// is cleared and the editor is emptied.
				if(selected[0] >= 0) {
					selection.setSelected(selected);
					setSignature((IMPOSITIONSIGNATURE) signatures_model.get(selected[0]));
				} else {
					selection.clearSelection();
					setSignature(null);
				}
			}
		}
	}

	/**
	 * Updates the current IMPOSITIONSIGNATURE
	 */
	private final void updateIMPOSITIONSIGNATURE() {
		// Copies every field into the signature in storage units. The gap value is written before
		// the row and column counts, because changing the counts rebuilds the gap arrays. If the
		// old index falls outside the new arrays, the gap selection is reset.
		if(signature != null) {
			signature.pagewidth = BM_UNITS.getStorageUnits(pagewidth_field.getDoubleValue(), UNITS);
			signature.pageheight = BM_UNITS.getStorageUnits(pageheight_field.getDoubleValue(), UNITS);

			signature.originleft = BM_UNITS.getStorageUnits(originleft_field.getDoubleValue(), UNITS);
			signature.origintop = BM_UNITS.getStorageUnits(origintop_field.getDoubleValue(), UNITS);

			signature.sheetwidth = BM_UNITS.getStorageUnits(sheetwidth_field.getDoubleValue(), UNITS);
			signature.sheetheight = BM_UNITS.getStorageUnits(sheetheight_field.getDoubleValue(), UNITS);

			setSelectedGapValue(BM_UNITS.getStorageUnits(selectedgap_field.getDoubleValue(), UNITS));

			signature.setRowCount(rows_field.getLongValue());
			signature.setColumnCount(columns_field.getLongValue());
			if(selected_gap >= signature.columngaps.data.length + signature.rowgaps.data.length)
				resetSelectedGap();

			// The first selected row is taken as the row of this signature; the name is stored
			// only when a row is selected, and that row is then redrawn.
			int[] selected = signatures_list.getSelectionModel().getSelected();
			int selected_index = selected != null ? selected[0] : -1;
			if(selected_index > -1) {
				signature.name = signaturename_field.getText();
				signatures_model.fireContentsChanged(signatures_model, selected_index, selected_index);
			} else
				signaturename_field.setText("");
		}
		// Also runs with no signature, which clears the status message.
		updateSizeDisplay();
	}

	/**
	 * Updates display for new units
	 */
	private final synchronized void updateDisplayUnits() {
		// Commits the fields while UNITS still holds the old units. In the other order, a field
		// showing 10 in the old unit would be stored as 10 of the new unit.
		if(signature != null)
			updateIMPOSITIONSIGNATURE();

		getUserApp().getTaskManager();
		// Units come from the shared system settings held statically in TaskManager.
		UNITS = TaskManager.system_settings.units;

		// re-calculate values
		if(signature != null) {
			// Re-renders each stored length in the new units.
			pagewidth_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pagewidth, UNITS));
			pageheight_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pageheight, UNITS));
			originleft_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.originleft, UNITS));
			origintop_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.origintop, UNITS));
			sheetwidth_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.sheetwidth, UNITS));
			sheetheight_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.sheetheight, UNITS));

			if(hasGaps())
				selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
			else
				selectedgap_field.setDoubleValue(0.0);
		}

		// update units displays
		String UNITS_NAME = EnumKit.getLabel(1, UNITS);
		// All seven unit labels show the same unit name.
		pagewidth_units_label.setText(UNITS_NAME);
		pageheight_units_label.setText(UNITS_NAME);
		originleft_units_label.setText(UNITS_NAME);
		origintop_units_label.setText(UNITS_NAME);
		sheetwidth_units_label.setText(UNITS_NAME);
		sheetheight_units_label.setText(UNITS_NAME);
		selectedgap_units_label.setText(UNITS_NAME);

		// Label and field widths may change with the new text, so they are marked for layout; only
		// the toolbar is validated here.
		pagewidth_units_label.invalidate();
		pageheight_units_label.invalidate();
		originleft_units_label.invalidate();
		origintop_units_label.invalidate();
		sheetwidth_units_label.invalidate();
		sheetheight_units_label.invalidate();
		selectedgap_units_label.invalidate();

		pagewidth_field.invalidate();
		pageheight_field.invalidate();
		originleft_field.invalidate();
		origintop_field.invalidate();
		sheetwidth_field.invalidate();
		sheetheight_field.invalidate();
		selectedgap_field.invalidate();
		toolbar.invalidate();
		toolbar.validate();
	}	

	/**
	 * Updates the panel from the selected signature
	 */
	private final void updatePanel() {
		// hide property panels if no signature selected
		if(signature != null) {

			// select in choice
			if(MiscAWT.setSelected(pagesize_choice, PAGESIZE.values, (int) signature.pagesize) == -1) {
				// When the stored pagesize is not among PAGESIZE.values, setSelected returns -1,
				// and the signature falls back to the first listed size with the choice set to row
				// 0.
				signature.pagesize = PAGESIZE.values[0];
				pagesize_choice.setSelected(0);
			}

			// show hide custom fields
			setCustomVisible(signature.pagesize == 900L);

			// Bit 1 of the flags is the orientation choice's index.
			if((signature.flags & 1) != 0)
				pageorientation_choice.setSelected(1);
			else
				pageorientation_choice.setSelected(0);

			// Rows and columns are whole numbers and go through the long setters, not unit
			// conversion.
			rows_field.setLongValue(signature.rows);
			columns_field.setLongValue(signature.columns);
			
			pagewidth_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pagewidth, UNITS));
			pageheight_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pageheight, UNITS));

			originleft_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.originleft, UNITS));
			origintop_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.origintop, UNITS));

			sheetwidth_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.sheetwidth, UNITS));
			sheetheight_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.sheetheight, UNITS));

			// Gap controls follow hasGaps, which resetSelectedGap has already set for this
			// signature.
			setSelectedGapVisible(hasGaps());
			if(hasGaps())
				selectedgap_field.setDoubleValue(BM_UNITS.getDisplayUnits(getSelectedGapValue(), UNITS));
			else
				selectedgap_field.setDoubleValue(0.0);

			signaturename_field.setText(signature.name);

			// The controls are visible only while a signature is being edited.
			setControlVisible(true);
		} else {
			signaturename_field.setText("");
			setControlVisible(false);
		}
		updateSizeDisplay();
		pv_canvas.repaint();
	}

	/**
	 * Updates the status message
	 */
	private final void updateSizeDisplay() {
		// The message is a label, then the imposition width, the unit name, " x ", the imposition
		// height and the unit name again. Both lengths are converted to display units. Nothing is
		// shown while the panel has no user app.
		if(getUserApp() != null) {
			if(signature != null) {
				getUserApp().setMessage(LabelKit.getLabel(10307)+ ": " + BM_UNITS.getDisplayUnits(signature.getImpositionWidth(), UNITS) + EnumKit.getLabel(1, UNITS) + " x " + BM_UNITS.getDisplayUnits(signature.getImpositionHeight(), UNITS) + EnumKit.getLabel(1, UNITS));
			} else
				getUserApp().setMessage("");
		}
	}

	/**
	 * Shows hides the signature values
	 */
	private final void setControlVisible(boolean visible) {
		// Acts only when visibility changes. The canvas shares a BorderLayout with this panel, so
		// hiding it gives the canvas more room once the work area is validated again.
		if(control_panel.isVisible() && !visible) {
			control_panel.setVisible(false);
			pv_canvas.invalidate();
			control_panel.invalidate();
			if(getUserApp() != null)
				getUserApp().getWorkArea().validate();
		} else if(!control_panel.isVisible() && visible) {
			control_panel.setVisible(true);
			pv_canvas.invalidate();
			control_panel.invalidate();
			selectedgap_panel.invalidate();
			selectedgap_panel.validate();
			control_panel.validate();
			if(getUserApp() != null)
				getUserApp().getWorkArea().validate();
		}
	}

	/**
	 * Shows hides the selected gap controls
	 */
	private final void setSelectedGapVisible(boolean visible) {
		// Same pattern for the gap controls; the label, the unit label and the panel are switched
		// together so the grid row empties fully.
		if(selectedgap_panel.isVisible() && !visible) {
			selectedgap_units_label.setVisible(false);
			selectedgap_label.setVisible(false);
			selectedgap_panel.setVisible(false);
			pv_canvas.invalidate();
			control_panel.invalidate();
			selectedgap_panel.invalidate();
			selectedgap_label.invalidate();
			selectedgap_units_label.invalidate();
			if(getUserApp() != null)
			  getUserApp().getWorkArea().validate();
		} else if(!selectedgap_panel.isVisible() && visible) {
			selectedgap_units_label.setVisible(true);
			selectedgap_label.setVisible(true);
			selectedgap_panel.setVisible(true);
			pv_canvas.invalidate();
			control_panel.invalidate();
			control_panel.validate();
			if(getUserApp() != null)
			  getUserApp().getWorkArea().validate();
		}
	}

	/**
	 * Initialise the tool bar
	 */
	private final BPanel createToolBar() {
		// Four rows in one column that stretches; the heading, the list and the button row span
		// both columns.
		GridBagLayout g = new GridBagLayout();
		double[] rowWeights = { 0.0, 0.0, 0.0, 0.0 };
		double[] columnWeights = { 0.0, 1.0 };
		g.rowWeights = rowWeights;
		g.columnWeights = columnWeights;

		BPanel toolbar = new BPanel(g);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		int i = 0, j = 0;

		// build sign list
		Label signatureslist_label = LabelKit.createLabel(10306, true);
		c.insets = SSConstants.INSETS_GAP_ALL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		g.setConstraints(signatureslist_label, c);
		toolbar.add(signatureslist_label);

		final String[] HEADER = new String[] { LabelKit.getLabel(10309) };
		final float[] PERCENTAGES = { 1.0F };
		final int[] ALIGNMENT = { 11 };
		final Color[][] LIST_COLOURS = { {Color.white, null}, };

		signatures_list = new BList();
		signatures_list.addActionListener(action_listener);
		signatures_list.setVisibleRowCount(5);
		signatures_list.setRowHeight(SSConstants.plainFont);
		signatures_list.setHeaderWidth(160);
		signatures_list.setHeadings(HEADER);
		signatures_list.setHeaderVisible(false);
		signatures_list.setPercentages(PERCENTAGES);
		signatures_list.setAlignments(ALIGNMENT);
		signatures_list.setColours(LIST_COLOURS);

		// The list's own model is used; its content flavor declares the rows as
		// IMPOSITIONSIGNATURE objects for data transfer.
		signatures_model = (DefaultDataModel) signatures_list.datamodel;
		signatures_model.setContentDataFlavor(new DataFlavor(IMPOSITIONSIGNATURE.class, ""));
		c.insets = SSConstants.INSETS_GAP_xLBR;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		g.setConstraints(signatures_list, c);
		toolbar.add(signatures_list);

		Label signaturename_label = LabelKit.createLabel(190, false);
		c.insets = SSConstants.INSETS_GAP_xLxx;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		g.setConstraints(signaturename_label, c);
		toolbar.add(signaturename_label);

		// Starts with the same default label that newSignature gives new signatures.
		signaturename_field = new TextField(LabelKit.getLabel(415));
		signaturename_field.addActionListener(action_listener);
		signaturename_field.addKeyListener(key_listener);
		c.insets = SSConstants.INSETS_GAP_xxxR;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		g.setConstraints(signaturename_field, c);
		toolbar.add(signaturename_field);

		// Buttons with command codes 13 (new) and 9 (delete), handled in UserActionListener.
		Container create_delete_panel = new BPanel(new GridLayout(1, 2, 4, 4));
		new_button = ActionKit.createButton(13, action_listener);
		delete_button = ActionKit.createButton(9, action_listener);
		create_delete_panel.add(new_button);
		create_delete_panel.add(delete_button);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		g.setConstraints(create_delete_panel, c);
		toolbar.add(create_delete_panel);

		return toolbar;
	}

	/**
	 * Initialise the control panel
	 */
	private final BPanel createControlPanel() {
		// Seven columns: sheet and page labels, their values, their units, a 25-pixel filler,
		// origin and layout labels, their values, their units. Columns 1 and 5 take the extra
		// width.
		GridBagLayout g = new GridBagLayout();
		double[] rowWeights = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		double[] columnWeights = { 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0 };
		g.rowWeights = rowWeights;
		g.columnWeights = columnWeights;

		BPanel control_panel = new BPanel(g);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		int i = 0, j = 0;

		// --- sheet group ---

		c.gridx = i++;
		// Each column starts again at row 0, so rows line up across columns.
		j = 0;
		c.insets = SSConstants.INSETS_GAP_xLxx;
		Label sheet_label = LabelKit.createLabel(10303, true);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each group heading spans the rest
		// of its row.
		c.gridwidth = 0;
		c.gridy = j++;
		g.setConstraints(sheet_label, c);
		control_panel.add(sheet_label);
		c.gridwidth = 1;

		// --- width and height ---

		Label sheetwidth_text_label = LabelKit.createLabel(420, false);
		c.gridy = j++;
		g.setConstraints(sheetwidth_text_label, c);
		control_panel.add(sheetwidth_text_label);

		Label sheetheight_text_label = LabelKit.createLabel(130, false);
		c.gridy = j++;
		g.setConstraints(sheetheight_text_label, c);
		control_panel.add(sheetheight_text_label);

		// --- page group ---

		Label page_label = LabelKit.createLabel(10302, true);
		c.gridwidth = 0;
		c.gridy = j++;
		g.setConstraints(page_label, c);
		control_panel.add(page_label);
		c.gridwidth = 1;

		Label size_label = LabelKit.createLabel(365, false);
		c.gridy = j++;
		g.setConstraints(size_label, c);
		control_panel.add(size_label);

		Label orientation_label = LabelKit.createLabel(210, false);
		c.gridy = j++;
		g.setConstraints(orientation_label, c);
		control_panel.add(orientation_label);

		// --- custom page size labels ---

		pagewidth_label = LabelKit.createLabel(420, false);
		c.gridy = j++;
		g.setConstraints(pagewidth_label, c);
		control_panel.add(pagewidth_label);

		pageheight_label = LabelKit.createLabel(130, false);
		c.gridy = j++;
		g.setConstraints(pageheight_label, c);
		control_panel.add(pageheight_label);

		j = 0;
		//--- value fields ---

		c.gridx = i++;
		c.insets = SSConstants.INSETS_NONE;
		// Skips row 0, the sheet heading row; the next assignment then puts the width field in row
		// 1 beside its label.
		c.gridy = j++;
		sheetwidth_field = new InputField(5, TEXT_INPUT_COLUMNS);
		sheetwidth_field.setDoubleRange(0, Double.MAX_VALUE);
		sheetwidth_field.addActionListener(action_listener);
		sheetwidth_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(sheetwidth_field, c);
		control_panel.add(sheetwidth_field);

		sheetheight_field = new InputField(5, TEXT_INPUT_COLUMNS);
		sheetheight_field.setDoubleRange(0, Double.MAX_VALUE);
		sheetheight_field.addActionListener(action_listener);
		sheetheight_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(sheetheight_field, c);
		control_panel.add(sheetheight_field);

		// Skips row 3, the page heading; the size choice lands in row 4 and spans the units column
		// as well.
		c.gridy = j++;
		pagesize_choice = new BChoice();
		for(int k = 0 ; k < PAGESIZE.values.length ; k++)
			pagesize_choice.addItem(PAGESIZE.getLabel(PAGESIZE.values[k]));
		pagesize_choice.addItemListener(item_listener);
		c.gridy = j++;
		c.gridwidth = 2;
		g.setConstraints(pagesize_choice, c);
		control_panel.add(pagesize_choice);
		c.gridwidth = 1;

		pageorientation_choice = new BChoice();
		pageorientation_choice.addItem(LabelKit.getLabel(255));
		pageorientation_choice.addItem(LabelKit.getLabel(160));
		pageorientation_choice.addItemListener(item_listener);
		c.gridy = j++;
		c.gridwidth = 2;
		g.setConstraints(pageorientation_choice, c);
		control_panel.add(pageorientation_choice);
		c.gridwidth = 1;

		pagewidth_field = new InputField(5, TEXT_INPUT_COLUMNS);
		pagewidth_field.setDoubleRange(0, Double.MAX_VALUE);
		pagewidth_field.addActionListener(action_listener);
		pagewidth_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(pagewidth_field, c);
		control_panel.add(pagewidth_field);

		pageheight_field = new InputField(5, TEXT_INPUT_COLUMNS);
		pageheight_field.setDoubleRange(0, Double.MAX_VALUE);
		pageheight_field.addActionListener(action_listener);
		pageheight_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(pageheight_field, c);
		control_panel.add(pageheight_field);

		//--- units ---

		j = 0;
		c.gridx = i++;
		c.insets = SSConstants.INSETS_GAP_xxxR;

		c.gridy = j++;
		sheetwidth_units_label = new Label("x");
		sheetwidth_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(sheetwidth_units_label, c);
		control_panel.add(sheetwidth_units_label);

		sheetheight_units_label = new Label("x");
		sheetheight_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(sheetheight_units_label, c);
		control_panel.add(sheetheight_units_label);

		// Skips rows 3 to 5, which hold the page heading and the two choices that span this
		// column.
		c.gridy = j++;
		c.gridy = j++;
		c.gridy = j++;

		pagewidth_units_label = new Label("x");
		pagewidth_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(pagewidth_units_label, c);
		control_panel.add(pagewidth_units_label);

		pageheight_units_label = new Label("x");
		pageheight_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(pageheight_units_label, c);
		control_panel.add(pageheight_units_label);

		// --- separator column filler ---

		c.gridx = i++;
		j = 0;
		c.insets = SSConstants.INSETS_NONE;
		Canvas filler_canvas = new Canvas();
		filler_canvas.setBackground(control_panel.getBackground());
		filler_canvas.setSize(new Dimension(25, 1));
		// A gridheight of 0 is REMAINDER, so the filler spans every row as a fixed gap between the
		// two groups.
		c.gridheight = 0;
		c.gridy = j++;
		g.setConstraints(filler_canvas, c);
		control_panel.add(filler_canvas);
		c.gridheight = 1;

		// --- origin and imposition labels ---

		c.gridx = i++;
		j = 0;
		c.insets = SSConstants.INSETS_GAP_xLxx;
		// Row 0 is left empty in this column; origin labels take rows 1 and 2, columns 4, rows 5,
		// gap 6 and page numbering 7.
		c.gridy = j++;
		Label originleft_text_label = LabelKit.createLabel(10300, false);
		c.gridy = j++;
		g.setConstraints(originleft_text_label, c);
		control_panel.add(originleft_text_label);

		Label origintop_text_label = LabelKit.createLabel(10301, false);
		c.gridy = j++;
		g.setConstraints(origintop_text_label, c);
		control_panel.add(origintop_text_label);

		// Row 3 is left empty so the count labels line up with the page size rows on the left.
		c.gridy = j++;
		Label columns_label = LabelKit.createLabel(55, false);
		c.gridy = j++;
		g.setConstraints(columns_label, c);
		control_panel.add(columns_label);

		Label rows_label = LabelKit.createLabel(330, false);
		c.gridy = j++;
		g.setConstraints(rows_label, c);
		control_panel.add(rows_label);

		selectedgap_label = LabelKit.createLabel(10304, false);
		c.gridy = j++;
		g.setConstraints(selectedgap_label, c);
		control_panel.add(selectedgap_label);

		Label pagination_label = LabelKit.createLabel(235, false);
		c.gridy = j++;
		g.setConstraints(pagination_label, c);
		control_panel.add(pagination_label);

		// --- origin offset values ---

		c.gridx = i++;
		j = 0;
		c.insets = SSConstants.INSETS_NONE;
		// Skips row 0 so the origin fields sit beside their labels.
		c.gridy = j++;
		originleft_field = new InputField(5, TEXT_INPUT_COLUMNS);
		originleft_field.setDoubleRange(0, Double.MAX_VALUE);
		originleft_field.addActionListener(action_listener);
		originleft_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(originleft_field, c);
		control_panel.add(originleft_field);

		origintop_field = new InputField(5, TEXT_INPUT_COLUMNS);
		origintop_field.setDoubleRange(0, Double.MAX_VALUE);
		origintop_field.addActionListener(action_listener);
		origintop_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(origintop_field, c);
		control_panel.add(origintop_field);

		// --- column and row count values ---

		c.gridy = j++;
		// Column field, range 1 to 100, row 4 beside its label.
		columns_field = new InputField(3, 10);
		columns_field.setLongRange(1, 100);
		columns_field.addActionListener(action_listener);
		columns_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(columns_field, c);
		control_panel.add(columns_field);

		c.gridwidth = 1;
		rows_field = new InputField(3, 10);
		rows_field.setLongRange(1, 100);
		rows_field.addActionListener(action_listener);
		rows_field.addKeyListener(key_listener);
		c.gridy = j++;
		g.setConstraints(rows_field, c);
		control_panel.add(rows_field);
		c.gridwidth = 1;

		// selected gap buttons
		Container sg_selector_panel = new BPanel(new GridLayout(1, 2));
		SSImages.getCDTransportImageSet();
		// Command 1804 steps to the previous gap and 1805 to the next, through UserActionListener.
		BButton up_button = ActionKit.createButton(1804, action_listener);
		up_button.setSize(new Dimension(100, 100));
		sg_selector_panel.add(up_button);

		BButton down_button = ActionKit.createButton(1805, action_listener);
		sg_selector_panel.add(down_button);

		// selected gap value
		selectedgap_panel = new BPanel(new BorderLayout());
		selectedgap_field = new InputField(5, 0);
		selectedgap_field.setDoubleRange(0, Double.MAX_VALUE);
		selectedgap_field.addActionListener(action_listener);
		selectedgap_field.addKeyListener(key_listener);

		// The step buttons sit left of the gap value field in one grid cell.
		selectedgap_panel.add("West", sg_selector_panel);
		selectedgap_panel.add("Center", selectedgap_field);
		c.gridy = j++;
		g.setConstraints(selectedgap_panel, c);
		control_panel.add(selectedgap_panel);

		// pagination buttons
		Container flags_panel = new BPanel(new GridLayout(1, 2));

		// Command 1800 turns page numbering off and 1802 turns it on; both are labelled by text
		// set here.
		BButton nopaginate_button = ActionKit.createButton(1800, action_listener);
		nopaginate_button.setText(LabelKit.getLabel(25));
		flags_panel.add(nopaginate_button);

		BButton paginate_button = ActionKit.createButton(1802, action_listener);
		paginate_button.setText(LabelKit.getLabel(175));
		flags_panel.add(paginate_button);

		c.gridy = j++;
		g.setConstraints(flags_panel, c);
		control_panel.add(flags_panel);

		// --- origin and gap units ---

		c.gridx = i++;
		j = 0;
		c.insets = SSConstants.INSETS_GAP_xxxR;

		c.gridy = j++;
		originleft_units_label = new Label("x");
		originleft_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(originleft_units_label, c);
		control_panel.add(originleft_units_label);

		origintop_units_label = new Label("x");
		origintop_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;

		g.setConstraints(origintop_units_label, c);
		control_panel.add(origintop_units_label);

		// Skips rows 3 to 5, which have no unit in this column.
		c.gridy = j++;
		c.gridy = j++;
		c.gridy = j++;
		selectedgap_units_label = new Label("x");
		selectedgap_units_label.setFont(SSConstants.plainFont);
		c.gridy = j++;
		g.setConstraints(selectedgap_units_label, c);
		control_panel.add(selectedgap_units_label);

		return control_panel;
	}	

	/**
	 * Initialise the tool menu
	 */
	private final Menu createToolMenu() {
		// The menu items send commands 1802 (start numbering), 1801 (refresh the status message)
		// and 1803 (disable a page) to the same handler as the buttons.
		Menu toolmenu = ActionKit.createMenu(50001, action_listener);
		toolmenu.add(ActionKit.createMenuItem(1802, action_listener));
		toolmenu.add(ActionKit.createMenuItem(1801, action_listener));
		toolmenu.add(ActionKit.createMenuItem(1803, action_listener));
		return toolmenu;
	}

	/**
	 * Enables and disables the toolmenu items 
	 */
	public void setToolMenuNBarEnabled(boolean enable) {
		// Enables or disables every item of the tool menu; does nothing before the menu exists.
		if(toolmenu == null)
			return;
		int items = toolmenu.getItemCount();
		for(int i = 0 ; i < items ; i++)
			toolmenu.getItem(i).setEnabled(enable);
	}

	/**
	 * Initialises the gui panel
	 */
	private final BPanel createGUI() {
		// The canvas takes the center so it gets all the space the control panel leaves.
		BPanel panel = new BPanel(new BorderLayout(4, 4));

		// page and imposition view
		pv_canvas = new SignatureCanvas(this);
		pv_canvas.addMouseListener(mouse_listener);
		panel.add("Center", pv_canvas);

		// control panel
		control_panel = createControlPanel();
		panel.add("South", control_panel);

		return panel;
	}

	/**
	 * Shows hides the custom fields
	 */
	private final void setCustomVisible(boolean visible) {
		// The six custom size widgets are toggled together, then the layout is redone.
		pagewidth_label.setVisible(visible);
		pagewidth_field.setVisible(visible);
		pagewidth_units_label.setVisible(visible);

		pageheight_label.setVisible(visible);
		pageheight_field.setVisible(visible);
		pageheight_units_label.setVisible(visible);

		control_panel.invalidate();
		pv_canvas.invalidate();
		if(getUserApp() != null)
			getUserApp().getWorkArea().validate();
	}

	//---DataEditorComponent methods---

	/**
	 * Called immediately a loaded() method() has been called
	 */
	public void postLoad() {
		// A load runs in the background as action 6000; without a list to load, the editor is
		// cleared instead.
		if(data_info != null) { // valid load
			comm_T = new CommActionThread(this, 6000, null, true);
			comm_T.start();
		} else
			unload();
	}

	/**
	 * Must return true if the client wishes to commit synchronous save
	 */
	public boolean syncSave() {
		// Saves on the caller's thread and returns COMM_save's result; false when nothing is
		// loaded.
		if(data_info != null) {
			return COMM_save();
		} else
			return false;
	}

	/**
	 * Called immediately after a setDATAINFO(SAVE) method has been called
	 */
	public void postSave() {
		if(data_info != null) {
			// Each post method starts a thread for its action code, and the thread sets the
			// updating flag at once.
			comm_T = new CommActionThread(this, 6001, null, true);
			comm_T.start();
		}	
	}

	/**
	 * Called immediately after a save_as() method has been called
	 */
	public void postSave(String dname) {
		if(data_info != null) {
			comm_T = new CommActionThread(this, 6002, dname, true);
			comm_T.start();
		}
	}

	/**
	 * Called immediately after a renamed() method has been called
	 */
	public void postRename(String display_name) {
		if(data_info != null) {
			comm_T = new CommActionThread(this, 6003, display_name, true);
			comm_T.start();
		}
	}

	/**
	 * Called immediately after a newed() method has been called
	 */
	public void postNew(String display_name) { // start the new thread
		// Clears the current list before creating the new one, so the new list is made from
		// getNewInstance's empty Vector.
		if(display_name != null) {
			data_info = null;
			signatures_model.removeAll();
			comm_T = new CommActionThread(this, 6004, display_name, true);
			comm_T.start();
		}
	}

	/**
	 * Called immediately after a deleted() method has been called
	 */
	public void postDelete() {
		if(data_info != null) {
			comm_T = new CommActionThread(this, 6005, null, true);
			comm_T.start();
		}
	}

	/**
	 * Called when client can expect to be unloaded
	 */
	public void unload() {
		// data_info is cleared first, so every method that checks it does nothing until a new list
		// is loaded.
		data_info = null;
		setSignature(null);
		new_button.setEnabled(false);
		delete_button.setEnabled(false);

		// release memory
		for(int i = 0 ; i < signatures_model.getSize() ; i++)
			((IMPOSITIONSIGNATURE) signatures_model.get(i)).dispose();
		signatures_model.removeAll();

		// Listeners are told of the unload with codes 1 and 4.
		notifyAllEditorListeners(1);
		notifyAllEditorListeners(4);

		// Every component must already exist, because the constructor calls this.
		showBlank();
	}

	/**
	 * Returns reference to the toolbar
	 */
	public Component getToolBar() {
		return toolbar;
	}

	/**
	 * Return the main menu created by the editor
	 */	
	public Menu getToolMenu() {
		return toolmenu;
	}


	/**
	 * Disposes the old clones, then clones every signature in the model in order, so later edits
	 * to the model do not change the snapshot.
	 */
	private final void prepareLastSaved() {
		for(int index = 0 ; index < last_saved.size() ; index++)
			((IMPOSITIONSIGNATURE) last_saved.elementAt(index)).dispose();

		last_saved.removeAllElements();
		last_saved = null;
		last_saved = new Vector(signatures_model.getSize());
		for(int index = 0 ; index < signatures_model.getSize() ; index++)
			last_saved.addElement(((IMPOSITIONSIGNATURE) signatures_model.get(index)).clone());
	}

	/**
	 * Same only when the counts match and every pair in order passes sameAs under the current
	 * units; the loop stops at the first difference.
	 */
	private final boolean compareLastSaved() {
		boolean same = true;
		if(signatures_model.getSize() == last_saved.size()) {
			for(int index = 0 ; index < signatures_model.getSize() ; index++) {
				if(!((IMPOSITIONSIGNATURE) last_saved.elementAt(index)).sameAs((IMPOSITIONSIGNATURE) signatures_model.get(index), UNITS)) {
					same = false;
					break;
				}
			}
		} else
			same = false;
		return same;
	}

	/**
	 * Returns 5002 when nothing is loaded. Otherwise the fields are committed first, so typed but
	 * unconfirmed edits count, then 5001 is returned if the list differs from the snapshot and
	 * 5000 if it matches.
	 */
	public int getSavedState() {
		if(data_info == null)
			return 5002;
		updateIMPOSITIONSIGNATURE();
		if(!compareLastSaved())
			return 5001;
		else
			return 5000;
	}

	public int setDATAINFO(DATAINFO dinfo) {return 0;};

	public Object getItem() {return null;}

	/**
	 * Commits the fields first, so the returned list includes unconfirmed edits; used for saving.
	 */
	public Vector getAllItems() {
		updateIMPOSITIONSIGNATURE();
		return signatures_model.getAll();
	}

	/**
	 * The empty Vector is the initial content sent when a new list is created in action 6004.
	 */
	public Object getNewInstance() {return new Vector();}

	public boolean isSingleItem() {return false;}

	public int performEdit(int edit_flag) {
		return 0;
	}

	/**
	 * Loads the signature objects from the server
	 */
	private final boolean COMM_load() {
		// Runs on the comm thread. Disposes and removes every current signature, then asks the
		// server for this list's items. checkResponse returning null means success; the items are
		// then added, snapshotted, the first is selected and the buttons are enabled.
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		// clear the rest
		setSignature(null);
		for(int i = 0 ; i < signatures_model.getSize() ; i++)
			((IMPOSITIONSIGNATURE) signatures_model.get(i)).dispose();
		signatures_model.removeAll();

		getCommClient().getItems(data_info.db_sskey, this.getItemClass(), cinfo);
		if(CallbackInfo.checkResponse(cinfo, false, this) == null) {
			signatures_model.add(cinfo.getCallbackData());
			prepareLastSaved();
			selectFirstSignature();
			new_button.setEnabled(true);
			delete_button.setEnabled(true);
			// The callback Vector is emptied after its contents have moved into the model.
			cinfo.getCallbackData().removeAllElements();
			cinfo = null;
		} else
			ret = false;
		// Clears the updating flag whether the load succeeded or not.
		setUpdating(false);
		return ret;
	}

	/**
	 * Creates a new signature comm_item
	 */
	private final boolean COMM_new(String new_name, Vector multimodels) {
		// Creates the list on the server. On success the returned DATAINFO becomes the current
		// list and is loaded back, so the editor shows the server's copy.
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		getCommClient().putNewList(new_name, getItemClass(), multimodels, cinfo);
		if(CallbackInfo.checkResponse(cinfo, true, this) == null) {
			data_info = (DATAINFO) cinfo.getCallbackData().firstElement();
			cinfo.getCallbackData().removeAllElements();
			cinfo = null;
			// reload models
			setUpdating(true);
			COMM_load();
			notifyAllEditorListeners(1);
		} else
			ret = false;
		setUpdating(false);
		return ret;
	}

	/**
	 * Updates the signature items
	 */
	private final boolean COMM_save() {
		// A save counts only when the server's first callback element is the Integer 1; only then
		// is the snapshot refreshed, so getSavedState will report no changes.
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		getCommClient().putItems(data_info.db_sskey, this.getItemClass(), getAllItems(), cinfo);
		if(CallbackInfo.checkResponse(cinfo, true, this) == null) {
			if(((Integer) cinfo.getCallbackData().firstElement()).intValue() == 1)
				prepareLastSaved();
			else
				ret = false;
			cinfo.getCallbackData().removeAllElements();
			cinfo = null;
		} else
			ret = false;
		setUpdating(false);
		return ret;
	}

	/**
	 * Saves as a new signature_list
	 */
	private final boolean COMM_save_as(String new_name) {
		// Stores the current signatures under a new name through COMM_new, which on success makes
		// the new list current.
		boolean ret = true;
		setUpdating(true);
		if(COMM_new(new_name, getAllItems()))
			notifyAllEditorListeners(1);
		setUpdating(false);
		return ret;
	}

	/**
	 * Renames the signature_list in comm
	 */
	private final boolean COMM_rename(String display_name) {
		// The local display name changes only when the server returns 1.
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		getCommClient().renameList(display_name, data_info.db_sskey, cinfo);
		if(CallbackInfo.checkResponse(cinfo, true, this) == null) {
			if(((Integer) cinfo.getCallbackData().firstElement()).intValue() == 1)
				data_info.display_name = display_name;
			cinfo.getCallbackData().removeAllElements();
			cinfo = null;
		} else
			ret = false;
		setUpdating(false);
		return ret;
	}

	/**
	 * Deletes the signature_list from comm
	 */
	private final boolean COMM_delete() {
		// When the server returns 1, listeners are notified with code 2 and the editor is
		// unloaded.
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, cinfo);
		if(CallbackInfo.checkResponse(cinfo, true, this) == null) {
			if(((Integer) cinfo.getCallbackData().firstElement()).intValue() == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
			cinfo.getCallbackData().removeAllElements();
			cinfo = null;
		} else
			ret = false;
		setUpdating(false);
		return ret;
	}

	private final boolean COMM_init() {
		boolean ret = true;
		CallbackInfo cinfo = new CallbackInfo();
		setUpdating(false);
		return ret;
	}

	/**
	 * Creates a new IMPOSITIONSIGNATUREConfigPanel
	 */
	public IMPOSITIONSIGNATUREConfigPanel(BDataModel datamodel) {
		// Order matters: listeners first, because createGUI and createToolBar register them; then
		// the panels; then unload, which touches the canvas, the fields and both buttons.
		super(35, datamodel);
	 
		// initialise listeners
		action_listener = new UserActionListener();
		item_listener = new UserItemListener();
		key_listener = new UserKeyListener();
		mouse_listener = new UserMouseListener();

		// initialise panels
		setContent(createGUI());
		toolbar = createToolBar();
		// create the menu
		toolmenu = createToolMenu();

		// do initial unload
		unload();
	}
    
	/** user action listener  */
	private class UserActionListener implements ActionListener {
		/**
		 * Scratch fields reused on every event; they are only meaningful during one call.
		 */
		int[] selected;
		int selected_item;
      
		//	component
		BButton button;
		InputField field;
		BList list;
      
		CommandCode comc = null;

		public void actionPerformed(ActionEvent e) {
			// Every event is ignored while a comm thread holds the updating flag.
			if(!isUpdating()) {
				if(e.getSource() instanceof BList) {
					list = (BList) e.getSource();
					// Selecting a list row switches the editor to the first selected signature.
					selected = signatures_list.getSelectionModel().getSelected();
					selected_item = selected != null ? selected[0] : -1;
					if(list == signatures_list)
						setSignature((IMPOSITIONSIGNATURE)signatures_model.get(selected_item));
				} else if(e.getSource() instanceof CommandCode) {
					comc = (CommandCode) e.getSource();
					switch(comc.getCommandCode()) {
						case 13: {
							newSignature();
							break;
						}
						case 9: {
							deleteSignature();
							break;
						}
						case 1802: {
							paginate(true);
							break;
						}
						case 1800: {
							paginate(false);
							break;
						}
						case 1801 : {
							updateSizeDisplay();
							break;
						}
						case 1803 : {
							disablePage();
							break;
						}
						case 1804 : {
							selectPreviousGap();
							break;
						}
						case 1805 : {
							selectNextGap();
							break;
						}
					}
				} else if(e.getSource() instanceof InputField) {
					field = (InputField) e.getSource();
					// These fields sit in control_panel, which is hidden whenever signature is
					// null. Each branch stores one value in storage units; length changes
					// recompute the imposition size.
					if(field == pagewidth_field) {
						signature.pagewidth = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
						signature.updateImpositionDimensions();
					} else if(field == pageheight_field) {
						signature.pageheight = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
						signature.updateImpositionDimensions();
					} else if(field == rows_field) {
						// Count changes rebuild the gap arrays, so the gap selection starts again.
						signature.setRowCount(field.getLongValue());
						resetSelectedGap();
					} else if(field == columns_field) {
						signature.setColumnCount(field.getLongValue());
						resetSelectedGap();
					} else if(field == originleft_field)
						signature.originleft = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
					else if(field == origintop_field)
						signature.origintop = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
					else if(field == sheetwidth_field)
						signature.sheetwidth = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
					else if(field == sheetheight_field)
						signature.sheetheight = BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS);
					else if(field == selectedgap_field) {
						// The gap value is stored into whichever column or row gap is selected.
						setSelectedGapValue(BM_UNITS.getStorageUnits(field.getDoubleValue(), UNITS));
						signature.updateImpositionDimensions();
					}
					// Every field change refreshes the status message and the preview.
					updateSizeDisplay();
					pv_canvas.repaint();
				} else if(e.getSource() instanceof TextField) {
					// Name edits update the signature and redraw its list row; with no signature
					// the field is emptied.
					if(e.getSource() == signaturename_field) {
						if(signature != null) {
							selected = signatures_list.getSelectionModel().getSelected();
							selected_item = selected != null ? selected[0] : -1;
							if(selected_item > -1) {
								signature.name = signaturename_field.getText();
								signatures_model.fireContentsChanged(signatures_model, selected_item, selected_item);
							}
						} else
							signaturename_field.setText("");
					}
				}
				return;
			}
		}
	}
   
	/** user item listener  */
	private class UserItemListener implements ItemListener {
		BChoice choice;
		PAGESIZE pagesize;
		boolean custom;
		/**
		 * Remembers the size before the change, so moving into or out of the custom size (900)
		 * shows or hides the custom fields only once.
		 */
		long last_size;
      
		public void itemStateChanged(ItemEvent e) {
			if(!isUpdating() && signature != null) {
				if(e.getSource() instanceof BChoice) {
					choice = (BChoice) e.getSource();
					if(choice == pagesize_choice) {
						last_size = signature.pagesize;
						// For the custom size the width and height stay as entered. For other
						// sizes setPageSize applies the size, and the width and height fields are
						// reloaded from the signature.
						if(PAGESIZE.values[choice.getSelected()] == 900) {
							signature.pagesize = 900L;
						}	else {
							signature.setPageSize(PAGESIZE.values[choice.getSelected()]);
							pagewidth_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pagewidth, UNITS));
							pageheight_field.setDoubleValue(BM_UNITS.getDisplayUnits(signature.pageheight, UNITS));
						}   	
						// update size
						if(last_size != 900L && signature.pagesize == 900L)
							setCustomVisible(true);
						else if(last_size == 900L && signature.pagesize != 900L)
							setCustomVisible(false);
					} else if(choice == pageorientation_choice) {
						// Index 0 clears bit 1 of the flags and index 1 sets it.
						if(choice.getSelected() == 0)
							signature.flags = signature.flags & ~1;
						else
							signature.flags = signature.flags | 1;
					}
					// Either choice changes the page layout, so the size, the message and the
					// preview are refreshed.
					signature.updateImpositionDimensions();
					updateSizeDisplay();
					pv_canvas.repaint();
				}
			}
		}
	}   
   
	/** user key listener  */
	private class UserKeyListener implements KeyListener {
		public void keyPressed(KeyEvent arg0) {
			// Tab acts like Enter: an action event with the same source is sent to the action
			// listener, so the value is committed when focus leaves by Tab.
			if(arg0.getKeyCode() == KeyEvent.VK_TAB) {
				ActionEvent e = new ActionEvent(arg0.getSource(), ActionEvent.ACTION_PERFORMED, null);
				action_listener.actionPerformed(e);
			}
		}
		public void keyReleased(KeyEvent arg0) {}
		public void keyTyped(KeyEvent arg0) {}
	}   

	/** runs the comm actions in the background */
	protected static class CommActionThread extends Thread {
		/**
		 * Action codes: 6000 load, 6001 save, 6002 save as, 6003 rename, 6004 new, 6005 delete,
		 * 6006 init; any other code only clears the updating flag.
		 */
		private int comm_action = 6000;
		private String n_name = null;
		private boolean runs_with_lock = false;
		private final IMPOSITIONSIGNATUREConfigPanel owner;

		/**
		 * Each action is followed by a listener notification with code 4.
		 */
		public void run() {
			if(runs_with_lock)
				owner.setUpdating(true);
			switch(comm_action) {
				case 6000: {
					owner.COMM_load();
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6001: {
					owner.COMM_save();
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6002: {
					owner.COMM_save_as(n_name);
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6003: {
					owner.COMM_rename(n_name);
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6004: {
					owner.COMM_new(n_name, (Vector) owner.getNewInstance());
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6005: {
					owner.COMM_delete();
					owner.notifyAllEditorListeners(4);
					break;
				}
				case 6006: {
					owner.COMM_init();
					owner.notifyAllEditorListeners(4);
					break;
				}
				default:
					owner.setUpdating(false);
					break;
			}
			// Clears the flag again after the action; some COMM methods also clear it themselves.
			if(runs_with_lock)
				owner.setUpdating(false);
		}

		/**
		 * The updating flag is set here, on the caller's thread before start, so events between
		 * creating the thread and running it are ignored as well.
		 */
		public CommActionThread(IMPOSITIONSIGNATUREConfigPanel owner, int comm_action, String n_name, boolean runs_with_lock) {
			this.owner = owner;
			setPriority(Thread.MIN_PRIORITY);
			this.runs_with_lock = runs_with_lock;
			if(this.runs_with_lock)
				owner.setUpdating(true);
			this.n_name = n_name;
			this.comm_action = comm_action;
		}
	}
   
	/** user mouse listener  */
	private class UserMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent arg0) {}
		/**
		 * Page hits and gap hits are tested separately, so one press can do both.
		 */
		public void mousePressed(MouseEvent arg0) {
			if(signature != null) {
				int clicked_page;
				if((clicked_page = pv_canvas.pointToPage(arg0.getPoint())) != -1) {
					if(pv_canvas.paginating) {
						// Only unnumbered pages (-1) take the next number. With 4 pages, four
						// clicks give 1 to 4; once pages_clicked reaches 4, numbering mode ends.
						if(signature.pagenumbers.data[clicked_page] == -1) {
							pv_canvas.pages_clicked += 1;
							signature.pagenumbers.data[clicked_page] = pv_canvas.pages_clicked;
							if(pv_canvas.pages_clicked == signature.pagenumbers.data.length)
								pv_canvas.paginating = false;
							pv_canvas.repaint();
						}
					} else if(pv_canvas.disabling) {
						// Disabling also sets flag bit 2 and gives the page number 0; the mode
						// lasts for one click only.
						signature.flags = signature.flags | 2;
						signature.pagenumbers.data[clicked_page] = 0;
						pv_canvas.disabling = false;
						pv_canvas.repaint();
					}
				}
				int clicked_gap;
				// Gap hit testing uses the rectangles from the last paint, widened by the canvas
				// tolerance.
				if((clicked_gap = pv_canvas.pointToGap(arg0.getPoint())) != -1)
					selectGap(clicked_gap);
			}
		}
		public void mouseReleased(MouseEvent arg0) {}
		public void mouseEntered(MouseEvent arg0) {}
		public void mouseExited(MouseEvent arg0) {}
	}

	/**
	 * Signature canvas
	 */
	private static class SignatureCanvas extends Canvas implements EnabledLook {

		/**
		 * Colours for the sheet outline (blue when it fits, red when oversized), the shadow, the
		 * fills, the origin lines, the guides and the gaps.
		 */
		private Color SHEET_OK_OUTLINE_COLOR = Color.blue;
		private Color SHEET_OVERSIZE_OUTLINE_COLOR = Color.red;
		private Color SHEET_SHADOW_COLOR = Color.gray;
		private Color SHEET_FILL_COLOR = Color.white;
		private Color ORIGIN_LINES_COLOR = Color.green.darker();
		private Color GUIDES_COLOR = Color.black;
		private Color PAGE_FILL_COLOR = new Color(220, 220, 220);
		private Color PAGE_OUTLINE_COLOR = Color.black;
		private Color PAGE_INNACTIVE_COLOR = new Color(190, 190, 190);
		private Color PAGE_PAGINATING_FILL_COLOR = Color.yellow;
		private Color GAP_UNSELECTED_COLOR = Color.white;
		private Color GAP_SELECTED_COLOR = SSConstants.listSelectionColor;
	  
		private Font font;
		private FontMetrics fm;	

		/**
		 * Click modes set by the owner and ended by UserMouseListener after the last page is
		 * numbered or one page is disabled.
		 */
		private boolean paginating = false;
		private boolean disabling = false;

		/**
		 * Dash length in pixels; the space after each dash is the same length plus one pixel.
		 */
		private final int DASH_LINE = 2;
		private final int DASH_GUIDE_LINE = 2;

		private final int SHEET_SHADOW_LENGTH = 4;
		private final String DISABLED_TEXT = "*";
		
		/**
		 * Pixels of slack allowed around a gap rectangle when hit testing.
		 */
		private final int EVENT_TOLERANCE = 4;

		/**
		 * Number of pages numbered so far in the current numbering run.
		 */
		private int pages_clicked = 0;

		/**
		 * The sheet's pixel rectangle, recomputed on every paint.
		 */
		private Rectangle srect = new Rectangle();

		private Point origin = new Point();
		private double scale = 1;
		private double screen_aspect = 1;
		private double sheet_aspect = 1;
		private int gap = SSConstants.BIG_GAP * 2;
		private int guide_fat = 0;

		/**
		 * The default state draws everything; the other state draws only pages, with inactive
		 * outlines.
		 */
		private final int ISC_DEFAULT = 220;
		private final int ISC_DISABLED = 3043;
		private int canvas_state = ISC_DEFAULT;
	  
		private boolean enabled_look = true;
		private Dimension dim;
		private final IMPOSITIONSIGNATUREConfigPanel owner;

		public SignatureCanvas(IMPOSITIONSIGNATUREConfigPanel owner) {
			super();
			this.owner = owner;
			// Initial size of 500 by 500 pixels before layout.
			setSize(new Dimension(500, 500));
			font = SSConstants.plainFont;
			fm = getFontMetrics(font);
		}

		public void updateSelectedGap() {}

		private final void drawRulers(Graphics graphics) {
			graphics.setColor(GUIDES_COLOR);
			graphics.drawLine(guide_fat, 0, guide_fat, dim.height);
			graphics.drawLine(0, guide_fat, dim.width, guide_fat);
		}

		/**
		 * Fill and label depend on the page number: a positive number is drawn on grey, 0 on sheet
		 * white with an asterisk, -1 on yellow with no text.
		 */
		private final void drawPages(Graphics graphics) {
			String pagenumber = null;
			for(int i = 0 ; i < owner.signature.pages.length ; i++) {
				if(owner.signature.pagenumbers.data[i] > 0) {
					graphics.setColor(PAGE_FILL_COLOR);
					pagenumber = Long.toString(owner.signature.pagenumbers.data[i]);
				} else if(owner.signature.pagenumbers.data[i] == 0) {
					graphics.setColor(SHEET_FILL_COLOR);
					pagenumber = DISABLED_TEXT;
				} else if(owner.signature.pagenumbers.data[i] == -1) {
					graphics.setColor(PAGE_PAGINATING_FILL_COLOR);
					pagenumber = null;
				}
				graphics.fillRect(owner.signature.pages[i].x + 1, owner.signature.pages[i].y + 1, owner.signature.pages[i].width - 2, owner.signature.pages[i].height - 2);
				if(canvas_state == ISC_DEFAULT)
					graphics.setColor(PAGE_OUTLINE_COLOR);
				else
					graphics.setColor(PAGE_INNACTIVE_COLOR);
				graphics.drawRect(owner.signature.pages[i].x, owner.signature.pages[i].y, owner.signature.pages[i].width - 1, owner.signature.pages[i].height - 1);
				// Centers the text. Example: a page at x 10 and width 40 with a text width of 8
				// gives x = 10 + 20 - 4 = 26; the y value is half the page height plus half the
				// font's max descent.
				if(pagenumber != null)
					graphics.drawString(pagenumber, owner.signature.pages[i].x + owner.signature.pages[i].width / 2 - fm.stringWidth(pagenumber) / 2, owner.signature.pages[i].y + owner.signature.pages[i].height / 2 + fm.getMaxDescent() / 2);
			}
		}

		/**
		 * A gap of width 0 is drawn as two white lines on either side of its position, with a
		 * dashed black guide over each row or column of pages. A wider gap is filled white. The
		 * lines run from the first page to the far edge of the last page.
		 */
		private final void drawGaps(Graphics graphics) {
			graphics.setColor(GAP_UNSELECTED_COLOR);
			for(int i = 0 ; i < owner.signature.gaps_c.length ; i++) {
				if(owner.signature.columngaps.data[i] == 0) {
					graphics.setColor(GAP_UNSELECTED_COLOR);
					graphics.drawLine(owner.signature.gaps_c[i].x - 1, owner.signature.pages[0].y + 1, owner.signature.gaps_c[i].x - 1, owner.signature.pages[owner.signature.pages.length - 1].y + owner.signature.pages[owner.signature.pages.length - 1].height - 2);
					graphics.drawLine(owner.signature.gaps_c[i].x + 1, owner.signature.pages[0].y + 1, owner.signature.gaps_c[i].x + 1, owner.signature.pages[owner.signature.pages.length - 1].y + owner.signature.pages[owner.signature.pages.length - 1].height - 2);
					graphics.setColor(PAGE_OUTLINE_COLOR);
					for(int j = 0 ; j < owner.signature.rows ; j++) {	
						// Pages are stored row by row, so row j starts at j times columns; with 3
						// columns, row 2 starts at page 6.
						int pageindex = (int) (j * owner.signature.columns);
						drawDashedGuide(graphics, DASH_GUIDE_LINE, owner.signature.pages[pageindex].y, owner.signature.pages[pageindex].height, owner.signature.gaps_c[i].x, false);
					}
					graphics.setColor(GAP_UNSELECTED_COLOR);
				} else {
					graphics.fillRect(owner.signature.gaps_c[i].x, owner.signature.gaps_c[i].y, owner.signature.gaps_c[i].width, owner.signature.gaps_c[i].height);
				}
			}
			for(int i = 0 ; i < owner.signature.gaps_r.length ; i++) {
				if(owner.signature.rowgaps.data[i] == 0) {
					int j = 0;
					graphics.setColor(GAP_UNSELECTED_COLOR);
					graphics.drawLine(owner.signature.pages[0].x + 1, owner.signature.gaps_r[i].y - 1, owner.signature.pages[owner.signature.pages.length - 1].x + owner.signature.pages[owner.signature.pages.length - 1].width - 2, owner.signature.gaps_r[i].y - 1);
					graphics.drawLine(owner.signature.pages[0].x + 1, owner.signature.gaps_r[i].y + 1, owner.signature.pages[owner.signature.pages.length - 1].x + owner.signature.pages[owner.signature.pages.length - 1].width - 2, owner.signature.gaps_r[i].y + 1);
					graphics.setColor(PAGE_OUTLINE_COLOR);
					for(j = 0 ; j < owner.signature.columns ; j++) {	
						// Pages 0 to columns - 1 are the first row, giving each column's x and
						// width.
						drawDashedGuide(graphics, DASH_GUIDE_LINE, owner.signature.pages[j].x, owner.signature.pages[j].width, owner.signature.gaps_r[i].y, true);
					}
					graphics.setColor(GAP_UNSELECTED_COLOR);
				} else {
					graphics.fillRect(owner.signature.gaps_r[i].x, owner.signature.gaps_r[i].y, owner.signature.gaps_r[i].width, owner.signature.gaps_r[i].height);
				}
			}
		}

		private final void drawShadows(Graphics graphics) {}

		private final void drawSheet(Graphics graphics) {
			int frb = owner.signature.pages.length - 1;
			// Oversize is judged in storage units: the imposition plus its origin offset must fit
			// inside the sheet in both directions.
			if(owner.signature.getImpositionWidth() + owner.signature.originleft > owner.signature.sheetwidth || owner.signature.getImpositionHeight() + owner.signature.origintop > owner.signature.sheetheight)
				graphics.setColor(SHEET_OVERSIZE_OUTLINE_COLOR);
			else
				graphics.setColor(SHEET_OK_OUTLINE_COLOR);
			// The outline sits one pixel outside the white fill on every side.
			graphics.drawRect(srect.x - 1, srect.y - 1, srect.width + 1, srect.height + 1);
			graphics.setColor(SHEET_FILL_COLOR);
			graphics.fillRect(srect.x, srect.y, srect.width, srect.height);
						
			graphics.setColor(SHEET_SHADOW_COLOR);
			// The shadow strips are offset by SHEET_SHADOW_LENGTH to the right and below the
			// sheet.
			graphics.fillRect(srect.x + srect.width + 1, srect.y + SHEET_SHADOW_LENGTH, SHEET_SHADOW_LENGTH, srect.height);
			graphics.fillRect(srect.x + SHEET_SHADOW_LENGTH, srect.y + srect.height + 1, srect.width, SHEET_SHADOW_LENGTH);
		}

		private final void drawOrigin(Graphics graphics) {
			// Green dashed lines across the whole canvas, one pixel left of and above the origin
			// point, mark the origin offsets.
			graphics.setColor(ORIGIN_LINES_COLOR);
			// each dash is DASH_LINE long, followed by a gap of the same length
			for(int x = 0 ; x < dim.width ; x += DASH_LINE + DASH_LINE + 1)
				graphics.drawLine(x, origin.y - 1, x + DASH_LINE, origin.y - 1);
			for(int y = 0 ; y < dim.height ; y += DASH_LINE + DASH_LINE + 1)
				graphics.drawLine(origin.x - 1, y, origin.x - 1, y + DASH_LINE);
		}

		private final void drawDecorations(Graphics graphics) {
			// A sunken 3D border in the parent's background colour frames the canvas.
			graphics.setColor(getParent().getBackground());
			graphics.draw3DRect(0,0,dim.width - 1,dim.height - 1,false);
		}

		/**
		 * Paints the selected gap over drawGaps' white, using the same combined index mapping as
		 * the owner.
		 */
		private final void drawSelectedGaps(Graphics graphics) {
			if(owner.hasGaps()) {
				Rectangle selectedgap = owner.selected_gap < owner.signature.columngaps.data.length ? owner.signature.gaps_c[owner.selected_gap] : owner.signature.gaps_r[owner.selected_gap - owner.signature.columngaps.data.length];
				graphics.setColor(GAP_SELECTED_COLOR);
				graphics.fillRect(selectedgap.x, selectedgap.y, selectedgap.width, selectedgap.height);
			}
		}

		private final void drawHair(Graphics graphics, Point pt) {}

		/**
		 * Draws dashes along one axis from start to start + no_units - 1. Each dash is length long
		 * and the step is 2 × length + 1, and a dash that crosses the end is cut short. Example:
		 * start 10, 12 units, length 2 gives dashes 10–12, 15–17 and 20–21.
		 */
		private final void drawDashedGuide(Graphics graphics, int length, int start, int no_units, int fixed, boolean x_axis) {
			int dash_start = start;
			int dash_end = dash_start + length;
			int end_unit = start + no_units - 1;
			while(dash_end <= end_unit) {
				if(x_axis)
					graphics.drawLine(dash_start, fixed, dash_end, fixed);
				else
					graphics.drawLine(fixed, dash_start, fixed, dash_end);
				dash_start += length + length + 1;
				dash_end += length + length + 1;
				if(dash_start < end_unit && dash_end > end_unit)
					dash_end = end_unit;
			}
		}

		/**
		 * Paints straight away instead of AWT's default clear-then-paint; paint fills the
		 * background itself.
		 */
		public void update(Graphics graphics) {
			paint(graphics);
		}

		/**
		 * Enabling or disabling also updates the drawing state.
		 */
		public void setEnabled(boolean arg) {
			super.setEnabled(arg);
			doEnabledLook(arg);
		}

		public void setFont(Font font) {
			super.setFont(font);
			this.font = getFont();
			this.fm = getFontMetrics(this.font);
		}

		public void setEnabledLook(boolean mode) {
			enabled_look = mode;
			doEnabledLook(mode);
		}

		/**
		 * The disabled look is used when the enabled look is off, when mode is false, or when the
		 * component is disabled.
		 */
		private final void doEnabledLook(boolean mode) {
			if(!enabled_look)
				canvas_state = ISC_DISABLED;
			else if(mode && isEnabled())
				canvas_state = ISC_DEFAULT;
			else
				canvas_state = ISC_DISABLED;
			repaint();
		}

		/**
		 * Returns the first page whose pixel rectangle contains the point, or -1. The rectangles
		 * come from the last paint.
		 */
		private final int pointToPage(Point pt) {
			for(int i = 0 ; i < owner.signature.pages.length ; i++) {
				if(owner.signature.pages[i].contains(pt))
					return i;
			}
			return -1;
		}
		
		/**
		 * Column gaps are checked first, then row gaps offset by the column gap count, giving the
		 * same combined index as selected_gap.
		 */
		private final int pointToGap(Point pt) {
			for(int i = 0 ; i < owner.signature.gaps_c.length ; i++) {
				if(ImageProcessor.contains(owner.signature.gaps_c[i], pt, EVENT_TOLERANCE))
					return i;
			}
			for(int i = 0 ; i < owner.signature.gaps_r.length ; i++) {
				if(ImageProcessor.contains(owner.signature.gaps_r[i], pt, EVENT_TOLERANCE))
					return i + owner.signature.columngaps.data.length;
			}
			return -1;
		}

		/**
		 * @return	Returns the pixel value for the length in units
		 */
		private final int pix(double len) {
			// Rounds by adding 0.5 and truncating: 100 units at scale 0.375 give 37.5 + 0.5 = 38
			// pixels.
			return (int) (len * scale + 0.5);
		}
		
		/**
		 * Marks every page as unnumbered (-1) and resets the counter, so numbering restarts at 1.
		 */
		public void startPaginating() {
			paginating = true;
			pages_clicked = 0;
			for(int i = 0 ; i < owner.signature.pagenumbers.data.length ; i++)
				owner.signature.pagenumbers.data[i] = -1;
			repaint();
		}

		public void stopPaginating() {
			paginating = false;
			pages_clicked = 0;
		}

		public void startDisabling() {
			disabling = true;
			repaint();
		}

		public void stopDisabling() {
			disabling = false;
		}
		
		/**
		 * Fits the sheet into the canvas, less the margins, keeping its aspect ratio. Example: a
		 * 400 by 300 area (1.33) and a 700 by 500 sheet (1.4) use the full width, scale 400/700 ≈
		 * 0.571 and height pix(500) = 286. Then the signature's page and gap rectangles are
		 * rebuilt in pixels.
		 */
		private final void prepareForPaint() {
			srect.x = guide_fat + gap;
			srect.y = guide_fat + gap;
			screen_aspect = (double) (dim.width - guide_fat - gap - gap) / (double) (dim.height - guide_fat - gap - gap);
			// Floating-point division, so a zero sheet height gives an infinite aspect rather than
			// an exception.
			sheet_aspect = (double) owner.signature.sheetwidth / (double) owner.signature.sheetheight;
			if(screen_aspect < sheet_aspect) {
				srect.width = dim.width - gap - gap - guide_fat;
				scale = (double) srect.width / (double) owner.signature.sheetwidth;
				srect.height = pix(owner.signature.sheetheight);
			} else {
				srect.height = dim.height - gap - gap - guide_fat;
				scale = (double) srect.height / (double) owner.signature.sheetheight;
				srect.width = pix(owner.signature.sheetwidth);
			}
			
			origin.x = pix(owner.signature.originleft) + srect.x;
			origin.y = pix(owner.signature.origintop) + srect.y;
			
			// Rebuilds the pixel rectangles that drawPages, drawGaps, pointToPage and pointToGap
			// read.
			owner.signature.adjustRectangles(scale, origin, srect);
		}

		public void paint(Graphics graphics) {
			// dim is refreshed on every paint; the drawing helpers read it.
			dim = getSize();
			graphics.setColor(getBackground());
			graphics.fillRect(1, 1, dim.width - 1, dim.height - 1);

			// Same monitor as setSignature and updateDisplayUnits, so the signature cannot change
			// mid-paint.
			synchronized(owner) {
			if(owner.signature != null) {// ready to draw
				prepareForPaint();
				// In the disabled state only the pages are drawn.
				if(canvas_state == ISC_DEFAULT) {
					drawSheet(graphics);
				}
				drawPages(graphics);
				if(canvas_state == ISC_DEFAULT) {
					drawGaps(graphics);
					drawOrigin(graphics);
					drawSelectedGaps(graphics);
				}
			}
			}
		}
	}	
}
