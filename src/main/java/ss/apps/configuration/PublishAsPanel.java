/*
 * Builds a foldable settings panel of folder and printer checkboxes plus a TCP port field, and
 * copies their states to and from a Publishable's bit flags and port. reset loads the controls
 * from a Publishable, and updatePublishable writes them back one bit at a time through
 * setPublishFlag, whose indices 1 to 7 map to bits 2 to 128. itemStateChanged shows or hides the
 * port field as the TCP tick changes. The constructor runs createGUI, so the controls exist before
 * reset or updatePublishable is called.
 */
package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ss.awt.BPanel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.data.Publishable;
import ss.guikits.LabelKit;

/**
 * FoldPanel containing controls for publish preferences. 
 */
public class PublishAsPanel extends FoldPanel implements ItemListener, KeyListener {
	/**
	 * Holds the last checkbox seen by itemStateChanged; it is only compared against TCPPortTick.
	 */
	private Checkbox       checkbox;
	private Checkbox	macFolderTick;
	private Checkbox	winFolderTick;
	private Checkbox	nfsFolderTick;
	private Checkbox	macPrinterTick;
	private Checkbox	winPrinterTick;
	private Checkbox	LPDPrinterTick;
	private Checkbox	TCPPortTick;
	private InputField	TCPPortField;
	/**
	 * Sets the publish flags and TCP port in a Publishable object
	 * to the states of the various fields in this panel.  
	 * 
	 * @param publishable
	 *            the Publishable to be updated.
	 */
	public void updatePublishable(Publishable publishable) {
		// A null publishable changes nothing here, whereas reset treats null as "clear every
		// control".
		if ( publishable == null )
			return;

		// Each call rereads the flags and changes one bit, so bits outside 2 to 128 are kept; e.g.
		// flags 0x21 with only the NFS tick set become 0x23 after index 1 and 0x03 after index 5
		// clears TCP.
		setPublishFlag(publishable, 1, nfsFolderTick.getState());
		setPublishFlag(publishable, 2, macFolderTick.getState());
		setPublishFlag(publishable, 3, winFolderTick.getState());
		setPublishFlag(publishable, 4, macPrinterTick.getState());
		setPublishFlag(publishable, 5, TCPPortTick.getState());
		setPublishFlag(publishable, 6, winPrinterTick.getState());
		setPublishFlag(publishable, 7, LPDPrinterTick.getState());

		// The port is written even when the TCP tick is off.
		publishable.setTCPPort(TCPPortField.getIntValue());

	}


	/**
	 * Sets the states of the fields in this Panel to reflect the values in
	 * <code>publishable</code>. 
	 */
	public void reset(Publishable publishable) {
		if ( publishable != null ) {
			// Bit masks match setPublishFlag: 2 NFS, 4 Mac folder, 8 Windows folder, 0x10
			// Appletalk, 0x20 TCP, 0x40 Windows printer, 0x80 LPD; e.g. 0x24 ticks only the Mac
			// folder and TCP.
			int publishFlags = publishable.getPublishFlags();
			macFolderTick.setState( (publishFlags & 4) != 0 );
			winFolderTick.setState( (publishFlags & 8) != 0 );
			nfsFolderTick.setState( (publishFlags & 2) != 0 );
			macPrinterTick.setState( (publishFlags & 0x10) != 0 );
			winPrinterTick.setState( (publishFlags & 0x40) != 0 );
			LPDPrinterTick.setState( (publishFlags & 0x80) != 0 );
			TCPPortTick.setState( (publishFlags & 0x20) != 0 );
			TCPPortField.setIntValue(publishable.getTCPPort());
			// AWT does not raise item events for programmatic setState, so visibility has to be
			// set here rather than left to itemStateChanged.
			if (TCPPortTick.getState())
				TCPPortField.setVisible(true);
			else
				TCPPortField.setVisible(false);
		}
		else {
			// With no Publishable every tick is cleared, the port becomes 0 and the field is
			// hidden.
			macFolderTick.setState( false );
			winFolderTick.setState( false );
			nfsFolderTick.setState( false );
			macPrinterTick.setState( false );
			winPrinterTick.setState( false );
			LPDPrinterTick.setState( false );
			TCPPortTick.setState( false );
			TCPPortField.setIntValue(0);
			TCPPortField.setVisible(false);
		}

	}

	public void itemStateChanged(ItemEvent event) {
		// Events from any tick are accepted, but only the TCP tick leads to a visible change.
		if ( event.getSource() instanceof Checkbox ) {
			checkbox = (Checkbox)event.getSource();

			if ( checkbox==TCPPortTick ) {
				if (checkbox.getState()) {
					TCPPortField.setVisible(true);
					// Focus moves to the newly shown field so the port can be typed at once.
					TCPPortField.requestFocus();
				} else 
					TCPPortField.setVisible(false);
				// Relays out the panel so the grid bag layout makes room for, or closes up after,
				// the field.
				validate();
			}
		}

	} // itemStateChanged

	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_TAB) 
			if (event.getSource() == TCPPortField) {
				TCPPortField.getIntValue(); 
			}
	}
	public void keyReleased(KeyEvent event) {
	}
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Builds a header bar with one label and a content grid: row 0 for folders, row 1 for
	 * printers.
	 */
	private final void createGUI() {
		// T-O-P  --  F-O-L-D  --  T-I-T-L-E  --  B-A-R
		BPanel foldHeaderPanel = new BPanel( new GridLayout(1, 1) );
		foldHeaderPanel.setBackground(SSConstants.foldHeaderColor);
		foldHeaderPanel.add( LabelKit.createLabel(10400, true, true) );

		// M-A-I-N  --  A-R-E-A
		GridBagLayout gbl = new GridBagLayout();
		// Only the sixth column has weight, so spare width collects on the right and the controls
		// stay packed to the left.
		double[] colWeights = { 0, 0, 0, 0, 0, 1 };
		double[] rowWeights = { 0, 0 };
		gbl.rowWeights = rowWeights;
		gbl.columnWeights = colWeights;

			// Content Area
		BPanel foldContentPanel = new BPanel(  gbl );
		foldContentPanel.setBackground(SSConstants.foldContentColor);

		GridBagConstraints mainConstr = new GridBagConstraints();
		mainConstr.fill = GridBagConstraints.HORIZONTAL;
		mainConstr.anchor = GridBagConstraints.WEST ;
		mainConstr.insets = SSConstants.INSETS_GAP_TLxR;
		Label         label;
		int i, j;

				// Folders

		mainConstr.gridy = j = 0;
		i = 0;
		mainConstr.gridx = i;
		label = LabelKit.createLabel(10401, true, true);
		mainConstr.gridx = j++;
		gbl.setConstraints(label, mainConstr);
		foldContentPanel.add( label );

		String boxLbls[] = { "Mac", "Windows", "Unix NFS" };
		int k=0;

		macFolderTick = new Checkbox( boxLbls[k++] );
		macFolderTick.addItemListener(this);
		mainConstr.gridx = j++;
		gbl.setConstraints(macFolderTick, mainConstr);
		foldContentPanel.add(macFolderTick);

		winFolderTick = new Checkbox( boxLbls[k++] );
		winFolderTick.addItemListener(this);
		mainConstr.gridx = j++;
		gbl.setConstraints(winFolderTick, mainConstr);
		foldContentPanel.add(winFolderTick);

		nfsFolderTick = new Checkbox( boxLbls[k++] );
		nfsFolderTick.addItemListener(this);
		int numSpacers=4;
		// This blank label starts at column 3 and spans four columns, filling the folder row out
		// to the weighted column.
		label = new Label(" ");
		mainConstr.gridx = j++;
		mainConstr.gridwidth = numSpacers ;
		gbl.setConstraints(label, mainConstr);
		foldContentPanel.add( label );
		mainConstr.gridwidth = 1;

				// Printers

		mainConstr.gridy = 1;
		mainConstr.gridx = i = 0;
		// The printer row uses different insets from the folder row.
		mainConstr.insets = SSConstants.INSETS_GAP_xLBR;

		label = LabelKit.createLabel(265, true, true);
		mainConstr.gridx = i++;
		gbl.setConstraints(label, mainConstr);
		foldContentPanel.add( label );

		String boxLbls2[] = { "Appletalk", "Windows", "Unix LPD", "TCP Port" };
		int l=0;
		// A fresh constraints object, so printer controls take neither the horizontal fill nor the
		// insets set for the labels.
		GridBagConstraints PrinterConstr = new GridBagConstraints();
		PrinterConstr.anchor = GridBagConstraints.WEST;

		macPrinterTick = new Checkbox( boxLbls2[l++] );
		macPrinterTick.addItemListener(this);
		PrinterConstr.gridx = i++;
		gbl.setConstraints(macPrinterTick, PrinterConstr);
		foldContentPanel.add(macPrinterTick);

		winPrinterTick = new Checkbox( boxLbls2[l++] );
		winPrinterTick.addItemListener(this);
		PrinterConstr.gridx = i++;
		gbl.setConstraints(winPrinterTick, PrinterConstr);
		foldContentPanel.add(winPrinterTick);

		LPDPrinterTick = new Checkbox( boxLbls2[l++] );
		LPDPrinterTick.addItemListener(this);
		TCPPortTick = new Checkbox( boxLbls2[l++] );
		TCPPortTick.addItemListener(this);
		PrinterConstr.gridx = i++;
		gbl.setConstraints(TCPPortTick, PrinterConstr);
		foldContentPanel.add(TCPPortTick);

		TCPPortField = new InputField(2, 6);
		// The field accepts any non-negative int; registering the key listener lets keyPressed see
		// Tab on it.
		TCPPortField.setIntRange(0, Integer.MAX_VALUE);
		TCPPortField.addKeyListener(this);	
		PrinterConstr.anchor = GridBagConstraints.WEST;
		PrinterConstr.gridx = i++;
		PrinterConstr.insets = SSConstants.INSETS_GAP_xxBR;
		gbl.setConstraints(TCPPortField, PrinterConstr);
		foldContentPanel.add(TCPPortField);

		addComponents( foldHeaderPanel, foldContentPanel );
		// The panel starts unfolded.
		setFolded(false);

	}

  /**
	* Set a given Publishable publish flags
	* 
	* @param publishable  the Publishable to set it in
	* @param which_flag   index (1-7) of the flag to set
	* @param flag_value   whether to clear or set it
	*/
	public static void setPublishFlag(Publishable publishable, int which_flag, boolean flag_value)
	{
	// Indices outside 1 to 7 leave good_flag false and the Publishable untouched.
	int my_flag=0;
	boolean good_flag =true;
		// map the flag index to its bit mask
		switch (which_flag) { 
			case 1: my_flag = 2; 
				break;  
			case 2: my_flag = 4; 
				break;		
			case 3: my_flag = 8; 
				break;		
			case 4: my_flag = 16; 
				break;		
			case 5: my_flag = 32; 
				break;		
			case 6: my_flag = 64; 
				break;		
			case 7: my_flag = 128; 
				break;		
			default: good_flag = false;
		}
		// Example: index 3 gives mask 8, so old flags 0x0C with flag_value false become 0x04, and
		// with true stay 0x0C.
		if (good_flag) 
		{
			// Unlike updatePublishable, there is no null check, so publishable must be non-null
			// for a valid index.
			int old_flags = publishable.getPublishFlags();
			int new_flags;
			if (flag_value) 
				new_flags = old_flags | my_flag;
			else 
				new_flags = old_flags & ~my_flag;
			publishable.setPublishFlags(new_flags);
		}
	}




	/**
	 * createGUI must run here because every other method dereferences the controls it creates.
	 */
	public PublishAsPanel() {
		super();
		createGUI();
	}


}
