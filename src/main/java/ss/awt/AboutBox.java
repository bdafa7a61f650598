/*
 * A small "About" window that shows a product logo, product and host details in a two-column grid,
 * and a close button. The constructor builds the layout once through createGUI, with placeholder
 * text in every value label. setInfos later copies fields from the two info records into those
 * labels, lays the panel out again and re-centres the frame. The frame listens to its own button,
 * and any action hides the window so it can be shown again unchanged.
 */
package ss.awt;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ss.basis.SSConstants;
import ss.data.OEMINFO;
import ss.data.SSPRODUCTINFO;
import ss.gfx.ImageProcessor;
import ss.gfx.SimpleImage;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;

public class AboutBox
    extends BFrame implements ActionListener
{
    /**
     * Only the button created in createGUI registers this listener; hiding instead of disposing
     * keeps the built components for the next showing.
     */
    public void actionPerformed(ActionEvent ae)
    {
        setVisible(false);
    }

    public void setInfos(SSPRODUCTINFO pinfo, OEMINFO oeminfo)
    {
        // If either record is null the call does nothing, so the labels keep their earlier text,
        // which at first is STR_UNKNOWN.
        if ((pinfo == null) || (oeminfo == null)) return;
        this.pinfo = pinfo;
        this.oeminfo = oeminfo;
        logo_image.setImage(oeminfo.logo_product);
        pname.setText(oeminfo.productname);
        pversion.setText(pinfo.version);
		// A null vendor name is replaced by a fixed default, so the vendor label is never set to
		// null.
		String sOemName = oeminfo.oemname;
		if (sOemName == null)
			sOemName = "Acme Corporation";
        pvendor.setText(sOemName);
        phost.setText(pinfo.hostname);
        posname.setText(pinfo.osname);
        // The changed labels are invalidated and the panel validated so that pack() measures the
        // new text widths and not the placeholder widths.
        pname.invalidate();
        pversion.invalidate();
        phost.invalidate();
        posname.invalidate();
        infopanel.invalidate();
        infopanel.validate();
        // The frame is centred only after pack(), because the centring point depends on the new
        // size from getSize().
        pack();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        setLocation(ImageProcessor.getCenteringPoint(origin_pt,
            toolkit.getScreenSize(), getSize()));
        return;
    }

    private final BPanel createProductInfo()
    {
        // Zero rows means any number of rows with two columns and a 4 pixel horizontal gap; cells
        // fill row by row, so each caption must be added directly before its value.
        BPanel panel = new BPanel(new GridLayout(0,2, 4, 0));
        panel.add(LabelKit.createLabel(
            10201, true, true));
        panel.add(pname);
        panel.add(LabelKit.createLabel(
            10202, true, true));
        panel.add(pversion);
        panel.add(LabelKit.createLabel(
        	10212, true, true));
        panel.add(pvendor);
        panel.add(LabelKit.createLabel(
            10203, true, true));
        panel.add(phost);
        panel.add(LabelKit.createLabel(
            10204, true, true));
        panel.add(posname);
		panel.add(LabelKit.createLabel(
            10211, true, true));
		// These two rows show fixed class constants and are never changed by setInfos.
		panel.add(new Label(GUI_VERSION));
		panel.add(LabelKit.createLabel(
			10213, true, true));
		panel.add(new Label(COMPILE_DATE));
        return panel;
    }

    private final void createGUI()
    {
        setBackground(new Color(0xC0, 0xC0, 0xC0));
        GridBagLayout layout = new GridBagLayout();
        // Row 0, the logo, takes all extra vertical space; the single column takes all extra
        // width.
        double[] row_weights = { 1.0, 0.0, 0.0 };
        double[] column_weights = { 1.0 };
        layout.rowWeights  = row_weights;
        layout.columnWeights = column_weights;
        setLayout(layout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
        // The counter gives the rows in order: logo 0, info panel 1, button 2, matching the order
        // of row_weights.
        int i = 0;
        logo_image = new SimpleImage();
        gbc.gridy = i++;
        gbc.fill = GridBagConstraints.NONE;
        layout.setConstraints(logo_image, gbc);
        add(logo_image);
        // The same constraints object is reused for every row, so any field that differs between
        // rows must be set again before each setConstraints call.
        gbc.insets = SSConstants.INSETS_GAP_ALL;
        infopanel = createProductInfo();
        gbc.gridy = i++;
        // Only the info panel stretches horizontally; the logo and the button keep their preferred
        // sizes.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(infopanel, gbc);
        add(infopanel);
        BButton button = ActionKit.createButton(10, this);
        gbc.gridy = i++;
        gbc.fill = GridBagConstraints.NONE;
        layout.setConstraints(button, gbc);
        add(button);
        pack();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        setLocation(ImageProcessor.getCenteringPoint(origin_pt,
            toolkit.getScreenSize(), getSize()));
    }

    /**
     * Placeholder text shown in every value label until setInfos supplies real values.
     */
    private final static String STR_UNKNOWN = LabelKit.getLabel(410);
    private final static String GUI_VERSION = "2.9.5";
	private final static String COMPILE_DATE = "10th December, 2003";
    private final static Point origin_pt = new Point(0,0);
    /**
     * Records from the last setInfos call in which both arguments were non-null.
     */
    private SSPRODUCTINFO pinfo = null;
    private OEMINFO oeminfo = null;
    private Label pname = new Label(STR_UNKNOWN);
    private Label pvendor = new Label(STR_UNKNOWN);
    private Label pversion = new Label(STR_UNKNOWN);
    private Label phost = new Label(STR_UNKNOWN);
    private Label posname = new Label(STR_UNKNOWN);
    private BPanel infopanel = null;
    private SimpleImage logo_image;

    /**
     * Showing re-centres on the screen from the current size; hiding leaves the location as it is.
     */
    public void setVisible(boolean flag)
    {
        if (flag)
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            setLocation(ImageProcessor.getCenteringPoint(origin_pt,
                toolkit.getScreenSize(), getSize()));
        }
        super.setVisible(flag);
    }

    public AboutBox()
    {
        super("About");
        createGUI();
    }
}
