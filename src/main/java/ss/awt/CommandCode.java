/*
 * Lets an implementer hold an integer command code through a setter and getter.
 */
package ss.awt;

public interface CommandCode {
      
        void setCommandCode(int code);
        int getCommandCode();
}
