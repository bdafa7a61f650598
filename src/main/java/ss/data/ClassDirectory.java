/*
 * Maps integer type tags to classes in the ss.data package and back, and reads and writes a few
 * conventionally named fields on objects by reflection. Two parallel static arrays pair each tag
 * with its class at the same index. The class array is filled during class initialization, and
 * each loaded class is also stored in a private static field. A few other classes are loaded
 * lazily on first use with the same cache-or-load idiom. The remaining helpers recognise "array
 * combo" classes by declared fields named no_elements and data, and key classes by declared fields
 * named key and hkey. They then get or set those fields, printing any reflection exception to
 * standard error and returning null, 0 or nothing rather than passing the exception on.
 */
package ss.data;

import java.lang.reflect.Field;

/**
 * Every member is static, so callers use the class name directly. Initializing the class builds
 * the classes array, which loads each listed ss.data class. If any of them is missing, the
 * NoClassDefFoundError from loadClass escapes the static initializer and ClassDirectory cannot be
 * used at all.
 */
public class ClassDirectory {
	
	////// arraycombo fields //////////
	
	public static final String array_combo_number_field_name = "no_elements";

	/**
	 * Together with no_elements, this declared field name is what marks a class as an array combo.
	 * The data field holds the array itself and no_elements its element count.
	 */
	public static final String array_combo_data_field_name = "data";
	


	///////////  SSKey ////////////
	
	public static final String sskey_key_field_name = "key";
	
	/**
	 * A class counts as a key class only if it declares both this field and key; each is read and
	 * written as a long.
	 */
	public static final String sskey_host_field_name = "hkey";


	//////////////// Class Table ///////////

	public static final int [] class_tags = {
		0,
		41, // SSKEYLIST
		25, // UGGADGET
		26, // USERGUI
		1, // PLATEMAP
		2, // CMYKCOLOUR
		5, // RIPJOBPATH
		39, // RIPJOBIMPOSE
		4, // RIPJOBPAGE
		3, // RIPJOB
		6, // SSLP_DATA_INFO
		7, // SSPATH
		8, // DBASEFILEINFO
		9, // SSSIMPLEPATH
		10, // SSERROR
		47, // COLOURKEYCOMBO
		59, // LOGOBOX
		11, // PAGESETUP
		12, // OUTPUTDRIVERINFO
		13, // SSNONDBFLIST
		14, // SSNONDBFINFO
		15, // OUTPUTDRIVER
		16, // DESTINATION
		17, // SSCOMBOCOLOUR
		18, // INPUTFILTERINFO
		19, // INPUTFILTER
		20, // SSPRODUCTINFO
		21, // SSJOB
		22, // DESTINATIONINFO
		23, // ICCPROFILEINFO
		24, // POLLCACHE
		27, // SPECTROPHOTOMETERINFO
		28, // RIPJOBSUBMITINFO
		29, // SYSTEMSETTINGS
		30, // REPLACECOLOUR
		31, // SSRGBIMAGE
		32, // SSKNOT
		55, // SPECTRODENSITY
		33, // SSLUTCURVE
		34, // SSDUMMY
		35, // IMPOSITIONSIGNATURE
		36, // DISKUSAGE
		37, // MATCHSTRUCT

		38, // MATCHPOLLSTRUCT
		40, // OEMINFO
		42, // PAGESETUPPOOL
		43, // REPUBLISHSETUP
		44, // RIPSPECELEMENT
		45, // JOBNAMESPEC
		46, // GENIPOLL
		48, // ICCPROFILEDATA
		49, // ICCTWEAK
		50, // ICCTWEAKSET
		51, // SSINTEGER
		52, // SSBOOLEAN
		57, // PATCHDENSITY
		53, // BPPSETTINGS
		54, // DENSITYLUT
		56, // SSLP_PUSH_HEADER
		58, // LOGMESSAGE

		60
	};


	/* The class fields are referenced through the class name because they are
	 * declared below this initializer. */
	public static final Class [] classes = {
		null,
		ClassDirectory.sskeyListClass != null ? ClassDirectory.sskeyListClass : (ClassDirectory.sskeyListClass = loadClass("ss.data.SSKEYLIST")),
		ClassDirectory.ugGadgetClass != null ? ClassDirectory.ugGadgetClass : (ClassDirectory.ugGadgetClass = loadClass("ss.data.UGGADGET")),
		ClassDirectory.userGuiClass != null ? ClassDirectory.userGuiClass : (ClassDirectory.userGuiClass = loadClass("ss.data.USERGUI")),
		ClassDirectory.plateMapClass != null ? ClassDirectory.plateMapClass : (ClassDirectory.plateMapClass = loadClass("ss.data.PLATEMAP")),
		ClassDirectory.cmykColourClass != null ? ClassDirectory.cmykColourClass : (ClassDirectory.cmykColourClass = loadClass("ss.data.CMYKCOLOUR")),
		ClassDirectory.ripJobPathClass != null ? ClassDirectory.ripJobPathClass : (ClassDirectory.ripJobPathClass = loadClass("ss.data.RIPJOBPATH")),
		ClassDirectory.ripJobImposeClass != null ? ClassDirectory.ripJobImposeClass : (ClassDirectory.ripJobImposeClass = loadClass("ss.data.RIPJOBIMPOSE")),
		ClassDirectory.ripJobPageClass != null ? ClassDirectory.ripJobPageClass : (ClassDirectory.ripJobPageClass = loadClass("ss.data.RIPJOBPAGE")),
		ClassDirectory.ripJobClass != null ? ClassDirectory.ripJobClass : (ClassDirectory.ripJobClass = loadClass("ss.data.RIPJOB")),
		ClassDirectory.sslpDataInfoClass != null ? ClassDirectory.sslpDataInfoClass : (ClassDirectory.sslpDataInfoClass = loadClass("ss.data.SSLP_DATA_INFO")),
		ClassDirectory.ssPathClass != null ? ClassDirectory.ssPathClass : (ClassDirectory.ssPathClass = loadClass("ss.data.SSPATH")),
		ClassDirectory.dbaseFileInfoClass != null ? ClassDirectory.dbaseFileInfoClass : (ClassDirectory.dbaseFileInfoClass = loadClass("ss.data.DBASEFILEINFO")),
		ClassDirectory.ssSimplePathClass != null ? ClassDirectory.ssSimplePathClass : (ClassDirectory.ssSimplePathClass = loadClass("ss.data.SSSIMPLEPATH")),
		ClassDirectory.ssErrorClass != null ? ClassDirectory.ssErrorClass : (ClassDirectory.ssErrorClass = loadClass("ss.data.SSERROR")),
		ClassDirectory.colourKeyComboClass != null ? ClassDirectory.colourKeyComboClass : (ClassDirectory.colourKeyComboClass = loadClass("ss.data.COLOURKEYCOMBO")),
		ClassDirectory.logoBoxClass != null ? ClassDirectory.logoBoxClass : (ClassDirectory.logoBoxClass = loadClass("ss.data.LOGOBOX")),
		ClassDirectory.pageSetupClass != null ? ClassDirectory.pageSetupClass : (ClassDirectory.pageSetupClass = loadClass("ss.data.PAGESETUP")),
		ClassDirectory.outputDriverInfoClass != null ? ClassDirectory.outputDriverInfoClass : (ClassDirectory.outputDriverInfoClass = loadClass("ss.data.OUTPUTDRIVERINFO")),
		ClassDirectory.ssNonDbfListClass != null ? ClassDirectory.ssNonDbfListClass : (ClassDirectory.ssNonDbfListClass = loadClass("ss.data.SSNONDBFLIST")),
		ClassDirectory.ssNonDbfInfoClass != null ? ClassDirectory.ssNonDbfInfoClass : (ClassDirectory.ssNonDbfInfoClass = loadClass("ss.data.SSNONDBFINFO")),
		ClassDirectory.outputDriverClass != null ? ClassDirectory.outputDriverClass : (ClassDirectory.outputDriverClass = loadClass("ss.data.OUTPUTDRIVER")),
		ClassDirectory.destinationClass != null ? ClassDirectory.destinationClass : (ClassDirectory.destinationClass = loadClass("ss.data.DESTINATION")),
		ClassDirectory.ssComboColourClass != null ? ClassDirectory.ssComboColourClass : (ClassDirectory.ssComboColourClass = loadClass("ss.data.SSCOMBOCOLOUR")),
		ClassDirectory.inputFilterInfoClass != null ? ClassDirectory.inputFilterInfoClass : (ClassDirectory.inputFilterInfoClass = loadClass("ss.data.INPUTFILTERINFO")),
		ClassDirectory.inputFilterClass != null ? ClassDirectory.inputFilterClass : (ClassDirectory.inputFilterClass = loadClass("ss.data.INPUTFILTER")),
		ClassDirectory.ssProductInfoClass != null ? ClassDirectory.ssProductInfoClass : (ClassDirectory.ssProductInfoClass = loadClass("ss.data.SSPRODUCTINFO")),
		ClassDirectory.ssJobClass != null ? ClassDirectory.ssJobClass : (ClassDirectory.ssJobClass = loadClass("ss.data.SSJOB")),
		ClassDirectory.destinationInfoClass != null ? ClassDirectory.destinationInfoClass : (ClassDirectory.destinationInfoClass = loadClass("ss.data.DESTINATIONINFO")),
		ClassDirectory.iccProfileInfoClass != null ? ClassDirectory.iccProfileInfoClass : (ClassDirectory.iccProfileInfoClass = loadClass("ss.data.ICCPROFILEINFO")),
		ClassDirectory.pollCacheClass != null ? ClassDirectory.pollCacheClass : (ClassDirectory.pollCacheClass = loadClass("ss.data.POLLCACHE")),
		ClassDirectory.spectrophotometerInfoClass != null ? ClassDirectory.spectrophotometerInfoClass : (ClassDirectory.spectrophotometerInfoClass = loadClass("ss.data.SPECTROPHOTOMETERINFO")),
		ClassDirectory.ripJobSubmitInfoClass != null ? ClassDirectory.ripJobSubmitInfoClass : (ClassDirectory.ripJobSubmitInfoClass = loadClass("ss.data.RIPJOBSUBMITINFO")),
		ClassDirectory.systemSettingsClass != null ? ClassDirectory.systemSettingsClass : (ClassDirectory.systemSettingsClass = loadClass("ss.data.SYSTEMSETTINGS")),
		ClassDirectory.replaceColourClass != null ? ClassDirectory.replaceColourClass : (ClassDirectory.replaceColourClass = loadClass("ss.data.REPLACECOLOUR")),
		ClassDirectory.ssRgbImageClass != null ? ClassDirectory.ssRgbImageClass : (ClassDirectory.ssRgbImageClass = loadClass("ss.data.SSRGBIMAGE")),
		ClassDirectory.ssKnotClass != null ? ClassDirectory.ssKnotClass : (ClassDirectory.ssKnotClass = loadClass("ss.data.SSKNOT")),
		ClassDirectory.spectroDensityClass != null ? ClassDirectory.spectroDensityClass : (ClassDirectory.spectroDensityClass = loadClass("ss.data.SPECTRODENSITY")),
		ClassDirectory.ssLutCurveClass != null ? ClassDirectory.ssLutCurveClass : (ClassDirectory.ssLutCurveClass = loadClass("ss.data.SSLUTCURVE")),
		ClassDirectory.ssDummyClass != null ? ClassDirectory.ssDummyClass : (ClassDirectory.ssDummyClass = loadClass("ss.data.SSDUMMY")),
		ClassDirectory.impositionSignatureClass != null ? ClassDirectory.impositionSignatureClass : (ClassDirectory.impositionSignatureClass = loadClass("ss.data.IMPOSITIONSIGNATURE")),
		ClassDirectory.diskUsageClass != null ? ClassDirectory.diskUsageClass : (ClassDirectory.diskUsageClass = loadClass("ss.data.DISKUSAGE")),
		ClassDirectory.matchStructClass != null ? ClassDirectory.matchStructClass : (ClassDirectory.matchStructClass = loadClass("ss.data.MATCHSTRUCT")),

		ClassDirectory.matchPollStructClass != null ? ClassDirectory.matchPollStructClass : (ClassDirectory.matchPollStructClass = loadClass("ss.data.MATCHPOLLSTRUCT")),
		ClassDirectory.oemInfoClass != null ? ClassDirectory.oemInfoClass : (ClassDirectory.oemInfoClass = loadClass("ss.data.OEMINFO")),
		ClassDirectory.pageSetupPoolClass != null ? ClassDirectory.pageSetupPoolClass : (ClassDirectory.pageSetupPoolClass = loadClass("ss.data.PAGESETUPPOOL")),
		ClassDirectory.republishSetupClass != null ? ClassDirectory.republishSetupClass : (ClassDirectory.republishSetupClass = loadClass("ss.data.REPUBLISHSETUP")),
		ClassDirectory.ripSpecElementClass != null ? ClassDirectory.ripSpecElementClass : (ClassDirectory.ripSpecElementClass = loadClass("ss.data.RIPSPECELEMENT")),
		ClassDirectory.jobNameSpecClass != null ? ClassDirectory.jobNameSpecClass : (ClassDirectory.jobNameSpecClass = loadClass("ss.data.JOBNAMESPEC")),
		ClassDirectory.genIPollClass != null ? ClassDirectory.genIPollClass : (ClassDirectory.genIPollClass = loadClass("ss.data.GENIPOLL")),
		ClassDirectory.iccProfileDataClass != null ? ClassDirectory.iccProfileDataClass : (ClassDirectory.iccProfileDataClass = loadClass("ss.data.ICCPROFILEDATA")),
		ClassDirectory.iccTweakClass != null ? ClassDirectory.iccTweakClass : (ClassDirectory.iccTweakClass = loadClass("ss.data.ICCTWEAK")),
		ClassDirectory.iccTweakSetClass != null ? ClassDirectory.iccTweakSetClass : (ClassDirectory.iccTweakSetClass = loadClass("ss.data.ICCTWEAKSET")),
		ClassDirectory.ssIntegerClass != null ? ClassDirectory.ssIntegerClass : (ClassDirectory.ssIntegerClass = loadClass("ss.data.SSINTEGER")),
		ClassDirectory.ssBooleanClass != null ? ClassDirectory.ssBooleanClass : (ClassDirectory.ssBooleanClass = loadClass("ss.data.SSBOOLEAN")),
		ClassDirectory.patchDensityClass != null ? ClassDirectory.patchDensityClass : (ClassDirectory.patchDensityClass = loadClass("ss.data.PATCHDENSITY")),
		ClassDirectory.bppSettingsClass != null ? ClassDirectory.bppSettingsClass : (ClassDirectory.bppSettingsClass = loadClass("ss.data.BPPSETTINGS")),
		ClassDirectory.densityLutClass != null ? ClassDirectory.densityLutClass : (ClassDirectory.densityLutClass = loadClass("ss.data.DENSITYLUT")),
		ClassDirectory.sslpPushHeaderClass != null ? ClassDirectory.sslpPushHeaderClass : (ClassDirectory.sslpPushHeaderClass = loadClass("ss.data.SSLP_PUSH_HEADER")),
		ClassDirectory.logMessageClass != null ? ClassDirectory.logMessageClass : (ClassDirectory.logMessageClass = loadClass("ss.data.LOGMESSAGE")),

		null
	};
	
	/**
	 * These cache fields are assigned while the classes array above is being built. Their
	 * declarations have no initializer of their own, so Java does not reset them afterwards and
	 * they keep the values stored during that array initializer.
	 */
	private static Class sskeyListClass;
	private static Class ugGadgetClass;
	private static Class userGuiClass;
	private static Class plateMapClass;
	private static Class cmykColourClass;
	private static Class ripJobPathClass;
	private static Class ripJobImposeClass;
	private static Class ripJobPageClass;
	private static Class ripJobClass;
	private static Class sslpDataInfoClass;
	private static Class ssPathClass;
	private static Class dbaseFileInfoClass;
	private static Class ssSimplePathClass;
	private static Class ssErrorClass;
	private static Class colourKeyComboClass;
	private static Class logoBoxClass;
	private static Class pageSetupClass;
	private static Class outputDriverInfoClass;
	private static Class ssNonDbfListClass;
	private static Class ssNonDbfInfoClass;
	private static Class outputDriverClass;
	private static Class destinationClass;
	private static Class ssComboColourClass;
	private static Class inputFilterInfoClass;
	private static Class inputFilterClass;
	private static Class ssProductInfoClass;
	private static Class ssJobClass;
	private static Class destinationInfoClass;
	private static Class iccProfileInfoClass;
	private static Class pollCacheClass;
	private static Class spectrophotometerInfoClass;
	private static Class ripJobSubmitInfoClass;
	private static Class systemSettingsClass;
	private static Class replaceColourClass;
	private static Class ssRgbImageClass;
	private static Class ssKnotClass;
	private static Class spectroDensityClass;
	private static Class ssLutCurveClass;
	private static Class ssDummyClass;
	private static Class impositionSignatureClass;
	private static Class diskUsageClass;
	private static Class matchStructClass;

	private static Class matchPollStructClass;
	private static Class oemInfoClass;
	private static Class pageSetupPoolClass;
	private static Class republishSetupClass;
	private static Class ripSpecElementClass;
	private static Class jobNameSpecClass;
	private static Class genIPollClass;
	private static Class iccProfileDataClass;
	private static Class iccTweakClass;
	private static Class iccTweakSetClass;
	private static Class ssIntegerClass;
	private static Class ssBooleanClass;
	private static Class patchDensityClass;
	private static Class bppSettingsClass;
	private static Class densityLutClass;
	private static Class sslpPushHeaderClass;
	private static Class logMessageClass;

	/**
	 * Unlike the fields above, these four start null and are filled on first use. xenoClass is
	 * filled by the tag lookups, vectorClass by the three array combo checks, and stringClass and
	 * sskeyElementClass by isPrimitiveComboClass. Their classes are therefore loaded only when
	 * those methods need them.
	 */
	private static Class xenoClass;
	private static Class vectorClass;
	private static Class stringClass;
	private static Class sskeyElementClass;
	
	
	///////////// Virtual Methods ////////
	
	public static final String TOOBJ_METHOD_NAME = "toObjectMethod";
	
	//////////// Invocation Methods ////////
	
	public static final String FIELDS_ARRAY_NAME = "fields";
	
	public static final String FIELD_TAG_LUT_NAME = "ftLUT";
	
	public static final String LIST_TAG_LUT_NAME = "ltLUT";
	
	
	
	/* This method returns the class associated with a tag from the above 
	 * structures.  Tag 34 is checked first and yields Xeno, which is
	 * loaded only when it is asked for.
	 */

	 
	public static final Class getClassFromTag(final int tag) {
		
		// Tag 34 is handled before the table scan, so the SSDUMMY entry paired with 34 in the
		// table is never returned from this method.
		if (tag == 34) {
			
			// Loads Xeno on the first request and reuses the cached Class afterwards. If Xeno
			// cannot be found, loadClass throws NoClassDefFoundError out of this method.
			return xenoClass != null ? xenoClass : 
			(xenoClass = loadClass("ss.data.Xeno"));
		
		} else {
		
			// This is a linear scan and the tags are not sorted, so only the pairing by index
			// matters; if a tag were listed twice, the first index would win. For tag 5 the scan
			// passes 0, 41, 25, 26, 1 and 2, stops at index 6 and returns classes[6], the
			// RIPJOBPATH class. Tags 0 and 60 match the two end entries and return null, the same
			// as an unknown tag.
			for (int i = 0; i < class_tags.length; ++i) {
			
				if (tag == class_tags[i]) {
					return classes[i];
				}
			}
		}
		
		/* if we got here then we have an unrecognised tag value */
		
		return null;	
	}
	
	
	/**
	 * Reverse of getClassFromTag; returns 0 for any class not in the table. Because the Xeno
	 * comparison comes first, the first call loads Xeno even when clazz is some other class.
	 */
	public static final int getTagFromClass(final Class clazz) {

		if (clazz == (xenoClass != null ? xenoClass : 
			(xenoClass = loadClass("ss.data.Xeno")))) {
		
			// Xeno shares tag 34 with SSDUMMY, so both classes map to 34 here, while
			// getClassFromTag(34) returns only Xeno.
			return 34;	
		} else {

			// Compares classes by identity. A null clazz matches the null at index 0 and yields
			// tag 0.
			for (int i = 0; i < classes.length; ++i) {
			
				if (classes[i] == clazz) {
					return class_tags[i];
				}
			}
		}	

		/* if we got here the we have not found the class */
		
		return 0;
	}
	
	
	/******************** Method to get the array from an ArrayCombo Object */
	
	public static final Object getArrayComboArray(final Object arra) {
		
		Object arraCmbo;
		Field data;
		Class arraClass;
		Object toReturn;
		
		// getClass is called before any check, so a null argument throws NullPointerException.
		arraClass = arra.getClass();
		
		// Returns null both when arra is not an array combo and when the data field cannot be
		// read. A null result therefore looks the same as a combo whose data field holds null.
		if (isArrayComboClass(arraClass)) {
			
			try {
				// Both the check above and this lookup use getDeclaredField, which sees only
				// fields declared by the runtime class itself, not inherited ones.
				data = arraClass.getDeclaredField(array_combo_data_field_name);
				// Reading a field this class has no access to raises IllegalAccessException, which
				// is printed below before null is returned.
				toReturn = data.get(arra);
				return toReturn;
				
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return null;
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return null;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return null;
			} catch (SecurityException e) {
				System.err.println(e);
				return null;
			}
		} else {
		
			return null;
		}
	}
	
	
	/******************* Method to set the data array of an ArrayCombo */
	
	public static final void setArrayComboArray(final Object arra, final Object anArray) {
		
		Field data;
		Class arraClass;
		
		arraClass = arra.getClass();
		
		// A non-combo object is left untouched with no message, while a reflection failure prints
		// the exception. In neither case is the caller told that nothing was set.
		if (isArrayComboClass(arraClass)) {
			
			try {
			
				data = arraClass.getDeclaredField(array_combo_data_field_name);
				// Field.set throws IllegalArgumentException when anArray cannot be assigned to the
				// field's declared type, for example an int[] for a String[] data field. That case
				// is caught below and the field keeps its old value.
				data.set(arra, anArray);
				
			} catch (IllegalAccessException e) {
			
				System.err.println(e);
				return;
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return;
			} catch (SecurityException e) {
				System.err.println(e);
				return;
			}
		}
	} 

	
	
	
	
	/*********************** Method to set the number of elements in an ArrayCombo */
	
	public static final void setArrayComboNumber(final Object arra, final long noEls) {
		
		Class arraClass;
		Field noElsField;
		
		arraClass = arra.getClass();
		
		// Nothing here keeps no_elements in step with the length of data. This method and
		// setArrayComboArray change the two fields independently, so callers must set both.
		if (isArrayComboClass(arraClass)) {
			
			try {
				noElsField = arraClass.getDeclaredField(array_combo_number_field_name);
				// setLong succeeds only if a long widens to the field's type (long, float or
				// double). For an int field it throws IllegalArgumentException, which is printed,
				// and the count is left unchanged.
				noElsField.setLong(arra,noEls);
				
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return; 
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return;
			} catch (SecurityException e) {
				System.err.println(e);
				return;
			}
		} else {
		
			return;
		}
	}
	
	
	
	//////////////////// Method to access the number field of an ArrayCombo ///////////////
	
	public static final long getArrayComboNumber(final Object arra) {
		
		Class arraClass;
		Field noElsField;
		
		arraClass = arra.getClass();
		
		// Returns 0 for a non-combo object and for any reflection failure, which looks the same as
		// an empty combo.
		if (isArrayComboClass(arraClass)) {
			
			try {
				noElsField = arraClass.getDeclaredField(array_combo_number_field_name);
				// getLong widens byte, short, char and int fields, so an int no_elements field
				// reads correctly here even though setArrayComboNumber cannot write it.
				return noElsField.getLong(arra);
			
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return 0;
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return 0;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return 0;
			} catch (SecurityException e) {
				System.err.println(e);
				return 0;
			}
		} else {
		
			return 0;
		}
	}
	
	
	
	////////////// Method to determine whether a class is an ArrayCombo class. //////////
	
	public static final boolean isArrayComboClass(final Class clazz) {
	
		/* Dont want vectors to be an array combos. */
		
		if ( clazz.isAssignableFrom(vectorClass != null ? vectorClass : 
			(vectorClass = loadClass("java.util.Vector"))) || clazz.isArray() ||
			clazz.isPrimitive() ) {
		
			// This rejects Vector itself and any type a Vector can be assigned to, such as Object
			// or List. It also rejects array and primitive classes, which declare no fields.
			return false;
		}
	
	
		Field noElsField = null;
		Field dataField = null;
		
		try {
		
			// Only the presence of the two names is tested, not their types, so a class whose data
			// field is not an array still passes.
			noElsField = clazz.getDeclaredField(array_combo_number_field_name);
			
			dataField = clazz.getDeclaredField(array_combo_data_field_name);
			
			return true;
		
		} catch (NoSuchFieldException e) {
			// if the fields arent there then it is not an ArrayCombo
			// This isn't necessarily an error at all
			return false;
		} catch (SecurityException e) {
			// A SecurityException is printed and then treated like a missing field.
			System.err.println(e);
			return false;
		}
	} 


	/////////////// Method to determine if a class is an array combo class
	/////////////// except this one uses the return value to pass the fields 
	/////////////// of that class back to a calling method (if true).
	/////////////// null is returned if not an array combo class
	
	public static final Field [] isArrayComboClass2(final Class clazz) {
	
		/* Dont want vectors to be an array combos. */
		
		if ( clazz.isAssignableFrom(vectorClass != null ? vectorClass : 
			(vectorClass = loadClass("java.util.Vector"))) || clazz.isArray() ||
			clazz.isPrimitive() ) {
		
			return null;
		}
	
	
		// Index 0 receives the no_elements Field and index 1 the data Field, so callers can reuse
		// them instead of looking both up again. Callers must test for null, which means not a
		// combo, before indexing.
		Field [] tbr = new Field[2];
		
		try {
		
			tbr[0] = clazz.getDeclaredField(array_combo_number_field_name);
			
			tbr[1] = clazz.getDeclaredField(array_combo_data_field_name);
			
			return tbr;
		
		} catch (NoSuchFieldException e) {
			// if the fields arent there then it is not an ArrayCombo
			// This isn't necessarily an error at all
			return null;
		} catch (SecurityException e) {
			System.err.println(e);
			return null;
		}
	} 
	
	
	//////////// Method to determine if a class is an array combo class 
	//////////// where the data field is a primitive array.
	
	public static final boolean isPrimitiveComboClass(final Class clazz) {
		
		/* Dont want vectors to be an array combos. */
		
		if ( clazz.isAssignableFrom(vectorClass != null ? vectorClass : 
			(vectorClass = loadClass("java.util.Vector"))) || clazz.isArray() ||
			clazz.isPrimitive() ) {
		
			return false;
		}


		Field noElsField = null;
		Field dataField = null;
		
		try {
		
			// Same presence test as isArrayComboClass. dataField is kept because its element type
			// decides the answer below.
			noElsField = clazz.getDeclaredField(array_combo_number_field_name);
			
			dataField = clazz.getDeclaredField(array_combo_data_field_name);
			
		
		} catch (NoSuchFieldException e) {
			// if the fields arent there then it is not an ArrayCombo
			return false;
		} catch (SecurityException e) {
			System.err.println(e);
			return false;
		}
		
		// getComponentType yields the element type of the data array, for example int for int[]
		// and String for String[].
		Class dataType = dataField.getType().getComponentType();
		
		/* Simple case - data type is a primitive */
		
		if (!dataType.isPrimitive()) {
			
			/* data type is not primitive, but may be a string
			 * or SSKEY_ELEMENT, as we allow those arrays in the "primitive" case */
			 
			if (!(dataType.equals(stringClass != null ? stringClass : 
				(stringClass = loadClass("java.lang.String")))) && 
				!(dataType.equals(sskeyElementClass != null ? sskeyElementClass : 
				(sskeyElementClass = loadClass("ss.data.SSKEY_ELEMENT")))) ){
			
				// The SSKEY_ELEMENT class is loaded only when the element type is neither
				// primitive nor String, because && stops at the first false test. Any other
				// reference element type, such as Object or Integer, ends here with false.
				return false;
			}
		}
		
		// byte passes the primitive test above, so it needs this separate exclusion.
		if ( dataType.equals(byte.class) ) {
		
			/* we don't want byte arrays to be considered a "primitive"
			* array combo. */
			 
			return false;
		}
		// By element type: int[], long[], short[], char[], boolean[], double[], String[] and
		// SSKEY_ELEMENT[] data give true. byte[] and other object arrays give false.
		return true;
	}
	
	
	//////////// Method to determine if a class is that of a binary data block.
	
	public static final boolean isBinaryDataClass(final Class clazz) {
					
		/* If the class is an array of shorts we assume that this is 
		 * binary data.  
		 */

		if ( clazz.isArray() && 
			 clazz.getComponentType().equals(short.class) ) {

				// Only short[] qualifies. Short[] has component type Short.class, not short.class.
				// A class that is not an array never reaches getComponentType, because && stops
				// first.
				return true;
		} else {
		
			return false;
		}
	}
	
	
	////////////////// SSKey related methods ///////////////
	
	public static final long getSSKeyKey(final Object sskde) {
	
		Class sskeyClass;
		Field keyField;
		long toReturn;
		
		// A null argument throws NullPointerException from getClass.
		sskeyClass = sskde.getClass();
		
		// Returns 0 both for objects that are not key classes and for reflection failures, so 0
		// cannot be told apart from a stored key of 0.
		if (isSSKeyClass(sskeyClass)) {
			
			try {
				keyField = sskeyClass.getDeclaredField(sskey_key_field_name);
				
				return keyField.getLong(sskde);
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return 0;
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return 0;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return 0;
			} catch (SecurityException e) {
				System.err.println(e);
				return 0;
			}
		} else {
		
			return 0;
		}
	}


	/**
	 * Writes val into the key field. Objects lacking either key or hkey are ignored silently. If
	 * the key field's type cannot take a long without narrowing (for example int), setLong throws
	 * IllegalArgumentException, which is printed, and the field keeps its value.
	 */
	public static final void setSSKeyKey(final Object sskde, final long val) {
		
		Class sskeyClass;
		Field keyField;
		
		sskeyClass = sskde.getClass();
		
		if (isSSKeyClass(sskeyClass)) {
		
			try {
				keyField = sskeyClass.getDeclaredField(sskey_key_field_name);
				
				keyField.setLong(sskde, val);
				
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return;
			} catch (IllegalArgumentException e) {
				System.err.println(e); 
				return;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return;
			} catch (SecurityException e) {
				System.err.println(e);
				return;
			}		
		} else {
		
			return;
		}
	}


	/**
	 * Counterpart of setSSKeyKey for hkey. The two setters are independent, so setting one never
	 * touches the other.
	 */
	public static final void setSSKeyHKey(final Object sskde, final long val) {
		
		Class sskeyClass;
		Field keyField;
		
		sskeyClass = sskde.getClass();
		
		if (isSSKeyClass(sskeyClass)) {
		
			try {
				keyField = sskeyClass.getDeclaredField(sskey_host_field_name);
				
				keyField.setLong(sskde, val);
				
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return;
			} catch (IllegalArgumentException e) {
				System.err.println(e); 
				return;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return;
			} catch (SecurityException e) {
				System.err.println(e);
				return;
			}		
		} else {
		
			return;
		}
	}



	/**
	 * Reads hkey the same way getSSKeyKey reads key, with the same 0 result for non-key objects
	 * and for failures.
	 */
	public static final long getSSKeyHKey(final Object sskde) {
	
		Class sskeyClass;
		Field keyField;
	
		sskeyClass = sskde.getClass();
		
		if (isSSKeyClass(sskeyClass)) {
			
			try {
				keyField = sskeyClass.getDeclaredField(sskey_host_field_name);
				
				return keyField.getLong(sskde);
			} catch (IllegalAccessException e) {
				System.err.println(e);
				return 0;
			} catch (IllegalArgumentException e) {
				System.err.println(e);
				return 0;
			} catch (NoSuchFieldException e) {
				System.err.println(e);
				return 0;
			} catch (SecurityException e) {
				System.err.println(e);
				return 0;
			}
		} else {
		
			return 0;
		}
	}




	/**
	 * Tests only that clazz itself declares both names, not their types. A class with a String key
	 * still passes, and the later getLong or setLong then fails inside the accessor. keyField is
	 * reassigned only to force the second lookup; its value is never used.
	 */
	public static final boolean isSSKeyClass(final Class clazz) {
	
		Field keyField;
		
		try {
			keyField = clazz.getDeclaredField(sskey_key_field_name);
			keyField = clazz.getDeclaredField(sskey_host_field_name);
			
			return true;
			
		} catch (NoSuchFieldException e) {
			return false;
		} catch (SecurityException e) {
			System.err.println(e);
			return false;
		}
	}
	
	
	////////////// Loads a class by name, converting a ClassNotFoundException
	////////////// into a NoClassDefFoundError.
	
	static Class loadClass(String classname)
	{
	
		Class clazz = null;
		try
		{
			// The one-argument Class.forName uses the class loader of ClassDirectory and
			// initializes the named class.
			clazz = Class.forName(classname);
		}
		catch(ClassNotFoundException cnf_e)
		{
			// Turning the checked ClassNotFoundException into an unchecked Error lets calls to
			// loadClass sit inside field initializers and conditional expressions without a try
			// block. The new Error carries only the message, not the original exception as its
			// cause.
			NoClassDefFoundError cnfe = new NoClassDefFoundError(cnf_e.getMessage());
			throw cnfe;
		}
		return clazz;
	}
}
