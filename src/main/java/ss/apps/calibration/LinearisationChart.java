package ss.apps.calibration;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ss.awt.BPanel;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.data.PATCHDENSITY;
import ss.data.SPECTRODENSITY;
import ss.data.SSCOMBOCOLOUR;

public class LinearisationChart extends BPanel
{
  /**
   * Gives 5% steps over 0..100: step i is at 100*i/20, so step 7 is 35%.
   */
  private static final int TOTAL_PATCHES=21;
  private CommClient comm_client=null;
  private int colour_space=0;
  private DensityPatch patches[][]=null;
  private boolean can_select_patch=true;
  private boolean can_select_band=true;
  private boolean selection_locked=false;
  private Vector mouselisteners=new Vector();
  private UserMouseListener mouse_listener=new UserMouseListener();
  private Vector band_panels_removed=new Vector();
  private Vector band_panels=new Vector();

  public boolean isDataSame(Vector sdens)
  {
    if (sdens==null) return(false);
    if (patches==null) return(false);

    SPECTRODENSITY st;
    int		no_lines=sdens.size(), i;
    int		band, step;
    double	indata[]=null;

    //Loop over spectrodensities
    for (i=0; i<no_lines; i++)
    {
      st=(SPECTRODENSITY)sdens.elementAt(i);
      band=getBandIndexFromSPECTROSEPTYPE(st.septype);
      // Entries for bands this colour space does not show are skipped, so a vector that is empty
      // or holds none of them compares as the same.
      if (band>=patches.length || band<0) continue;
      indata=st.inputvals.data;
      // Any septype not listed falls back to the input values.
      if (st.septype==0) indata=st.visual.data;
      else if (st.septype==1) indata=st.cyan.data;
      else if (st.septype==2) indata=st.magenta.data;
      else if (st.septype==3) indata=st.yellow.data;
      else if (st.septype==7) indata=st.orange.data;
      else if (st.septype==5) indata=st.green.data;

      //Loop to compare the patch density values
      DensityPatch pblock[]=patches[band];
      // numsteps must not exceed the patches in this band or the length of the channel array, or
      // indexing throws.
      for (step=0; step<st.numsteps; step++)
      {
	// Exact double comparison; the first mismatch is logged to stderr and ends the check.
	if (pblock[step].getDensityValue()!=indata[step])
	{
	  System.err.println(getClass()+" patches["+band+"]["+step+"]: "+
	    pblock[step].getDensityValue()+" != specdata["+step+"]: "+indata[step]);
	  return(false);
	}
      }
    }
    // Patches beyond numsteps in a band are never compared.
    return(true);
  }

  //Move on to the next patch line in this lin set
  public void selectNext()
  {
    if (patches==null) return;

    Point selloc=getSelectedCoords();

    // Nothing selected yet ...
    if (selloc==null)
    {
      if (can_select_band) setBandSelected(getBandType(0),true);
      else if (can_select_patch)
      {
	if (patches[0]==null || patches[0][0]==null) return;
	setPatchSelected(patches[0][0], true);
      }
    }
    else
    {
      // selloc.x is a SPECTROSEPTYPE, so it is turned back into a band index before stepping.
      int band=getBandIndexFromSPECTROSEPTYPE(selloc.x);
      int step=selloc.y;

      // Select band above current (by SPECTROSEPTYPE)?
      if (can_select_band)
      {
	band++;
	if (band>=patches.length) band=0;
	setBandSelected(getBandType(band),true);
      }
      // Select patch above current?
      else if (can_select_patch)
      {
	// Patch stepping runs to the end of a band, then moves to step 0 of the next band, wrapping
	// from the last band to the first.
	step++;
	if (step>=TOTAL_PATCHES)
	{
	  step=0;
	  band++;
	  if (band>=patches.length) band=0;
	}
	setPatchSelected(patches[band][step], true);
      }
    }
  }

  public boolean isLastPatch(PATCHDENSITY patch)
  {
    if (patch==null) return(false);
    
    int patchloc=getBandIndexFromSPECTROSEPTYPE(patch.bandtype);
    if (patchloc<0) return(false);
    // The last patch is the final step of the last band.
    if (patchloc==getNumBands()-1 &&
	patch.patchindex==TOTAL_PATCHES-1) return(true);
    return(false);
  }
  
  //Locks the selection against changes by mouse
  public void setSelectionLocked(boolean flag) { selection_locked=flag; }
  // Is the selection locked?
  public boolean getSelectionLocked() { return(selection_locked); }
  //Sets if patch can be selected separately from others in same band
  public void allowPatchSelect(boolean flag)
  {
    can_select_patch=flag;
  }
  //Sets if band can be selected as a single unit
  public void allowBandSelect(boolean flag)
  {
    can_select_band=flag;
  }
  //Is separate patch selection possible
  public boolean isPatchSelectAllowed(boolean flag)
  {
    return(can_select_patch);
  }
  //Is band selection possible
  public boolean isBandSelectAllowed(boolean flag)
  {
    return(can_select_band);
  }

  //Get the colour space we're showing
  public int getColourspace() { return(colour_space); }

  //Get the number of patches per band
  public int getPatchesPerBand() { return(TOTAL_PATCHES); }

  //Sets the density value of the patch given by band type and index
  public void setPatchDensity(PATCHDENSITY patch)
  {
    if (patch==null) return;
    
    int band=getBandIndexFromSPECTROSEPTYPE(patch.bandtype);
    if (band<0) return;
    int step=patch.patchindex;
    if (band>=patches.length ||
	patches[band]==null || step>=patches[band].length) return;
    DensityPatch patchd=patches[band][step];
    if (patchd==null) return;
    patchd.setDensityValue(patch.density);
  }

  //Gets the selected patch (x=SPECTROSEPTYPE, y=step), null if nothing
  public Point getSelectedCoords()
  {
    if (patches==null) return(null);
    
    DensityPatch patchline[];

    for (int band=0; band<patches.length; band++)
    {
      patchline=patches[band];
      if (patchline==null) return(null);
      for (int step=0; step<patchline.length; step++)
      {
	if (patchline[step]!=null && patchline[step].getSelected())
	{
	  // Reports the first selected patch in band order; after a band selection this is step 0 of
	  // that band.
	  return new Point(getSpecSepType(band), step);
	}
      }
    }
    return(null);
  }

  //Selects this patch only, deselecting all others
  public void setPatchSelected(DensityPatch patch, boolean sel)
  {
    if (patches==null || patch==null) return;
    
    DensityPatch pblock[];
    boolean in_band;

    for (int band=0; band<patches.length; band++)
    {
      pblock=patches[band];
      if (pblock==null) return;
      for (int step=0; step<pblock.length; step++)
      {
	if (pblock[step]==null) continue;
	// Matching is by identity; every other patch is deselected, so at most one patch stays
	// selected, and none if sel is false.
	in_band=(pblock[step]==patch);

	if (in_band) pblock[step].setSelected(sel);
	else pblock[step].setSelected(false);
      }
    }
  }

  //Sets or clears the band selection
  public void setBandSelected(int septype, boolean sel)
  {
    if (patches==null) return;
    
    boolean is_select_band;
    DensityPatch pblock[];

    for (int band=0; band<patches.length; band++)
    {
      // septype here is a band type from getBandType, as carried by DensityPatch.bandtype, not a
      // SPECTROSEPTYPE.
      is_select_band=(septype==getBandType(band));
      pblock=patches[band];
      if (pblock==null) return;
      for (int step=0; step<pblock.length; step++)
      {
	if (pblock[step]==null) continue;

	if (is_select_band) pblock[step].setSelected(sel);
	else pblock[step].setSelected(false);
      }
    }
  }

  //Reset all the density values to default
  public void clearDensities()
  {
    DensityPatch pline[];
    DensityPatch patch;
    // patches is built by the constructor, so it is not null here.
    int bands=patches.length;

    //Band loop
    for (int band=0; band<bands; band++)
    {
      pline=patches[band];
      if (pline!=null)
      {
	//Line loop
	for (int step=0; step<pline.length; step++)
	{
	  patch=pline[step];
	  if (patch!=null) patch.setDensityValue(0.0d);
	}
      }
    }
  }

  //Sets the patch densities by the spectro density object
  public void setSpectroDensities(Vector dens)
  {
    // A null vector resets every density to 0 rather than leaving the old values.
    if (dens==null)
    {
      clearDensities();
      return;
    }
    if (patches==null) return;
    
    SPECTRODENSITY st;
    int		no_lines=dens.size(), i;
    int		band, step;
    double	indata[]=null;

    //Loop over spectrodensities
    for (i=0; i<no_lines; i++)
    {
      st=(SPECTRODENSITY)dens.elementAt(i);
      band=getBandIndexFromSPECTROSEPTYPE(st.septype);
      if (band>=patches.length || band<0) continue;
      indata=st.inputvals.data;
      if (st.septype==0) indata=st.visual.data;
      else if (st.septype==1) indata=st.cyan.data;
      else if (st.septype==2) indata=st.magenta.data;
      else if (st.septype==3) indata=st.yellow.data;
      else if (st.septype==7) indata=st.orange.data;
      else if (st.septype==5) indata=st.green.data;

      //Loop to set the patch density values
      for (step=0; step<st.numsteps; step++)
	patches[band][step].setDensityValue(indata[step]);
    }
  }

  // Map the SPECTROSEPTYPE onto the band number
  private final int getBandIndexFromSPECTROSEPTYPE(int st)
  {
    // -1 means the colour space does not show this SPECTROSEPTYPE; callers skip it.
    int band=-1;
    
    switch (colour_space)
    {
    case 2:
    case 6:
      if (st==0) band=0;
      else if (st==1) band=1;
      else if (st==2) band=2;
      else if (st==3) band=3;
      break;
    case 3:
      if (st==1) band=0;
      else if (st==2) band=1;
      else if (st==3) band=2;
      break;
    case 0:
      if (st==0) band=0;
      break;
    case 7:
      if (st==0) band=0;
      else if (st==1) band=1;
      else if (st==2) band=2;
      else if (st==3) band=3;
      else if (st==7) band=4;
      else if (st==5) band=5;
      break;
    }
    return(band);
  }
    
  //Produce a spectro density array of the current patch densities
  public Vector getSpectroDensities()
  {
    Vector sdens=new Vector();
    SPECTRODENSITY st;
    int band,step;

    //Loops for each band present, returns spectro densities
    for (band=0, step=patches.length; band<step; band++)
    {
      // Each band yields one entry whose input values are the percentage ramp and whose density
      // goes into the channel for its SPECTROSEPTYPE.
      if (patches[band]==null) continue;
      st=new SPECTRODENSITY();
      st.septype=getSpecSepType(band);
      st.numsteps=patches[band].length;
      st.inputvals.no_elements=st.numsteps;
      st.inputvals.data=new double[(int)st.numsteps];
      int i;
      for (i=0; i<st.numsteps; i++)
      {
	// Integer percentage ramp, 0,5,10..100 for 21 steps; it is the same formula as init_rank and
	// getInitColour.
	int percdens=(i==0) ? 0 : 100*i/(TOTAL_PATCHES-1);
	st.inputvals.data[i]=percdens;
      }
      // Copy over the relevant part of the densities
      if (st.septype==0)
      {
	st.visual.no_elements=st.numsteps;
	st.visual.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.visual.data[i]=patches[band][i].getDensityValue();
      }
      else if (st.septype==1)
      {
	st.cyan.no_elements=st.numsteps;
	st.cyan.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.cyan.data[i]=patches[band][i].getDensityValue();
      }
      else if (st.septype==2)
      {
	st.magenta.no_elements=st.numsteps;
	st.magenta.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.magenta.data[i]=patches[band][i].getDensityValue();
      }
      else if (st.septype==3)
      {
	st.yellow.no_elements=st.numsteps;
	st.yellow.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.yellow.data[i]=patches[band][i].getDensityValue();
      }
      else if (st.septype==7)
      {
	st.orange.no_elements=st.numsteps;
	st.orange.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.orange.data[i]=patches[band][i].getDensityValue();
      }
      else if (st.septype==5)
      {
	st.green.no_elements=st.numsteps;
	st.green.data=new double[(int)st.numsteps];
	for (i=0; i<st.numsteps; i++)
	  st.green.data[i]=patches[band][i].getDensityValue();
      }
      sdens.addElement(st);
    }
    return(sdens);
  }
  
  //Initializes color of the patches
  private final void initPatchColours()
  {
    Vector cl=new Vector();     //combocolour list
    int band, step, clpos=0;
    CallbackInfo cbinfo;
    Vector cl_list_ret;
    SSCOMBOCOLOUR scol;
    int band_lim=getNumBands();

    //Loop band,step, making an array of colours
    for (band=0; band<band_lim; band++)
    {
      for (step=0; step<TOTAL_PATCHES; step++)
      {
	scol=getInitColour(band, step);
	cl.addElement(scol);
      }
    }

    //Now callback to get it done
    cbinfo=new CallbackInfo();
    cbinfo.resetPairs();

    // The request lists colours band by band, 21 per band, so the reply is read back in the same
    // order; band 2, step 3 is entry 2*21+3=45. The reply must hold at least getNumBands()*21
    // entries.
    comm_client.comboColourListToRGB(cl, cbinfo);

    //Now check for errors
    if (CallbackInfo.checkResponse(cbinfo, false, null)==null)
    {
      cl_list_ret=cbinfo.getCallbackData();

      //Loop band,step to set a colour
      clpos=0;
      for (band=0; band<band_lim; band++)
      {
	for (step=0; step<TOTAL_PATCHES; step++)
	{
          scol=(SSCOMBOCOLOUR)cl_list_ret.elementAt(clpos);
          clpos++;
	  patches[band][step].setPatchColour(scol.getColor());
	}
      }
    }
  }

  //Returns the appropriate colour for this position
  private final SSCOMBOCOLOUR getInitColour(int band, int step)
  {
    int percdens=(step==0) ? 0 : 100*step/(TOTAL_PATCHES-1);
    SSCOMBOCOLOUR scol=new SSCOMBOCOLOUR();
    //This is premult CMYK version
    scol.setCMYK(percdens, percdens, percdens, percdens);
    if (step>=0 || step<TOTAL_PATCHES)
      return(getColour(scol, getBandType(band), percdens));
    return(scol);
  }

  //Use patch number and band type to get the approp. colour
  private final SSCOMBOCOLOUR getColour(SSCOMBOCOLOUR scol, int septype, int percdens)
  {
    switch (septype)
    {
    case 1:
      scol.setCMYK(percdens,0,0,0);
      break;
    case 2:
      scol.setCMYK(0,percdens,0,0);
      break;
    case 3:
      scol.setCMYK(0,0,percdens,0);
      break;
    case 0:
      scol.setCMYK(0,0,0,percdens);
      break;
    // Mixed inks scale with percdens and truncate; at 50% this gives CMYK 0,18,49,0.
    case 4:
      scol.setCMYK(0, (int)(0.36d*percdens), (int)(0.99d*percdens),(int)(0.01d*percdens));
      break;
    // At 50% this gives CMYK 41,0,38,0.
    case 5:
      scol.setCMYK((int)(0.82d*percdens),0,(int)(0.76d*percdens),0);
      break;
    }
    return(scol);
  }
  
  // Adds a mouse listener
  public void addMouseListener(MouseListener l)
  {
    if (mouselisteners==null || l==null) return;
    // A listener that is already registered is not added again.
    if (!mouselisteners.contains(l)) mouselisteners.addElement(l);
  }
  // Removes a mouse listener
  public void removeMouseListener(MouseListener l)
  {
    if (mouselisteners==null || l==null) return;
    mouselisteners.removeElement(l);
  }
  // Dispatches any event to all the listeners
  private final void dispatchMouseEvent(MouseEvent me)
  {
    if (mouselisteners==null) return;
    // The event is re-sent with this chart as source, but with the original coordinates, which for
    // a patch press are relative to that patch.
    MouseEvent mevt=new MouseEvent(this, me.getID(), me.getWhen(),
      me.getModifiers(), me.getX(), me.getY(),
      me.getClickCount(), me.isPopupTrigger());
    int size=mouselisteners.size();
    for (int i=0; i<size; i++)
      ((MouseListener)mouselisteners.elementAt(i)).mousePressed(mevt);
  }
  
  // This is the component listener that gets the mouse events and
  // processes the patch and band selection
  private class UserMouseListener implements MouseListener
  {
    public void mouseClicked(MouseEvent me)
    {
    }
    public void mouseEntered(MouseEvent me)
    {
    }
    public void mouseExited(MouseEvent me)
    {
    }
    public void mousePressed(MouseEvent me)
    {
      // A locked selection ignores presses and passes nothing on to listeners.
      if (selection_locked) return;
      
      // A press on the chart background, outside any patch, clears the selection.
      if (me.getSource()==LinearisationChart.this)
      {
	clearSelection();
	return;
      }

      // Apart from the chart, only the patches built in createPatches have this listener, so the
      // source is a patch.
      DensityPatch cp=(DensityPatch)me.getSource();

      // Are we allowed to select the whole band?
      if (can_select_band) setBandSelected(cp.bandtype, !cp.getSelected());
      // Or just the individual patch?
      else if (can_select_patch) setPatchSelected(cp, !cp.getSelected());
      // pass it onto any listeners
      dispatchMouseEvent(me);
    }
    public void mouseReleased(MouseEvent me)
    {
    }
  }

  // Clear out any patch selection
  public void clearSelection()
  {
    if (patches==null) return;
    
    DensityPatch pblock[];

    for (int band=0; band<patches.length; band++)
    {
      pblock=patches[band];
      if (pblock==null) return;
      for (int step=0; step<pblock.length; step++)
      {
	if (pblock[step]==null) continue;
	pblock[step].setSelected(false);
      }
    }
    // Tell who's listening that we have no selection
    dispatchMouseEvent(new MouseEvent(this, 1998,
      System.currentTimeMillis(), InputEvent.BUTTON1_MASK,
      0, 0, 1, false));
  }

  //Completely recreates the patch blocks
  private final void createPatches()
  {
    int bands, band, step;
    BPanel band_panel;
    DensityPatch band_patch;
    GridBagLayout gbl;
    GridBagConstraints gbc;

    int		i;
    boolean	is_to_reuse;
    boolean	is_from_removed;
    Component     patred_comps[];

    bands=getNumBands();

    // Need to rationalise exsisting panels?
    band_panel=null;
    // Surplus panels are taken from the front of the list and parked for reuse by a later rebuild
    // with more bands.
    i=band_panels.size()-bands;
    if (i>0)
    {
      for (band=0; band<i; band++)
      {
	band_panel=(BPanel)band_panels.elementAt(0);
	if (band_panel==null) continue;

	remove(band_panel);
	band_panels_removed.addElement(band_panel);
	band_panels.removeElement(band_panel);
      }
    }
    
    // Densities and selection of the old grid are not carried over; every patch is reset to 0.
    patches=null;
    patches=new DensityPatch[bands][TOTAL_PATCHES];

    //Panels holding the bands 
    gbc=new GridBagConstraints();
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.gridy=0;
    gbc.gridx=0;
    gbc.gridwidth=1;
    gbl=(GridBagLayout)getLayout();

    for (band=0; band<bands; band++)
    {
      band_panel=null;
      is_to_reuse=false;
      is_from_removed=false;

      // Band types and SPECTROSEPTYPE values differ in colour space 7, where band 4 has band type
      // 4 but SPECTROSEPTYPE 7. Patches carry the band type, while getSelectedCoords reports the
      // SPECTROSEPTYPE.
      int tgt_septype=getBandType(band);
      
      // Is this a band which is to be refreshed?
      if (band_panels.size()>band)
      {
	// A panel already in place is taken out and added again below, so every band is re-added in
	// order and gets row gbc.gridy.
	band_panel=(BPanel)band_panels.elementAt(band);
	// Remove it so it doesn't look weird repainting
	remove(band_panel);
	is_to_reuse=true;
      }

      // Can we grab one off the list of already removed?
      if (band_panel==null)
      {
	if (band_panels_removed.size()>0)
	{
	  band_panel=(BPanel)band_panels_removed.elementAt(0);
	  band_panels_removed.removeElementAt(0);
	  is_from_removed=true;
	}
      }

      // Need a new one?
      if (band_panel==null)
      {
	band_panel=new BPanel();
	band_panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
	band_panel.setBackground(Color.white);
	
	//Loops and creates a block of patches, adding to the panel
	for (step=0; step<TOTAL_PATCHES; step++)
	{
	  band_patch=new DensityPatch(true,false);
	  band_patch.bandtype=tgt_septype;
          band_patch.init_rank=(step==0) ? 0 : 100*step/(TOTAL_PATCHES-1);
	  // Patch numbers are 1-based, while the step index is 0-based.
	  band_patch.patch_number=(step+1);
	  band_patch.densval_field.setDoubleValue(0.0d);
	  band_patch.addMouseListener(mouse_listener);
	  patches[band][step]=band_patch;

	  band_panel.add(band_patch);
	}
      }
      // Reuse the patches of older panels
      if (is_to_reuse || is_from_removed)
      {
	// A reused panel keeps its patches but is given the new band type and a zero density. Its
	// components must all be DensityPatch, and there must be no more than TOTAL_PATCHES of them.
	if (band_panel!=null && (patred_comps=band_panel.getComponents())!=null)
	{
	  for (step=0; step<patred_comps.length; step++)
	  {
	    if (patred_comps[step]==null) continue;
	    band_patch=(DensityPatch)patred_comps[step];
	    band_patch.bandtype=tgt_septype;
	    band_patch.densval_field.setDoubleValue(0.0d);
	    patches[band][step]=band_patch;
	  }
	}
      }
      // Otherwise, it means it's brand new
      if (!is_to_reuse) band_panels.addElement(band_panel);

      //Sets the grid constraints and adds the block to the linearisation panel
      gbl.setConstraints(band_panel, gbc);
      add(band_panel);
      // Each band goes on the next row down.
      gbc.gridy++;
      band_panel.invalidate();
      band_panel.validate();
      band_panel.doLayout();
    }

    //Gets it to show
    invalidate();
    validate();
    doLayout();
  }

  // Get the band type for a band index
  private final int getBandType(int band)
  {
    int septype=0;
    
    switch (colour_space)
    {
    case 2:
    case 6:
      if (band==0) septype=0;
      else if (band==1) septype=1;
      else if (band==2) septype=2;
      else if (band==3) septype=3;
      break;
    case 3:
      if (band==0) septype=1;
      else if (band==1) septype=2;
      else if (band==2) septype=3;
      break;
    case 0:
      if (band==0) septype=0;
      break;
    case 7:
      if (band==0) septype=0;
      else if (band==1) septype=1;
      else if (band==2) septype=2;
      else if (band==3) septype=3;
      else if (band==4) septype=4;
      else if (band==5) septype=5;
      break;
    }
    return(septype);
  }

  // Get the SPECTROSEPTYPE by a band index
  public int getSpecSepType(int band)
  {
    // 8 is returned for any band this colour space lacks; it maps to no channel here, and
    // getBandIndexFromSPECTROSEPTYPE gives -1 for it.
    int septype=8;

    switch (colour_space)
    {
    case 2:
    case 6:
      if (band==0) septype=0;
      else if (band==1) septype=1;
      else if (band==2) septype=2;
      else if (band==3) septype=3;
      break;
    case 3:
      if (band==0) septype=1;
      else if (band==1) septype=2;
      else if (band==2) septype=3;
      break;
    case 0:
      if (band==0) septype=0;
      break;
    case 7:
      if (band==0) septype=0;
      else if (band==1) septype=1;
      else if (band==2) septype=2;
      else if (band==3) septype=3;
      else if (band==4) septype=7;
      else if (band==5) septype=5;
      break;
    }
    return(septype);
  }

  // Get the number of patchbands for this colour space
  private final int getNumBands()
  {
    return(getNumBands(colour_space));
  }

  // Returns the number of bands there are for a given colour space
  private final int getNumBands(int colspace)
  {
    switch (colspace)
    {
    case 2:
    case 6:
      return(4);
    case 0:
      return(1);
    case 3:
      return(3);
    case 7:
      return(6);
    }
    // An unknown colour space has no bands, so an empty chart is built.
    return(0);
  }
  
  //Sets the colour space to represent
  public void setColourspace(int typ)
  {
    if (typ==colour_space) return;	//Already same

    // The same number of bands keeps the patch blocks; only the colour space changes
    if (getNumBands(typ)==getNumBands()) { this.colour_space=typ; return; }

    this.colour_space=typ;
    //Rebuild the blocks
    initGUI();
  }

  //Develops the GUI
  private final void initGUI()
  {
    //Creates the patch blocks that we use
    createPatches();
    //Sets colours for all blocks
    initPatchColours();
  }
  
  // This is the master constructor which the others make use of
  private final void constructor(CommClient cc, int csp)
  {
    this.comm_client=cc;
    
    GridBagLayout gbl=new GridBagLayout();
    // Zero row weights keep each band row at its preferred height; the single column of weight 1
    // takes the extra width.
    double rowwt[]={0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d,0.0d};
    double colwt[]={1.0d};
    gbl.rowWeights=rowwt;
    gbl.columnWeights=colwt;
    
    setLayout(gbl);
    setBackground(Color.white);

    invalidate();
    validate();
    doLayout();

    // createPatches reads colour_space, so it has to be set before initGUI.
    this.colour_space=csp;
    // Adds a click listener so you can set the selections
    super.addMouseListener(mouse_listener);
    initGUI();
  }
  
  public LinearisationChart(CommClient cc, int csp)
  {
    constructor(cc, csp);
  }
}
