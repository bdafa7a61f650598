/*
 * Describes a print job as a packet with nineteen tagged scalar fields and four tagged Vector
 * lists, using the same Packetable getters and null-initialised static slots as its sibling types.
 * It also builds readable text. toInfo reports the name, copies, size, times and the first output
 * page's size and resolution. getOutputpagesInfo lists each output file of that first page, and
 * getPagesetupInfo delegates to the first PAGESETUP. Each reads only the first element of its list
 * and casts it.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.basis.Packetable;
import ss.comm.CommServer;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.Calc;

public class SSJOB extends Packetable {

	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	/**
	 * The nineteen tags follow the order of the nineteen names below. The list tags 214, 215, 314
	 * and 331 likewise pair with inputpage, outputpage, impose and pagesetupstruct.
	 */
	public static final long[] field_tag_array = { (long) 26, (long) 27,
			(long) 141, (long) 151, (long) 152, (long) 153, (long) 146,
			(long) 147, (long) 148, (long) 149, (long) 150, (long) 155,
			(long) 13, (long) 154, (long) 156, (long) 213, (long) 252,
			(long) 315, (long) 218 };
	public static final String[] field_name_array = { "name", "jobid",
			"jobtype", "status", "queue", "percent", "submit_time",
			"receive_time", "process_time", "done_time", "pagesetup",
			"inputfilter", "size", "originator", "previewfile", "copies",
			"autodetectfailed", "imposeunits", "flags" };
	public static final long[] list_tag_array = { (long) 214, (long) 215,
			(long) 314, (long) 331 };
	public static final String[] list_name_array = { "inputpage",
			"outputpage", "impose", "pagesetupstruct" };

	public String name;
	public int jobid;
	public int jobtype;
	public int status;
	public int queue;
	public int percent;
	public long submit_time;
	public long receive_time;
	public long process_time;
	public long done_time;
	public SSKEY_ELEMENT pagesetup;
	public SSKEY_ELEMENT inputfilter;
	public long size;
	public String originator;
	public String previewfile;
	/**
	 * These Vectors are untyped. The info methods cast the first element of outputpage to
	 * RIPJOBPAGE and the first element of pagesetupstruct to PAGESETUP.
	 */
	public Vector inputpage;
	public Vector outputpage;
	public long copies;
	public boolean autodetectfailed;
	public Vector impose;
	public int imposeunits;
	public int flags;
	public Vector pagesetupstruct;

	// rotate flag is bit 0x400 of flags
	public boolean isRotating() {
		// Only bit 0x400 is tested, so flags 0x401 reports rotating and 0x001 does not.
		if ((flags & 0x400) != 0)
			return true;
		return false;
	}

	/**
	 * Labels are fetched once when the class loads. STR_PERCENT and STR_PERCENTAGEDONE both use
	 * label 245.
	 */
	private static final String STR_NAME = LabelKit.getLabel(190);
	private static final String STR_STATUS = LabelKit.getLabel(380);
	private static final String STR_PERCENT = LabelKit.getLabel(245);
	private static final String STR_COPIES = LabelKit.getLabel(65);
	private static final String STR_SENTFROM = LabelKit.getLabel(345);
	private static final String STR_FILESIZE = LabelKit.getLabel(115);
	private static final String STR_RECEIVETIME = LabelKit.getLabel(295);
	private static final String STR_PROCESSTIME = LabelKit.getLabel(285);
	private static final String STR_SUBMITTIME = LabelKit.getLabel(385);
	private static final String STR_DONETIME = LabelKit.getLabel(95);
	private static final String STR_INPUTDIMENSIONS = LabelKit.getLabel(10701);
	private static final String STR_OUTPUTDIMENSIONS = LabelKit.getLabel(10702);
	private static final String STR_INPUTRESOLUTION = LabelKit.getLabel(10703);
	private static final String STR_OUTPUTRESOLUTION = LabelKit.getLabel(10704);
	private static final String STR_DPI = LabelKit.getLabel(105);

	private static final String STR_ACTIVE = LabelKit.getLabel(5);
	private static final String STR_INACTIVE = LabelKit.getLabel(150);

	private static final String STR_PERCENTAGEDONE = LabelKit.getLabel(245);
	private static final String STR_NA = LabelKit.getLabel(206);

	private static final String SPACER = ": ";

	public String toString() {
		return (name);
	}

	// // toInfo
	public String toInfo() {
		// Each line is label, ": ", value and a newline. A time of zero or less prints the
		// not-available label instead of a value.
		String _result = "";

		_result += STR_NAME + SPACER + name + "\n";

		_result += STR_COPIES + SPACER + copies + "\n";

		_result += STR_FILESIZE + SPACER + Calc.fileSize(size) + "\n";

		_result += (receive_time > 0) ? STR_RECEIVETIME + SPACER
				+ Calc.getDuration(receive_time) + "\n" : STR_RECEIVETIME
				+ SPACER + STR_NA + "\n";

		_result += (process_time > 0) ? STR_PROCESSTIME + SPACER
				+ Calc.getDuration(process_time) + "\n" : STR_PROCESSTIME
				+ SPACER + STR_NA + "\n";

		// done_time is multiplied by 1000 before formatting, so 60 becomes 60000. Receive and
		// process times go to getDuration unscaled.
		_result += (done_time > 0) ? STR_DONETIME
				+ SPACER
				+ TaskManager.getDateTimeString(done_time * 1000,
						"h:mm:ss a, d MMM yyyy (E)") + "\n" : STR_DONETIME + SPACER
				+ STR_NA + "\n";

		// Only the first output page is used. Width over wres gives the size before unit
		// conversion, e.g. 7200 over 720 gives 10. A zero width or height prints 0 without
		// dividing.
		if (outputpage != null) {
			if (outputpage.size() > 0) {
				RIPJOBPAGE _page = (RIPJOBPAGE) outputpage.firstElement();

				_result += STR_OUTPUTDIMENSIONS
						+ SPACER
						+ ((_page.width != 0) ? BM_UNITS.getDisplayUnits(
								_page.width / _page.wres,
								TaskManager.system_settings.units, 2)
								+ " x "
								: "0 x ")
						+ ((_page.height != 0) ? BM_UNITS.getDisplayUnits(
								_page.height / _page.hres,
								TaskManager.system_settings.units, 2)
								+ " " + EnumKit.getLabel(1,
								TaskManager.system_settings.units)
								+ "\n" : "0 "
								+ EnumKit.getLabel(1,
										TaskManager.system_settings.units)
								+ "\n")
						+ STR_OUTPUTRESOLUTION + SPACER + _page.wres
						+ " x " + _page.hres + STR_DPI + "\n";
			}// if
		}// if

		return (_result);
	}

	// // getOutputpagesInfo
	public String getOutputpagesInfo() {
		// Prints one separation label and one path for each entry in the first output page's
		// gxfiles. A null gxfiles prints N/A. A null or empty outputpage leaves only the heading.
		String _result = "== Output pages Info ==\n";

		if (outputpage != null) {
			if (outputpage.size() > 0) {
				RIPJOBPAGE _page = (RIPJOBPAGE) outputpage.firstElement();

				if (_page.gxfiles == null) {
					_result += "output pages: N/A\n";
				} else {
					int _num = _page.gxfiles.size();
					RIPJOBPATH _append = null;

					for (int _i = 0; _i < _num; _i++) {
						_append = (RIPJOBPATH) (_page.gxfiles.elementAt(_i));

						// The label comes from the first plate's outputplane. A null plates prints
						// Unknown Sep, while null or empty plate data prints ??? Sep.
						if (_append.plates != null) {
							if (_append.plates.data != null) {
								if (_append.plates.data.length > 0) {
									_result += "["
											+ EnumKit.getLabel(18,
													_append.plates.data[0].outputplane)
											+ "]\n";
								} else
									_result += "[??? Sep]\n";
							} else
								_result += "[??? Sep]\n";
						} else
							_result += "[Unknown Sep]\n";

						if (_append.pathname != null)
							_result += "output path: " + _append.pathname
									+ "\n";
						else
							_result += "output path: " + "unknown" + "\n";

					}// for i
				}// else
			}// if
		}// if

		return (_result);
	}

	/**
	 * A null or empty pagesetupstruct, or a null first element, returns the same not-available
	 * line. Otherwise the first PAGESETUP formats itself with the given server and app.
	 */
	public String getPagesetupInfo(CommServer _server, UserApp _app) {
		String _result = "";

		if (pagesetupstruct == null)
			return ("Pagesetup info not available\n");
		if (pagesetupstruct.size() <= 0)
			return ("Pagesetup info not available\n");

		PAGESETUP _pagesetup = (PAGESETUP) pagesetupstruct.firstElement();
		if (_pagesetup == null)
			return ("Pagesetup info not available\n");

		_result += _pagesetup.getInfoString(_server, _app);

		return (_result);
	}

	/**************************************************************************/
	// used for Packetable

	public Field[] getAllFields() {
		return fields;
	}

	public Method getToObjectMethod() {
		return toObjectMethod;
	}

	public long[][] getFieldTagLUT() {
		return ftLUT;
	}

	public long[][] getListTagLUT() {
		return ltLUT;
	}

	public long[] getFieldTagArray() {
		return field_tag_array;
	}

	public long[] getListTagArray() {
		return list_tag_array;
	}

	public String[] getFieldNameArray() {
		return field_name_array;
	}

	public String[] getListNameArray() {
		return list_name_array;
	}

	/**************************************************************************/

}
