package ss.apps.configuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.InputField;
import ss.awt.UserGUINotice;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.data.BM_UNITS;
import ss.data.DENSITYLUT;
import ss.data.ICCPROFILEINFO;
import ss.data.ICCTWEAKSET;
import ss.data.IMPOSITIONSIGNATURE;
import ss.data.LOGOBOX;
import ss.data.PAGESETUP;
import ss.data.REPLACECOLOUR;
import ss.data.USERGUI;
import ss.guikits.MessageKit;

/**
 * Editor panel for a PAGESETUP record: buttons open shared choosers and dialogs, and input fields
 * write their values directly into page_setup.
 */
public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener,
                                                                    LUTChangedListener,
                                                                    ColourChangedListener,
                                                                    ImposChangedListener,
                                                                    DensityLUTChangedListener,
                                                                    ICCTweakChangedListener
{
// private variables
    private PAGESETUP		page_setup 		= null;
    private USERGUI      	usergui    		= null;
    private UserGUINotice	usergui_notice	= null;
    
    
    /**
     * Display unit code passed to BM_UNITS when converting length fields to storage units.
     */
    private int	UNITS;
        
// components
    private BPanel          cmsPanel;
    private BPanel          autofitPanel;
    
    private BButton         customButton;
    private InputField      TCPPortField;

    private BButton         densityLUTButton;
    private BButton         upstreamLUTButton;
    private BButton         monitorICCButton;
    private BButton         prooferICCButton;
    private BButton         matchICCButton;
    private BButton         icctweaksetButton;
    private BButton         downstreamLUTButton;
    private BButton         replaceColoursButton;
    private BButton         dotgainProcessButton;
    private BButton         dotgainSpecialsButton;
    
    private InputField      resolutionField;
    private InputField      wcorrectionField;
    private InputField      hcorrectionField;
    private InputField      cAngleField;
    private InputField      mAngleField;
    private InputField      yAngleField;
    private InputField      kAngleField;
    private InputField      cLPIField;
    private InputField      mLPIField;
    private InputField      yLPIField;
    private InputField      kLPIField;
    private BButton			resetHalftoneButton;
    private BButton			custom_colour_keys_button;
    private BButton			logobox_button;
    
    private InputField      sheetWidthField;
    private InputField      sheetHeightField;
    private InputField      autoscaleField;
    private InputField      tileOverlapField;
    private BButton           signatureButton;
    private InputField      cropTopField;
    private InputField      cropLeftField;
    private InputField      cropBottomField;
    private InputField      cropRightField;
    private InputField      marginTopField;
    private InputField      marginLeftField;
    private InputField      marginBottomField;
    private InputField      marginRightField;
    
    /**
     * Each chooser is shared by several buttons, so client data or the displaying class tells
     * which setting a result belongs to.
     */
    private ICCPROFILEINFOChooser	iccChooser;
    private SSLUTCURVEChooser		lutChooser;
    private DBListChooser			dbChooser;

    private COLOURKEYCOMBONotice	ckeycombo_notice;
    private LOGOBOXNotice			logobox_notice;

// user actions
    private class UserActionListener implements ActionListener {
        /**
         * Scratch references, overwritten on each event.
         */
        BButton		button;
        InputField	field;
        String		acom;
        public void actionPerformed(ActionEvent event) {
            // Events raised while the panel is filling its own fields are ignored, so programmatic
            // updates never write back into page_setup.
            if (!isUpdating()) {
                // With no page setup loaded, every event is ignored except the screening refresh
                // at the end.
                if (page_setup!=null) {
// =================
                    if (event.getSource() instanceof BButton ) {
                        button = (BButton) event.getSource();
                        acom   = event.getActionCommand();
                        
                        // Each chooser opened from here locks the application; the matching result
                        // branch below releases the lock whether or not a selection was made.
                        if (button==monitorICCButton) {
                            getUserApp().setLock(true);
                            iccChooser.setType(0,page_setup.iccmonitor);
                            // The profile type (0 monitor, 1 printer, 3 match) is stored as client
                            // data because one chooser serves all three buttons; the result branch
                            // switches on it, and any other value leaves every profile unchanged.
                            iccChooser.setClientData(new Integer(0),0);
                            iccChooser.setVisible(true);

                        } else if (button==prooferICCButton) {
                            getUserApp().setLock(true);
                        	iccChooser.setType(1,page_setup.iccprinter);		// select profile type
                            iccChooser.setClientData(new Integer(1),0);			// store profile type for action event
                            iccChooser.setVisible(true);

                        } else if (button==matchICCButton) {
                            getUserApp().setLock(true);
                        	iccChooser.setType(3,page_setup.iccmatch);			// select profile type
                            iccChooser.setClientData(new Integer(3),0);			// store profile type for action event
                            iccChooser.setVisible(true);

                        } else if (button==downstreamLUTButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.colourcorr,false);		// select LUT
                            // The tag set here is read back when the chooser fires its result, and
                            // it decides whether colourcorr, linearisation or one of the dot gain
                            // keys receives the selected LUT.
                            lutChooser.setClientData("down",0);		// store LUT type for action event - this is  "down" stream LUT
                            lutChooser.setVisible(true);

                        } else if (button==upstreamLUTButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.linearisation,false);
                            lutChooser.setClientData("up",0);
                            lutChooser.setVisible(true);
                            
                        } else if (button==dotgainProcessButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.processdotgain,true);
                            lutChooser.setClientData("dot_proc",0);
                            lutChooser.setVisible(true);

                        } else if (button==dotgainSpecialsButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.spotsdotgain,true);
                            lutChooser.setClientData("dot_spec",0);
                            lutChooser.setVisible(true);

                        } else if (button==replaceColoursButton) {
                            getUserApp().setLock(true);
                            dbChooser.setDisplayingClass(REPLACECOLOUR.class,page_setup.mapcolours);
                            dbChooser.setVisible(true);
                            
                            
		                } else if (button==signatureButton) {
		                    getUserApp().setLock(true);
		                    dbChooser.setDisplayingClass(IMPOSITIONSIGNATURE.class,page_setup.signature);
		                    dbChooser.setVisible(true);
                            
                        }
                        else if(button==densityLUTButton){
							getUserApp().setLock(true);
							dbChooser.setDisplayingClass(DENSITYLUT.class, page_setup.densitylut);       
							dbChooser.setVisible(true);							
                        }
                        else if(button==icctweaksetButton){
	                       getUserApp().setLock(true);
	                       dbChooser.setDisplayingClass(ICCTWEAKSET.class, page_setup.icctweakset);       
		                   dbChooser.setVisible(true);	
                            
                        } else if (button==resetHalftoneButton) {
                            // Default screen angles: cyan 15, magenta 75, yellow 90, black 45
                            // degrees.
                            page_setup.cyanscreenangle    = 15.0;
                            page_setup.magentascreenangle = 75.0;
                            page_setup.yellowscreenangle  = 90.0;
                            page_setup.blackscreenangle   = 45.0;
                            // The default frequency is an eighth of the resolution, e.g. 2400 dpi
                            // gives 300 lpi on every separation.
                            page_setup.cyanscreenlpi      = page_setup.resolution/8.0;
                            page_setup.magentascreenlpi   = page_setup.resolution/8.0;
                            page_setup.yellowscreenlpi    = page_setup.resolution/8.0;
                            page_setup.blackscreenlpi     = page_setup.resolution/8.0;
                            cAngleField.setDoubleValue(page_setup.cyanscreenangle);
                            mAngleField.setDoubleValue(page_setup.magentascreenangle);
                            yAngleField.setDoubleValue(page_setup.yellowscreenangle);
                            kAngleField.setDoubleValue(page_setup.blackscreenangle);
                            cLPIField.setDoubleValue(page_setup.cyanscreenlpi);
                            mLPIField.setDoubleValue(page_setup.magentascreenlpi);
                            yLPIField.setDoubleValue(page_setup.yellowscreenlpi);
                            kLPIField.setDoubleValue(page_setup.blackscreenlpi);
                            
                        } else if (button==customButton) {
                            
                            // The custom dialog needs a usergui; without one only a message is
                            // shown and nothing is locked.
                            if (usergui!=null){
                                getUserApp().setLock(true);
                                usergui_notice.setUserGUI(usergui);
                                usergui_notice.setVisible(true);
                            } else {
                                getUserApp().setMessage(MessageKit.getMessage(10301)); // usergui has not been set
                            }

                        } else if("CMD_1103".equals(button.getActionCommand())) {
                            // show content object dialog window
                            showContent();
                            
                        } else if (button==custom_colour_keys_button) {
                            if (ckeycombo_notice!=null) {
                                ckeycombo_notice.showKeyCombos(page_setup.colourkeycombos);
                                ckeycombo_notice.setVisible(true);
                            }
                        } else if (button==logobox_button) {
                            if (logobox_notice!=null) {
                                logobox_notice.setLOGOBOX(page_setup.getLOGOBOX());
                                logobox_notice.setVisible(true);
                            }
                        }
                        
// =================
                    } else if (event.getSource() instanceof COLOURKEYCOMBONotice) {
                        Vector result;
                        result = (Vector)ckeycombo_notice.getResult();
                        if (result!=null) {
                            if (page_setup.colourkeycombos==null)
                                page_setup.colourkeycombos = new Vector();
                            // Elements are copied into the existing vector rather than replacing
                            // it, so anything else holding page_setup.colourkeycombos sees the new
                            // contents.
                            page_setup.colourkeycombos.removeAllElements();
                            int	i,size = result.size();
                            if (size>0) {
                                for(i=0;i<size;i++) {
                                    page_setup.colourkeycombos.addElement(result.elementAt(i));
                                }
                            } else {
                                // An empty selection is stored as null, not as an empty vector, so
                                // "no key combos" always reads as null afterwards.
                                page_setup.colourkeycombos = null;
                            }
                        }
                        
                        // The key combo dialog is opened without taking the lock, so the lock is
                        // released only if something else set it.
                        if (getUserApp().isLocked())getUserApp().setLock(false);

// =================
                    // notice is always "usergui"
                    } else if (event.getSource() instanceof UserGUINotice) {
                        // A null result means the dialog was cancelled and the current usergui is
                        // kept.
                        if (usergui_notice.getResult()!=null){
                            usergui = (USERGUI)usergui_notice.getResult();
                        }
                        
                        getUserApp().setLock(false);
                        
// =================
                    // notice is always "iccprofiles"
                    } else if (event.getSource() instanceof ICCPROFILEINFOChooser) {
                        // A null result leaves all three profiles unchanged.
                        if (iccChooser.getResult()!=null){
                            Integer		clientType = (Integer)iccChooser.getClientData(0);
                            ICCPROFILEINFO	result = (ICCPROFILEINFO)iccChooser.getResult();
                            // The NONE entry is matched by identity and clears the profile rather
                            // than storing a filename.
                            if (result==ICCPROFILEINFOChooser.NONE) {
                                switch(clientType.intValue()) {
                                case 0: page_setup.iccmonitor = null; break;
                                case 1: page_setup.iccprinter = null; break;
                                case 3: page_setup.iccmatch   = null; break;
                                }
                            } else {
                                switch(clientType.intValue()) {
                                case 0: page_setup.iccmonitor = result.filename; break;
                                case 1: page_setup.iccprinter = result.filename; break;
                                case 3: page_setup.iccmatch   = result.filename; break;
                                }
                            }
                            // The panel is refreshed before validate so the new profile or LUT
                            // names are laid out.
                            updatePanel();
                            cmsPanel.validate();
                        }
                        
                        // The lock is released even when the chooser was cancelled.
                        getUserApp().setLock(false);
                        
// =================
                    // LUT type is taken from the client data stored when the chooser was opened
                    } else if (event.getSource() instanceof SSLUTCURVEChooser) {
                        if (lutChooser.getResult()!=null){
                            // The chooser's client data is compared by reference, so each tag
                            // tested here must stay the identical string literal that was stored
                            // when the chooser was opened; a tag built at run time would match
                            // none of these branches and the result would be dropped.
                            if (lutChooser.getClientData(0) == "up") {
                                page_setup.linearisation = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "down") {
                                page_setup.colourcorr    = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "dot_proc") {
                                page_setup.processdotgain= ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "dot_spec") {
                                page_setup.spotsdotgain  = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            }
                            updatePanel();
                            cmsPanel.validate();
                        }
                        
                        getUserApp().setLock(false);
                        
// =================
                    // notice is "mapcolours", "signature", "densitylut" or "icctweakset"
                    } else if (event.getSource() instanceof DBListChooser) {
                        // The displaying class set when the chooser was opened decides which key
                        // the result fills; the signature lives on the autofit panel, so that
                        // panel is the one revalidated.
                        if (dbChooser.getResult()!=null){
                            if(dbChooser.getDisplayingClass().equals(REPLACECOLOUR.class)){
		                        page_setup.mapcolours = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();
							}else if(dbChooser.getDisplayingClass().equals(IMPOSITIONSIGNATURE.class)){
								page_setup.signature = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            autofitPanel.validate();
                            } else if(dbChooser.getDisplayingClass().equals(DENSITYLUT.class)){
                            	page_setup.densitylut = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();
	                        } else if(dbChooser.getDisplayingClass().equals(ICCTWEAKSET.class)){
		                        page_setup.icctweakset = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();

							}
                            
                        }
                        
                        getUserApp().setLock(false);                        
// =================
                    } else if (event.getSource() instanceof LOGOBOXNotice) {
                        if (logobox_notice.getResult()!=null){
                            LOGOBOX	logobox = page_setup.getLOGOBOX();
                            
                            // Settings are written into the LOGOBOX object returned by page_setup,
                            // so the page setup changes in place; this dialog never takes the
                            // lock, so none is released here.
                            logobox_notice.copySettingsTo(logobox);
                            Object	obj = null;
                            
                            updateLogoBox();
                        }
// =================
                    } else if (event.getSource() instanceof InputField) {
                        // handle all fields here
                        field = (InputField)event.getSource();

                        if (field==TCPPortField) {
                            // Field values are written straight into page_setup with no range
                            // check.
                            page_setup.tcpportnumber = field.getIntValue();

                        } else if (field==wcorrectionField) {
                            page_setup.wcorrection = field.getDoubleValue();

                        } else if (field==hcorrectionField) {
                            page_setup.hcorrection = field.getDoubleValue();
                            
                        // angles
                        } else if (field==cAngleField) {
                            page_setup.cyanscreenangle = field.getDoubleValue();

                        } else if (field==mAngleField) {
                            page_setup.magentascreenangle = field.getDoubleValue();
                            
                        } else if (field==yAngleField) {
                            page_setup.yellowscreenangle = field.getDoubleValue();
                            
                        } else if (field==kAngleField) {
                            page_setup.blackscreenangle = field.getDoubleValue();
                            
                        // freq/lpi
                        } else if (field==cLPIField) {
                            page_setup.cyanscreenlpi = field.getDoubleValue();
                            
                        } else if (field==mLPIField) {
                            page_setup.magentascreenlpi = field.getDoubleValue();
                            
                        } else if (field==yLPIField) {
                            page_setup.yellowscreenlpi = field.getDoubleValue();
                            
                        } else if (field==kLPIField) {
                            page_setup.blackscreenlpi = field.getDoubleValue();

                        } else if (field==resolutionField) {
                            page_setup.resolution = field.getDoubleValue();
                            // hres always mirrors resolution; screen frequencies are not
                            // recomputed here, only by the halftone reset.
                            page_setup.hres       = page_setup.resolution;

                        } else if (field==sheetWidthField) {
                            // The field shows the value in the current display units and it is
                            // stored in storage units; the media dimensions are then checked
                            // against the current scale type.
                            page_setup.mediawidth = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            checkMediaDimensions(page_setup.getScaleType());

                        } else if (field==sheetHeightField) {
                            page_setup.mediaheight = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            checkMediaDimensions(page_setup.getScaleType());

                        } else if (field==autoscaleField) {
                            // The field holds a percentage, e.g. 150 is stored as a scale of 1.5.
                            page_setup.hscale = field.getDoubleValue()/100.0;
                            
                        } else if (field==tileOverlapField) {
                            // Overlap, crop and margin values are converted from display units to
                            // storage units in the same way as the sheet size.
                            page_setup.overlap = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);

                        } else if (field==cropTopField) {
                            page_setup.crop_top = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropLeftField) {
                            page_setup.crop_left = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropBottomField) {
                            page_setup.crop_bottom = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropRightField) {
                            page_setup.crop_right = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);

                        } else if (field==marginTopField) {
                            page_setup.topmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginLeftField) {
                            page_setup.leftmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginBottomField) {
                            page_setup.bottommargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginRightField) {
                            page_setup.rightmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        }
                    }
// =================
                }
            }
            
            // This runs for every event, including those ignored while updating or with no page
            // setup.
            updateScreeningInfo();
        }
    }
}
