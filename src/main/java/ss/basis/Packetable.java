/*
 * Converts objects of subclasses to and from a text packet of delimited hex tag/value pairs, using
 * reflection over the subclass's declared fields. toPacket writes an "SI <class tag>" header, then
 * one "<tag> <value>" pair per scalar field, then each list or object array as a header pair
 * followed by nested packets between "SL" and "TL" tokens, and ends with "TI 0". toObject walks
 * the same tokens from a marker in a char array and recurses into nested objects through
 * decodeTagValuePair. Both directions first load, or build and cache, the declared-field array,
 * the parallel tag and name arrays, and the two tag-to-field lookup tables, in that order. The
 * lookups share per-instance cursors that each pass resets.
 */
package ss.basis;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.comm.Request;
import ss.data.ClassDirectory;
import ss.data.LANGUAGE_ENCODING;
import ss.data.SSKEY_ELEMENT;
import ss.util.BBitSet;
import ss.util.PseudoString;
import ss.util.StringUtil;

/**
 * Subclasses supply their tables through the abstract getters. When getToObjectMethod,
 * getAllFields or either table getter returns null, the missing data is rebuilt by reflection,
 * which expects the subclass to declare fields named toObjectMethod, fields, ftLUT and ltLUT to
 * receive the results.
 */
public abstract class Packetable extends SSObject
{
  /**
   * Returns false once any decoding step on this instance has hit an error or unknown data. No
   * code here sets the flag back to true, so it also reflects earlier toObject calls.
   */
  public boolean isClean()
  {
    return this.clean;
  }

  private boolean clean = true;

  // Tags usually arrive in LUT order, so the lookup starts at the last matched position.
  private final Field getFieldFromTagLUT(long tag)
  {
    if (this.fields == null) {
      return null;
    }

    Field target = null;
    int ftl = this.fields.length;

    // Cursor example: with tags {5, 7, 9} and f_punch_in 0, looking up 5 matches at the cursor and
    // moves it to 1. Looking up 9 is found by the scan at 2 but leaves the cursor at 1. Looking up
    // 5 again then returns null, because rows before the cursor are never searched until toObject
    // or toPacket resets it.
    if (this.f_punch_in < ftl) {
      int offset = -1;

      if (tag == this.fields[this.f_punch_in][0]) {
        offset = this.f_punch_in++;
      } else {
        for (int i = this.f_punch_in; i < ftl; ++i) {
          if (tag == this.fields[i][0]) { offset = i;
            break; }
        }

      }

      if (offset != -1) {
        // Column 1 of a row is an index into allFields, as prepareLUTs stores it.
        target = this.allFields[(int)this.fields[offset][1]];
      }
    }

    return target;
  }

  private final Field getListFieldFromTagLUT(long tag)
  {
    if (this.lists == null) {
      return null;
    }

    Field target = null;
    int ltl = this.lists.length;

    // Same cursor rules as getFieldFromTagLUT, applied to the list table and l_punch_in.
    if (this.l_punch_in < ltl) {
      int offset = -1;

      if (tag == this.lists[this.l_punch_in][0]) {
        offset = this.l_punch_in++;
      } else {
        for (int i = this.l_punch_in; i < ltl; ++i) {
          if (tag == this.lists[i][0]) { offset = i;
            break; }
        }

      }

      if (offset != -1) {
        target = this.allFields[(int)this.lists[offset][1]];
      }
    }

    return target;
  }

  /**
   * Handles the structural tokens SL, TL and SI during toObject. value is the token's value
   * already parsed from hex. The returned marker is where the caller's tokenizer should resume.
   */
  private final int decodeTagValuePair(PseudoString tag, int value, char[] chars, int marker)
  {
    int rmarker = marker;
    String classname = getClass().getName();

    // SL needs no work here: the list or array was already set up by the header pair before it,
    // via initialiseListParse.
    if (tag.equals("SL")) {
      return rmarker;
    }

    // TL closes the current list, so a later SL without a fresh list header counts as stray and
    // toObject skips it.
    if (tag.equals("TL")) {
      this.list_type_ok = false;
      return rmarker;
    }

    if (tag.equals("SI")) {
      // For SI the value is a class tag. ClassDirectory maps it to the nested element's class,
      // which is instantiated with its no-argument constructor.
      Class obj_class = ClassDirectory.getClassFromTag(value);
      Object sub_obj = null;

      Class[] args = null;
      Integer m = null;
      try {
        sub_obj = obj_class.newInstance();
      }
      catch (IllegalAccessException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      catch (InstantiationException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      try {
        args = new Class[] { chars.getClass(), Integer.TYPE };

        // Uses the element class's own cached toObject method when it provides one; otherwise it
        // looks up public toObject(char[], int) by reflection.
        Method to_obj = ((Packetable)sub_obj).getToObjectMethod();
        if (to_obj == null) {
          to_obj = obj_class.getMethod("toObject", args);
        }
        // The nested object parses its own fields from marker up to its TI token and returns the
        // marker just past that token, which becomes this method's result. Errors caught before
        // this point return the incoming marker unchanged.
        m = (Integer)to_obj.invoke(sub_obj, new Object[] { chars, new Integer(marker) });
        rmarker = m.intValue();
      }
      catch (NoSuchMethodException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      catch (SecurityException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      catch (IllegalAccessException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      catch (IllegalArgumentException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return rmarker;
      }
      catch (InvocationTargetException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() - tag: ").append(tag.toString()).append(", value: ").append(value).append(", toObject: ").append(e).append(", ").append(e.getTargetException()).toString());

        e.getTargetException().printStackTrace();
        return rmarker;
      }
      catch (NullPointerException e) {
        this.clean = false; System.err.println(e);
        return rmarker;
      } 
      Object ret = null;
      Object obj = null;
      // The element goes into the field chosen by the latest list header. A Vector field simply
      // grows, while an array-combo field is filled slot by slot.
      Field f = this.current_vector_field;
      Class fc = f.getType();
      if (fc.equals((vectorClass != null) ? vectorClass : (vectorClass = loadClass("java.util.Vector")))) {
        Vector v = null;
        try {
          v = (Vector)f.get(this);
        } catch (IllegalAccessException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        } catch (IllegalArgumentException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        } catch (NullPointerException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        }
        v.addElement(sub_obj);
      } else {
        Field[] arraycombos;
        if ((arraycombos = ClassDirectory.isArrayComboClass2(fc)) == null) {
          return rmarker;
        }

        try
        {
          Object field_obj = f.get(this);
          // Only the sign of the combo's count is used here. Elements land at index, which
          // initialiseListParse reset to 0, and index advances once per element. A field of
          // neither kind drops the element without marking the object unclean.
          int c = Integer.parseInt(arraycombos[0].get(field_obj).toString(), 16);
          Object arr = arraycombos[1].get(field_obj);

          if (c > 0) {
            Array.set(arr, this.index, sub_obj);
            ++this.index;
          }
        }
        catch (SecurityException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        } catch (IllegalAccessException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        } catch (IllegalArgumentException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        } catch (NullPointerException e) {
          this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
          return rmarker;
        }
      }
    }

    return rmarker;
  }

  /**
   * Handles a tag that names a list field. It records that field as the destination for the
   * following SI elements and prepares it. It returns false if the tag is not a list tag or the
   * field type is not supported.
   */
  private final boolean initialiseListParse(int tag, String value)
  {
    String classname = getClass().getName();
    Object obj = null;
    Field field = getListFieldFromTagLUT(tag);
    if (field == null) {
      return false;
    }
    Class fc = null;
    int arraysize = 0;

    value = value.trim();
    // These two are set before the type checks, so they stay set even when this method then fails.
    this.list_type_ok = true;
    this.current_vector_field = field;
    fc = field.getType();

    Field[] arraycombos = new Field[2];

    if ((arraycombos = ClassDirectory.isArrayComboClass2(fc)) != null) {
      this.index = 0;
      Object field_obj = null;
      try
      {
        field_obj = field.get(this);

        Field count = arraycombos[0];
        // The header value is the element count in hex: "1a" allocates a 26-slot array of the
        // combo's component type and stores 26 in its count field. The combo object must already
        // exist in the field, otherwise the NullPointerException path returns false.
        long c = Long.parseLong(value, 16);
        count.setLong(field_obj, c);

        Field array = arraycombos[1];
        array.set(field_obj, Array.newInstance(array.getType().getComponentType(), (int)c));
        return true; } catch (IllegalAccessException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } catch (IllegalArgumentException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } catch (NullPointerException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } catch (NegativeArraySizeException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } catch (SecurityException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } finally {
      }
    }

    // A Vector field is replaced by a fresh empty Vector. Its header value is not read, because
    // elements are appended one by one as SI tokens arrive.
    if (fc.equals((vectorClass != null) ? vectorClass : (vectorClass = loadClass("java.util.Vector")))) {
      Vector list = null;
      try {
        list = new Vector();
        field.set(this, list);
        return true;
      } catch (IllegalAccessException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false;
      } catch (IllegalArgumentException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
        return false; } catch (NullPointerException e) {
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- decodeTagValuePair() ").append(e).toString());
      }return false;
    }

    // Any other field type is a list tag this class cannot fill.
    this.clean = false;
    return false;
  }

  /**
   * Numeric tags are tried as scalar fields first and only then as list headers. A tag found in
   * neither table is logged and marks the object unclean.
   */
  private final void decodeTagValuePair(int tag, String value)
  {
    if (assignValueToField(tag, value)) {
      return;
    }
    if (!initialiseListParse(tag, value)) {
      this.clean = false; System.err.println(new StringBuffer().append("Unknown tag: [").append(tag).append("] with value [").append(value).append("]").toString());
    }
  }

  /**
   * Parses value according to the field's declared type and stores it: integer types as hex, float
   * and double as decimal text, Strings as given. Returns false when the tag has no scalar field,
   * the type is not handled, or reflection refuses the access. A NumberFormatException from a
   * malformed value is not caught anywhere in this class, so it ends the whole toObject call.
   */
  private final boolean assignValueToField(int tag, String value)
  {
    String classname = getClass().getName();
    Object obj = null;
    Field field = getFieldFromTagLUT(tag);
    if (field == null) {
      return false;
    }

    Class fc = null;
    int arraysize = 0;
    try
    {
      fc = field.getType();

      if (fc.equals(Integer.TYPE)) {
        // Parsing through long accepts the full unsigned 32-bit range: "ffffffff" becomes
        // 4294967295 and then -1 after the cast. toPacket writes -1 as "-1", which parses back the
        // same.
        int v = (int)Long.parseLong(value, 16);
        field.setInt(this, v);
        return true;
      }

      if (fc.equals(Long.TYPE)) {
        long v = Long.parseLong(value, 16);
        field.setLong(this, v);
        return true;
      }

      if (fc.equals(Short.TYPE)) {
        // Short and byte values go straight through their own parsers, so text outside the signed
        // range, such as "ffff" for a short, throws instead of wrapping.
        short v = Short.parseShort(value, 16);
        field.setShort(this, v);
        return true;
      }

      if (fc.equals(Float.TYPE)) {
        float v = Float.valueOf(value).floatValue();
        field.setFloat(this, v);
        return true;
      }

      if (fc.equals(Double.TYPE)) {
        double v = Double.valueOf(value).doubleValue();
        field.setDouble(this, v);
        return true;
      }

      if (fc.equals("a".getClass())) {
        field.set(this, value);
        return true;
      }

      if (fc.equals(Boolean.TYPE)) {
        // Any non-zero hex value means true; toPacket writes 1 or 0.
        boolean v = Integer.parseInt(value, 16) != 0;
        field.setBoolean(this, v);
        return true;
      }

      if (fc.equals(Byte.TYPE)) {
        byte v = Byte.parseByte(value, 16);
        field.setByte(this, v);
        return true;
      }

      if (fc.equals(Character.TYPE)) {
        // The char arrives as its hex code, e.g. "41" for 'A'.
        char v = (char)Integer.parseInt(value, 16);
        field.setChar(this, v);
        return true;
      }

      if (fc.equals((sskeyElementClass != null) ? sskeyElementClass : (sskeyElementClass = loadClass("ss.data.SSKEY_ELEMENT"))))
      {
        int _key = 0;
        int _hkey = 0;

        // value holds "<key> <hkey>" in hex
        SSKEY_ELEMENT v = new SSKEY_ELEMENT();
        value = value.trim();
        // Example: "1f 2" gives key 31 and hkey 2. Both halves go through long, so values up to
        // ffffffff wrap into int.
        int space = value.indexOf(32);
        _key = (int)Long.parseLong(value.substring(0, space), 16);
        _hkey = (int)Long.parseLong(value.substring(space + 1), 16);
        v.key = _key;
        v.hkey = _hkey;
        field.set(this, v);
        return true;
      }if (ClassDirectory.isPrimitiveComboClass(fc)) {
        // Array combos of primitives and binary data are scalar fields too: their whole content
        // travels in this one pair.
        readPrimitiveCombo(field, value);
        return true;
      }
      if (ClassDirectory.isBinaryDataClass(fc)) {
        readBinaryData(field, value);
        return true;
      }
    } catch (IllegalAccessException e) {
      // Returning false here makes decodeTagValuePair fall back to the list table for this tag.
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readBinaryData() ").append(e).toString());
    } catch (IllegalArgumentException e) {
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readBinaryData() ").append(e).toString());
    }
    return false;
  }

  // value holds "<count> <hex digits>", two hex digits per element
  private final void readBinaryData(Field f, String value)
  {
    long count = 0L;

    // Without a space the count stays 0 and index is -1, so the hex text starts at position 0 and
    // an empty array is stored.
    int index = value.indexOf(32);
    if (index > -1) {
      count = Long.parseLong(value.substring(0, index), 16);
    }

    if (count < 0L) {
      return;
    }

    int c = 0;
    int valuesize = 0;
    Object obj = null;
    String arrhex = null;

    arrhex = value.substring(index + 1, value.length()).trim();
    valuesize = arrhex.length();

    // Each element takes two hex digits, so "3 0aff" is rejected: a count of 3 exceeds 4 / 2 = 2.
    if (count > (valuesize >> 1)) {
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readBinaryData() count exceeds data: ").append(count).toString());
      return;
    }

    short[] arr = new short[(int)count];

    for (c = 0; (c < count) && (c < valuesize >> 1); ++c) {
      // Example: "3 0aff10" yields {10, 255, 16}. For "ff", ints_hi['f'] is 240 and ints['f'] is
      // 15, and OR-ing them gives 255. Digits beyond count are ignored.
      arr[c] = (short)(ints_hi[arrhex.charAt((c << 1))] | ints[arrhex.charAt((c << 1) + 1)]);
    }

    try
    {
      // The field is always replaced by a new array of exactly count elements.
      f.set(this, arr);
    }
    catch (IllegalAccessException e) {
      this.clean = false; e.printStackTrace();
    }
  }

  /**
   * Reads a primitive array combo from "<count hex> <elements>". Numbers and keys come from a
   * whitespace tokenizer positioned after the count. Strings come from a separate tokenizer over
   * the same text that splits only on STRING_ARRAY_SEPARATOR. The count and the new array are
   * written into the existing combo object through ClassDirectory.
   */
  private final void readPrimitiveCombo(Field field, String value) {
    long arraysize = 0L;
    StringTokenizer st = new StringTokenizer(value);
    if (st.hasMoreTokens()) {
      arraysize = Long.parseLong(st.nextToken(), 16);
    }

    // A rough bound: the count cannot exceed the character length of the whole value, so "64 ..."
    // needs at least 100 characters.
    if (arraysize > value.length()) {
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readPrimitiveCombo() count exceeds data: ").append(arraysize).toString());
      return;
    }

    // Everything after the first space, that is, the element text without the count.
    String svalue = value.substring(value.indexOf(32) + 1);

    // string elements are separated by STRING_ARRAY_SEPARATOR instead of spaces
    StringTokenizer s_st = new StringTokenizer(svalue, STRING_ARRAY_SEPARATOR);

    Object obj = null;
    try
    {
      obj = field.get(this);
    } catch (IllegalAccessException e) {
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readPrimitiveCombo() ").append(e).toString());
    }
    ClassDirectory.setArrayComboNumber(obj, arraysize);

    Field array = null;
    try {
      // The element type comes from a field named data declared on the combo class.
      array = field.getType().getDeclaredField("data");
    } catch (NoSuchFieldException e) {
      this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- readPrimitiveCombo() ").append(e).toString());
    }

    Class ca = array.getType().getComponentType();
    Object a = Array.newInstance(ca, (int)arraysize);

    // Integer-type elements are read as hex, float and double as decimal text, and booleans as
    // "true"/"false". A char is the first character of its token, and each key element takes two
    // hex tokens.
    for (int i = 0; i < arraysize; ++i) {
      if (ca.equals(Integer.TYPE))
        Array.setInt(a, i, (int)Long.parseLong(st.nextToken().trim(), 16));
      else if (ca.equals(Long.TYPE))
        Array.setLong(a, i, Long.parseLong(st.nextToken().trim(), 16));
      else if (ca.equals(Short.TYPE))
        Array.setShort(a, i, Short.parseShort(st.nextToken().trim(), 16));
      else if (ca.equals(Float.TYPE))
        Array.setFloat(a, i, Float.valueOf(st.nextToken().trim()).floatValue());
      else if (ca.equals(Double.TYPE))
        Array.setDouble(a, i, Double.valueOf(st.nextToken().trim()).doubleValue());
      else if (ca.equals("a".getClass())) {
        String s = null;
        // StringTokenizer skips empty tokens, so an empty string element shifts later ones
        // forward. When the tokens run out, the remaining slots get the empty string instead of
        // failing.
        try { s = s_st.nextToken(); } catch (NoSuchElementException e) {
          System.err.println(new StringBuffer().append(getClass()).append(" weird packet ===> ").append(e).toString());
          s = "";
        }
        Array.set(a, i, s);
      } else if (ca.equals(Boolean.TYPE))
        Array.setBoolean(a, i, Boolean.valueOf(st.nextToken().trim()).booleanValue());
      else if (ca.equals(Byte.TYPE))
        Array.setByte(a, i, Byte.parseByte(st.nextToken().trim(), 16));
      else if (ca.equals(Character.TYPE))
        Array.setChar(a, i, st.nextToken().trim().charAt(0));
      else if (ca.equals((sskeyElementClass != null) ? sskeyElementClass : (sskeyElementClass = loadClass("ss.data.SSKEY_ELEMENT")))) {
        SSKEY_ELEMENT ssk_element = new SSKEY_ELEMENT();
        ssk_element.key = (int)Long.parseLong(st.nextToken().trim(), 16);
        ssk_element.hkey = (int)Long.parseLong(st.nextToken().trim(), 16);
        Array.set(a, i, ssk_element);
      } else {
        // An unsupported component type leaves that slot at its default value and marks the object
        // unclean.
        this.clean = false; System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() Unknown primtive field type: ").append(ca).toString());
      }
    }
    ClassDirectory.setArrayComboArray(obj, a);
  }

  // Skips tokens until the SL/TL nesting is balanced; returns the marker of the last token read.
  private final int skipList(char[] bytes, int markerin)
  {
    // Starts at 1 for the SL that toObject has already consumed. Each nested SL adds one and each
    // TL removes one, so the loop ends on the TL that closes the stray list.
    int counter = 1;
    int rmarker = markerin;
    int marker = markerin;
    StringUtil su = new StringUtil();
    su.tokenizeInit(bytes, DELIMITER, markerin);
    String tv_pair = null;
    do
    {
      tv_pair = su.nextToken();
      System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() tv_pair: ").append(tv_pair).toString());
      // rmarker keeps the position where the token just read began. The returned value therefore
      // points at the closing TL, and toObject's next read yields that token again.
      rmarker = marker;
      marker = su.getMarker();
      ++marker;

      // Each token must contain a space; the tag is the text before it.
      String tag = tv_pair.substring(0, tv_pair.indexOf(32));
      System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() ++++ tag: ").append(tag).toString());
      if (tag.equals("SL")) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() Got a SL").toString());
        ++counter;
      } else if (tag.equals("TL")) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() Got a TL").toString());
        --counter;
      }
    }

    while (counter > 0);

    System.err.println(new StringBuffer().append(getClass()).append(" -- skipList() Skipped ").append(marker - markerin - 1).append(" characters").toString());

    return rmarker;
  }

  /**
   * May return null. toObject then finds the method by reflection and tries to store it in the
   * subclass's toObjectMethod field.
   */
  public abstract Method getToObjectMethod();

  /**
   * Declared fields whose positions are the indexes stored in the lookup tables; null triggers
   * prepareAllFields.
   */
  public abstract Field[] getAllFields();

  /**
   * Rows of {tag, allFields index}. A null from either table getter makes toObject and toPacket
   * rebuild both tables.
   */
  public abstract long[][] getFieldTagLUT();

  public abstract long[][] getListTagLUT();

  /**
   * Tag and name arrays are parallel: element i of the tag array belongs to the field named by
   * element i of the name array.
   */
  public abstract long[] getFieldTagArray();

  public abstract long[] getListTagArray();

  public abstract String[] getFieldNameArray();

  public abstract String[] getListNameArray();

  /**
   * Parses this object's pairs from bytes starting at marker, which must point just past the
   * object's own SI header, the way decodeTagValuePair enters nested objects. Returns the marker
   * just past the closing TI token. Example: the tokens "1a ff", "2b 3", "SL 0", "SI 12", nested
   * pairs, "TI 0", "TL 0", "TI 0" set field 1a to 255, open list 2b as a new Vector, add one
   * nested object of class tag 12, close the list and stop.
   */
  public int toObject(char[] bytes, int marker)
  {
    String classname = getClass().getName();
    int rmarker = 0;
    String value = null;
    Object obj = null;

    // The cursors restart at the first table row for every parse.
    this.l_punch_in = 0;
    this.f_punch_in = 0;
    this.fields = getFieldTagLUT();
    this.lists = getListTagLUT();
    this.allFields = getAllFields();
    this.toObj = getToObjectMethod();

    // Order matters: prepareLUTs reads allFields and the tag and name arrays, so prepareAllFields
    // and prepareArrays must run before it.
    if (this.toObj == null) {
      prepareToObjectMethod(bytes);
    }
    if (this.allFields == null) {
      prepareAllFields();
    }
    if ((this.fields == null) || (this.lists == null)) {
      prepareArrays();
      prepareLUTs();
    }

    rmarker = marker;

    StringUtil su = new StringUtil();
    // Markers handed between methods sit one past the tokenizer's own marker. Every hand-back to
    // tokenizeInit or setMarker subtracts one, and every read adds one to getMarker.
    su.tokenizeInit(bytes, DELIMITER, marker - 1);
    PseudoString token = su.nextPToken();
    marker = su.getMarker();
    marker++;

    // each token is "<hex tag> <value>"; "TI" ends the object
    int idx = token.indexOf(' ');
    PseudoString ptag = token.substring(0, idx);
    PseudoString pvalue = token.substring(idx + 1);
    // The loop ends on the first tag containing TI. For each later token, ptag and pvalue are
    // refilled in place with subPString rather than created anew.
    while (ptag.indexOf("TI") == -1) {
      // A token without a space is logged and skipped. Only ptag is refreshed here; pvalue is
      // refilled on the next pass.
      if (idx == -1) {
        this.clean = false; 
        System.err.println(new StringBuffer().append(getClass()).append(" -- toObject() Not a pair: ").append(token).toString());
        token = su.nextPToken();
        marker = su.getMarker();
        marker++;
        idx = token.indexOf(' ');
        token.subPString(ptag, 0, idx);
      }
      else {
        token.subPString(ptag, 0, idx);
        token.subPString(pvalue, idx + 1);

        if ((ptag.equals("SL")) || (ptag.equals("SI")) || (ptag.equals("TL")))
        {
          // An SL not preceded by a successful list header has no field to receive its elements,
          // so the whole nested list, including any lists inside it, is skipped.
          if ((ptag.equals("SL")) && (!this.list_type_ok)) {
            this.clean = false; 
            System.err.println(new StringBuffer().append(getClass()).append(" -- toObject() Weird list/array tag alert!").toString());
            int maybe_marker = skipList(bytes, marker);
            maybe_marker--;
            su.setMarker(maybe_marker);
            token = su.nextPToken();
            marker = su.getMarker();
            marker++;
            idx = token.indexOf(' ');
            token.subPString(ptag, 0, idx);
          }
          else
          {
            // The structural token's value is hex. For SI it is the nested object's class tag; for
            // SL and TL it is ignored.
            int new_marker = decodeTagValuePair(ptag, Integer.parseInt(pvalue.toString(), 16), bytes, marker);

            // Rewinds the tokenizer to where the nested parse stopped, so the tokens it consumed
            // are not read twice.
            --new_marker;
            su.setMarker(new_marker);

            token = su.nextPToken();
            marker = su.getMarker();
            marker++;
            idx = token.indexOf(' ');
            token.subPString(ptag, 0, idx);
          }
        } else {
          // In an ordinary pair the tag is parsed from hex into an int and the value is passed on
          // as text.
          decodeTagValuePair(Integer.parseInt(ptag.toString(), 16), pvalue.toString());

          token = su.nextPToken();
          marker = su.getMarker();
          marker++;
          idx = token.indexOf(' ');
          token.subPString(ptag, 0, idx);
        }
      }
    }
    // Left at 0 so that a following toPacket or toObject on this instance starts from the first
    // row.
    this.f_punch_in = 0;
    this.l_punch_in = 0;
    rmarker = marker;

    return rmarker;
  }

  /**
   * Looks up public toObject(char[], int) on the runtime class and caches it in toObj and, when
   * access allows, in the subclass's toObjectMethod field. If that field is not declared, toObj
   * stays null.
   */
  private final void prepareToObjectMethod(char[] bytes) {
    Class packetable = getClass();
    Object obj = null;
    Field toObjMethodField;
    try
    {
      toObjMethodField = packetable.getDeclaredField("toObjectMethod");
    } catch (NoSuchFieldException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareToObjectMethod() ").append(e).toString());
      return;
    } catch (SecurityException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareToObjectMethod() ").append(e).toString());
      return;
    }
    try {
      this.toObj = packetable.getMethod("toObject", new Class[] { bytes.getClass(), Integer.TYPE });
    } catch (NoSuchMethodException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareToObjectMethod() ").append(e).toString());
      return;
    }
    try {
      // An inaccessible field is ignored, and toObj still holds the method for this instance.
      toObjMethodField.set(this, this.toObj);
    }
    catch (IllegalAccessException e)
    {
    }
  }

  /**
   * Takes every field the runtime class itself declares, in reflection order, as allFields, and
   * tries to store that array in the subclass's field named fields. Without such a field,
   * allFields stays null.
   */
  private final void prepareAllFields()
  {
    Class packetable = getClass();
    Object obj = null;
    Field fieldsField;
    try
    {
      fieldsField = packetable.getDeclaredField("fields");
    } catch (NoSuchFieldException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareAllFields() ").append(e).toString());
      return;
    } catch (SecurityException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareAllFields() ").append(e).toString());
      return;
    }
    this.allFields = packetable.getDeclaredFields();
    try {
      fieldsField.set(this, this.allFields);
    }
    catch (IllegalAccessException e)
    {
    }
  }

  // Builds the tag -> field index tables and stores them in the subclass's ftLUT/ltLUT fields.
  private final void prepareLUTs()
  {
    Class packetable = getClass();
    Object obj = null;
    Field ftField = null;
    Field ltField = null;
    try
    {
      ftField = packetable.getDeclaredField("ftLUT");
      ltField = packetable.getDeclaredField("ltLUT");
    } catch (NoSuchFieldException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareLUTs() ").append(e).toString());
      return;
    } catch (SecurityException e) {
      System.err.println(new StringBuffer().append(getClass()).append(" -- prepareLUTs() ").append(e).toString());
      return;
    }
    // Needs allFields and the arrays from prepareArrays to be loaded first.
    int afl = this.allFields.length;
    int fnal = this.fn_array.length;
    int lnal = this.ln_array.length;
    int ftl_cntr = 0;
    int ltl_cntr = 0;

    // The tables get one row per name. Rows for names that match no declared field stay {0, 0}.
    this.fields = new long[fnal][2];
    this.lists = new long[lnal][2];

    BBitSet used_fields = new BBitSet(this.ft_array.length);
    BBitSet used_lists = new BBitSet(this.lt_array.length);

    for (int f = 0; f < afl; ++f) {
      String fieldname = this.allFields[f].getName();
      boolean got_a_field = false;

      // Each unused name equal to the field's name claims a row. The row records the tag at the
      // same position in ft_array and the field's index f. used_fields keeps a name from being
      // claimed twice.
      for (int t = 0; t < fnal; ++t) {
        if ((!used_fields.get(t)) && (fieldname.equals(this.fn_array[t]))) {
          got_a_field = true;
          used_fields.set(t);
          this.fields[ftl_cntr][0] = this.ft_array[t];
          this.fields[ftl_cntr++][1] = f;
        }
      }
      // Only fields with no scalar match are tried as lists, so a name present in both arrays is
      // treated as a scalar field.
      if (!got_a_field)
        for (int t = 0; t < lnal; ++t) {
          if ((!used_lists.get(t)) && (fieldname.equals(this.ln_array[t]))) {
            used_lists.set(t);
            this.lists[ltl_cntr][0] = this.lt_array[t];
            this.lists[(ltl_cntr++)][1] = f;
          }
        }
    }
    try
    {
      // Stores the tables in the subclass's ftLUT and ltLUT, so later instances skip this build if
      // the getters return those fields. Failures are printed, and the tables still serve this
      // instance.
      ftField.set(this, this.fields);
      ltField.set(this, this.lists);
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
  }

  // Cocktail sort of both LUTs by tag.
  private final void sortLUTArrays() {
    // Does nothing unless both tables exist. Rows move as {tag, index} pairs, so each tag keeps
    // its field.
    if (this.fields == null) {
      return;
    }
    if (this.lists == null) {
      return;
    }
    int fields_length = this.fields.length;
    int lists_length = this.lists.length;

    boolean f_changed = true;
    boolean l_changed = true;

    // Each round runs a forward pass that carries the largest remaining tag right, then a backward
    // pass that carries the smallest left. A round with no swap ends the sort. For example, tags
    // {9, 5, 7} become {5, 7, 9} in one round.
    while (f_changed) {
      f_changed = false;
      long f_temp = 0L;
      for (int i = 0; i < fields_length - 1; ++i) {
        if (this.fields[i][0] > this.fields[(i + 1)][0]) {
          f_changed = true;

          f_temp = this.fields[i][0];
          this.fields[i][0] = this.fields[(i + 1)][0];
          this.fields[(i + 1)][0] = f_temp;
          f_temp = this.fields[i][1];
          this.fields[i][1] = this.fields[(i + 1)][1];
          this.fields[(i + 1)][1] = f_temp;
        }
      }

      if (!f_changed) {
        break;
      }
      f_changed = false;
      for (int i = fields_length - 1; i > 0; --i) {
        if (this.fields[i][0] < this.fields[(i - 1)][0]) {
          f_changed = true;

          f_temp = this.fields[i][0];
          this.fields[i][0] = this.fields[(i - 1)][0];
          this.fields[(i - 1)][0] = f_temp;
          f_temp = this.fields[i][1];
          this.fields[i][1] = this.fields[(i - 1)][1];
          this.fields[(i - 1)][1] = f_temp;
        }
      }
    }

    while (l_changed) {
      l_changed = false;
      long l_temp = 0L;
      for (int i = 0; i < lists_length - 1; ++i) {
        if (this.lists[i][0] > this.lists[(i + 1)][0]) {
          l_changed = true;

          l_temp = this.lists[i][0];
          this.lists[i][0] = this.lists[(i + 1)][0];
          this.lists[(i + 1)][0] = l_temp;
          l_temp = this.lists[i][1];
          this.lists[i][1] = this.lists[(i + 1)][1];
          this.lists[(i + 1)][1] = l_temp;
        }
      }

      if (!l_changed) {
        break;
      }
      l_changed = false;
      for (int i = lists_length - 1; i > 0; --i) {
        if (this.lists[i][0] < this.lists[(i - 1)][0]) {
          l_changed = true;

          l_temp = this.lists[i][0];
          this.lists[i][0] = this.lists[(i - 1)][0];
          this.lists[(i - 1)][0] = l_temp;
          l_temp = this.lists[i][1];
          this.lists[i][1] = this.lists[(i - 1)][1];
          this.lists[(i - 1)][1] = l_temp;
        }
      }
    }
  }

  /**
   * Loads the parallel tag and name arrays from the subclass; prepareLUTs pairs them by position.
   */
  private final void prepareArrays()
  {
    this.ft_array = getFieldTagArray();
    this.lt_array = getListTagArray();
    this.fn_array = getFieldNameArray();
    this.ln_array = getListNameArray();
  }

  /**
   * Serialises this object and, recursively, its list elements. Example for an int field tagged 1a
   * holding 255 plus an empty String field: "SI <class tag>", "1a ff", "TI 0", each followed by
   * DELIMITER_STRING. The String field is omitted because it is empty.
   */
  public String toPacket()
  {
    String classname = getClass().getName();
    Object obj = null;
    int i = 0;
    int c = 0;
    Object field_obj = null;
    Class fc = null;
    Field field = null;
    Field list = null;

    StringBuffer sb = null;
    // ICCPROFILEDATA objects start with a 5242880-character (5 MiB) buffer and every other class
    // with 64 characters; either way the buffer grows as needed.
    if (getClass() == ((iccProfileDataClass != null) ? iccProfileDataClass : (iccProfileDataClass = loadClass("ss.data.ICCPROFILEDATA"))))
      sb = new StringBuffer(5242880);
    else {
      sb = new StringBuffer(64);
    }
    field_obj = null;

    // The loops below look tags up in array order, which keeps getFieldFromTagLUT's cursor
    // advancing when the table rows are in that same order.
    this.l_punch_in = 0;
    this.f_punch_in = 0;

    // The header carries the class tag from ClassDirectory, which decodeTagValuePair maps back to
    // the class when reading.
    int tmc = ClassDirectory.getTagFromClass(getClass());
    String tag = "SI";

    sb.append(tag).append(" ").append(Long.toString(tmc, 16)).append(DELIMITER_STRING);

    this.fields = getFieldTagLUT();
    this.lists = getListTagLUT();
    this.allFields = getAllFields();

    // Unlike toObject, the tag arrays are loaded whenever either is missing, and the tables are
    // built without reloading them. The order allFields, then arrays, then tables is still kept.
    if (this.allFields == null) {
      prepareAllFields();
    }
    if ((this.ft_array == null) || (this.lt_array == null)) {
      prepareArrays();
    }

    if ((this.fields == null) || (this.lists == null))
    {
      prepareLUTs();
    }

    int ft_size = this.ft_array.length;
    // Scalar fields are written in ft_array order; a tag with no field in the table is skipped.
    for (i = 0; i < ft_size; ++i) {
      field = getFieldFromTagLUT(this.ft_array[i]);
      if (field == null)
      {
        continue;
      }

      fc = field.getType();
      try {
        if (fc.equals(Integer.TYPE)) {
          int value = field.getInt(this);
          // Integers go out as signed hex, e.g. 255 as "ff" and -1 as "-1", which
          // assignValueToField reads back.
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Integer.toString(value, 16)).append(DELIMITER_STRING);
        }
        else if (fc.equals(Long.TYPE)) {
          long value = field.getLong(this);
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Long.toString(value, 16)).append(DELIMITER_STRING);
        }
        else if (fc.equals(Short.TYPE)) {
          short value = field.getShort(this);
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Integer.toString(value, 16)).append(DELIMITER_STRING);
        }
        else if (fc.equals(Float.TYPE)) {
          float value = field.getFloat(this);
          // Float and double use Java's decimal text, matching the decimal parse on reading.
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(value).append(DELIMITER_STRING);
        }
        else if (fc.equals(Double.TYPE)) {
          double value = field.getDouble(this);
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(value).append(DELIMITER_STRING);
        }
        else if (fc.equals(" ".getClass())) {
          String value = (String)field.get(this);
          if (value == null)
          {
            continue;
          }
          String encoding = null;
          // The static encoding_string follows the system settings whenever they name an encoding.
          // It falls back to LANGUAGE_ENCODING entry 0 only if nothing has set it.
          if (TaskManager.system_settings != null) {
            encoding = TaskManager.system_settings.getEncoding();
            if ((encoding != null) && (!(encoding.equals(encoding_string))))
            {
              encoding_string = encoding;
            }
          }
          if (encoding_string == null) {
            encoding_string = LANGUAGE_ENCODING.getEncoding(0);
          }
          byte[] bytes = null;
          try {
            // For "8859_1", and after an encoding error, the platform default encoding is used.
            if (encoding_string.equals("8859_1"))
              bytes = value.getBytes();
            else
              bytes = value.getBytes(encoding_string);
          } catch (UnsupportedEncodingException e) {
            System.err.println(new StringBuffer().append(getClass()).append(" --> Encountered encoding error: ").append(e).toString());

            System.err.println(new StringBuffer().append(getClass()).append(" --> Using default client encoding.").toString());
            bytes = value.getBytes();
          }

          // The encoded bytes are decoded again with the platform default charset before
          // appending.
          String str = new String(bytes);
          // Null and empty Strings are not written at all, so on reading the field keeps whatever
          // value it already had.
          if ((str == null) || (str.length() <= 0)) {
            continue;
          }
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(str).append(DELIMITER_STRING);
        }
        else if (fc.equals(Boolean.TYPE)) {
          boolean b = field.getBoolean(this);
          // Booleans go out as 1 or 0.
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(b ? 1 : 0).append(DELIMITER_STRING);
        }
        else if (fc.equals(Byte.TYPE)) {
          byte b = field.getByte(this);
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(b).append(DELIMITER_STRING);
        }
        else if (fc.equals(Character.TYPE)) {
          char chr = field.getChar(this);
          // A char goes out as its hex code.
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Integer.toString(chr, 16)).append(DELIMITER_STRING);
        }
        else if (fc.equals((sskeyElementClass != null) ? sskeyElementClass : (sskeyElementClass = loadClass("ss.data.SSKEY_ELEMENT")))) {
          SSKEY_ELEMENT value = (SSKEY_ELEMENT)field.get(this);
          if (value == null)
          {
            continue;
          }
          // A key goes out as two hex numbers after the tag, key first.
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Long.toString(value.key, 16)).append(" ").append(Long.toString(value.hkey, 16)).append(DELIMITER_STRING);
        }
        else if (ClassDirectory.isPrimitiveComboClass(field.getType())) {
          Object combo = field.get(this);
          if (combo == null)
          {
            continue;
          }
          // Format: tag, element count in hex, then each element followed by a space, or by
          // STRING_ARRAY_SEPARATOR for String elements. readPrimitiveCombo reverses this. Element
          // types outside the listed ones write nothing.
          long max = ClassDirectory.getArrayComboNumber(combo);
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Long.toString(max, 16)).append(" ");
          Object array = ClassDirectory.getArrayComboArray(combo); int k = 0;
          for (k = 0; k < max; ++k) {
            Class arrayclass = array.getClass().getComponentType();
            if (arrayclass.equals(Integer.TYPE))
              sb.append(Integer.toString(Array.getInt(array, k), 16)).append(" ");
            else if (arrayclass.equals(Long.TYPE))
              sb.append(Long.toString(Array.getLong(array, k), 16)).append(" ");
            else if (arrayclass.equals(Short.TYPE))
              sb.append(Integer.toString(Array.getShort(array, k), 16)).append(" ");
            else if (arrayclass.equals(Float.TYPE))
              sb.append(Array.getFloat(array, k)).append(" ");
            else if (arrayclass.equals(Double.TYPE))
              sb.append(Array.getDouble(array, k)).append(" ");
            else if (arrayclass.equals(" ".getClass()))
              sb.append((String)Array.get(array, k)).append(STRING_ARRAY_SEPARATOR);
            else if (arrayclass.equals(Boolean.TYPE))
              sb.append(Array.getBoolean(array, k)).append(" ");
            else if (arrayclass.equals(Byte.TYPE))
              sb.append(Array.getByte(array, k)).append(" ");
            else if (arrayclass.equals(Character.TYPE))
              sb.append(Array.getChar(array, k)).append(" ");
            else if (arrayclass.equals((sskeyElementClass != null) ? sskeyElementClass : (sskeyElementClass = loadClass("ss.data.SSKEY_ELEMENT")))) {
              SSKEY_ELEMENT ae = (SSKEY_ELEMENT)Array.get(array, k);
              sb.append(Long.toString(ae.key, 16)).append(" ").append(Long.toString(ae.hkey, 16)).append(" ");
            }
          }

          sb.append(DELIMITER_STRING);
        }
        else if (ClassDirectory.isBinaryDataClass(field.getType())) {
          // Binary data goes out as tag, element count in hex, then two hex digits per element
          // with no separators.
          Object o = field.get(this);
          short[] arr = (short[])o;
          if (arr == null)
          {
            continue;
          }
          int size = arr.length;
          sb.append(Long.toString(this.ft_array[i], 16)).append(" ").append(Long.toString(size, 16)).append(" ");

          // two hex digits per element
          char[] hex = new char[size << 1];
          c = 0;
          for (int k = 0; k < size; ++k) {
            // For values 0 to 255 this writes exactly two digits: 10 gives "0a", and 171 gives
            // "ab".
            if (arr[k] <= 15)
              hex[(c++)] = '0';
            else {
              hex[(c++)] = hexchars[(arr[k] >> 4)];
            }
            hex[(c++)] = hexchars[(arr[k] & 0xF)];
          }
          sb.append(hex);
          hex = null;
          sb.append(DELIMITER_STRING);
        } else {
          System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() Unknown field type: ").append(fc).toString());
        }
      }
      catch (IllegalAccessException e) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() ").append(e).toString());
      } catch (IllegalArgumentException e) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() ").append(e).toString());
      }
    }

    // List fields follow the scalar ones and are walked in lt_array order.
    int list_length = this.lt_array.length;
    for (i = 0; i < list_length; ++i) {
      list = getListFieldFromTagLUT(this.lt_array[i]);
      if (list == null)
      {
        continue;
      }

      fc = list.getType();
      try {
        // A non-empty Vector is written as its header pair with the size in decimal, then SL 0,
        // each element's own packet, and TL 0. Null or empty Vectors are left out. Reading ignores
        // the header value for a Vector.
        if (fc.equals((vectorClass != null) ? vectorClass : (vectorClass = loadClass("java.util.Vector")))) {
          Vector vector = (Vector)list.get(this);
          if (vector == null)
          {
            continue;
          }
          int vsize = vector.size();

          if (vsize <= 0)
          {
            continue;
          }
          sb.append(Long.toString(this.lt_array[i], 16)).append(" ").append(vsize).append(DELIMITER_STRING);
          sb.append("SL").append(" ").append(0).append(DELIMITER_STRING);

          for (int j = 0; j < vsize; ++j) {
            sb.append(((Packetable)vector.elementAt(j)).toPacket());
          }

          sb.append("TL").append(" ").append(0).append(DELIMITER_STRING);
          continue;
        }
        else if ((!(ClassDirectory.isArrayComboClass(fc))) || (ClassDirectory.isPrimitiveComboClass(fc)))
        {
          // Primitive combos were already written with the scalar fields, and other types are not
          // lists, so both are skipped here.
          continue;
        }

        Object combo = list.get(this);
        if (combo == null)
        {
          continue;
        }
        // Object arrays are written only when the count is positive, and only the first count
        // slots are sent.
        long max = ClassDirectory.getArrayComboNumber(combo);

        if (max <= 0L)
        {
          continue;
        }
        Object array = ClassDirectory.getArrayComboArray(combo);

        sb.append(Long.toString(this.lt_array[i], 16)).append(" ").append(Long.toString(max, 16)).append(DELIMITER_STRING);

        // Here SL carries the count in hex. Reading ignores it and fills slots as SI tokens
        // arrive.
        sb.append("SL").append(" ").append(Long.toString(max, 16)).append(DELIMITER_STRING);

        for (int k = 0; k < max; ++k)
          try {
            Object element = Array.get(array, k);
            // Each element's toPacket is found on the array's component type and invoked
            // reflectively.
            Method topkt = array.getClass().getComponentType().getMethod("toPacket");

            sb.append((String)topkt.invoke(element));
          } catch (NoSuchMethodException e) {
            System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() ").append(e).toString());
          }
          catch (InvocationTargetException e) {
            System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() toPacket: ").append(e).toString());
          }

        sb.append("TL").append(" ").append(0).append(DELIMITER_STRING);
      }
      catch (IllegalAccessException e) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() ").append(e).toString());
      } catch (IllegalArgumentException e) {
        System.err.println(new StringBuffer().append(getClass()).append(" -- toPacket() ").append(e).toString());
      }

    }

    // TI ends this object: toObject stops on it, and nested parses return the marker just past it.
    sb.append("TI").append(" ").append(0).append(DELIMITER_STRING);

    return sb.toString();
  }
  /**
   * Hands out a buffer of exactly out_length chars, reusing a released one when its length matches
   * and allocating a new one otherwise. Pooled buffers keep their old contents, and a buffer goes
   * back to the pool only through releaseCharBuf.
   */
  public static synchronized char[] getCharBuf(int out_length) {
    for (int i = 0; i < charbufs.size(); ++i) {
      char[] b = (char[])charbufs.elementAt(i);
      if (b.length == out_length) {
        charbufs.removeElementAt(i);
        charbufs_inuse.addElement(b);
        return b;
      }
    }

    char[] b = new char[out_length];
    charbufs_inuse.addElement(b);

    return b;
  }

  /**
   * Vector.removeElement compares arrays by identity, so only the very array handed out leaves the
   * in-use list. It is then offered to later getCharBuf calls.
   */
  public static synchronized void releaseCharBuf(char[] bytes) {
    charbufs_inuse.removeElement(bytes);
    charbufs.addElement(bytes);
  }

  /**
   * Tag arrays and name arrays are parallel by position: lt_array and ln_array describe list
   * fields, ft_array and fn_array scalar fields.
   */
  private long[] lt_array = null;
  /**
   * Lookup tables with rows of {tag, index into allFields}, shared by the lookup methods,
   * prepareLUTs and sortLUTArrays.
   */
  private long[][] lists = null;
  private String[] ln_array = null;
  private long[] ft_array = null;
  private long[][] fields = null;
  private String[] fn_array = null;
  /**
   * True from a successful list header until the next TL; toObject skips any SL seen while it is
   * false.
   */
  protected boolean list_type_ok = false;

  /**
   * Destination field for SI elements, set by the latest list header.
   */
  protected Field current_vector_field = null;

  /**
   * Next array slot for SI elements of an array combo; reset to 0 for each list.
   */
  protected int index = 0;
  private Field[] allFields = null;

  /**
   * Cursors into fields and lists; see getFieldFromTagLUT.
   */
  private int f_punch_in = 0;
  private int l_punch_in = 0;

  private Method toObj = null;

  /**
   * Free and in-use char buffers shared by all instances and guarded by the static synchronized
   * methods.
   */
  private static Vector charbufs = new Vector();
  private static Vector charbufs_inuse = new Vector();

  /**
   * Ends each String element of a primitive combo, so String elements can contain spaces.
   */
  private static final String STRING_ARRAY_SEPARATOR = "\r";

  private static final String SPACE = " ";

  /**
   * Appended after every pair by toPacket.
   */
  private static final String DELIMITER_STRING = new StringBuffer("").append(Request.DELIMITER).toString();

  /**
   * Separator given to StringUtil when tokenizing in toObject and skipList.
   */
  private static final char DELIMITER = Request.cha[0];

  /**
   * Class objects loaded lazily and compared against field types.
   */
  private static Class vectorClass = null;
  private static Class sskeyElementClass = null;
  private static Class iccProfileDataClass = null;

  public static final String list_tag_array_name = "list_tag_array";
  public static final String list_name_array_name = "list_name_array";
  public static final String field_tag_array_name = "field_tag_array";
  public static final String field_name_array_name = "field_name_array";

  /**
   * Turns a missing class into NoClassDefFoundError, an Error the callers do not catch.
   */
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Filled once by the first constructor call; readBinaryData uses them to turn hex digit
   * characters into values.
   */
  public static int[] ints = null;
  public static int[] ints_hi = null;
  /**
   * Lower-case digit characters by value, used by toPacket for binary data.
   */
  public static char[] hexchars = null;
  /**
   * Encoding for String fields in toPacket, shared by all instances.
   */
  public static String encoding_string = null;

  /**
   * Sets up the static tables the first time any subclass is constructed; later constructions find
   * them non-null and skip this.
   */
  public Packetable() {
    if ((TaskManager.system_settings != null) && 
      (encoding_string == null)) {
      encoding_string = TaskManager.system_settings.getEncoding();
    }

    if (hexchars == null) {
      // Only slots 0 to 15 are filled; slot 16 keeps the default char.
      hexchars = new char[17];
      hexchars[0] = '0';
      hexchars[1] = '1';
      hexchars[2] = '2';
      hexchars[3] = '3';
      hexchars[4] = '4';
      hexchars[5] = '5';
      hexchars[6] = '6';
      hexchars[7] = '7';
      hexchars[8] = '8';
      hexchars[9] = '9';
      hexchars[10] = 'a';
      hexchars[11] = 'b';
      hexchars[12] = 'c';
      hexchars[13] = 'd';
      hexchars[14] = 'e';
      hexchars[15] = 'f';
    }

    // hex digit value lookup, indexed by character code
    if (ints == null) {
      // Slots are the character codes of '0'-'9', 'A'-'F' and 'a'-'f', e.g. ints['b'] is 11. Other
      // codes below 103 map to 0, and 'f' (102) is the last slot.
      ints = new int[103];
      ints[48] = 0;
      ints[49] = 1;
      ints[50] = 2;
      ints[51] = 3;
      ints[52] = 4;
      ints[53] = 5;
      ints[54] = 6;
      ints[55] = 7;
      ints[56] = 8;
      ints[57] = 9;
      ints[65] = 10;
      ints[66] = 11;
      ints[67] = 12;
      ints[68] = 13;
      ints[69] = 14;
      ints[70] = 15;
      ints[97] = 10;
      ints[98] = 11;
      ints[99] = 12;
      ints[100] = 13;
      ints[101] = 14;
      ints[102] = 15;
    }

    // same as ints, shifted into the high nibble
    if (ints_hi == null) {
      // Each entry is sixteen times the ints entry, e.g. ints_hi['b'] is 176, so OR-ing it with an
      // ints entry builds a byte value.
      ints_hi = new int[103];
      ints_hi[48] = 0;
      ints_hi[49] = 16;
      ints_hi[50] = 32;
      ints_hi[51] = 48;
      ints_hi[52] = 64;
      ints_hi[53] = 80;
      ints_hi[54] = 96;
      ints_hi[55] = 112;
      ints_hi[56] = 128;
      ints_hi[57] = 144;
      ints_hi[65] = 160;
      ints_hi[66] = 176;
      ints_hi[67] = 192;
      ints_hi[68] = 208;
      ints_hi[69] = 224;
      ints_hi[70] = 240;
      ints_hi[97] = 160;
      ints_hi[98] = 176;
      ints_hi[99] = 192;
      ints_hi[100] = 208;
      ints_hi[101] = 224;
      ints_hi[102] = 240;
    }
  }
}
