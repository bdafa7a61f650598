/*
 * A pool of page setups with a flags word and a TCP port, exchanged as a tagged packet with two
 * plain fields and one list. The publish and port accessors read and write the same two fields.
 * clone gives the copy its own Vector but shares the entries. sameAs compares flags and port
 * exactly, then checks that both page setup lists have the same size and that each entry's itemid
 * in this pool has a match in the other.
 */
package ss.data;

import java.util.Vector;

/**
 * getPublishFlags and setPublishFlags act on flags, and getTCPPort and setTCPPort act on
 * tcpportnumber.
 */
public  class PAGESETUPPOOL extends ss.basis.Packetable implements Publishable
{
    public static java.lang.reflect.Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;

    /**
     * The hex tags are 0x160 = 352 and 0x161 = 353, matching field_name_array by position.
     */
    public final static long[]  field_tag_array =
        {
            0x160,   //  flags
            0x161,   //  tcpportnumber
      } ;

    public final static String[] field_name_array =
        {
            "flags", "tcpportnumber",
         };

    /**
     * Tag 0x162 = 354 appears only here and not in field_tag_array. OUTPUTDRIVERINFO, by contrast,
     * lists its list tags in both arrays.
     */
    public final static long[]  list_tag_array =
        {
            0x162,  //  pagesetups
         };

    public final static String[] list_name_array =
        {
            "pagesetups",
         };

    public int flags;
    public int tcpportnumber;
    /**
     * A raw Vector that may be null. sameAs casts each element to SSKEYLIST, so any other element
     * type throws ClassCastException there.
     */
    public Vector pagesetups;

    public int getPublishFlags() { return flags; }
    public void setPublishFlags( int flags ) { this.flags = flags; }

    public int getTCPPort(){ return tcpportnumber; }
    /**
     * Stores the absolute value, so -8080 becomes 8080. Integer.MIN_VALUE is the exception:
     * Math.abs returns it unchanged, so it stays negative.
     */
    public void setTCPPort( int portnumber ){ this.tcpportnumber = java.lang.Math.abs( portnumber ); }

    public Object clone()
    {
        // Gets the copy from the base class first, then replaces the list when there is one.
        PAGESETUPPOOL copy = (PAGESETUPPOOL)(super.clone());

        if( pagesetups != null )
        {
            // The copy gets a new Vector holding the same element references. Adding or removing
            // entries on one pool does not affect the other, but changing an SSKEYLIST entry is
            // seen by both. When pagesetups is null, the copy keeps whatever super.clone left in
            // that field.
            copy.pagesetups = new Vector( pagesetups.size() );
            for( int i = 0; i < pagesetups.size(); i++ )
            {
                    copy.pagesetups.addElement( pagesetups.elementAt( i ) );
            }
        }

        return copy;
    }

    public boolean sameAs( PAGESETUPPOOL other )
    {
        // A local constant 0, so the diagnostic prints are skipped. The results are the same
        // either way.
        final int __DEBUG = 0;

        if ( other == null )
        {
            if ( __DEBUG != 0 )
                System.err.println
                    (
                    this.getClass() + " -- sameAs() failed: null parameter to compare with"
                    );

            return false;
        }

        // Flags and port must match exactly before the lists are looked at.
        if ( this.flags != other.flags )
        {
            if ( __DEBUG != 0 )
                System.err.println
                    (
                    this.getClass() + " -- sameAs() failed: flags >" 
                    + this.flags + "< this VS >" 
                    + other.flags + "<"
                    );

            return false;
        }
        
        if ( this.tcpportnumber != other.tcpportnumber )
        {
            if ( __DEBUG != 0 )
                System.err.println
                    (
                    this.getClass() + " -- sameAs() failed: tcpportnumber >" 
                    + this.tcpportnumber + "< this VS >" 
                    + other.tcpportnumber + "<"
                    );

            return false;
        }


        // the pagesetup lists match when they have the same size and every entry
        // of this list has an entry with the same itemid in the other list
        {
            // A null list and an empty list both count as having no page setups, so they compare
            // equal.
            boolean val1 = hasPagesetups( this );
            boolean val2 = hasPagesetups( other );

            if ( val1 && val2 )
            {
                Vector list1 = getPagesetupList( this );
                Vector list2 = getPagesetupList( other );

                // Sizes must match first. Then each entry of this list is searched for in the
                // other by itemid.sameAs, in quadratic time. An entry in the other list may
                // satisfy more than one search, so [A, A] and [A, B] compare equal: both have size
                // 2 and A is found each time.
                if ( list1.size() == list2.size() )
                {
                    int min = list1.size();
                    int nEqual = 0;

                    for ( int i = 0; i < min; i++ )
                    {
                        SSKEYLIST entry = (SSKEYLIST)( list1.elementAt( i ) );

                        boolean b = false;

                        for ( int j = 0; j < min; j++ )
                        {
                            SSKEYLIST tmp = (SSKEYLIST)( list2.elementAt( j ) );
                            // Only itemid takes part in the comparison. Entries with equal ids but
                            // different other contents count as the same.
                            if ( tmp.itemid.sameAs( entry.itemid ) )
                            {
                                b = true;
                                break;
                            }
                        }

                        // Stops at the first entry of this list that has no matching itemid in the
                        // other.
                        if ( b == false )
                        {
                            if ( __DEBUG != 0 )
                                System.err.println
                                    (
                                    this.getClass() + " -- sameAs() failed : could not find >" 
                                    + entry + "< in the other pagesetup pool"
                                    );

                            return false;
                        }
                    } // for each 1st
                } // same size
                else 
                {
                    if ( __DEBUG != 0 )
                        System.err.println
                            (
                            this.getClass() + " -- sameAs() failed : different pagesetup count >" 
                            + list1.size() + "< VS >" 
                            + list2.size() + "<"
                            );
                    
                    return false;
                } // different size list
            }
            else
            if ( val1 == false && val2 == false )
            {
                // both empty
            }
            else 
            {
                if ( __DEBUG != 0 )
                    System.err.println
                        (
                        this.getClass() + " -- sameAs() failed : one is empty, the other isn't"
                        );

                return false;
            }
        }
         
        // Reached when flags, port and the page setup lists have all passed.
        return true;
    }

    /**
     * Returns the pool's own Vector, or a fresh empty one when the field is null, so callers can
     * call size without a null check.
     */
    private final Vector getPagesetupList( PAGESETUPPOOL pp )
    {
        if ( pp.pagesetups != null )
            return pp.pagesetups;
        else
            return new Vector();
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private final boolean hasPagesetups( PAGESETUPPOOL pp )
    {
        if ( pp.pagesetups != null )
            return pp.pagesetups.size() > 0;
        else
            return false;
    }

    /**
     * These getters return the static tables and slots above unchanged, shared by every instance.
     */
    public java.lang.reflect.Field[] getAllFields()
    {
        return fields;
    }
    public java.lang.reflect.Method getToObjectMethod()
    {
        return toObjectMethod;
    }
    public long[][] getFieldTagLUT()
    {
        return ftLUT;
    }
    public long[][] getListTagLUT()
    {
        return ltLUT;
    }
    public long[]  getFieldTagArray()
    {
        return field_tag_array;
    }
    public long[]  getListTagArray()
    {
        return list_tag_array;
    }
    public String[]  getFieldNameArray()
    {
        return field_name_array;
    }
    public String[]  getListNameArray()
    {
        return list_name_array;
    }
}
