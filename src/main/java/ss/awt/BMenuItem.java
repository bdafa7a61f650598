package ss.awt;

import java.awt.MenuItem;
import java.awt.event.ActionListener;

import ss.basis.SSConstants;

/**
  * just a MenuItem that implements the CommandCode interface
  * @see CommandCode
  * @see setCommandCode()
  * @see getCommanCode()
  */
public class BMenuItem
 extends MenuItem
 implements CommandCode {

    /**
     * unique command_code of the menuitem component
     * @see CommandCode
     */
    private int command_code = -1000;

    /** accessor */
    public int 
       getCommandCode() {
           return command_code;
    } //getCommandCode
  
    /** mutator */
    public void 
       setCommandCode(int new_code) {
           command_code=new_code;
    } //setCommandCode

    /** constructor */
    public BMenuItem(String name, ActionListener lsnr, int code) {
        super(name);
        command_code=code;
        if (lsnr!=null) addActionListener(lsnr);
        // With no action command, events report the label; the command code is what identifies the
        // item.
        setActionCommand(null); // no action command
        setFont(SSConstants.menuItemFont);
    } //constructor

} //class BMenuItem
