package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import ss.awt.event.HeaderSortListener;
import ss.gfx.BListPainter;
import ss.util.ObjectShredder;

/*
 * BListHeader.java -> a simple class for storing and
 * displaying column headers in a BList. Mouse presses on
 * a header select the sort column, dragging a column
 * border resizes the columns.
 */

public class BListHeader
 extends Canvas
 implements MouseListener, MouseMotionListener, BListPainter {

    /** cursor stuff ...*/
    private static final Cursor 
                    left_cursor    =new Cursor(Cursor.W_RESIZE_CURSOR);
    private static final Cursor 
                    right_cursor   =new Cursor(Cursor.E_RESIZE_CURSOR);
    private static final Cursor 
                    default_cursor =Cursor.getDefaultCursor();

    /**
     * colour indices per column
     */
    public static final int
        BG_IDX=0,
        FG_IDX=1;

    /* internal stuff ... */
    private int      x_save=0, // x_location of the mouse
                     column_save=-1, // -1 if not dragging
                     press_save=-1; // -1 if no effect
    /**
     * A private clipped copy of the last Graphics passed to paint; painting itself uses the passed
     * Graphics.
     */
    private Graphics graphics=null;
    boolean     	 header_enabled=true; // header main switch (clicks etc ...)

    /** list header stuff ... */
    private int 
        header_width=300,
        header_height=25,
        number_of_columns=1; // default: 1
    private Insets 
        insets=new Insets(3, 3, 3, 3); // insets betw. text and upperright corner

    /** group of painters and shared access to objects ... */
    private BListPainter painter=null;

    /** data about the contents of the list header ...*/
    private String 
                headings[]=new String[0];  // for every column
    private float      
                percentages[]=new float[0];
    private Color     
                colours[][]=new Color[0][]; // match numb columns
    private int 
                aligns[]=new int[0];
    private int 
                sort_column=-1, sort_order=0;
    private boolean 
                sorted=false;

    /** arrow size */
    public Insets arrow_insets=new Insets(insets.top*2, insets.left*2,
                    insets.bottom*2, insets.right*2);

    /** listener for sortcommand */
    private HeaderSortListener
       hsl=null;

    /** set the headersortlistener */
    public void 
       setHeaderSortListener(HeaderSortListener hsl) {
           this.hsl=hsl;
    } //setHeaderSortListener

    /** get the headersortlistener */
    public HeaderSortListener
       getHeaderSortListener(HeaderSortListener hsl) {
           return this.hsl;
    } //getHeaderSortListener

    /**
     * set column on which header to sort
     * @see getSortColumn()
     * @see setSortOrder()
     * @see getSortOrder()
     */
    public void 
        setSortColumn(int column_no) {
            sort_column=column_no;
            repaint();
        } //setSortColumn

    /**
     * get column on which header is sorted
     * @see setSortColumn()
     * @see setSortOrder()
     * @see getSortOrder()
     */
    public int 
      getSortColumn() {
          return sort_column;
    } //getSortColumn

    /**
     * set the actual sorting order in the columns
     * @see getSortOrder()
     */
    public void 
      setSortOrder(int order) {
          sort_order=order;
          repaint();
    } //setSortOrder

    /**
     *  get the acutal sorting order in the columns
     * @see setSortOrder()
     */
    public int 
       getSortOrder() {
           return sort_order;
    } //getSortOrder

    /**
     * are the headers active sorting controls?
     * @see setSorted()
     */
    public boolean isSorted() {
        return sorted;
    } //isSorted

    /**
     * set the header to be a sorting control. if true, the headers
     * become the actual controls fo easy sorting of the columns
     * if true, some extra code must be provided
     * @see isSorted()
     * @see setHeaderSortListener()
     */
    public void 
       setSorted(boolean on) {
           sorted=on;
    } //setSorted

    /** no memory leaks please!!! */
    public void finalize() throws Throwable {
        ObjectShredder.shred(this);
    } //finalize

    /** straightforward */
    public Dimension getMinimumSize(){
        return new Dimension(header_width, header_height);
    } //getMinimumSize

    /** straightforward */
    public Dimension getPreferredSize(){
        return new Dimension(header_width, header_height);
    } //getPreferredSize

    /** mouseListener interface method */
    public void mouseClicked(MouseEvent evt){
    } //mouseClicked

    /*
     * mouseListener interface method
     * determines which headercolumn is being dragged
     */
    public void mousePressed(MouseEvent evt){
        Dimension d=getSize();
        Point     p=evt.getPoint();
        Rectangle r=new Rectangle(0, 0, d.width, d.height);
        // Within 3 pixels of the right edge nothing is selected and only the mouse x is kept. When
        // the last percentage is 1.0, this also keeps its border from being dragged, which keeps
        // column_save+1 in range while dragging.
        if (r.x+r.width-p.x<3) { // -- far right ...
            x_save=p.x;
            return;
        } //if
        // Columns are scanned left to right against their right borders, and percentages needs at
        // least number_of_columns entries. With width 400 and {0.5, 1.0}: x=199 grabs border 0 for
        // dragging, x=100 presses column 0, and x=300 presses column 1.
        fixPercentages();
        if (r.contains(p))
            for (int i=0; i<number_of_columns; i++)
                if (Math.abs(percentages[i]*d.width-p.x)<3) {
                   column_save=i; // makes sure we can drag the line
                   break;
                }  // reserve 3 pixels to allow dragging the mouse
                   //   inside the viewcomponent
                else if (percentages[i]*d.width-p.x>3) {
                   press_save=i;
                   repaint();
                   break;
                } // if
                else {
                   press_save=-1;
                   column_save=-1;
                } //else
        x_save=p.x;
    } //mousePressed

    /* mouseListener interface method */
    public void mouseReleased(MouseEvent evt){
        // Pressing the current sort column again toggles the order between 0 and 1; pressing
        // another column only changes the column and keeps the order.
        if (header_enabled && press_save>-1) {
            if (sort_column==press_save)
               if (sort_order==0)
                   sort_order=1;
               else
                   sort_order=0;
            else
                sort_column=press_save;
        } //if
        // The listener is told on every release while enabled and sorted, including after a border
        // drag or a press that selected nothing.
        if (header_enabled && sorted && hsl!=null)
            hsl.headerSortChanged(sort_column, sort_order);
        // Clearing both states makes the next paint cover all columns again, not just the dragged
        // pair.
        column_save=-1;
        press_save=-1;
        repaint();
    } //mouseReleased

    public void mouseEntered(MouseEvent evt){
    } //mouseEntered

    public void mouseExited(MouseEvent evt){
    } //mouseExited

    public void mouseDragged(MouseEvent evt){
        // Dragging needs a border between two columns, so a single column cannot be resized.
        if (number_of_columns<2) return;
        if (column_save<0) return;
        Dimension d=getSize();
        int       x=evt.getPoint().x;
        // The smallest column width as a fraction of the header width, for example (3+3)/300 =
        // 0.02. A border stays at least that far from its neighbours.
        float     p=(float)(insets.left+insets.right)/d.width;
        float     w=(float)x/d.width;
        // Column 0 has no left neighbour, so its lower bound is measured from the left edge.
        if (column_save==0) {
            if (w>p && w<percentages[column_save+1]-p) {
               percentages[column_save]=w;
               repaint();
            } //if
        } else if (column_save>0) 
            if (w>(percentages[column_save-1]+p) && 
                w<(percentages[column_save+1]-p)) {
                percentages[column_save]=w;
                repaint();
            } //if

    } //mouseDragged

    public void mouseMoved(MouseEvent evt){
        if (number_of_columns<2) return;
        Dimension d=getSize();
        Point     p=evt.getPoint();
        Rectangle r=new Rectangle(0, 0, d.width, d.height);
        if (r.x+r.width-p.x<3) { // -- far right ...
            setCursor(default_cursor);
            x_save=p.x;
            return;
        } //if
        fixPercentages();
        if (r.contains(p))
            for (int i=0; i<number_of_columns; i++)
                if (Math.abs(percentages[i]*d.width-p.x)<3) {
                   // The resize cursor points in the direction the mouse is moving relative to the
                   // previous event.
                   if (x_save<=p.x)
                       setCursor(right_cursor);
                   else
                       setCursor(left_cursor);
                   break;
                } //if
                else
                    setCursor(default_cursor);
        x_save=p.x;
    } //mouseMoved

    public Insets getInsets(){
        return insets;
    } //getInsets

    public void setHeaderHeight(int new_height){
        header_height=new_height;
        // Only the height changes; the current width is kept.
        setSize(getSize().width, header_height);
    } //setHeaderHeight

    public int getHeaderHeight(){
        return header_height;
    } //getHeaderHeight

    public void setNumberOfColumns(int i){
        // Zero and negative counts are ignored, which keeps the 1/number_of_columns division in
        // fixPercentages defined.
        if (i>0)
            number_of_columns=i;
    } //setNumberOfColumns

    public int getNumberOfColumns(){
        return number_of_columns;
    } //getNumberOfColumns

    /**
     * make sure the headings match the number of columns
     */
    private final void fixHeadings(){
        String str[]=new String[number_of_columns];
        // A null array becomes all-null entries without the "Column i" defaults.
        if (headings==null) {
            headings=str;
            return;
        } //if
        // Missing or null headings become "Column i" with a zero-based i.
        for (int i=0; i<number_of_columns; i++)
            if (i<headings.length) {
               if (headings[i]!=null)
                    str[i]=headings[i];
                else
                    str[i]=new StringBuffer("Column ").append(i).toString();
            } //if
            else
                str[i]=new StringBuffer("Column ").append(i).toString();
        headings=str;
    } //fixHeadings

    /** set the list headings ... */
    public void setHeadings(String str[]){
        headings=str;
    } //setHeadings

    /** get the attached list headings */
    public String[] getHeadings(){
        fixHeadings();
        return headings;
    } //getHeadings

   /**
    * make sure the percentages match the number of columns
    */
    private final void fixPercentages(){
        float floats[] = new float[number_of_columns];
        // The default is equal widths, for example 4 columns give 0.25, 0.5, 0.75, 1.0.
        float p_frac   = 1.0F/number_of_columns;
        for (int i=0; i<number_of_columns; i++)
            floats[i]=p_frac*(i+1);
        if (percentages==null)
            percentages=floats;
        else
            if (percentages.length!=number_of_columns) percentages=floats;
        // The last border is always forced to the full width. An array of the right length given
        // to setPercentages is kept and gets its last entry overwritten.
        percentages[number_of_columns-1]=1.0F;
    } //fixPercentages

    /**
     * set the right borders of the columns as fractions of the
     * header width
     */
    public void setPercentages(float f[]){
        // The array is stored as given and is later written to by mouseDragged and fixPercentages.
        percentages=f;
    } //setPercentages

    /**
     * not a normal getter. always returns the number of members
     * you have specified as the number of columns to the list
     */
    public float[] getPercentages(){
        // The returned array is the live one; changes to it move the borders.
        fixPercentages();
        return percentages;
    } //getPercentages

    private final void fixColours(){
        Color c[][]=new Color[number_of_columns][2];
        if (colours==null) {
            colours=new Color[0][];
        } //if
        // Missing colours fall back to the background and foreground current at the time of this
        // call.
        Color bg=getBackground(), fg=getForeground();
        for (int i=0; i<number_of_columns; i++) {
            if (i<colours.length) {
                if (colours[i]!=null) {
                    if (colours[i][BG_IDX]!=null)
                        c[i][BG_IDX]=colours[i][BG_IDX];
                    else
                        c[i][BG_IDX]=bg;
                    if (colours[i][FG_IDX]!=null)
                        c[i][FG_IDX]=colours[i][FG_IDX];
                    else
                        c[i][FG_IDX]=fg;
                } //if
                else {
                    c[i]=new Color[2];
                    c[i][BG_IDX]=bg;
                    c[i][FG_IDX]=fg;
                } //else
            } //if
            else {
                c[i]=new Color[2];
                c[i][BG_IDX]=bg;
                c[i][FG_IDX]=fg;
            } //else
        } //for
        colours=c;
    } //fixColours

    public void setColours(Color c[][]){
        colours=c;
    } //setColours

    public Color[][] getColours(){
        fixColours();
        return colours;
    } //getColours

    private final void fixAlignments(){
        int i[] = new int[number_of_columns];
        if (aligns==null) {
            aligns=i;
            return;
        }
        for (int j=0; j<number_of_columns; j++)
            if (j<aligns.length)
                i[j]=aligns[j];
            else
                i[j]=13; // default alignment for missing columns
        aligns=i;
    } //fixAlignments

    public void setAlignments(int a[]){
        aligns=a;
    } //setAlignments

    public int[] getAlignments(){
        fixAlignments();
        return aligns;
    } //getAlignments

    public void setPainter(BListPainter p){
        painter=p;
    } //setPainter

    public int getArrowSize(){
        // With the defaults this is 25 - 6 - 6 = 13 pixels.
        return (header_height-arrow_insets.top-arrow_insets.bottom);
    } //getArrowSize

    public void paint_bl(Graphics g, int x, int y){
        g.setPaintMode(); // just in case the user did something
                          // naughty with the graphics...
        fixHeadings();
        fixPercentages();
        fixColours();
        fixAlignments();
        // The parent must be a BList, since background and text painting are delegated to it.
        BList b=(BList)getParent();
        int l=0, m=number_of_columns;
        // While a border is dragged, only the dragged column and the one to its right are
        // repainted.
        if (column_save>=0) {
            l=column_save;
            m=column_save+2;
        } //if
        Color bg, shade, reflect, border;
        Dimension  d=getSize();
        int       s=getArrowSize();
        int       i, x1, x2, x3, y4;
        for (i=l; i<m; i++) {
            // The column background is drawn one step darker, and shade and reflect are derived
            // from that colour.
            bg=colours[i][BG_IDX].darker();
            shade=bg.darker();
            reflect=bg.brighter();
            if (sorted) {
                if (press_save==i) {
                    b.paintBackground(g, 0, i, 17, bg);
                    shade=shade.darker();
                    reflect=reflect.darker();
                } //if
                else 
                    b.paintBackground(g, 0, i, 16, 
                                    bg);
                if (sort_column==i) {
                    // paint shading of arrow depending on column_sort_order
                    x=(int)(d.width*percentages[i]);
                    x1=x-s-arrow_insets.right; // left
                    x2=x-(s>>1)-arrow_insets.right; // middle
                    x3=x-arrow_insets.right; // right
                    // Order 0 puts the base at the top and the point below; order 1 reverses this.
                    if (sort_order==0) {
                        y=arrow_insets.top;
                        y4=arrow_insets.top+s;
                        border=reflect;
                    } else {
                        y=arrow_insets.top+s;
                        y4=arrow_insets.top;
                        border=reflect;
                    } //else
                    // A pressed header shifts the arrow by one pixel to look sunken.
                    if (press_save==i) {
                        x1++; // move offset to left
                        y++; // move offset to top
                        x2++; // move below point to right
                        y4++; // move below point upward
                        x3++; // move right upperpoint right
                    } //if
                    if (sort_order==0) {
                        g.setColor(border);
                        g.drawLine(x2, y4, x3, y);
                        g.setColor(shade);
                        g.drawLine(x1, y, x3, y);
                        g.setColor(shade);
                        g.drawLine(x1, y, x2, y4);
                    } else {
                        g.setColor(border);
                        g.drawLine(x2, y4, x3, y);
                        g.setColor(shade);
                        g.drawLine(x1, y, x2, y4);                    
                        g.setColor(reflect);
                        g.drawLine(x1, y, x3, y);
                    } //else
                } //if
            } //if
            else 
                b.paintBackground(g, 0, i, 16, bg);
            if (sorted) {
                if (press_save==i)
                    b.paintHeaderString(headings[i], g, 0, i, true, header_enabled, true);
                else b.paintHeaderString(headings[i], g, 0, i, true, header_enabled, false);
            } else
                b.paintHeaderString(headings[i], g, 0, i, true, header_enabled, false);
           
        } //for
    } // paint_bl

    public void update(Graphics g){
        // Painting directly, without the default background clear, avoids flicker.
        paint(g);
    } //update

   /**
    * callback method to emulate buffered painting
    */ 
    public void paint(Graphics g){
        // The kept copy is released when a different Graphics arrives, so only one copy is held at
        // a time.
        if (graphics!=null && graphics!=g) {
            graphics.dispose();
            graphics=null;
        } //if
        if (graphics==null && g!=null) {
            Dimension d=getSize();
            graphics=g.create();
            graphics.setClip(0, 0, d.width, d.height);
        } //if
        // The painter defaults to this header; another painter replaces the drawing entirely.
        if (painter!=null)
           painter.paint_bl(g, 0, 0);
    } //paint

    public void setHeaderWidth(int new_width){
        if (new_width>0)
            header_width=new_width;
    } //setHeaderWidth

    public int getHeaderWidth(){
        return header_width;
    } //getHeaderWidth

   /** generic constructor, some defaults ...*/
   private final void constructor(int width){
       // A non-positive width keeps the default of 300.
       if (width>0)
           header_width=width;
       setSize(header_width, header_height);
       addMouseListener(this);
       addMouseMotionListener(this);
       setPainter(this);
   } //constructor

   /** constructor */
   public BListHeader(){
       this(300);
   } //constructor

   /** constructor */
   public BListHeader(int width){
       constructor(width);
   } //constructor

} //BListHeader
