/*
 * Packages a combo-colour change for listeners: the event source, the SSCOMBOCOLOUR that changed
 * and an int of flag bits, all fixed at construction. Receivers test getBits against the mask
 * constants, and isEditable reads the one flag that marks the colour as not editable.
 */
package ss.awt.event;

import java.util.EventObject;

import ss.data.SSCOMBOCOLOUR;

public class ComboColourEvent extends EventObject {

	public final static int NOT_EDITABLE_BIT = 1;
	/**
	 * Each mask is 1 shifted left by its bit number, so the masks run from 2 (bit 1) to 128 (bit
	 * 7) and bit 0 carries no named flag.
	 */
	public final static int NOT_EDITABLE_MASK = 1<<NOT_EDITABLE_BIT;
   public final static int CHANGED_NAMETEXT_BIT = 2;
	public final static int CHANGED_NAMETEXT_MASK = 1<<CHANGED_NAMETEXT_BIT;
   public final static int CHANGED_MATCHNAMETEXT_BIT = 3;
	public final static int CHANGED_MATCHNAMETEXT_MASK = 1<<CHANGED_MATCHNAMETEXT_BIT;
   public final static int CHANGED_VALUESCMYK_BIT = 4;
	public final static int CHANGED_VALUESCMYK_MASK = 1<<CHANGED_VALUESCMYK_BIT;
  public final static int CHANGED_VALUESLAB_BIT = 5;
	public final static int CHANGED_VALUESLAB_MASK = 1<<CHANGED_VALUESLAB_BIT;
  public final static int CHANGED_FROMDROP_BIT = 6;
	public final static int CHANGED_FROMDROP_MASK = 1<<CHANGED_FROMDROP_BIT;
	public final static int CHANGED_COLOURSPACE_BIT = 7;
	public final static int CHANGED_COLOURSPACE_MASK = 1<<CHANGED_COLOURSPACE_BIT;

   private int bits;
   private SSCOMBOCOLOUR comboColour;

   public SSCOMBOCOLOUR getComboColour() { return comboColour; }
	public int getBits() { return bits; }
	public boolean isEditable() {
		boolean bitIsSet = (bits & NOT_EDITABLE_MASK) != 0;
		return !bitIsSet;
	}

   public ComboColourEvent(Object source, SSCOMBOCOLOUR ssc, int bits) {
      super(source);
      comboColour = ssc;
		this.bits = bits;
	}
}
