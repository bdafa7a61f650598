/*
 * Paints SSJOB entries into a four-column BList (name, formatted size, originator and a status
 * text) and sizes tooltips for cells whose text is wider than the column. The constructor sets up
 * the columns, six visible rows, selection mode 1 and the data model's content DataFlavor for
 * SSJOB. size_tt clears paintall and stores the column in paint_index, and the next paint_bl draws
 * only that column before restoring both. A NullPointerException inside size_tt or paint_bl is
 * caught and turns into no tooltip or an abandoned paint.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;

import ss.awt.BList;
import ss.awt.BListCanvas;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.SSJOB;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.Calc;

public class SSJOB_Painter extends BListToolTipper implements BListPainter {
	private BList bList;
	private DefaultDataModel ddm;
	private BSelectionModel sm;
	private int row;
	private SSJOB job;
	boolean paintall = true;
	int paint_index = -1;

	// simple names
	private static final int COL_NAME = 0;
	private static final int COL_SIZE = 1;
	private static final int COL_RIP = 2;
	private static final int COL_STATUS = 3;
	
	public SSJOB_Painter(BList bL) {
		bList = bL;
		
		if (bList != null) {
			bList.setRowHeight(SSConstants.plainFont);
			bList.setHeaderWidth(400);
			bList.setNumberOfColumns(4);
			String[] headings = {LabelKit.getLabel(190), LabelKit.getLabel(365), LabelKit.getLabel(370), LabelKit.getLabel(380) };
			bList.setHeadings(headings);
			float[] percentages = { 0.35f, 0.5f, 0.7f, 1.0f };
			bList.setPercentages(percentages);
			Color[][] colours = { { Color.white, null }, { Color.white, null }, { Color.gray, null }, { Color.white, null } };
			bList.setColours(colours);
			int[] alignments = { 11, 12, 13, 12 };
			bList.setAlignments(alignments);
			bList.setVisibleRowCount(6);
			bList.getSelectionModel().setSelectionMode(1);
			
			// The SSJOB class is looked up once and kept in the static jobClass for later
			// painters.
			if (jobClass == null)
				jobClass = classForName("ss.data.SSJOB");
			
			((DefaultDataModel)bList.datamodel).setContentDataFlavor(new DataFlavor(jobClass, ""));
		} else {
			System.err.println(new StringBuffer().append(getClass()).append(" ** Error:: null bList").toString());
		}
	 }

	/**
	 * Reads the data model afresh on each call. The status text comes from getJobState, so its
	 * width is measured on the same string that paint_bl draws.
	 */
	public Dimension size_tt(int row, int column) {
		try {
			ddm = (DefaultDataModel) bList.getDataModel();
			SSJOB job = (SSJOB) ddm.get(row);
			
			if (job == null) return null;
			
			Font f = bList.getFont();
			FontMetrics fm = bList.getFontMetrics(f);	
			String x = null;
			int tw = 0;
			
			switch (column) {
			  case COL_NAME:
				x = job.name;
				break;
			  case COL_SIZE:
				x = Calc.fileSize(job.size);
				break;
			  case COL_RIP:
				x = job.originator;
				break;
			  case COL_STATUS:
				x = getJobState(job.queue, job.status, job.isRotating());
				break;
			  default:
				return null;
			}
			if (x == null) return null;
			
			tw = fm.stringWidth(x);
			// Returns null unless the text is at least as wide as the column less both insets.
			if (tw < bList.getHeaderWidths()[column] - BListCanvas.insets.left - BListCanvas.insets.right) return null;
				
			  paintall = false;
			  paint_index = column;
			
			  return new Dimension(tw + BListCanvas.insets.left + BListCanvas.insets.right, bList.canvas.row_height);
		} catch (NullPointerException npe) {
			return null;
		}
	}

	/**
	 * Draws rows start to end inclusive at positions relative to start. The selection background
	 * is painted even when the row's job is null, but cells are drawn only for a non-null job.
	 */
	public void paint_bl(Graphics g, int start, int end) {
		try {
		
			if (bList != null) {
				ddm = (DefaultDataModel) bList.getDataModel();
				sm = bList.getSelectionModel();
				
				for (int count = start; count <= end; count++) {
					job = (SSJOB) ddm.get(count);
					row = count - start;
					
					if (sm.isSelectedIndex (count)) {
						bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
					}
					
					if (job != null) {
						if (paintall) {
							bList.paintString(job.name, g, row, COL_NAME, truncate);
						} else {
							if (paint_index == COL_NAME) {
								bList.paintString(job.name, g, row, COL_NAME, truncate, true);
							}
						}
						
						if (paintall) {
							bList.paintString(Calc.fileSize(job.size), g, row, COL_SIZE, truncate);
						} else {
							if (paint_index == COL_SIZE) {
								bList.paintString(Calc.fileSize(job.size), g, row, COL_SIZE, truncate, true);
							}
						}
						
						if (paintall) {
							bList.paintString(job.originator, g, row, COL_RIP, truncate);
						} else {
							if (paint_index == COL_RIP) {
								bList.paintString(job.originator, g, row, COL_RIP, truncate, true);
							}
						}
						
						// The state string is built for each job even when its column is skipped.
						String s = getJobState(job.queue, job.status, job.isRotating());
						
						if (paintall) {
							bList.paintString (s, g, row, COL_STATUS, truncate);
						} else {
							if (paint_index == COL_STATUS) {
								bList.paintString(s, g, row, COL_STATUS, truncate, true);
							}
						}
					}
				}
			}
			
		// Reached only when no NullPointerException occurs. A caught one returns with paintall and
		// paint_index as size_tt left them.
		paintall = true;
		paint_index = -1;
		
		} catch (NullPointerException npe) {
			return;	
		}
	}
	/**
	 * Starts from the queue's enum label, or a fixed label while rotating. For queues 1, 3, 5 and
	 * 6 when not rotating, status 0 appends ing and any other status prefixes Waiting to. Queue 2
	 * falls through after first dropping the label's last character when status is 0, so a label
	 * abce becomes abcing. Other queues, and any rotating job, keep the label unchanged.
	 */
	private final String getJobState(int queue, int status, boolean isRotating) {
		String s = "Unknown";
		
		if (!isRotating) {
			s = EnumKit.getLabel(17, queue);
		} else {
			s = LabelKit.getLabel(10607);
		}
		
		switch (queue) {
		  case 2:
		    if ((!isRotating) && (status == 0)) {
		      s = s.substring(0, s.length() - 1);
		    }
		  case 1:
		  case 3:
		  case 5:
		  case 6:
		    if (!isRotating) {
		      if (status == 0)
			  	s += "ing";
              
	    	  else
	        	s = "Waiting to " + s;
	    	}
		    break;
		}
		return s;
	}
	
	// cached class of the job data, looked up on first use
	private static Class jobClass;
	
	/**
	 * Rethrows a missing class as the unchecked NoClassDefFoundError with the same message.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);

		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
