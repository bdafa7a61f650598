/*
 * Shows one of three cards in a CardLayout: a caller-supplied content component, an empty panel,
 * or an error panel. The constructor builds the error panel once, in a detailed or brief
 * arrangement, and adds it together with the blank card; setContent adds the content card later.
 * displayError fills the error panel from an ErrorBundle and brings it forward, while flip and the
 * show methods switch cards by name. Arrangement values (200s) go only to the constructor and card
 * indices (100s) only to flip.
 */
package ss.awt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextArea;

import ss.basis.SSConstants;
import ss.gfx.SimpleImage;
import ss.util.ErrorBundle;

public class FlipPanel extends BPanel
{
  // Card Indices.
  public static final int CONTENT = 100;
  public static final int BLANK   = 101;
  public static final int ERROR   = 102;

  // Arrangement options.
  public static final int DETAILED =    200;
  public static final int BRIEF   =    201;


  /**
   * Names under which the cards are registered with card_layout; flip maps the public card indices
   * onto these names.
   */
  private static final String CARD_CONTENT = "cont";
  private static final String CARD_BLANK   = "blnk";
  private static final String CARD_ERROR   = "err";

  /**
   * The same CardLayout instance is installed by setLayout and used by every show call, which only
   * works on the layout that holds the card names.
   */
  private CardLayout  card_layout  = new CardLayout();

  // Panels.
  private BPanel error_panel; 

  // Components.
  private SimpleImage        simple_image;
  private Label              title_label;
  private TextArea           text_area;
  private BPanel             wiz_panel;
  private BPanel             blank_panel;

  private Component          content;
  
  
  /**
   *  Show the card indicated by 'flip_card'.
   */
  public void flip(int flip_card) throws IllegalArgumentException {
    // Any other value, including the arrangement constants, is rejected with
    // IllegalArgumentException rather than ignored.
    switch (flip_card) {
    case CONTENT: 
      card_layout.show(this, CARD_CONTENT);
      break;
    case BLANK:
      card_layout.show(this, CARD_BLANK);
      break;
    case ERROR:
      card_layout.show(this, CARD_ERROR);
      break;
    default:
      throw new IllegalArgumentException(getClass() + " -- flip() Bad card id:" + flip_card);
    }
  }


  /**
   *  Shows the content card.
   */
  public void showContent () {
    card_layout.show(this, CARD_CONTENT);
  }


  /**
   *  Shows the blank card.
   */
  public void showBlank () {
    card_layout.show(this, CARD_BLANK);
  }


  /**
   *  Shows the error card.
   */
  public void showError () {
    card_layout.show(this, CARD_ERROR);
  }


  /**
   *  Display the contents of an error bundle on screen.
   */
  public synchronized ErrorBundle displayError (ErrorBundle errbun) {
    // A null bundle changes nothing and is returned unchanged.
    if (errbun != null) {
      setImage(errbun.image);  
      if (title_label != null) {
        title_label.setText(errbun.title);
      }
      // text_area exists only in the DETAILED arrangement; in the brief one only the image is
      // updated and the wizard row keeps its old content.
      if (text_area != null) {
        setWizard(errbun.wizard);
        // simple_image lives on the error card, so its showing means the error card is already
        // visible; the message is then appended and selected so earlier messages stay. With 10
        // characters present and a 5-character message, the caret goes to 15 and characters 10 to
        // 15 are selected.
        if (simple_image.isShowing()) {
          int pos = text_area.getText().length();  
          text_area.append(errbun.message);
          text_area.setCaretPosition(pos + errbun.message.length());
          text_area.select(pos, text_area.getCaretPosition());
        } else {
          // Otherwise the error card is brought up first and the text replaced, so a newly shown
          // error panel holds only this message.
          showError();
          text_area.setText(errbun.message);
          text_area.setCaretPosition(errbun.message.length());
        }
      } else {
        // In the brief arrangement the card is flipped only when the error panel is not already
        // visible.
        if (! simple_image.isShowing()) {
          flip(ERROR);
        }
      } 
    }
    return errbun;
  }


  /**
   *  Sets the image.
   */
  public void setImage (Image img) {
    // Invalidating the image and validating the error panel makes its GridBagLayout recompute
    // sizes for the new image.
    simple_image.setImage(img);
    simple_image.invalidate();
    error_panel.validate();
  }


  /** 
   *  Sets the title.
   */
  public void setTitle (String str) {
    if (title_label != null) {
      title_label.setText(" " + str);
    }
  }


  /**
   * Access to the TextArea component.
   */
  public TextArea getTextArea () {
    return text_area;
  }


  /**
   *  Set the content of the wizard panel to the specified component.
   */
  public synchronized void setWizard (Component comp) {
    if (wiz_panel != null) {
      // Old wizard content is removed before the new component goes into the BorderLayout center;
      // a null comp leaves the wizard row empty.
      wiz_panel.removeAll();
      if (comp != null) { comp.setEnabled(true); wiz_panel.add("Center", comp); }
      wiz_panel.setEnabled(true);
      wiz_panel.invalidate();
      error_panel.validate();
    }
  }


  /**
   *  Set content to a new Component.
   */
  public void setContent (Component comp) {
    // The previous component is detached from card_layout before the new one takes the
    // CARD_CONTENT name.
    if (content != null) {
      card_layout.removeLayoutComponent(content);
    }
    content = comp;
    // A null comp only clears the field and leaves the current card shown.
    if (content != null) {
      add(content, CARD_CONTENT);
      flip(CONTENT);
    }
  }


  /**
   *  Create the gui.
   */
  private final void createGUI (int type) {

    GridBagLayout       gb = new GridBagLayout();
    error_panel            = new BPanel(gb);
    GridBagConstraints  co = new GridBagConstraints();

    int pos = 0;
    // Any value other than DETAILED, BRIEF included, builds the two-row brief form.
    if (type == DETAILED) {

      // Only the middle row (the text area) and the second column take extra space when the panel
      // grows.
      double[] rows_weights = { 0.0, 1.0, 0.0 };
      double[] cols_weights = { 0.0, 1.0 };
      gb.rowWeights         = rows_weights;  
      gb.columnWeights      = cols_weights; 

      co.anchor = GridBagConstraints.NORTHWEST;
      co.insets = SSConstants.INSETS_GAP_ALL;

      int cols = 0;
      // Image column.
      co.gridx     = cols;
      simple_image = new SimpleImage();
      co.fill      = GridBagConstraints.NONE;
      co.insets    = SSConstants.INSETS_GAP_TLxx;
      co.gridy     = pos;
      // A gridheight of 0 is GridBagConstraints.REMAINDER, so the image spans every row of the
      // first column; it is set back to 1 for the cells that follow.
      co.gridheight = 0;
      // setConstraints stores a copy, so the one co object is reused and each later cell inherits
      // every field not reassigned, such as the NORTHWEST anchor and gridx.
      gb.setConstraints(simple_image, co);
      error_panel.add(simple_image);

      pos = 0;
      cols++;

      // Title row.
      co.gridx = cols;
      co.gridheight = 1;
      title_label = new Label();
      title_label.setBackground(Color.black);
      title_label.setForeground(Color.white);
      title_label.setFont(SSConstants.boldFont);
      co.fill     = GridBagConstraints.HORIZONTAL;
      co.insets   = SSConstants.INSETS_GAP_ALL;
      co.gridy    = pos++;
      gb.setConstraints(title_label, co);
      error_panel.add(title_label);

      // Description row.
      text_area     = new TextArea(null, 2, 2, TextArea.SCROLLBARS_VERTICAL_ONLY);
      text_area.setEditable(false);
      // BOTH is not reassigned afterwards, so the wizard row below also fills its cell.
      co.fill       = GridBagConstraints.BOTH;
      co.insets     = SSConstants.INSETS_GAP_xLxR;
      co.gridy      = pos++;
      gb.setConstraints(text_area, co);
      error_panel.add(text_area);

      // Wizard row.
      wiz_panel = new BPanel(new BorderLayout());
      co.insets = SSConstants.INSETS_GAP_ALL;
      co.gridy  = pos++;
      gb.setConstraints(wiz_panel, co);
      error_panel.add(wiz_panel);

    } else {

      // Any other type gets the brief arrangement.
      double[] rows_weights = { 1.0, 0.0 };
      // The image row takes all extra height and the wizard row keeps its natural height.
      gb.rowWeights         = rows_weights;

      // Image row.
      simple_image = new SimpleImage();
      co.gridy     = pos;
      // fill NONE is not reassigned, so the wizard panel below also keeps its preferred size.
      co.fill      = GridBagConstraints.NONE;
      co.insets    = SSConstants.INSETS_NONE;
      gb.setConstraints(simple_image, co);
      error_panel.add(simple_image);

      pos++;
      // Wizard row.
      wiz_panel = new BPanel(new BorderLayout());
      co.insets = SSConstants.INSETS_GAP_ALL;
      co.gridy  = pos;
      gb.setConstraints(wiz_panel, co);
      error_panel.add(wiz_panel);
    }
    // The blank panel is added first, and CardLayout shows the first component added, which makes
    // the blank card the initial view.
    blank_panel = new BPanel();
    add(blank_panel, CARD_BLANK);
    add(error_panel, CARD_ERROR);
  }


  /**
   *  Create an empty FlipPanel. The blank card is shown first.
   */
  public FlipPanel (int type) {
    // The layout has to be installed before createGUI, because components added with a card name
    // are registered with whatever layout is current at that moment.
    setLayout(card_layout);
    createGUI(type);
  }


}
