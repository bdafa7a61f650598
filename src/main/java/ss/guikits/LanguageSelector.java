/*
 * Shows a dialog in which the user picks the interface language from the subdirectories of ./lang.
 * The constructor builds the panel through createGUI, which calls initLangChoice to list those
 * directory names into lang_vec and fill the choice with their Locale display names, so choice
 * item i stands for lang_vec element i. Picking an item enables the accept button. Accepting
 * passes the directory name to KitParser.setUserLanguage and stores it as the result; cancelling,
 * or a failed store, leaves the result null. Both buttons signal completion through notifyDone and
 * hide the dialog.
 */
package ss.guikits;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.basis.SSConstants;

public class LanguageSelector extends ActionNotice {


    //**************************************************************************
    private UserActionListener action_listener = new UserActionListener();

    private UserItemListener   item_listener = new UserItemListener();

    //**************************************************************************
    private Vector             lang_vec = null;

    private BChoice            lang_choice = null;

    /**
     * Directory name of the accepted language, such as "pt_BR", or null before acceptance, after
     * cancel, or when KitParser rejects the name.
     */
    private String             lang_val = null;

    /**
     * Display name shown in the choice for the same entry, kept in step with lang_val by
     * setResult.
     */
    private String             lang_display_val = null;

    /**
     * Starts disabled and is enabled only by UserItemListener when lang_choice reports an item
     * event.
     */
    BButton accept_button;

    BButton cancel_button;


    //**************************************************************************
    private final void initLangChoice( BChoice choice ) {

        int    i;
        int    max;

        // Set false when ./lang is not a directory or cannot be read; the choice is then left
        // untouched and nothing is selected.
        boolean   return_val = true;

        String    langLabel, cntryLabel,varLabel;

        int indexOfSep0;
        int indexOfSep1;
        String senStr;

        // Index of the entry equal to the user's current language, and of the "en" entry used as
        // fallback; -1 means not found.
        int userSelectedIdx = -1;
        int enSelectedIdx = -1;


        // need a pointer for the choice.
        if ( choice == null ) {

            return;
        }

        if ( lang_vec == null ) {

            // it's probably never been initialized
            lang_vec = new Vector();
        }
        String separatorStr = System.getProperty( "file.separator" );
        // A relative path, so it resolves against the process working directory.
        File langDirFile = new File( "."+separatorStr+"lang" );

        try {

            if ( langDirFile.isDirectory() ) {

                // Plain files in ./lang are skipped; only subdirectory names become languages, in
                // the order File.list returns them, which the JDK does not fix.
                String     fileNames[] = langDirFile.list();
                int        length = fileNames.length;
                File       lastFile;

                for ( i=0; i<length; i++ ) {

                    lastFile = new File( "."+separatorStr+"lang"+separatorStr+fileNames[ i ] );
                    if ( !lastFile.isDirectory() ) continue;

                    lang_vec.addElement( fileNames[ i ] );
                }
            }
            else {

                System.err.println( getClass()+".initChoice()"+
                        " ** Error:: the path to the language directory is not a directory" );
                return_val = false;
            }
        }
        catch ( SecurityException e ) {

            System.err.println( getClass()+".initLangChoice() ** Error:: "+e );
            return_val = false;
        }


        String curr_lang = KitParser.getUserLanguage();
        // Names are compared exactly with directory names, so with no stored language "en" is
        // preselected if that directory exists.
        if ( curr_lang == null ) curr_lang = "en";

        if ( return_val ) {

            choice.removeAll();
            max = lang_vec.size();

            for ( i=0; i < max; i++ ) {

                varLabel = "";
                cntryLabel = "";
                senStr = ( String ) lang_vec.elementAt( i );
                langLabel = senStr;

                // Trace of the split: "en" gives language "en"; "pt_BR" has one underscore, so the
                // else branch gives country "BR"; "zh_CN_x" gives country "CN" and variant "x";
                // "de_" gives country "".
                if ( langLabel.indexOf( '_' ) > -1 ) {

                    indexOfSep0 = langLabel.indexOf( '_' );
                    indexOfSep1 = langLabel.lastIndexOf( '_' );
                    langLabel   = senStr.substring( 0, indexOfSep0 );

                    if ( indexOfSep1 > -1 && indexOfSep1 > indexOfSep0 ) {

                        cntryLabel= senStr.substring( indexOfSep0+1, indexOfSep1 );

                        if ( indexOfSep0 < senStr.length()-1 ) {

                            varLabel  = senStr.substring( indexOfSep1+1 );
                        }
                    }
                    else if ( indexOfSep0 < senStr.length()-1	) {
                        cntryLabel = senStr.substring( indexOfSep0+1 );
                    }
                }

                choice.addItem( new Locale( langLabel, cntryLabel, varLabel ).getDisplayName());

                if ( senStr.equals( curr_lang ) ) {

                    userSelectedIdx = i;
                }

                if ( senStr.equals( "en" ) ) {

                    enSelectedIdx = i;
                }
            }

            // The user's language wins over "en"; if neither is present, the choice keeps its
            // default selection.
            if ( userSelectedIdx > -1 ) {

                choice.setSelected( userSelectedIdx );
            }
            else if ( enSelectedIdx > -1 ) {

                choice.setSelected( enSelectedIdx );
            }
        }
    }

    //**************************************************************************
    public Object getResult() {

        return lang_val;
    }

    //**************************************************************************
    private final void notify_done() {

        super.notifyDone();
    }

    //**************************************************************************
    public String getDisplayResult() {

        return lang_display_val;
    }

    //**************************************************************************
    private final void setResult( int lang_val_idx ) {

        // A negative index, as passed on cancel or failure, clears both results together.
        if ( lang_val_idx >= 0 ) {

            lang_val = ( String ) lang_vec.elementAt( lang_val_idx );
            lang_display_val = lang_choice.getItem( lang_val_idx );
        }
        else {

            lang_val = null;
            lang_display_val = null;
        }
    }

    //**************************************************************************
    private final BPanel createGUI() {

        GridBagLayout      layout = new GridBagLayout();
        // The last row, holding the buttons, takes all extra height; the two columns split extra
        // width equally, one button each.
        double[]           rowWeights = { 0, 0, 0, 1 };
        double[]           columnWeights = { 1, 1 };

        layout.rowWeights = rowWeights;
        layout.columnWeights = columnWeights;


        BPanel             gui_panel = new BPanel( layout );
        gui_panel.setBackground( SSConstants.UTIL_BG );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label, the choice and the note
        // each span both columns.
        c.gridwidth = 0;
        c.fill = GridBagConstraints.NONE;
        int     row = 0;

        Label instructions = LabelKit.createLabel( 12600, true, true );
        c.insets = SSConstants.INSETS_BIG_GAP_TLxR;

        c.gridy = row++;
        layout.setConstraints( instructions, c );
        gui_panel.add( instructions );

        // create the choice
        lang_choice = new BChoice();
        lang_choice.addItemListener( item_listener );
        lang_choice.setBackground( SSConstants.UTIL_GADGET_BG );

        initLangChoice( lang_choice );

        c.insets = SSConstants.INSETS_BIG_GAP_xLBR;
        c.gridy = row++;
        layout.setConstraints( lang_choice, c );
        gui_panel.add( lang_choice );

        // Create a note...
        Label msgLabel = LabelKit.createLabel( 12601, false, false );
        c.insets = SSConstants.INSETS_BIG_GAP_xLBR;
        c.gridy = row++;
        layout.setConstraints( msgLabel, c );
        gui_panel.add( msgLabel );


        // create the buttons
        c.gridwidth = 1;
        c.gridy = row++;
        // HORIZONTAL fill stretches each button across its half of the row.
        c.fill = GridBagConstraints.HORIZONTAL;

            accept_button = ActionKit.createButton( 1,
            action_listener );
            accept_button.setFont( SSConstants.boldFont );
            accept_button.setEnabled( false );
            accept_button.setBackground( SSConstants.UTIL_GADGET_BG );
            c.gridx = 0;
            layout.setConstraints( accept_button, c );
            gui_panel.add( accept_button );

            cancel_button = ActionKit.createButton( 2,
            action_listener );

            cancel_button.setFont( SSConstants.plainFont );
            cancel_button.setBackground( SSConstants.UTIL_GADGET_BG );
            c.gridx = 1;
            layout.setConstraints( cancel_button, c );
            gui_panel.add( cancel_button );

            return gui_panel;

    }

    //**************************************************************************
    public LanguageSelector( Frame parent_frame ) {

        // The title comes from label 12602; createGUI runs after super and fills lang_choice and
        // both buttons that the listeners read.
        super( LabelKit.getLabel( 12602 ), parent_frame );
        addContent( createGUI() );
    }

    //**************************************************************************
    private class UserActionListener implements ActionListener {

        BButton    button;

        public void actionPerformed( ActionEvent e ) {

            if ( e.getSource() instanceof BButton ) {

                button = ( BButton ) e.getSource();

                if ( button == accept_button ) {
                    accept_button.setEnabled( false );

                    // The string taken from lang_vec is the directory name, not the display name,
                    // so KitParser receives names such as "pt_BR".
                    String selectedLang = ( String ) lang_vec.elementAt( lang_choice.getSelected() );
                    boolean setOk = KitParser.setUserLanguage( selectedLang ) ;
                    if (setOk){

                        // setResult runs before notify_done, so the result is already stored when
                        // completion is signalled.
                        setResult( lang_choice.getSelected() );
                    }else{
                        setResult( -1 );
                    }

                    notify_done();
                    setVisible( false );
                }
                else if ( button == cancel_button ) {

                    // Cancel never calls KitParser, so the stored user language is unchanged and
                    // getResult returns null.
                    setResult( -1 );
                    accept_button.setEnabled( false );
                    notify_done();
                    setVisible( false );
                }
            }
        }
    }

    //**************************************************************************
    private class UserItemListener implements ItemListener {

        public void itemStateChanged( ItemEvent evt ) {

            // Any item event from lang_choice enables accept; only the two button handlers disable
            // it again.
            if ( evt.getSource() == lang_choice ) {

                accept_button.setEnabled( true );
            }
        }
    }

}
