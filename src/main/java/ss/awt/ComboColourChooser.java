/*
 * Shows the combo colours of one stored list in a drag-and-drop list, and a single click copies
 * the clicked colour's values into the SSCOMBOCOLOUR set by setComboColour. In choice mode a
 * dropdown is filled from getLists, and picking an entry loads that list; in title mode a label
 * shows the list name instead. Server calls happen in COMM_init, COMM_load and COMM_save, run
 * either on the caller's thread or on a low-priority CommActionThread. While a call is pending,
 * setUpdating(true) disables the controls and both listeners ignore events, and each COMM_ method
 * clears the flag at its end.
 */
package ss.awt;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.painters.SSCOMBOCOLOUR_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.data.SSCOMBOCOLOUR;
import ss.dnd.DNDManager;
import ss.guikits.LabelKit;

// lists the swatch of a stored combo colour list; a click copies the colour into combo_colour
public class ComboColourChooser extends UserAppComponent
                                implements ColourChangedListener {

     /**
      * Target that a single click overwrites; while it is null, clicks change nothing.
      */
     private SSCOMBOCOLOUR combo_colour = null;
     
     private BPanel topPanel = this;
     public DNDBList dndBList;
     private String title_string = null;
     private Label titleLabel;
     public BChoice choice;
     /**
      * Fixed by the constructor: true builds the dropdown row and false the title label row;
      * createGUI creates only one of choice and titleLabel, so the other stays null.
      */
     private boolean hasChoice = true;
     
     private UserItemListener item_listener = new UserItemListener();
     private UserActionListener action_listener = new UserActionListener();

     private DNDManager dman;

     private UserAppLook appLook;
     
     /**
      * Every DATAINFO returned by getLists, in the same order the dropdown entries were added, so
      * a dropdown index maps straight to an element here.
      */
     private Vector vecSSLists;
     /**
      * Colours of the shown list, as returned by the server after a load or as read back from the
      * list model before a save.
      */
     private Vector swatch = null;
     /**
      * Descriptor of the list currently shown; its db_sskey names the list in getItems and
      * putItems.
      */
     private DATAINFO data_info = null;
     
     private AbstractEditor editor = null;
     private boolean editable = false;
     
     /**
      * Latest background worker; colourChanged waits for it before its own reload starts.
      */
     private CommActionThread comm_T = null;
     
     /**
      * Worker that runs the one COMM_ method picked by comm_action, away from the calling thread.
      */
     protected static class CommActionThread extends Thread {
               private ComboColourChooser owner = null;
               private int comm_action = ComboColourChooser.CT_LOAD_PALETree;
               public void run() {
                      switch(comm_action) {
                             case ComboColourChooser.CT_LOAD:
                                 owner.COMM_load();
                                 break;
                             case ComboColourChooser.CT_SAVE:
                                 owner.COMM_save();
                                 break;
                             case ComboColourChooser.CT_LOAD_PALETree:
                                 owner.COMM_init();
                                 break;
                             default:
                                 // No COMM_ method runs on this path, so the updating flag is
                                 // released here instead.
                                 owner.setUpdating(false);
                                 System.err.println(""+getClass()+" ** Error:: case:?  Crazy man, not knows what is doing");
                                 break;
                      }
               }
               /**
                * With set true, the owner is marked updating on the caller's thread before
                * start(), so the controls are already disabled when the worker begins and stay so
                * until the COMM_ method ends.
                */
               public CommActionThread(ComboColourChooser owner, int comm_action, boolean set) {
                      setPriority(Thread.MIN_PRIORITY);
                      this.owner = owner;
                      if(set)
                        this.owner.setUpdating(true);
                      this.comm_action = comm_action;
               }
     }
     /**
      * Action codes for CommActionThread; only these three have a case in run.
      */
     private static final int
                              CT_LOAD = 6000,
                              CT_SAVE = 6001,
                              CT_LOAD_PALETree = 6006;
     
     public void setComboColour(SSCOMBOCOLOUR combo_colour) {
            this.combo_colour = combo_colour;
     }
     
     /**
      * Only the list model is emptied; the rest of the component is left as it is.
      */
     public void dispose() {
            if(dndBList != null) {
               DefaultDataModel ddm = (DefaultDataModel)dndBList.getDataModel();
               if(ddm != null) ddm.removeAll();
            }
     }
     
     /**
      * Only combo-colour changes trigger a reload of the list of lists; other changes are ignored.
      */
     public void colourChanged(ColourChangedEvent cce) {
            if(cce.isComboColourChanged()) {
               // Captured so the new worker can join it, which keeps chained reloads running one
               // after another in start order.
               final Thread prev = comm_T;
               // updating is taken in run, once the previous thread has ended, and COMM_init
               // releases it on every path
               comm_T = new CommActionThread(this, CT_LOAD_PALETree, false) {
                   public void run() {
                          try {
                              if(prev != null) prev.join();
                          } catch(InterruptedException ie) {}
                          ComboColourChooser.this.setUpdating(true);
                          super.run();
                   }
               };
               comm_T.start(); 
            }
     }
     
     public void setDNDManager(DNDManager dman) {
            this.dman = dman;
            dndBList.setDNDManager(this.dman);
     }
     
     public void setUserAppLook(UserAppLook appLook) {
            this.appLook = appLook;
     }
     
     /**
      * Runs COMM_init on the calling thread, so it blocks until the lists are fetched; in title
      * mode nothing is fetched.
      */
     public void initialise() {
            if(hasChoice) {
               COMM_init();
            }
     }
     
     public Vector getSwatch() {
            return swatch;
     }
     
     public DATAINFO getDATAINFO() {
            return data_info;
     }
               
     /**
      * Shows the list described by data_info. With purge true the load runs now and its result is
      * returned; otherwise a worker does it and true is returned at once, even if the later fetch
      * fails. A null data_info blanks the editor and the title and returns false.
      */
     public boolean loadSwatch(DATAINFO data_info, boolean purge) {
            ((DefaultDataModel)dndBList.datamodel).removeAll();
            this.data_info = data_info;
            if(this.data_info != null) {
               // The old swatch is dropped here; COMM_load stores the new one.
               if(swatch != null) swatch.removeAllElements();
               swatch = null;
               if(purge) {
                  return COMM_load();
               } else {
                  comm_T = null;
                  comm_T = new CommActionThread(this, CT_LOAD, true);
                  comm_T.start();
                  return true;
               }
            }
            else {
                if(editor != null) editor.showBlank();
                title_string = "";
                updatePanel();
            }
            return false;
     }
              
     /**
      * Writes the list model's current contents back under data_info's key. With purge true this
      * happens synchronously; otherwise a worker does it and true is returned at once. With no
      * data_info nothing is saved and false is returned.
      */
     public boolean saveSwatch(boolean purge) {
            if(data_info != null) {
               swatch = ((DefaultDataModel)dndBList.datamodel).getAll();
               if(purge) {
                  return COMM_save();
               } else {
                  comm_T = null;
                  comm_T = new CommActionThread(this, CT_SAVE, true);
                  comm_T.start();
                  return true;
               }
            }
            return false;
     }
     
     public DNDBList getDNDBList() {
            return dndBList;
     }

     /**
      * Controls are disabled exactly while updating is set, so user input cannot start a second
      * call in the middle of one.
      */
     public void setUpdating(boolean b) {
            setEnabled(!b);
            super.setUpdating(b);
     }
     
     /**
      * Sets the title text, with null becoming empty; only the label in title mode displays it.
      */
     public void updatePanel(String fieldId) {
            title_string = (fieldId == null) ? "" : fieldId;
            updatePanel();
     }
     
     private final void updatePanel() {
             if(!hasChoice) {
                titleLabel.setText(title_string);
                titleLabel.invalidate();
                validate();
             }
     }
     
     public void setAbstractEditor(AbstractEditor editor) {
            this.editor = editor;
     }
     
     public boolean isEditable() {
            return editable;
     }
     
     /**
      * Edit rights map to four list flags: all four are on when editable, and only flag 2 stays on
      * otherwise. The header text is black when editable and SSConstants.protectedColor when not.
      */
     public void setEditable(boolean editable) {
            this.editable = editable;
            if(this.editable) {
               dndBList.setAllowed(0, true);
               dndBList.setAllowed(2, true);
               dndBList.setAllowed(1, true);
               dndBList.setAllowed(3, true);
            } else {
              dndBList.setAllowed(0, false);
              dndBList.setAllowed(2, true);
              dndBList.setAllowed(1, false);
              dndBList.setAllowed(3, false);
            }
            if(this.editable) {
               if(hasChoice) choice.setForeground(Color.black);
               else titleLabel.setForeground(Color.black);
            } else {
              if(hasChoice) choice.setForeground(SSConstants.protectedColor);
              else titleLabel.setForeground(SSConstants.protectedColor);
            }
     }
     
     public void setEnabled(boolean b) {
            if(choice != null) choice.setEnabled(b);
            if(titleLabel != null) titleLabel.setEnabled(b);
            if(dndBList != null) dndBList.setEnabled(b);
     }

     /**
      * The list paints its entries with SSCOMBOCOLOUR_Painter and tags its content with a
      * DataFlavor for SSCOMBOCOLOUR; setDNDManager later passes a new manager on to the list.
      */
     private final DNDBList createList() {
             DNDBList dl = new DNDBList(dman, 350);
             dl.setMatchKeys(true);
             dl.setPainter(new SSCOMBOCOLOUR_Painter(dl));
             dl.getSelectionModel().setSelectionMode(3);
             ((DefaultDataModel)dl.datamodel).setContentDataFlavor(new DataFlavor(SSCOMBOCOLOUR.class, ""));
             return dl;
     }

     /**
      * Two grid rows: the header (dropdown or label) with no vertical weight, then the list, which
      * takes all the extra height.
      */
     private final BPanel createGUI() {
             GridBagLayout gridbag = new GridBagLayout();
             BPanel p = new BPanel(gridbag);
             GridBagConstraints c = new GridBagConstraints();
             
             dndBList = createList();
             dndBList.addActionListener(action_listener);
             
             int y = 0;
             
             c.gridy = y++;
             c.weightx = 1.0d;
             c.weighty = 0.0d;
             c.anchor = c.CENTER;
             c.gridwidth = c.REMAINDER;
             c.fill = c.HORIZONTAL;
             if(hasChoice) {
                choice = new BChoice();
                choice.addItemListener(item_listener);
                choice.setFont(SSConstants.boldFont);
                c.insets = new Insets(8,8,8,8);
                gridbag.setConstraints(choice, c);
                p.add(choice);
             }
             else {
                titleLabel = new Label(title_string);
                titleLabel.setFont(SSConstants.boldFont);
                c.insets = new Insets(0,0,4,0);
                gridbag.setConstraints(titleLabel, c);
                p.add(titleLabel);
             }
             
             c.gridy = y++;
             c.weightx = 1.0d;
             c.weighty = 1.0d;
             c.insets = SSConstants.INSETS_NONE;
             c.gridwidth = c.REMAINDER;
             c.fill = c.BOTH;
             gridbag.setConstraints(dndBList, c);
             p.add(dndBList);
             
             return p;
     }

     /**
      * Fetches the items stored under data_info.db_sskey and fills the list, so data_info must be
      * non-null. checkResponse reports to the editor if one is set, else to this component. A null
      * return is the success path: it stores the swatch, sets the title from display_name and
      * calls performEdit on the editor. On failure the model stays empty and false is returned.
      */
     private final boolean COMM_load() {
             boolean reply = true;
             CallbackInfo cbi = new CallbackInfo();
             DefaultDataModel ddm = (DefaultDataModel)dndBList.datamodel;
             ddm.removeAll();
             getCommClient().getItems(data_info.db_sskey, SSCOMBOCOLOUR.class, cbi);
             Object obj = CallbackInfo.checkResponse(cbi, false, editor != null ? editor : this);
             if(obj == null) {
                if(swatch != null) swatch.removeAllElements();
                swatch = cbi.getCallbackData();
                ddm.add(swatch);
                title_string = data_info.display_name;
                if(!hasChoice) {
                   titleLabel.setText(title_string);
                   titleLabel.invalidate();
                }
                if(editor != null) editor.performEdit(4500);
             } else reply = false;
             setUpdating(false);
             return reply;
     }

     /**
      * Saves the list model under data_info.db_sskey. The reply's first element is an Integer, and
      * only 1 counts as saved; for example, a reply of 0 returns false without calling the editor.
      * On a failed response, title_string becomes LabelKit label 435 between asterisks, and the
      * label itself is not updated.
      */
     private final boolean COMM_save() {
             boolean reply = true;
             CallbackInfo cbi = new CallbackInfo();
             swatch = ((DefaultDataModel)dndBList.datamodel).getAll();
             getCommClient().putItems(data_info.db_sskey, SSCOMBOCOLOUR.class, swatch, cbi);
             Object obj = CallbackInfo.checkResponse(cbi, true, editor != null ? editor : this);
             if(obj == null) {
                boolean saved = ((Integer)cbi.getCallbackData().firstElement()).intValue() == 1;
                if(saved && editor != null)
                   editor.performEdit(4500);
                reply = saved;
             } else {
                StringBuffer sbuf = new StringBuffer();
                sbuf.append("*");
                sbuf.append(LabelKit.getLabel(435));
                sbuf.append("*");
                title_string = sbuf.toString();
                reply = false;
             }
             setUpdating(false);
             return reply;
     }
     
     /**
      * Refetches all stored lists and rebuilds the dropdown, then picks what to show: the entry
      * matching data_info's key, else the first entry, else a blank view. For example, if
      * data_info's key is not among three returned lists, entry 0 is selected, becomes data_info
      * and is loaded. In title mode only vecSSLists is refreshed.
      */
     private final boolean COMM_init() {
             boolean reply = true;
             CallbackInfo cbi = new CallbackInfo();
             // Cleared before the fetch, so after a failed response the dropdown stays empty.
             if(hasChoice) choice.removeAll();
             getCommClient().getLists(SSCOMBOCOLOUR.class, cbi);
             Object obj = CallbackInfo.checkResponse(cbi, false, editor != null ? editor : this);
             if(obj == null) {
                 if(vecSSLists != null) vecSSLists.removeAllElements();
                 vecSSLists = cbi.getCallbackData();
                 if(hasChoice) {
                    DATAINFO di;
                    int index;
                    for(int i=0; i<vecSSLists.size(); i++) {
                        di = (DATAINFO)vecSSLists.elementAt(i);
                        choice.addItem(di.display_name);
                    }
                    if(data_info != null) {
                       index = DATAINFO.getIndex(vecSSLists, data_info.db_sskey);
                       if(index > -1) {
                           choice.setSelected(index);
                           // reserved names are selected but not loaded
                           if(!getUserApp().isNameReserved(data_info.display_name))
                              COMM_load();
                       } else if(vecSSLists.size()> 0) {
                           choice.setSelected(0);
                           data_info = (DATAINFO)vecSSLists.firstElement();
                           COMM_load();
                       }
                       else loadSwatch(null, true);
                    } else {
                       if(vecSSLists.size()> 0) {
                           choice.setSelected(0);
                           data_info = (DATAINFO)vecSSLists.firstElement();
                           COMM_load();
                       }
                       else loadSwatch(null, true);
                    }
                 } 
             } else reply = false;
             setUpdating(false);
             return reply;
     }

     /**
      * Dropdown mode; the lists are fetched only when initialise or a colour change runs
      * COMM_init.
      */
     public ComboColourChooser(boolean editable) {
            super(200);
            this.hasChoice = true;
            this.editable = editable;
            setContent(createGUI());
            setEditable(editable);
     } 
     
     /**
      * Title mode with a fixed label. setEditable is not called here, so the list's allowed flags
      * and the label colour keep their initial values until it is.
      */
     public ComboColourChooser(String title, boolean editable) {
            super(200);
            if(title == null) title_string = "";
            else title_string = title;
            this.hasChoice = false;
            this.editable = editable;
            setContent(createGUI());
     } 
     
     private class UserItemListener implements ItemListener {
             
             DATAINFO di;
             
             public void itemStateChanged(ItemEvent ie) {
                    // Ignores changes that arrive while the updating flag is set.
                    if(isUpdating()) return;
                    if(ie.getSource() == choice) {
                         // The dropdown index maps directly into vecSSLists, because COMM_init
                         // added the entries in the same order. The load then runs on a worker
                         // that marks the component as updating first.
                         data_info = (DATAINFO)vecSSLists.elementAt(choice.getSelected());
                         comm_T = null;
                         comm_T = new CommActionThread(ComboColourChooser.this, CT_LOAD, true);
                         comm_T.start();
                    }
             } 
     }
     
     private class UserActionListener implements ActionListener {
             
             int[] selected;
             DefaultDataModel ddm;
             SSCOMBOCOLOUR col;
             
             public void actionPerformed(ActionEvent ae) {
                    // A single click on the list copies the name, flags and colour values of the
                    // first selected entry into combo_colour, replacing its previous values; other
                    // commands and sources are ignored.
                    if(isUpdating()) return;
                    if((ae.getSource() instanceof BList) &&
                        ae.getSource() == dndBList) {
                        if(ae.getActionCommand().equals("ONE_CLICK")) {
                           selected = dndBList.getSelectionModel().getSelected();
                           if(selected != null) {
                              if(combo_colour != null) {
                                 ddm = (DefaultDataModel)dndBList.getDataModel();
                                 col = (SSCOMBOCOLOUR)ddm.get(selected[0]);
                                 combo_colour.name = col.name;
                                 combo_colour.flags = col.flags;
                                 combo_colour.cmyk = col.cmyk;
                                 combo_colour.rgb = col.rgb;
                                 combo_colour.l = col.l;
                                 combo_colour.a = col.a;
                                 combo_colour.b = col.b;
                              }
                           }
                        }
                    }
             }
     }
}
