package ss.apps.configuration;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.InputField;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.data.BM_UNITS;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.SSKEY_ELEMENT;
import ss.guikits.EnumKit;

public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener,LUTChangedListener,ColourChangedListener,ImposChangedListener,DensityLUTChangedListener,ICCTweakChangedListener{

	
	/**reference to this panel as the top panel*/
	private BPanel topPanel = this;

	/** the pagesettup that holds all of the variable data */
	private PAGESETUP page_setup = null;

	/** the output driver entries behind the output driver choice **/
	private Vector vecODLists = new Vector();
	
	private SSKEY_ELEMENT last_printer = SSKEY_ELEMENT.NULL;
	
	/** the infos of the output driver */
	private OUTPUTDRIVERINFO output_driver_info = null;
		
	/**
	 * The display units used to convert the stored tile overlap before it is shown.
	 */
	private int UNITS;
	
	/**the panel that holds the output and publish folder*/
	private BPanel publshPanel;
	/**the choice for the choosing the output device*/
	private BChoice output_driverChoice;
	
	/**the tick box for the MAC folder*/
	private Checkbox macFolderTick;
	/**the tick box for the WIN folder*/
	private Checkbox winFolderTick;
	/**the tick box for the NFS folder*/
	private Checkbox nfsFolderTick;
	/**the tick box for the MAC printer*/
	private Checkbox macPrinterTick;
	/**the tick box for the WIN printer*/
	private Checkbox winPrinterTick;
	/**the tick box for the LPD printer*/
	private Checkbox LPDPrinterTick;
	/**the tick box for the TCP printer*/
	private Checkbox TCPPortTick;
	/**the field for entering the port number of the TCP printer*/
	private InputField TCPPortField;
	
	/**the tick box to turn on colour correction*/
	private Checkbox useICCTick;
	/**the choice for the rendering profile*/
	private BChoice renderProfileChoice;
	/**the label for the proofing profile*/
	private Label prooferICCLabel;
	/**the checkbox for retaining black */
	private Checkbox retainBlackTick;
	/**the file browser button for the proofing profile*/
	private BButton prooferICCButton;
	/**the choice for the colour space of the output*/
	private BChoice colourSpaceChoice;
	/**the choice for the antialiasing of the output*/
	private BChoice antialiasChoice;
	/**the choice for the resampling of the output*/
	private BChoice resampleChoice;
	/**the choice for the resolution of the output*/
	private BChoice resolutionChoice;
	/**the choice for the type of screening to apply to the output*/
	private BChoice screeningChoice;
	/**the choice for the shape of the dots of the screening*/
	private BChoice dotShapeChoice;
	/**the panel that holds the halftone data */
	private BPanel halftonePanel;
	
	/**the tick box for mirroring*/
	private Checkbox mirrorTick;
	/**the tick box for negative*/
	private Checkbox negativeTick;
	/**the tick box for bounding boxes*/
	private Checkbox boundingBoxTick;
	/**the tick box for borders*/
	private Checkbox drawBorderTick;
	/**the tick box for Simple RGB/CMYK*/
	private Checkbox simpleRGBCMYKTick;
	/**the tick box for slugs*/
	private Checkbox sluglineTick;
	/**the tick box for brief slugs*/
	private Checkbox sluglineBriefTick;
	/**the tick box failing RGB files*/
	private Checkbox failRGBTick;
	/**the tick box for colour keys*/
	private Checkbox colourKeysTick;
	/**the tick box for black separated files*/
	private Checkbox blackSepsTick;
	
	/**the choice for the type of descreening applied*/
	private BChoice descreenChoice;
	/**the choice for the type of rotation to apply*/
	private BChoice autorotateChoice;
	/**the choice for the type of scaling to apply*/
	private BChoice autoscaleChoice;
	/**the tick box for turning on page centering */
	private Checkbox pageCentringTick;
	/**the tick box for turning on vertical page centering */
	private Checkbox pageVerticalCentringTick;
	/**the input field for a number to autoscale all pages to */
	private InputField autoscaleField;
	/**overlap used if scaling to tiling*/
	private InputField tileOverlapField;
	/**the running communication thread*/
	private CommActionThread comm_T;
	
	/******************************************
	** The user interface listeners
	*******************************************/
	
	private class UserActionListener implements ActionListener{
	
		/** no actions are handled */
		public void actionPerformed(ActionEvent e){
		}
	}
	
	/**
	 * Each tick sets or clears one bit in either flags or layoutflags. The same value can mean
	 * different ticks in the two fields. For example 0x8000 is the brief slug in flags but the
	 * border in layoutflags, and 0x4000 is fail RGB in flags but centring in layoutflags.
	 */
	private class UserItemListener implements ItemListener{
		Checkbox checkbox;
		BChoice choice;
		String [] stringArray;
		public void itemStateChanged(ItemEvent e){
			// Changes made while the panel is updating itself are not written back. Without this
			// guard, filling the widgets from page_setup would feed their own values back into it.
			if(!isUpdating()){
				if(page_setup != null){
					if (e.getSource() instanceof Checkbox) {
						checkbox = (Checkbox) e.getSource();
						if (checkbox == macFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  4
								: page_setup.flags & ~4);
						} else if (checkbox == winFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  8
								: page_setup.flags & ~8);
						} else if (checkbox == nfsFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  2
								: page_setup.flags & ~2);
						} else if (checkbox == macPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x10
								: page_setup.flags & ~0x10);
						} else if (checkbox == winPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x40
								: page_setup.flags & ~0x40);
						} else if (checkbox == LPDPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x80
								: page_setup.flags & ~0x80);
						} else if (checkbox == TCPPortTick) {
							if (checkbox.getState()) {
								page_setup.flags |=  0x20;
								TCPPortField.setVisible(true);
								TCPPortField.requestFocus();
							} else {
								page_setup.flags &= ~0x20;
								TCPPortField.setVisible(false);
							}
							// The port field is only visible while the TCP bit 0x20 is set. The
							// panel is revalidated so its layout follows the visibility change.
							publshPanel.validate();
						} else if (checkbox == mirrorTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  1
								: page_setup.layoutflags & ~1);
						} else if (checkbox == negativeTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  2
								: page_setup.layoutflags & ~2);
						} else if (checkbox == boundingBoxTick) {
							page_setup.flags =  (checkbox.getState()
								? page_setup.flags |  0x100
								: page_setup.flags & ~0x100);
						} else if (checkbox == drawBorderTick) {
							page_setup.layoutflags =  (checkbox.getState()
								? page_setup.layoutflags |  0x8000
								: page_setup.layoutflags & ~0x8000);
						} else if (checkbox == simpleRGBCMYKTick) {
							page_setup.layoutflags =  (checkbox.getState()
								? page_setup.layoutflags |  0x20000
								: page_setup.layoutflags & ~0x20000);
						} else if (checkbox == colourKeysTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x40000
								: page_setup.layoutflags & ~0x40000);
						} else if (checkbox == sluglineTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x800
								: page_setup.flags & ~0x800);
							// The brief slug tick can be used only while the slugline bit 0x800 is
							// set.
							sluglineBriefTick.setEnabled((page_setup.flags & 0x800) != 0);
						} else if (checkbox == sluglineBriefTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x8000
								: page_setup.flags & ~0x8000);
						} else if (checkbox == failRGBTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x4000
								: page_setup.flags & ~0x4000);
						} else if (checkbox == blackSepsTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x10000
								: page_setup.flags & ~0x10000);
						} else if (checkbox == useICCTick) {
							if (checkbox.getState()) {
								page_setup.flags |=  1;
								prooferICCLabel.setVisible(true);
								prooferICCButton.setVisible(true);
							} else {
								page_setup.flags &= ~1;
								prooferICCLabel.setVisible(false);
								prooferICCButton.setVisible(false);
							}
							// The proofer label and button show only while colour correction bit 1
							// is set. The whole panel is revalidated because they sit outside
							// publshPanel.
							topPanel.validate();
						} else if (checkbox == retainBlackTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x400
								: page_setup.flags & ~0x400);
						} else if (checkbox == pageCentringTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x4000
								: page_setup.layoutflags & ~0x4000);
						} else if (checkbox == pageVerticalCentringTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x10000
								: page_setup.layoutflags & ~0x10000);
						}
					}else{
						if (e.getSource() instanceof BChoice) {
							// Only SELECTED events are acted on, so the deselect half of a choice
							// change does nothing.
							if (e.getStateChange() == ItemEvent.SELECTED) {
								choice = (BChoice) e.getSource();
								if (choice == output_driverChoice) {
									// The choice index is used directly as an index into
									// vecODLists, so the two must stay in the same order and have
									// the same length.
									DATAINFO datainfo = (DATAINFO) vecODLists.elementAt(output_driverChoice.getSelected());
									page_setup.printer = datainfo.db_sskey;
									// Re-selecting the last printer runs action 9 and any other
									// printer runs action 10. Both threads hold the updating state
									// from construction, so the widget refresh they cause is not
									// echoed back. last_printer starts as NULL.
									if (page_setup.printer.sameAs(last_printer)) {
										comm_T = new CommActionThread(PAGESETUPConfigPanel.this,9, null, true);
										comm_T.start();
									} else {
										comm_T = new CommActionThread(PAGESETUPConfigPanel.this,10, null, true);
										comm_T.start();
									}
								} else if (choice == renderProfileChoice) {
									// The item order of each EnumKit-backed choice must match the
									// order of the array returned by getValues for the same
									// number. The selected index is used as a position in that
									// array.
									page_setup.renderingintent = EnumKit.getValues(8)[choice.getSelected()];
								} else if (choice == colourSpaceChoice) {
									// Without output driver info the colour space change is
									// dropped and page_setup keeps its old value.
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										page_setup.colourspace = PAGESETUPConfigPanel.this.output_driver_info.colourspace.data[choice.getSelected()];
									}
								} else if (choice == antialiasChoice) {
									// The stored value is one more than the index, so the first
									// item stores 1.
									page_setup.antialiasing = 1 + choice.getSelected();
								} else if (choice == resampleChoice) {
									page_setup.resamplingtype = EnumKit.getValues(9)[choice.getSelected()];
								} else if (choice == resolutionChoice) {
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										page_setup.resolution = PAGESETUPConfigPanel.this.output_driver_info.discreteres.data[choice.getSelected()];
										// When the driver has no separate horizontal resolution
										// list, hres copies the selected resolution.
										page_setup.hres = PAGESETUPConfigPanel.this.output_driver_info.discretehres.data == null ? page_setup.resolution : PAGESETUPConfigPanel.this.output_driver_info.discretehres.data[choice.getSelected()];
										resolutionChoice.setBackground(topPanel.getBackground());
									}
								} else if (choice == descreenChoice) {
									page_setup.descreeningtype = EnumKit.getValues(2)[choice.getSelected()];
								} else if (choice == screeningChoice) {
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										// Screening is honoured only when bit 1 of the driver
										// flags is set. Otherwise it is forced to 0. The halftone
										// controls look enabled only for screening 1 or 8.
										if ((PAGESETUPConfigPanel.this.output_driver_info.flags & 1) != 0) {
											page_setup.screening = EnumKit.getValues(14)[choice.getSelected()];
											if (page_setup.screening == 1 || page_setup.screening == 8) {
												halftonePanel.setEnabledLook(true);
											} else {
												halftonePanel.setEnabledLook(false);
											}
										} else {
											page_setup.screening = 0;
											halftonePanel.setEnabledLook(false);
										}
									}
								} else if (choice == dotShapeChoice) {
									page_setup.dotshape = EnumKit.getValues(3)[choice.getSelected()];
								} else if (choice == autoscaleChoice) {
									page_setup.setScaleType(EnumKit.getValues(12)[choice.getSelected()]);
									// The field shows hscale as a percentage, so an hscale of 0.5
									// shows 50.
									autoscaleField.setDoubleValue(100*page_setup.hscale);
									tileOverlapField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.overlap,UNITS));
									checkMediaDimensions(page_setup.getScaleType());
									// tiled scaling clears both centring flags
									if(page_setup.getScaleType() == 7 || page_setup.getScaleType() == 8){
										page_setup.layoutflags = page_setup.layoutflags & ~0x4000;
										page_setup.layoutflags = page_setup.layoutflags & ~0x10000;
									}
									pageCentringTick.setState((page_setup.layoutflags &  0x4000) != 0);
									pageVerticalCentringTick.setState((page_setup.layoutflags &  0x10000) != 0);
									showAutoFitExtras(page_setup.getScaleType());
								} else if (choice == autorotateChoice) {
									page_setup.setRotationType(EnumKit.getValues(11)[choice.getSelected()]);
								}
							}
						}
					}
				}else{
					// With no page_setup, every user change is dropped and only logged.
					System.err.println(getClass() + " ** Error:: null pagesettup");
				}
			}
		}
	}	
	
	/******************************************
	** The Communication thread
	*******************************************/

	protected static class CommActionThread extends Thread{
		/**
		 * Always overwritten by the constructor. An action number with no case falls to the
		 * default branch.
		 */
		private int comm_action = 6000;
		private String n_name = null;
		private boolean runs_with_lock = false;
		private final PAGESETUPConfigPanel owner;
	
		public void run() {
	        if(runs_with_lock){
	        	owner.setUpdating(true);
	        }
			switch( comm_action){
				case 20:	owner.COMM_init();break;
				case 0:		owner.COMM_load();owner.notifyAllEditorListeners(4);break;
				case 1:		owner.COMM_save();owner.notifyAllEditorListeners(4);break;
				case 2:		owner.COMM_save_as(n_name);owner.notifyAllEditorListeners(4);break;
				case 3:		owner.COMM_rename(n_name);owner.notifyAllEditorListeners(4);break;
				case 4:		owner.COMM_new(n_name,owner.getNewInstance());owner.notifyAllEditorListeners(4);break;
				case 5:		owner.COMM_delete();owner.notifyAllEditorListeners(4);break;
				case 6:		owner.COMM_printers();break;
				case 7:		owner.COMM_replacecolours(true);break; 
				case 11:	owner.COMM_signatures(true);break; 
				case 12:	owner.COMM_paper_profiles(); break;
				case 13:	owner.COMM_icc_tweaksets(); break;
				case 8:		owner.COMM_curves();break;
				// Case 9 has no break, so it runs COMM_printer(true) and then also
				// COMM_printer(false). Case 10 runs only COMM_printer(false).
				case 9:		owner.COMM_printer(true);
				case 10:	owner.COMM_printer(false);break;
				default:
					// An unknown action clears the updating state at once. If runs_with_lock is
					// set, it is cleared a second time below.
					owner.setUpdating(false);
					System.err.println(getClass() + " ** Error:: case:?  Crazy man, not knows what is doing");break;
			}
	        if(runs_with_lock){
	        	owner.setUpdating(false);
	        }
	        // Screening info is refreshed after every action, including unknown ones, unless the
	        // saved state is 5002.
	        if(owner.getSavedState()!=5002){
				owner.updateScreeningInfo();
	        }
		}
	
		/**
		 * Setting the updating state here, on the creating thread, means item events that arrive
		 * before run() starts are already ignored. run() sets it again and clears it once the
		 * action ends.
		 */
		public CommActionThread(PAGESETUPConfigPanel owner,int action_type,String name,boolean mk_updating){
			this.owner = owner;
			// Runs at minimum priority so that communication work yields to the user interface.
			this.setPriority(Thread.MIN_PRIORITY);
	  	  	runs_with_lock = mk_updating;
	  	  	if(runs_with_lock){
	  	  		owner.setUpdating(true);
	  	  	}
	  	  	n_name = name;
	  	  	comm_action = action_type;
		}
	}
}
