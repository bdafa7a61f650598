/*
 * Releases what an object's public instance fields hold, found by reflection: vectors are emptied,
 * images flushed and graphics contexts disposed, and then each non-static, non-primitive public
 * field is set to null where the write succeeds. The Class objects used for the type tests are
 * looked up once and cached in static fields.
 */
package ss.util;

import java.awt.Graphics;
import java.awt.Image;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Utility object to aid other classes in breaking down retained components.
 * 
 */
public abstract class ObjectShredder
{
	private static Class vectorClass;
	private static Class imageClass;
	private static Class graphicsClass;
	private static Class ssObjectClass;
	
	public static final void shred2(Object obj) throws Throwable {}
		
	public static final void shred(Object obj) throws Throwable
	{
		// get the fields.
		Field[] fields = obj.getClass().getFields();
		if (fields == null)
		{
			return;
		}
		// check for relevant types.
		Class vectorClazz = vectorClass != null ? vectorClass : (vectorClass = classForName("java.util.Vector"));
		Class imageClazz = imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image"));
		Class graphicsClazz = graphicsClass != null ? graphicsClass : (graphicsClass = classForName("java.awt.Graphics"));
		// All four lookups run before the loop, so if ss.basis.SSObject can't be loaded, shred
		// throws NoClassDefFoundError without touching any field.
		Class ssobjectClazz = ssObjectClass != null ? ssObjectClass : (ssObjectClass = classForName("ss.basis.SSObject"));

		// check each field.
		Field obj_fld;
		@SuppressWarnings("rawtypes")
		Class field_class;
		for (int index = 0; index < fields.length; index++)
		{
			obj_fld = fields[index];
			if (obj_fld == null)
			{
				continue;
			}
			// static and primitive fields are skipped.
			field_class = obj_fld.getType();
			// Static fields are shared by every instance, so clearing them would reach other
			// objects; primitive fields can't hold null.
			if (Modifier.isStatic(obj_fld.getModifiers()) ||
			    field_class.isPrimitive())
			{
				continue;
			}
			// The branch is chosen by the field's declared type, not its runtime value, and a
			// field matches at most one branch.
			if (vectorClazz.isAssignableFrom(field_class))
			{
				Vector vect = (Vector) obj_fld.get(obj);
				if (vect != null)
				{
					vect.removeAllElements();
				}
			}
			else
			if (imageClazz.isAssignableFrom(field_class))
			{
				Image img = (Image) obj_fld.get(obj);
				if (img != null)
				{
					img.flush();
				}
			}
			else
			if (graphicsClazz.isAssignableFrom(field_class))
			{
				Graphics grpx = (Graphics) obj_fld.get(obj);
				if (grpx != null)
				{
					grpx.dispose();
				}
			}
			// Final fields and any others that refuse the write make set throw; the exception is
			// swallowed so the remaining fields are still cleared.
			try { obj_fld.set(obj, null); } catch (Exception e) {}
		}
	}

	///////////////////////////////////////////////////////////////
	// Helper methods
	///////////////////////////////////////////////////////////////

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException excep)
		{
			// Turns the checked exception into an Error so callers need not declare it.
			throw new NoClassDefFoundError(excep.getMessage());
		}
	}
}
