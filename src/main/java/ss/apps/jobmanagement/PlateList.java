package ss.apps.jobmanagement;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.basis.SSObject;
import ss.basis.SSTransferable;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.CMYKCOLOUR;
import ss.data.RIPJOBIMPOSE;
import ss.data.RIPJOBPAGE;
import ss.data.RIPJOBPATH;
import ss.data.SSJOB;
import ss.dnd.DNDManager;
import ss.dnd.event.DragSourceDragEvent;
import ss.guikits.ClientErrorKit;
import ss.util.ErrorBundle;
import ss.util.SinglePlate;

/**
 * Rows 0-3 always exist and are the c, m, y, k slots. Each holds either a real plate or that
 * slot's dummy plate. Rows from 4 on are spot colours. clear() sets this layout up, and every move
 * below keeps it.
 */
public class PlateList extends BList {

	//	normal list related state vars
	private final int INVALID_INDEX=-3;
	/**
	 * Row being dragged inside this list, or INVALID_INDEX when the plates come from outside. It
	 * is kept apart from -1, which means "end of list" as a drop index.
	 */
	private int last_selected=-3;

	//	primitives for EXTRA/LW/CT stuff
	private final int PATH_ARC=1000;
	private final int PATH_EX=1001;
	private final int PATH_CT=1002;
	private final int PATH_LW=1003;

	private VirtualPress vpress=null;

	private ActionListener action_listener=null;

	protected Vector select_vector=null;

	protected Vector delete_vector=null;

	private SinglePlate dummy_c_plate=null;
	private SinglePlate dummy_y_plate=null;
	private SinglePlate dummy_m_plate=null;
	private SinglePlate dummy_k_plate=null;

	private DATAINFO rip=null;

	private ss.awt.BPanel wiz_panel=null;


	public PlateList() {
		super();

		constructor(null);

	}

	public PlateList(int initial_size) {
		super(initial_size);

		constructor(null);

	}

	public PlateList(DNDManager manager) {
		super();

		constructor(manager);

	}

	public PlateList(DNDManager manager, int initial_size) {
		super(initial_size);

		constructor(manager);

	}


	private final void constructor(DNDManager manager) {

		//	want this list to be a dnd source and/or target
		if (manager != null)
			setDNDManager(manager);

		// The dummies must exist before clear(), which adds them to the model.
		createDummyPlates();

		clear();
	}


	public void addActionListener(ActionListener listener) {
		// Kept for the OK wizard that zapDuplicates shows.
		action_listener = listener;
		super.addActionListener(action_listener);
	}



	//	does the transferable have any interest for me?
	protected Vector checkTransferable(DragSourceDragEvent event) {

		// Accepts a drag only when its first plate comes from the RIP set by setRIP. If the list
		// already holds a real plate whose job has flag 0x10, the first dragged plate must also
		// belong to that same job id. Returns a new Vector with the same elements, or null when
		// rejected.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		Object data = null;
		Transferable transferable = null;
		Vector check_vec = null;

		if (event != null && (transferable = event.getTransferable()) != null) {

			//	see if the transferable contains either raw data or serialised data
			//	give the client/server a chance to survive
			try {

				check_vec = (Vector) transferable.getTransferData(dmodel.getContentDataFlavor());

				//	check the object
				if (((SinglePlate) check_vec.firstElement()).source_rip.db_sskey.sameAs(rip.db_sskey)) {

					boolean ok = true;
					int i = -1;

					//	if we arent empty
					if ((i = getFirstValidIndex()) != -1) {

						SinglePlate sp = (SinglePlate) dmodel.get(i);

						//	if the drop comes from a job drag
						//	check they are the same job
						if ((sp.job.flags & 0x10) != 0) {
							if (sp.job.jobid != ((SinglePlate) check_vec.firstElement()).job.jobid) {
								ok = false;
							}
						}

					}

					//	retain anything that's ok
					if (ok) {

						Vector v1 = check_vec;

						check_vec = new Vector(v1.size());

						for (int i1=0; i1<v1.size(); i1++) {
							check_vec.addElement(v1.elementAt(i1));
						}

					} else check_vec = null;

				} else check_vec = null;

			} catch (UnsupportedFlavorException ufe) {
				check_vec = null;
			} catch (IOException ioe) {
				System.err.println(this.getClass() + " ** Error:: checkTransferable() IOException: " + ioe.getMessage());
				check_vec = null;
			}

		}

		return(check_vec);
	}

	//	generic transferable
	public Transferable prepareTransferable(int action, Component dragSource) {

		// Dragging a dummy slot yields no transferable. delete_vector is set whenever anything is
		// selected, even if the drag is then refused.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		Object data = null;
		SSTransferable transferable = null;
		int[] selected=null;

		if ((selected = selectionmodel.getSelected()) != null && selected.length > 0) {

			//	needed for move/delete to work
			delete_vector = dmodel.get(selected);

			//	slim version of SSTransferable, preserves data, so saves bytes on transfer
			if (delete_vector.firstElement() instanceof Transferable) {
				transferable = new SSTransferable(((Transferable) delete_vector.firstElement()).getTransferDataFlavors());
			} else transferable = new SSTransferable(dmodel.getContentDataFlavor());

			//	check whether user is trying to drag c/y/m/k
			if (selected[0] == 0 || selected[0] == 1 || selected[0] == 2 || selected[0] == 3) {

				SinglePlate sp = (SinglePlate) dmodel.get(selected[0]);

				if (sp.outputplane == -40000 ||
				    sp.outputplane == -40001 ||
				    sp.outputplane == -40002 ||
				    sp.outputplane == -40003) {

					transferable=null;
					last_selected=INVALID_INDEX;
					return(transferable);
				}
			}

			//	no transferable if I'm not the source
			if (dragSource != canvas) {
				transferable = null;
				last_selected = INVALID_INDEX;
			} else {

				last_selected=selected[0];

				switch (action) {

					case 0:
						transferable=null;
					break;
					// Actions 1 and 2 send a clone of the first selected plate; action 3 sends the
					// plate object itself.
					case 1:
					case 2:
						transferable.add((SSObject) ((SSObject)dmodel.get(selected[0])).clone());
					break;
					case 3:
						transferable.add((SSObject) dmodel.get(selected[0]));
					break;
					default:
						System.err.println(this.getClass() + " ** Error:: dragSource.prepareTransferable() -- ACTION_?????, nulling transferable");
						last_selected = INVALID_INDEX;
						transferable=null;
					break;
				}

			}
		}

		return(transferable);
	}


	/**
	 * Gives each row its target plane from its position: rows 0-3 become 11-14 and spot row i
	 * becomes 16 + (i - 4), so row 6 gets 18 and plane 15 is never used. Dummy rows keep their
	 * -40000..-40003 sentinel.
	 */
	private final void reMapPlates() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		for (int i=0; i<dmodel.getSize(); i++) {

			SinglePlate sp = (SinglePlate) dmodel.get(i);

			//	recalculate the output plane for the move
			if (i == 0) {
				if (sp.new_outputplane != -40000) {
					sp.new_outputplane = 11;
				}
			} else if (i == 1) {
				if (sp.new_outputplane != -40001) {
					sp.new_outputplane = 12;
				}
			} else if (i == 2) {
				if (sp.new_outputplane != -40002) {
					sp.new_outputplane = 13;
				}
			} else if (i == 3) {
				if (sp.new_outputplane != -40003) {
					sp.new_outputplane = 14;
				}
			} else {
				//	future spot colours
				sp.new_outputplane = 16 + (i-4);
			}

			CMYKCOLOUR cmyk = sp.getCMYKCOLOUR();

			if (cmyk != null) {

				cmyk.id = sp.new_outputplane;

				//	somehow if we are trying to push a unknown colour to channel 11-14, merge it
				if (i > 3) {

					if ((sp.old_cmyk_colour.id == 11 || sp.old_cmyk_colour.id == 12 || sp.old_cmyk_colour.id == 13 || sp.old_cmyk_colour.id == 14)) {
						if (cmyk.name == null) {
							cmyk.flags |= 8;
						}
					}
				}
			}
		}

		repaint();
	}


	//	process the drop
	public boolean finalizeDrop(int action, Component component) {
		//	finalise nothing
		return(true);
	}


	/**
	 * Returns 2 when checkTransferable accepts the drag, 0 otherwise.
	 */
	public int isDroppable(DragSourceDragEvent event) {

		int type=0;

		Vector select_vec = null;

		if ((select_vec = checkTransferable(event)) != null) {
			type = 2;
		} else type = 0;

		return(type);
	}



	//	does path 1 match with path 2
	//	returns false if the lengths of the vectors don't match
	private final boolean matchPathnames(Vector path1, Vector path2) {

		// True only when both vectors have the same size and every pathname in path1 appears
		// somewhere in path2. Two empty vectors give false, because found never becomes true.
		boolean found=false;

		if (path1 != null && path2 != null) {

			//	if not the same size, defo don't match
			if (path1.size() != path2.size()) return(found);

			int numfound = 0;
			int currentsize = 0;
			int count = 0;

			for (int j=0; j<path1.size(); j++) {

				RIPJOBPATH r1 = (RIPJOBPATH) path1.elementAt(j);

				found = false;

				for (int i=0; i<path2.size(); i++) {

					RIPJOBPATH r2 = (RIPJOBPATH) path2.elementAt(i);

					if (r1.pathname.equals(r2.pathname)) {
						found = true;
						break;
					}
				}

				if (!found) break;

			}

		}

		return(found);
	}


	//	delete any duplicated drops from the drop list
	private final void zapDuplicates() {

		// Drops from select_vector every plate whose CT and LW paths and input plane match a row
		// already in the list. Plates with neither CT nor LW count as matching any row that also
		// has neither. The user is told how many were removed.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		boolean have_extra_s=true;
		boolean have_ct_s=true;
		boolean have_lw_s=true;
		boolean ct_matching=false;
		boolean lw_matching=false;

		Object e1=null;
		Object e2=null;
		int deleted=0;

		// Walks backwards so removeElement does not skip the next element.
		for (int i1 = select_vector.size()-1; i1 >= 0; i1--) {

			SinglePlate sp1 = (SinglePlate) select_vector.elementAt(i1);

			for (int i2=0; i2<dmodel.getSize(); i2++) {

				SinglePlate sp2 = (SinglePlate) dmodel.get(i2);

				ct_matching = lw_matching = false;

				//	test ct
				if (sp2.hasCT && sp1.hasCT) {

					if (matchPathnames(sp2.ct_vec, sp1.ct_vec)) {

						if (sp2.inputplane == sp1.inputplane) {
							ct_matching = true;
						}

					}
				}

				if (!sp2.hasCT && !sp1.hasCT) {
					ct_matching = true;
				}

				//	test lw
				if (sp2.hasLW && sp1.hasLW) {

					if (matchPathnames(sp2.lw_vec, sp1.lw_vec)) {

						if (sp2.inputplane == sp1.inputplane) {
							lw_matching = true;
						}

					}
				}

				if (!sp2.hasLW && !sp1.hasLW) {
					lw_matching = true;
				}

				//	if fully matching, then bin it
				if (ct_matching && lw_matching) {
					select_vector.removeElement(sp1);
					deleted++;
					break;
				}
			}
		}

		//	if we deleted something tell the user
		if (deleted > 0 && vpress != null) {

			// Message 380 is filled with the number of plates removed through $NUMBER$.
			CallbackInfo info = new CallbackInfo(380);
			info.addPair("$NUMBER$", ("" + deleted));

			ErrorBundle errorBundle = ClientErrorKit.getErrorBundle(info);

			if (errorBundle != null) {
				errorBundle.wizard = vpress.get_GenericOK_Wizard(action_listener);
				vpress.displayError(errorBundle);
			}
		}
	}


	//	before data dropped, need to resolve certain conflicts
	public void preProcessDrop(int drop_index, boolean ignore_file_drops) {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		// INVALID_INDEX means select_vector holds plates from outside. Otherwise this is a move of
		// row last_selected within the list.
		if (last_selected == INVALID_INDEX) {

			//	delete any duplicated drops from the drop list
			zapDuplicates();

			if (select_vector.size() > 0) {

				SinglePlate sp=null;

				//	allow dnd drops, have to handle channels 11-14
				if (drop_index >= 0 && drop_index <= 3) {

					//	don't want more than one dnd
					if (ignore_file_drops && select_vector.size() == 1) {

						sp = (SinglePlate) select_vector.firstElement();
						dmodel.set(sp, drop_index);

					//	have to distribute over channels 11-14
					} else {

						boolean have_c=false, have_m=false, have_y=false, have_k=false;

						Vector other_vec = new Vector();

						for (int i=0; i<select_vector.size(); i++) {

							sp = (SinglePlate) select_vector.elementAt(i);

							if (sp.outputplane == 11 && have_c == false) {
								dmodel.set(sp, 0);
								have_c = true;
							} else if (sp.outputplane == 12 && have_m == false) {
								dmodel.set(sp, 1);
								have_m = true;
							} else if (sp.outputplane == 13 && have_y == false) {
								dmodel.set(sp, 2);
								have_y = true;
							} else if (sp.outputplane == 14 && have_k == false) {
								dmodel.set(sp, 3);
								have_k = true;
							} else other_vec.addElement(sp);

						}

						if (other_vec.size() > 0) {

							if (dmodel.getSize() > 4) {
								dmodel.insert(other_vec, 4);
							} else dmodel.add(other_vec);
						}
					}

				//	insert at non cmyk spot
				} else if (drop_index > 3) {

					// One plate replaces the row it lands on; several are inserted before it.
					if (select_vector.size() == 1) {
						dmodel.set(select_vector.firstElement(), drop_index);
					} else dmodel.insert(select_vector, drop_index);

				//	insert at the end
				} else if (drop_index == -1) {
					dmodel.add(select_vector);
				} else {
					select_vector = null;
					return;
				}

			}

			int[] sel;

			if ((sel = dmodel.getIndexes(select_vector)) != null) {
				selectionmodel.clearSelection();
				selectionmodel.setSelected(sel);
			}

		} else {

			SinglePlate sp = (SinglePlate) dmodel.get(last_selected);

			//	moving a spot colour
			if (last_selected != 0 && last_selected != 1 && last_selected != 2 && last_selected != 3) {

				//	insert at end
				if (drop_index == -1) {
					dmodel.remove(last_selected);
					dmodel.add(sp);
					selectionmodel.setSelectionInterval(dmodel.getSize()-1, dmodel.getSize()-1);
				} else {

					selectionmodel.clearSelection();

					SinglePlate sp1 = (SinglePlate) dmodel.get(drop_index);

					//	moving onto c/y/m/k
					if (sp1.outputplane == -40000) {

						dmodel.set(sp, 0);
						dmodel.remove(last_selected);

					} else if (sp1.outputplane == -40001) {

						dmodel.set(sp, 1);
						dmodel.remove(last_selected);

					} else if (sp1.outputplane == -40002) {

						dmodel.set(sp, 2);
						dmodel.remove(last_selected);

					} else if (sp1.outputplane == -40003) {

						dmodel.set(sp, 3);
						dmodel.remove(last_selected);

					} else {
						dmodel.swap(last_selected, drop_index);
					}

					selectionmodel.setSelectionInterval(drop_index, drop_index);
				}

			//	move c/m/y/k, swap of dummy<->dummy fails, need to clear
			} else {

				// Moving a c/m/y/k plate first puts the dummy back in its old slot, so rows 0-3
				// never go empty. Swapping with a dummy would leave a dummy in the wrong colour
				// slot.
				if (drop_index == -1) {
					clear(last_selected);
					dmodel.add(sp);
					selectionmodel.setSelectionInterval(dmodel.getSize()-1, dmodel.getSize()-1);
				} else {

					SinglePlate sp1 = (SinglePlate) dmodel.get(drop_index);

					if (sp1 == dummy_c_plate || sp1 == dummy_m_plate || sp1 == dummy_y_plate || sp1 == dummy_k_plate) {
						clear(last_selected);
						dmodel.set(sp, drop_index);
					} else dmodel.swap(last_selected, drop_index);

					selectionmodel.setSelectionInterval(drop_index, drop_index);
				}
			}


			// The move is over; later drops count as coming from outside until a new drag starts
			// here.
			last_selected = INVALID_INDEX;
		}

	}


	public int processDrop(DragSourceDragEvent event) {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		Object data = null;

		// Returns 2 when plates were dropped and 0 otherwise. vpress must be set before a drop
		// lands.
		//	plates dragged in from another list are never a move of a row of this one
		if (event.getSource() != canvas) last_selected = INVALID_INDEX;

		if ((select_vector = checkTransferable(event)) != null) {

			int drop_index = locationToIndex(event.getPoint());

			if (select_vector != null) {

				if (select_vector.size() > 0) {

					//	resolve any problems with the added plates
					//	true is a flag to signal whether to delete dnd plates
					preProcessDrop(drop_index, true);

					//	remap up any planes, if need be
					reMapPlates();

					//	update the buttons
					vpress.updateButtonState(selectionmodel.getSelected());

				} else {
					return(0);
				}

			} else {
				return(0);
			}

		} else {
			return(0);
		}

		return(2);
	}



	//	add the vector of collapsed plates, add appropriately
	public void addPlates(int dropSource, Vector plate_vec, boolean ignore_file_drops) {

		// Nothing is added unless plate_vec is non-empty and its first element is a SinglePlate.
		if (plate_vec == null) return;
		if (plate_vec.size() == 0) return;
		if (!(plate_vec.firstElement() instanceof SinglePlate)) return;

		//	backup up current selection, in case we drag (which will zap it)
		//	into a cmyk row (which will clear but really the selection is still there)
		int[] sel = selectionmodel.getSelected();

		//	clear the selection, we'll setup this again
		selectionmodel.clearSelection();

		last_selected = INVALID_INDEX;

		select_vector = plate_vec;

		//	fixup drop point
		switch (dropSource) {

			//	add to c plate
			case 2:
				preProcessDrop(0, ignore_file_drops);
			break;

			//	add to m plate
			case 3:
				preProcessDrop(1, ignore_file_drops);
			break;

			//	add to y plate
			case 4:
				preProcessDrop(2, ignore_file_drops);
			break;

			//	add to k plate
			case 5:
				preProcessDrop(3, ignore_file_drops);
			break;

			//	insert at drop position
			default :

				//	try and resolve an appropriate index
				if (sel != null) {

					//	if they were trying to insert onto cmyk plate, user probably didn't realise
					//	that the drop system has to duplicate so they said $%&£ it and tried again
					if (sel[0] <= 3) {
						preProcessDrop(-1, ignore_file_drops);
					} else preProcessDrop(sel[0], ignore_file_drops);

				//	we have a dnd on a non-compliant area, just tack on the end of the list
				} else {
					preProcessDrop(-1, ignore_file_drops);
				}

			break;
		}

		//	remap any changes
		reMapPlates();

		//	update the button state
		vpress.updateButtonState(selectionmodel.getSelected());

		int[] sel_indices;

		//	set the selection
		if ((sel_indices = ((DefaultDataModel) datamodel).getIndexes(select_vector)) != null) {
			selectionmodel.setSelected(sel_indices);
		}

	}


	//	find first 'real' plate
	public int getFirstValidIndex() {

		// With fewer than 5 rows, returns the first slot that is not its dummy, or -1 when all
		// four are dummies. With 5 or more rows it always returns 4, the first spot row.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		int position = 0;

		//	if only 4 I may be looking at a row of only dummy cmyk plates
		if (dmodel.getSize() < 5) {

			if (dmodel.get(0) != dummy_c_plate) {
				position = 0;
			} else if (dmodel.get(1) != dummy_m_plate) {
				position = 1;
			} else if (dmodel.get(2) != dummy_y_plate) {
				position = 2;
			} else if (dmodel.get(3) != dummy_k_plate) {
				position = 3;
			} else return(-1);

		} else position = 4;

		return(position);
	}


	//	clear the list, reset to dummy values
	public void clear() {

		// Leaves exactly the four dummies in order c, m, y, k.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		//	delete all contents
		dmodel.removeAll();

		//	add the default fill objects for the dnd ripple work
		dmodel.add(dummy_c_plate);
		dmodel.add(dummy_m_plate);
		dmodel.add(dummy_y_plate);
		dmodel.add(dummy_k_plate);
	}


	//	clear the list, reset to dummy values
	public void clear(int[] positions) {

		// Slots 0-3 get their dummy back; any other position is removed. A null array does
		// nothing.
		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		if (positions == null) return;

		// Highest row first, so a removal does not shift rows still to be cleared.
		positions = (int[]) positions.clone();
		Arrays.sort(positions);

		for (int i=positions.length-1; i>=0; i--) {

			if (positions[i] == 0) {
				dmodel.set(dummy_c_plate, 0);
			} else if (positions[i] == 1) {
				dmodel.set(dummy_m_plate, 1);
			} else if (positions[i] == 2) {
				dmodel.set(dummy_y_plate, 2);
			} else if (positions[i] == 3) {
				dmodel.set(dummy_k_plate, 3);
			} else dmodel.remove(positions[i]);

		}

		//	the spot rows below a removed one move up: their planes follow
		reMapPlates();
	}


	//	clear the list, reset to dummy values
	public void clear(int position) {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		// -1 means no position and is ignored.
		if (position == -1) return;

		if (position == 0) {
			dmodel.set(dummy_c_plate, 0);
		} else if (position == 1) {
			dmodel.set(dummy_m_plate, 1);
		} else if (position == 2) {
			dmodel.set(dummy_y_plate, 2);
		} else if (position == 3) {
			dmodel.set(dummy_k_plate, 3);
		} else {
			dmodel.remove(position);
		}

	}


	//	are we in virgin state?
	public boolean isClear() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		boolean clear = false;

		// True only when the list is exactly the four dummy plates.
		if (dmodel.getSize() < 5 &&
		    dmodel.get(0) == dummy_c_plate &&
		    dmodel.get(1) == dummy_m_plate &&
		    dmodel.get(2) == dummy_y_plate &&
		    dmodel.get(3) == dummy_k_plate) {

			clear = true;
		}

		return(clear);
	}



	/**
	 * The sentinels -40000..-40003 mark dummy c, m, y, k. They are put in the output, new output
	 * and input planes and in the colour id, so reMapPlates and every outputplane test can tell a
	 * dummy apart from a real plate.
	 */
	private final void createDummyPlates() {

		CMYKCOLOUR cc=null;

		//	cyan plate
		dummy_c_plate = new SinglePlate(null);
		dummy_c_plate.outputplane = -40000;
		dummy_c_plate.new_outputplane = -40000;
		dummy_c_plate.inputplane = -40000;
		dummy_c_plate.hasCT = false;
		dummy_c_plate.hasLW = false;
		dummy_c_plate.hasExtra = false;
		dummy_c_plate.hasArchive = false;
		cc = new CMYKCOLOUR();
		cc.id = -40000;
		cc.c = (char) 255;
		cc.rgb = SSConstants.RGB_CYAN;
		dummy_c_plate.setCMYKCOLOUR(cc);

		//	magenta plate
		dummy_m_plate = new SinglePlate(null);
		dummy_m_plate.outputplane = -40001;
		dummy_m_plate.new_outputplane = -40001;
		dummy_m_plate.inputplane = -40001;
		dummy_m_plate.hasCT = false;
		dummy_m_plate.hasLW = false;
		dummy_m_plate.hasExtra = false;
		dummy_m_plate.hasArchive = false;
		cc = new CMYKCOLOUR();
		cc.id = -40001;
		cc.m = (char) 255;
		cc.rgb = SSConstants.RGB_MAGENTA;
		dummy_m_plate.setCMYKCOLOUR(cc);

		//	yellow plate
		dummy_y_plate = new SinglePlate(null);
		dummy_y_plate.outputplane = -40002;
		dummy_y_plate.new_outputplane = -40002;
		dummy_y_plate.inputplane = -40002;
		dummy_y_plate.hasCT = false;
		dummy_y_plate.hasLW = false;
		dummy_y_plate.hasExtra = false;
		dummy_y_plate.hasArchive = false;
		cc = new CMYKCOLOUR();
		cc.id = -40002;
		cc.y = (char) 255;
		cc.rgb = SSConstants.RGB_YELLOW;
		dummy_y_plate.setCMYKCOLOUR(cc);

		//	black plate
		dummy_k_plate = new SinglePlate(null);
		dummy_k_plate.outputplane = -40003;
		dummy_k_plate.new_outputplane = -40003;
		dummy_k_plate.inputplane = -40003;
		dummy_k_plate.hasCT = false;
		dummy_k_plate.hasLW = false;
		dummy_k_plate.hasExtra = false;
		dummy_k_plate.hasArchive = false;
		cc = new CMYKCOLOUR();
		cc.id = -40003;
		cc.k = (char) 255;
		cc.rgb = SSConstants.RGB_BLACK;
		dummy_k_plate.setCMYKCOLOUR(cc);

	}



	public void setRIP(DATAINFO rip) {
		this.rip = rip;
	}


	public void setVirtualPress(VirtualPress virtualpress) {
		vpress = virtualpress;
	}


	/**
	 * The job type of the first non-dummy row, or 0 if there is none.
	 */
	public int getJobType() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		int jobtype = 0;

		for (int i=0; i<dmodel.getSize(); i++) {

			SinglePlate sp = (SinglePlate) dmodel.get(i);

			if (sp.outputplane != -40000 &&
			    sp.outputplane != -40001 &&
			    sp.outputplane != -40002 &&
			    sp.outputplane != -40003) {

				jobtype = sp.job.jobtype;
				break;
			}
		}

		return(jobtype);
	}

	/**
	 * "VPress " plus the first real plate's job name, or "VPress job" if there is none.
	 */
	public String getJobName() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		String jobname = "VPress job";

		for (int i=0; i<dmodel.getSize(); i++) {

			SinglePlate sp = (SinglePlate) dmodel.get(i);

			if (sp.outputplane != -40000 &&
			    sp.outputplane != -40001 &&
			    sp.outputplane != -40002 &&
			    sp.outputplane != -40003) {

				jobname = "VPress " + sp.job.name;
				break;
			}
		}

		return(jobname);
	}



	/**
	 * Any plate entry still flagged not_used after remapPlanes is set to output plane 0.
	 */
	private final void cleanup(RIPJOBPAGE page) {

		//	have to fixup un-mapped mono plates, rip appends them above the cmyk planes
		//	bad stuff, just reset the plane to 0
		Vector paths;

		//	GX
		paths=page.gxfiles;
		if (paths != null) {
			for (int i=0; i<paths.size(); i++) {

				RIPJOBPATH path = (RIPJOBPATH) paths.elementAt(i);

				if (path.plates.data != null) {
					for (int j=0; j<path.plates.data.length; j++) {
						if (path.plates.data[j].not_used) {
							path.plates.data[j].outputplane = 0;
						}
					}
				}
			}
		}

		//	text
		paths=page.txfiles;
		if (paths != null) {
			for (int i=0; i<paths.size(); i++) {

				RIPJOBPATH path = (RIPJOBPATH) paths.elementAt(i);

				if (path.plates.data != null) {
					for (int j=0; j<path.plates.data.length; j++) {
						if (path.plates.data[j].not_used) {
							path.plates.data[j].outputplane = 0;
						}
					}
				}
			}
		}

		//	extra
		paths=page.extrafiles;
		if (paths != null) {
			for (int i=0; i<paths.size(); i++) {

				RIPJOBPATH path = (RIPJOBPATH) paths.elementAt(i);

				if (path.plates.data != null) {
					for (int j=0; j<path.plates.data.length; j++) {
						if (path.plates.data[j].not_used) {
							path.plates.data[j].outputplane = 0;
						}
					}
				}
			}
		}

		//	archive
		paths=page.archivefiles;
		if (paths != null) {
			for (int i=0; i<paths.size(); i++) {

				RIPJOBPATH path = (RIPJOBPATH) paths.elementAt(i);

				if (path.plates.data != null) {
					for (int j=0; j<path.plates.data.length; j++) {
						if (path.plates.data[j].not_used) {
							path.plates.data[j].outputplane = 0;
						}
					}
				}
			}
		}
	}



	/**
	 * Rewrites plate output planes inside the path objects held in path_hash, which are the same
	 * clones collectPaths put into the page vectors. It must run after reMapPlates has set
	 * new_outputplane on every row, and it finishes with cleanup.
	 */
	private final void remapPlanes(RIPJOBPAGE page, Hashtable path_hash) {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		//	remap the planes of every plate
		for (int i=0; i<dmodel.getSize(); i++) {

			SinglePlate sp = (SinglePlate) dmodel.get(i);

			//	map the ct objects
			if (sp.hasCT) {
				Vector cts = sp.ct_vec;
				for (int j=0; j<cts.size(); j++) {

					RIPJOBPATH test_path = null;
					RIPJOBPATH path = (RIPJOBPATH) cts.elementAt(j);

					if ((test_path = (RIPJOBPATH) path_hash.get(path.pathname)) != null) {

						if (test_path.plates.data != null) {

							for (int k=0; k<test_path.plates.data.length; k++) {

								//	if its the same orig plane, remap it
								if (test_path.plates.data[k].outputplane == sp.outputplane && test_path.plates.data[k].not_used) {
									test_path.plates.data[k].outputplane = sp.new_outputplane;
									test_path.plates.data[k].not_used = false;
								}
							}
						}
					}
				}
			}

			//	map the lw objects
			if (sp.hasLW) {
				Vector cts = sp.lw_vec;
				for (int j=0; j<cts.size(); j++) {

					RIPJOBPATH test_path = null;
					RIPJOBPATH path = (RIPJOBPATH) cts.elementAt(j);

					if ((test_path = (RIPJOBPATH) path_hash.get(path.pathname)) != null) {

						if (test_path.plates.data != null) {

							for (int k=0; k<test_path.plates.data.length; k++) {

								//	if its the same orig plane, remap it
								if (test_path.plates.data[k].outputplane == sp.outputplane && test_path.plates.data[k].not_used) {
									test_path.plates.data[k].outputplane = sp.new_outputplane;
									test_path.plates.data[k].not_used = false;
								}
							}
						}
					}
				}
			}

			//	map the extra objects
			if (sp.hasExtra) {
				Vector cts = sp.extras_vec;
				for (int j=0; j<cts.size(); j++) {

					RIPJOBPATH test_path = null;
					RIPJOBPATH path = (RIPJOBPATH) cts.elementAt(j);

					if ((test_path = (RIPJOBPATH) path_hash.get(path.pathname)) != null) {

						if (test_path.plates.data != null) {

							for (int k=0; k<test_path.plates.data.length; k++) {

								//	if its the same orig plane and not plane 0, remap it
								if (test_path.plates.data[k].outputplane == sp.outputplane && test_path.plates.data[k].outputplane != 0) {
									if (test_path.plates.data[k].not_used) {
										test_path.plates.data[k].outputplane = sp.new_outputplane;
										test_path.plates.data[k].not_used = false;
									}
								} else if (test_path.plates.data[k].outputplane == 0) {
									test_path.plates.data[k].not_used = false;
								}
							}
						}
					}
				}
			}

			//	map the archive objects
			if (sp.hasArchive) {

				Vector cts = sp.archive_vec;

				for (int j=0; j<cts.size(); j++) {

					RIPJOBPATH test_path = null;
					RIPJOBPATH path = (RIPJOBPATH) cts.elementAt(j);

					if ((test_path = (RIPJOBPATH) path_hash.get(path.pathname)) != null) {

						if (test_path.plates.data != null) {

							for (int k=0; k<test_path.plates.data.length; k++) {

								//	if its the same orig plane and not plane 0, remap it
								if (test_path.plates.data[k].outputplane == sp.outputplane && test_path.plates.data[k].outputplane != 0) {
									if (test_path.plates.data[k].not_used) {
										test_path.plates.data[k].outputplane = sp.new_outputplane;
										test_path.plates.data[k].not_used = false;
									}
								} else if (test_path.plates.data[k].outputplane == 0) {
									test_path.plates.data[k].not_used = false;
								}
							}
						}
					}
				}
			}
		}

		cleanup(page);
	}


	/**
	 * Adds a clone of path unless path_vec already holds that pathname, so the first one wins.
	 * path_hash is keyed by pathname across all four path kinds.
	 */
	private final void addPath(RIPJOBPATH path, Vector path_vec, Hashtable path_hash) {

		boolean found = false;

		if (path_vec.size() != 0) {

			for (int i=0; i<path_vec.size(); i++) {

				RIPJOBPATH rp = (RIPJOBPATH) path_vec.elementAt(i);

				if (rp.pathname.equals(path.pathname)) {
					found = true;
					break;
				}
			}

			if (!found) {
				RIPJOBPATH npath = (RIPJOBPATH) path.clone();
				path_vec.addElement(npath);
				path_hash.put(npath.pathname, npath);
			}

		} else {
			RIPJOBPATH npath = (RIPJOBPATH) path.clone();
			path_vec.addElement(npath);
			path_hash.put(npath.pathname, npath);
		}

	}


	/**
	 * Replaces the page's path vectors and flags. Flags are ORed over all job pages, resolutions
	 * take the maximum, and pagenum comes from the last page seen. Rows with no job or pages add
	 * only their paths.
	 */
	private final Hashtable collectPaths(RIPJOBPAGE page) {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		SinglePlate sp = null;
		Hashtable path_hash = new Hashtable();

		page.gxfiles = new Vector();
		page.txfiles = new Vector();
		page.extrafiles = new Vector();
		page.archivefiles = new Vector();
		page.flags=0;

		for (int i=0; i<dmodel.getSize(); i++) {

			sp = (SinglePlate) dmodel.get(i);

			//	take resolution stuff
			if (sp.job != null && sp.job.page != null && sp.job.page.size() > 0) {

				for (int j=0; j<sp.job.page.size(); j++) {

					RIPJOBPAGE rp = (RIPJOBPAGE) sp.job.page.elementAt(j);

					page.flags |= rp.flags;
					page.wres = Math.max(page.wres, rp.wres);
					page.hres = Math.max(page.hres, rp.hres);
					page.pagenum = rp.pagenum;
				}
			}

			//	collect the ct objects
			if (sp.hasCT) {

				Vector cts = sp.ct_vec;

				for (int j=0; j<cts.size(); j++) {
					addPath((RIPJOBPATH) cts.elementAt(j), page.gxfiles, path_hash);
				}
			}

			//	collect the lw objects
			if (sp.hasLW) {

				Vector cts = sp.lw_vec;

				for (int j=0; j<cts.size(); j++) {
					addPath((RIPJOBPATH) cts.elementAt(j), page.txfiles, path_hash);
				}
			}

			//	collect the extra objects
			if (sp.hasExtra) {

				Vector cts = sp.extras_vec;

				for (int j=0; j<cts.size(); j++) {
					addPath((RIPJOBPATH) cts.elementAt(j), page.extrafiles, path_hash);
				}
			}

			//	collect the archive objects
			if (sp.hasArchive) {

				Vector cts = sp.archive_vec;

				for (int j=0; j<cts.size(); j++) {
					addPath((RIPJOBPATH) cts.elementAt(j), page.archivefiles, path_hash);
				}
			}

		}

		return(path_hash);
	}


	/**
	 * One cloned colour per spot row from row 4 on. With 4 rows or fewer, the array is empty,
	 * never null.
	 */
	private final CMYKCOLOUR[] findColours() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		CMYKCOLOUR[] cols=null;

		if(dmodel.getSize() > 4) {

			cols = new CMYKCOLOUR[dmodel.getSize()-4];

			for (int i=4; i<dmodel.getSize(); i++) {

				SinglePlate sp = (SinglePlate) dmodel.get(i);
				CMYKCOLOUR cc = (CMYKCOLOUR) sp.getCMYKCOLOUR().clone();

				//	preserve the 0x10 flag of the original colour
				if ((sp.old_cmyk_colour.flags & 0x10) != 0) {
					cc.flags |= 0x10;
				}

				cols[i-4] = cc;
			}

		} else cols = new CMYKCOLOUR[0];

		return(cols);
	}



	public RIPJOBPAGE getRIPJOBPAGE() {

		DefaultDataModel dmodel = (DefaultDataModel) datamodel;

		RIPJOBPAGE page = new RIPJOBPAGE();

		//	return all the paths
		Hashtable path_hash = collectPaths(page);

		//	remap old planes to new ones
		remapPlanes(page, path_hash);

		CMYKCOLOUR[] cols = findColours();

		page.colours.data = cols;
		page.colours.no_elements = cols.length;

		page.flags |= 8;

		page.recalculateSize();

		return(page);
	}


	/**
	 * The job is first reset to flags 0, no imposition and units 1. The imposition and units are
	 * copied only when the first real plate's job has flag 0x10.
	 */
	public void finaliseSSJOB(SSJOB job) {

		if (job != null) {

			//	flag up as default
			job.flags = 0;
			job.impose = null;

			//	units of measurement
			job.imposeunits = 1;

			//	make sure we have a plate that's an imposition
			int valid = getFirstValidIndex();

			if (valid != -1) {

				DefaultDataModel dmodel = (DefaultDataModel) datamodel;

				SinglePlate sp = (SinglePlate) dmodel.get(valid);

				//	check whether job has imposition vector, move over if found
				if ((sp.job.flags & 0x10) != 0) {

					job.flags = sp.job.flags;
					job.imposeunits = sp.job.imposeunits;

					if (sp.job.impose != null) {

						job.impose = new Vector();

						for (int i=0; i<sp.job.impose.size(); i++) {

							// Each entry is cloned before pageflags 8 is set, so the source job's
							// entries are not changed through this vector.
							RIPJOBIMPOSE ji = (RIPJOBIMPOSE) ((RIPJOBIMPOSE) sp.job.impose.elementAt(i)).clone();

							ji.pageflags |= 8;

							job.impose.addElement(ji);
						}

					} else job.impose = null;
				}
			}
		}
	}


}
