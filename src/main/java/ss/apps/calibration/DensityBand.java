package ss.apps.calibration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ss.awt.BPanel;
import ss.awt.InputField;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.data.DENSITYLUT;
import ss.data.PATCHDENSITY;
import ss.data.SSCOMBOCOLOUR;
import ss.util.ErrorBundle;

/**
* This object displays numerous DensityPatches in increasing web %  
* or ink coverage.
* 
*/
public class DensityBand extends BPanel {
	private CommClient comm_client = null;
	private int num_patches = 0;
	private int band_type = 0;
	private DensityPatch patches[] = null;
	public int trimmed_sorter[] = null;
	public int full_sorter[] = null;
	/**
	 * These starting values are replaced by any active reading. They stay at 100 and -1 when no
	 * patch is on.
	 */
	private double min_density = 100; // force
	private double max_density = -1; // force
	private boolean disable_buggy_action = false;
	private boolean show_visual = false;
	private UserKeyListener key_listener = new UserKeyListener(this);
	private UserActionListener action_listener = new UserActionListener();

/**
* Returns whether the band, PATCHDENSITY vector, and view
* is to be interpreted as visual or density.
*/
public boolean isShowVisual() {
	return show_visual;
	}
/**
* Returns a vector of PATCHDENSITIES.
*/
public Vector getPATCHDENSITIES() {
	Vector v = new Vector(patches.length);
	for (int i = 0; i < patches.length; i++)
		if (patches[i] == null)
			v.addElement(null);
		else
			v.addElement(patches[i].getPATCHDENSITY());
	return v;
	}
/**
* Modifies the value of the density value field at
* patchnum with the given PATCHDENSITY.
*/
public void setPatchDensity(int patchnum, PATCHDENSITY pd) {
	// Out-of-range patch numbers are ignored.
	if (patchnum < patches.length && patchnum >= 0)
		patches[patchnum].setPatchDensity(pd, isShowVisual());	
	}
/**
* If this method is called with boolean true, the entire band
* density or visual readings is displayed; otherwise, the entire
* band is displayed in terms of machine dot sizes  
*/
public void showVisual(boolean flag) {
	boolean was_showing_visual = show_visual;
	show_visual = flag;
	for (int i = 0; i < patches.length; i++)
		if (patches[i] != null)
			patches[i].showDensity(flag);
	// Limits and colours are recomputed only when the mode actually changes.
	if (was_showing_visual != show_visual) {
		initMinMaxDensity();
		updatePatchColours();
		}
	}
/**
* Adds a mouse listener to each patch.
*/
public void addMouseListener(MouseListener l) {
	for (int i = 0; i < patches.length; i++)
		if (patches[i] != null)
			patches[i].addMouseListener(l);
	}
/**
* Removes a mouse listener to each patch.
*/
public void removeMouseListener(MouseListener l) {
	for (int i = 0; i < patches.length; i++)
		if (patches[i] != null)
			patches[i].removeMouseListener(l);
	}
/**
* Returns the maximum density value over all patches, whether
* active or not.
*/
public double getMaxDensity() {
	// Starting at 0 means negative readings or an empty band give 0.
	double max = 0;
	for (int i = 0; i < patches.length; i++) {
		double val = patches[i].getDensityValue();
		if (val > max)
			max = val;
		}
	return max;
	}
/**
* Returns the maximum density value over only those patches
* that are turned on.
*/
public double getMaxActiveDensity() {
	// When the band is unsorted, every patch counts as active.
	if (!isSorted())
		return getMaxDensity();
	double max = 0;
	for (int i = 0; i < patches.length; i++)
		if (patches[i].isON()) {
			double val = patches[i].getDensityValue();
			if (val > max)
				max = val;
			}
	return max;
	}
/**
* Returns the density value of patchnum, among all the active patches.
*/
public double getSortedActiveDensityValue(int patchnum) {
	if (!isSorted()) 
		return getDensityValue(patchnum);
	// patchnum is a rank among active patches. trimmed_sorter maps that rank to a patch index.
	return getDensityValue(trimmed_sorter[patchnum]);
	}
/**
* Returns the number of patches that are turned on.
*/
public int getNumActivePatches() {
	if (!isSorted()) 
		return getNumPatches();
	int count = 0;
	for (int i = 0; i < patches.length; i++)
		if (patches[i].isON())
			count++;
	return count;
	}
/**
* Returns the total number of patches.
*/
public int getNumPatches() {	
	return num_patches;
	}
/**
* Returns the band type which is one of the COMBOTYPES.
* If type = 0, the band is "Black", etc.
*/
public int getBandType() {
	return band_type;
	}
/**
* Restores the patches in the original dot size or density order.
*/
public void unsortGUI() {
	// Patches are re-added in index order. trimmed_sorter is kept, so isSorted() stays true.
	this.removeAll();
	for (int i = 0; i < patches.length; i++)
		add(patches[i]);
	invalidate();
	validate();
	doLayout();
	updatePatchColours();
	}
/**
* Returns true if the patches have been sorted; otherwise, false. 
*/
public boolean isSorted() {
	return trimmed_sorter != null;
	}
/**
* Returns the initial rank of patchnum among the active (i.e. turned on) 
* patches.  This determines the order that the density values must
* be displayed in.
*/
public int getActiveInitRank(int patchnum) {
	if (!isSorted()) 
		return patches[patchnum].getInitRank(); // unsorted
	return patches[trimmed_sorter[patchnum]].getInitRank();
	}
/**
* Returns the density value or visual reading of the patch (unsorted)
* without using any sorter data.
*/
public double getDensityValue(int patchnum) {
	if (patchnum < patches.length && patchnum >= 0)
		return patches[patchnum].getDensityValue();
	else
		return 0;
	}
private final void initMinMaxDensity() {
	// The limits are reset on every call and taken only from patches that are on, so they follow
	// the current mode and on/off states.
	min_density = 100; // force
	max_density = -1; // force
	for (int i = 0; i < patches.length; i++)
		if (patches[i].isON()) {
			double val = patches[i].getDensityValue();
			if (val < min_density)
				min_density = val;
			if (val > max_density)
				max_density = val;
			}
	}
/**
* Equivalent to calling sortPatches(false) instead of sortPatches()
*/
public void updateIndexedSorter() {
	sortPatches(false);
	}
/**
* Sorts the entire band in their correct order.
*/
public void sortPatches() {
	sortPatches(true);
	}
/**
* Whether the layout of the patches displayed ought to be
* changed can be determined by the show parameter.
*/
public void sortPatches(boolean show) {
	int count;
	// The limits must be current before showSortedGUI, because it recolours with them.
	initMinMaxDensity();
	updateFullSorterArray();
	updateTrimmedSorterArrayNoReSort();
	if (show)
		showSortedGUI();
	}
/**
* Recomputes full_sorter so that it orders all the patches
* by increasing density value.
*/
public void updateFullSorterArray() {
	// bubble sort
	if (full_sorter == null ||
		full_sorter.length != num_patches)
		full_sorter = new int[num_patches];
	for (int i = 0; i < num_patches; i++)
		full_sorter[i] = i;
	boolean switched = true;
	int tmp;
	// This sort runs a forward pass and then a backward pass. Both use strict comparisons, so
	// equal densities keep their original index order. The loop stops once a forward pass makes no
	// swap.
	while (switched) {
		switched = false;
		for (int i = 0; i < full_sorter.length-1; i++)
			if (patches[full_sorter[i]].getDensityValue() > 
				patches[full_sorter[i+1]].getDensityValue()) {
				tmp = full_sorter[i];
				full_sorter[i] = full_sorter[i+1];
				full_sorter[i+1] = tmp;
				switched = true;
				}
		if (!switched)
			break;
		for (int i = full_sorter.length-1; i > 0; i--)
			if (patches[full_sorter[i]].getDensityValue() < 
				patches[full_sorter[i-1]].getDensityValue()) {
				tmp = full_sorter[i];
				full_sorter[i] = full_sorter[i-1];
				full_sorter[i-1] = tmp;
				switched = true;
				}
		}
	}
/**
* Refreshes the layout so that the patches are displayed 
* in increasing web % or ink coverage.
*/
public void showSortedGUI() {
	this.removeAll();
	for (int i = 0; i < full_sorter.length; i++)
		add(patches[full_sorter[i]]);
	invalidate();
	validate();
	doLayout();
	updatePatchColours();
	}
private final void updatePatchColours() {
	// re-colour the patches
	SSCOMBOCOLOUR scc;
	Vector list = new Vector();
	// The colour list is built in patch index order, not display order. The reply is read back by
	// the same index. On an error reply the colours are left unchanged.
	for (int i = 0; i < num_patches; i++) {
		list.addElement(getDensityColour(band_type, i));
		}
	CallbackInfo info = new CallbackInfo();
	info.resetPairs();
	comm_client.comboColourListToRGB(list, info);
	ErrorBundle err = CallbackInfo.checkResponse(info, false, null);
	if (err == null) {
		list = info.getCallbackData();
		for (int i = 0; i < num_patches; i++) {
			scc = (SSCOMBOCOLOUR)list.elementAt(i);
			patches[i].setPatchColour(scc.getColor());
			}
		list.removeAllElements();
		}
	}
/**
 * This must run before createPatches, since each patch copies band_type. An unmatched band_no in a
 * known colourspace leaves band_type as it was.
 */
private final void setBandType(DENSITYLUT dlut, int band_no) {
	// 0 (Black), 1 (Cyan), 2 (Magenta), 3 (Yellow), 
	// 4 (Orange), 5 (Green), 6 (Grey), 7 (Red), 8 (Purple), 9 (LightKCMY), 
	// bppsettings.data[band_no] for bitsperpixel
	switch (dlut.colourspace) {
		case 0:
			if (band_no == 0)
				band_type = 0;
			break;
		case 1:
			if (band_no == 0)
				band_type = 7;
			else if (band_no == 1)
				band_type = 5;
			else if (band_no == 2)
				band_type = 6;
			break;
		case 2:
			if (band_no == 0)
				band_type = 0;
			else if (band_no == 1)
				band_type = 1;
			else if (band_no == 2)
				band_type = 2;
			else if (band_no == 3)
				band_type = 3;
			break;
		case 3:
			if (band_no == 0)
				band_type = 1;
			else if (band_no == 1)
				band_type = 2;
			else if (band_no == 2)
				band_type = 3;
			break;
		case 6:
			if (band_no == 0)
				band_type = 0;
			else if (band_no == 1)
				band_type = 1;
			else if (band_no == 2)
				band_type = 2;
			else if (band_no == 3)
				band_type = 3;
			else if (band_no == 4)
				band_type = 8;
			else if (band_no == 5)
				band_type = 9;
			break;
		case 7:
			if (band_no == 0)
				band_type = 0;
			else if (band_no == 1)
				band_type = 1;
			else if (band_no == 2)
				band_type = 2;
			else if (band_no == 3)
				band_type = 3;
			else if (band_no == 4)
				band_type = 4;
			else if (band_no == 5)
				band_type = 5;
			break;
		default:
			band_type = 0;
		}
	}
private final void initPatchColours(DENSITYLUT dlut, int band_no) {
	if (num_patches <= 0) 
		return;
	if (patches == null ||
		patches.length != num_patches)
		createPatches(dlut, band_no);
	Vector list = new Vector();
	SSCOMBOCOLOUR scc;
	for (int i = 0; i < num_patches; i++) {
		list.addElement(getInitColour(band_type, i, num_patches));
		}
	CallbackInfo info = new CallbackInfo();
	info.resetPairs();
	comm_client.comboColourListToRGB(list, info);
	ErrorBundle err = CallbackInfo.checkResponse(info, false, null);
	if (err == null) {
		list = info.getCallbackData();
		for (int i = 0; i < num_patches; i++) {
			scc = (SSCOMBOCOLOUR)list.elementAt(i);
			patches[i].setPatchColour(scc.getColor());
			}
		}
	}
private final SSCOMBOCOLOUR getInitColour(int type, int patch_no,
		int num_patches) {
	// Patch 0 is always 0; others are (100*(n+1))/count in integer maths. With 4 patches, patches
	// 1, 2 and 3 give 50, 75 and 100.
	int val = patch_no == 0 ? 0 : 
		(100 * (patch_no + 1))/num_patches;
	SSCOMBOCOLOUR c = new SSCOMBOCOLOUR();
	c.setCMYK(val, val, val, val);
	if (patch_no < 0 || num_patches <= 0)
		return c;
	return getColour(c, type, val);
	}
private final SSCOMBOCOLOUR getDensityColour(int type, int patch_no) {
	double density = patches[patch_no].getDensityValue();
	int val = 0;
	// With a sorter the shade is stretched across the active range: min 0.2, max 1.2 and density
	// 0.7 give 100*0.5/1.0 = 50. Inactive patches can fall outside that range and so outside
	// 0..100.
	if (trimmed_sorter == null || max_density <= min_density)
		val = (int)(100 * density / DensityPatch.maxdense[type]);
	else
		val = (int)(100 * (density - min_density) / (max_density - min_density));
	SSCOMBOCOLOUR c = new SSCOMBOCOLOUR();
	c.setCMYK(val, val, val, val);
	if (patch_no < 0)
		return c;
	return getColour(c, type, val);
	}
private final SSCOMBOCOLOUR getColour(SSCOMBOCOLOUR c, 
		int type, int val) {
	// Types outside 0..5 keep the colour the caller set, with val in all four channels.
	switch (type) {
		case 0: // Black
			c.setCMYK(0, 0, 0, val); // CMYK
			break;
		case 1: // Cyan
			c.setCMYK(val, 0, 0, 0);
			break;
		case 2: // Magenta
			c.setCMYK(0, val, 0, 0);
			break;
		case 3: // Yellow
			c.setCMYK(0, 0, val, 0);
			break;
		case 4: // Orange (equivalent CMYK)
			c.setCMYK(0, (int)(val*.36), (int)(val*.99), (int)(val*.01));
			break;
		case 5: // Green
			c.setCMYK((int)(val*.82), 0, (int)(val*.76), 0);
			break;
		}
	return c;
	}
private final boolean isActivePatch(DENSITYLUT dlut, int band_no, 
		int dotsize_index) {
	// An empty dot size list makes every patch active.
	if (dlut.bppsettings.data[band_no].dotsizes.no_elements <= 0)
		return true;
	else
		for (int i = 0; 
				i < dlut.bppsettings.data[band_no].dotsizes.no_elements; 
				i++) {
			if (dotsize_index == dlut.bppsettings.data[band_no].dotsizes.data[i])
				return true;
			}
	return false;
	}
private final void createPatches(DENSITYLUT dlut, int band_no) {
	int numpatches = (int)dlut.bppsettings.data[band_no].densities.no_elements;
	// A negative count leaves the band untouched. A zero count clears the display and sets
	// num_patches to 0.
	if (numpatches < 0)
		return;
	Component comps[] = this.getComponents();
	// The children of each patch are removed before the patches themselves are detached.
	if (comps != null)
		for (int i = 0; i < comps.length; i++)
			if (comps[i] != null)
				((Container)comps[i]).removeAll();
	this.removeAll();
	num_patches = numpatches;
	if (num_patches == 0)
		return;
	show_visual = dlut.bppsettings.data[band_no].usevisual;
	patches = null;
	patches = new DensityPatch[num_patches];
	double order[] = dlut.bppsettings.data[band_no].densities.data;
	for (int i = 0; i < num_patches; i++) {
		// The constructor flag is the negation of isActivePatch.
		patches[i] = new DensityPatch(!isActivePatch(dlut, band_no, i));
		// Ranks are 1-based, in LUT order.
		patches[i].init_rank = i + 1;
		patches[i].bandtype = band_type;
		patches[i].setPatchDensity((PATCHDENSITY)dlut.bppsettings.data[band_no].patchdensities.elementAt(i),
				isShowVisual());
		patches[i].showDensity(dlut.bppsettings.data[band_no].usevisual);
		patches[i].densval_field.addActionListener(action_listener);
		patches[i].densval_field.addKeyListener(key_listener);
		// The first patch is always protected.
		if (i == 0)
			patches[i].setProtected(true);
		add(patches[i]);
	    }
	}
private static class UserKeyListener extends KeyAdapter {
	private final DensityBand owner;
	
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_TAB) {
			// Tab applies the entry like Enter, and the same flag blocks both.
			if (owner.disable_buggy_action)
				return;
			if (ev.getSource() instanceof InputField) {
				InputField field = (InputField)ev.getSource();
				owner.applyEnteredDensity(field);
				}
			}
		}
	UserKeyListener(DensityBand o) {
		owner = o;
		}
   }
private class UserActionListener implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
		if (disable_buggy_action)
			return;
		if (ev.getSource() instanceof InputField) {
			InputField field = (InputField)ev.getSource();
			applyEnteredDensity(field);
			}
		}
	}
private final void applyEnteredDensity(InputField field) {
	SSCOMBOCOLOUR scc;
	initMinMaxDensity();
	for (int i = 0; i < num_patches; i++) {
		Vector list = new Vector();
		list.addElement(getDensityColour(band_type, i));
		CallbackInfo info = new CallbackInfo();
		info.resetPairs();
		comm_client.comboColourListToRGB(list, info);
		ErrorBundle err = CallbackInfo.checkResponse(info, false, null);
		if (err == null) {
			list = info.getCallbackData();
			if (list != null && list.size() > 0) {
				scc = (SSCOMBOCOLOUR)list.firstElement();
				patches[i].setPatchColour(scc.getColor());
				list.removeAllElements();
				}
			}
		// The colour above is computed from the field's text, so it already shows this entry.
		// The entry is then stored in the patch's PATCHDENSITY.
		if (field == patches[i].densval_field) {
			patches[i].applyEnteredDensity(isShowVisual());
			}
		}
	}
public void updateTrimmedSorterArrayNoReSort() {
	int count = 0;
	// Keeps full_sorter's order and drops patches that are off. Without full_sorter, active
	// patches are taken in index order.
	for (int i = 0; i < patches.length; i++)
		if (patches[i].isON())
			count++;
	if (trimmed_sorter == null ||
		trimmed_sorter.length != count)
		trimmed_sorter = new int[count];	
	if (full_sorter == null) {
		count = 0;
		for (int i = 0; i < patches.length; i++) {
			if (patches[i].isON()) 
				trimmed_sorter[count++] = i;
			}
		}
	else {
		count = 0;
		for (int i = 0; i < full_sorter.length; i++)
			if (patches[full_sorter[i]].isON()) 
				trimmed_sorter[count++] = full_sorter[i];
		}
	}
private final void constructor(CommClient comm_client, DENSITYLUT dlut, int command_type) {
	this.comm_client = comm_client;
	FlowLayout flw = new FlowLayout();
	flw.setAlignment(FlowLayout.LEFT);
	setLayout(flw);
	setBackground(Color.white);
	setBandType(dlut, command_type);
	createPatches(dlut, command_type);
	// With a dot size list, the first recolour runs while trimmed_sorter is still null, so it
	// scales by maxdense. sortPatches then recolours using the active min and max.
	if (dlut.bppsettings.data[command_type].dotsizes.no_elements > 0) {
		updatePatchColours();
		initMinMaxDensity();
		// Seeds trimmed_sorter so that isSorted() is true. Each dot size value is taken as a patch
		// index.
		initTrimmedSorterArray(dlut.bppsettings.data[command_type].dotsizes.data);
		sortPatches();
		}
	else
		initPatchColours(dlut, command_type);
	}
private final void initTrimmedSorterArray(int dotsizes[]) {
	if (trimmed_sorter == null ||
		trimmed_sorter.length != dotsizes.length)
		trimmed_sorter = new int[dotsizes.length];
	// The dot size values are copied as they stand and used later as patch indices.
	for (int i = 0; i < dotsizes.length; i++)
		trimmed_sorter[i] = dotsizes[i];
	}
/**
* Constructs the band from a DENSITYLUT. Within each run mode 
* file, the DENSITYLUT splits up the entire density table 
* data into bands of given command types for each command 
* for grabbing and outputting (input scanning and output rendering).
*/
public DensityBand(CommClient comm_client, DENSITYLUT dlut, int command_type) {
	constructor(comm_client, dlut, command_type);
	}
}
