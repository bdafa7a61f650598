package ss.data;

/**
 * Xeno stores what toContent returns and later hands it back to parseContent.
 */
public interface XenoContent {

    /** Gen value for X_XXX type field<br>
     */
    public int getType();

    /** Gen content for x_packet field<br>
     */
    public java.lang.String toContent();

    /** Thaw object from content<br>
     */
    public void parseContent(java.lang.String content);

}
