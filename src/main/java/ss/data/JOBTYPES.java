/*
 * Lists the job type codes as consecutive int constants from JOBTYPE_NONE at 0 to JOBTYPE_PANTHER
 * at 53, with DUMMY_LAST_JOBTYPES one past the last real code.
 */
package ss.data;

/**
 * Abstract and holding only constants, so it is used through its static fields and cannot be
 * instantiated directly.
 */
public abstract class JOBTYPES   {

    /**
     * Zero is reserved for no job type, so a default-initialised int field reads as JOBTYPE_NONE.
     */
    public final static int JOBTYPE_NONE=0;

    public final static int JOBTYPE_POSTSCRIPT=1;

    public final static int JOBTYPE_TIFF=2;

    public final static int JOBTYPE_TIFF5COLOR=3;

    public final static int JOBTYPE_TIFF6COLOR=4;

    public final static int JOBTYPE_CONTEXALC=5;

    public final static int JOBTYPE_CONTEXLW=6;

    public final static int JOBTYPE_CONTEXCT=7;

    public final static int JOBTYPE_MAGNARIP=8;

    public final static int JOBTYPE_MAGNARIPGX=9;

    public final static int JOBTYPE_MAGNARIPTX=10;

    public final static int JOBTYPE_CALCCRFIL=11;

    public final static int JOBTYPE_CALCCRF=12;

    public final static int JOBTYPE_CALSFR=13;

    public final static int JOBTYPE_BJ600=14;

    public final static int JOBTYPE_PCL5=15;

    public final static int JOBTYPE_HPRTL=16;

    public final static int JOBTYPE_ENACADRTL=17;

    public final static int JOBTYPE_PLOTFILE=18;

    public final static int JOBTYPE_PSEP=19;

    public final static int JOBTYPE_SCS=20;

    public final static int JOBTYPE_SEPARATED=21;

    public final static int JOBTYPE_COMPOSITE=22;

    public final static int JOBTYPE_SCITEX=23;

    public final static int JOBTYPE_SCITEXCT=24;

    public final static int JOBTYPE_SCITEXLW=25;

    public final static int JOBTYPE_HYPHEN=26;

    public final static int JOBTYPE_HYPHENCT=27;

    public final static int JOBTYPE_HYPHENLW=28;

    public final static int JOBTYPE_BLACKMAGIC=29;

    public final static int JOBTYPE_HARLEQUIN=30;

    public final static int JOBTYPE_CELIX=31;

    public final static int JOBTYPE_DELTALHD=32;

    public final static int JOBTYPE_TIFFRIP=33;

    public final static int JOBTYPE_HYPHENHAP=34;

    public final static int JOBTYPE_PACK16=35;

    public final static int JOBTYPE_MAGNARIPSTUDIO=36;

    public final static int JOBTYPE_AGFA=37;

    public final static int JOBTYPE_CELIXCTP=38;

    public final static int JOBTYPE_CELIXSTUDIO=39;

    public final static int JOBTYPE_CELIXSTUDIOCTP=40;

    public final static int JOBTYPE_CELEBRA=41;

    public final static int JOBTYPE_KRAUSETIFF=42;

    public final static int JOBTYPE_RAMPAGE=43;

    public final static int JOBTYPE_MONOTYPE=44;

    public final static int JOBTYPE_TAIGASPACE=45;

    public final static int JOBTYPE_PDF=46;

    public final static int JOBTYPE_EPSF=47;

    public final static int JOBTYPE_SCITEXBRISQUEIMPOSE=48;

    public final static int JOBTYPE_TIFFIT=49;

    public final static int JOBTYPE_JPEG=50;

    public final static int JOBTYPE_PCC=51;

    public final static int JOBTYPE_COPYDOTEPS=52;

    public final static int JOBTYPE_PANTHER=53;

    /**
     * Equals the number of codes from 0 to 53, so it can size an array indexed by job type or
     * bound a loop; a new job type must go before it, and this value must rise by one to keep the
     * codes consecutive.
     */
    public final static int DUMMY_LAST_JOBTYPES=54;

}
