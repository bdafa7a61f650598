/*
 * Turns CommServer's request methods into blocking calls. Each public method asks comm_server for
 * a SendThread built from its arguments, the do-nothing listener rL and the caller's CallbackInfo.
 * It then hands that thread to waitRQ, which runs it on the calling thread, waits on its
 * RequestWaiter and returns the CallbackInfo that waiter holds. A null SendThread or a wake-up
 * with no data is flagged in commserver_error for CallbackInfo.checkResponse to report. The only
 * state is the comm_server reference, and deleteList is the one method that acts on the reply,
 * calling removeDFI.
 */
package ss.comm;

import java.util.Vector;

import ss.comm.event.ResponseEvent;
import ss.comm.event.ResponseListener;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.data.INPUTFILTER;
import ss.data.RIPJOBPATH;
import ss.data.SSBOOLEAN;
import ss.data.SSINTEGER;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;

public class CommClient {

    /**
     * Set once by the constructor and never replaced; every wrapper dereferences it, so a null
     * server makes each call throw NullPointerException.
     */
    private CommServer comm_server;

    //ResponseListener that ignores responses; the caller waits in waitRQ instead
    private ResponseListener rL = new ResponseListener() {
        public final void responseReceived(ResponseEvent re) {
            //do nothing here
        }
    };

    /**
     * Precondition: cb_info is not null, since both failure paths write to it. The value returned
     * may be a different object from cb_info, namely the waiter's own cb_info, so every wrapper
     * reassigns or returns it and callers must use the result.
     */
    private final CallbackInfo waitRQ(CommServer.SendThread st, CallbackInfo cb_info) {
        if (st != null) {
            // rw is both the lock and the wait target. Holding its monitor across run() means any
            // other thread must also lock rw to call notify, which it can do only once wait()
            // releases the monitor, so its notify cannot arrive before this thread is waiting.
            RequestWaiter rw = st.rw;

            synchronized (rw) {
                try {
                	// Called directly rather than through start(), so the work in run() happens on
                	// the caller's thread before the wait begins.
                	st.run();
                    // No timeout is passed to wait(), so this thread blocks until rw is notified;
                    // the timeout held in CallbackInfo plays no part here. An interrupt also ends
                    // the wait. The interrupt status is then set again so the caller can see it.
                    rw.wait();
                } catch (InterruptedException ie) {
                	Thread.currentThread().interrupt();
                }
            }

            // Code 1 marks a wake-up with no data. It is written to the CallbackInfo passed in,
            // and the next step swaps in rw.cb_info, so the returned object carries the code only
            // if the waiter holds that same object.
            if (rw.data == null) {
                cb_info.commserver_error = 1;
            }

            cb_info = rw.cb_info;
        } else {// returned SendThread is null so something failed
            // Code 2 means no request was started, so nothing was awaited and the caller's own
            // CallbackInfo is returned; checkResponse reports codes 1 and 2 whenever it sees them.
            cb_info.commserver_error = 2;
        }

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETLISTS
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getLists(Class list, CallbackInfo cb_info) {
        //wait for the SendThread to finish
        //before returning a valid response
            CommServer.SendThread st = comm_server.getLists(list, rL, cb_info);

            cb_info = waitRQ(st, cb_info);
        return cb_info;
    }


    /**
     * find_dirsonly goes to comm_server unchanged; this class gives the int no meaning of its own.
     */
    public CallbackInfo getXenoLists(int find_dirsonly, CallbackInfo cb_info) {
        //wait for the SendThread to finish
        //before returning a valid response
        CommServer.SendThread st = comm_server.getXenoLists(find_dirsonly, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * This overload adds a sourcepath, which is passed through unchanged ahead of the list class.
     */
    public CallbackInfo getLists(String sourcepath, Class list, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getLists(sourcepath, list, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getXenoItems(SSKEY_ELEMENT domain_list, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getXenoItems(domain_list, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //LISTS
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getItems(SSKEY_ELEMENT key_element, Class items_data_class, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getItems(key_element, items_data_class, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * outgoing_items is passed on as the same Vector reference; this class makes no copy of it.
     */
    public CallbackInfo putXenoItems(SSKEY_ELEMENT key_element, int deletelist_on_error, Vector outgoing_items, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.putXenoItems(key_element, deletelist_on_error, outgoing_items, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo putItems(SSKEY_ELEMENT key_element, Class items_data_class, Vector outgoing_items, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.putItems(key_element, items_data_class, outgoing_items, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * Identical to putItems except that the request comes from comm_server.putItemsNoFix; this
     * class handles the outcome of both the same way.
     */
    public CallbackInfo putItemsNoFix(SSKEY_ELEMENT key_element, Class items_data_class, Vector outgoing_items, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.putItemsNoFix(key_element, items_data_class, outgoing_items, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * deletelist_on_error is an int here, not a boolean, and it is forwarded without any check.
     */
    public CallbackInfo putNewXenoList(String list_name, int deletelist_on_error, Vector outgoing_items, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.putNewXenoList(list_name, deletelist_on_error, outgoing_items, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * Unlike putNewXenoList, this takes the item class instead of an error-handling flag; nothing
     * about the new list is recorded in this class.
     */
    public CallbackInfo putNewList(String list_name, Class items_data_class, Vector outgoing_items, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.putNewList(list_name, items_data_class, outgoing_items, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * After the reply, a first data element equal to 1 also drops key_element through removeDFI.
     * Any other value, a refusal (an SSERROR first), empty data or null data leaves it in place.
     */
    public CallbackInfo deleteList(SSKEY_ELEMENT key_element, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.deleteList(key_element, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        Vector v = cb_info.getCallbackData();
        if (v != null) {
            // The size check keeps firstElement from throwing NoSuchElementException on an empty
            // reply.
            if (v.size() > 0 && v.firstElement() instanceof Integer) {
                switch (((Integer) v.firstElement()).intValue()) {
                    // This runs only after waitRQ returns, so key_element is dropped only once the
                    // server has answered with 1.
                    case 1: 	{	comm_server.removeDFI(key_element); break; }
                    default: 		{ break; }
                }
            }
        }

        return cb_info;
    }

    /**
     * Unlike deleteList, nothing on comm_server is touched after the reply, even when the rename
     * succeeds.
     */
    public CallbackInfo renameList(String newname, SSKEY_ELEMENT key_element, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.renameList(newname, key_element, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETNONDBASELISTS
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNonDBaseLists(Class list, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getNonDBaseLists(list, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //NONDBASEINFOS
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNonDBaseInfos(String source_path, Class info, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getNonDBaseInfos(source_path, info, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //COMBOCOLOURLISTTORGB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo comboColourListToRGB(Vector jdf_combo_list, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.comboColourListToRGB(jdf_combo_list, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETGMTOFFSET
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getGMTOffsetSeconds(CallbackInfo cb_info) {
        // This takes no request arguments, so the request sent is fixed by the comm_server method
        // called, as for getProductInfo, getDiskUsage, getATalkZones and the other wrappers that
        // take only cb_info.
        CommServer.SendThread st = comm_server.getGMTOffsetSeconds(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GetProductInfo
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getProductInfo(CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getProductInfo(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
	//GetICCProfiles
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getICCProfiles(int pclass, CallbackInfo cb_info) {
        // pclass is forwarded as a plain int with no range check here.
        CommServer.SendThread st = comm_server.getICCProfiles(pclass, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //getDiskUsage
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getDiskUsage(CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getDiskUsage(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////
    //Appletalk stuff ahead
    ////////////////////////////////////////
    public CallbackInfo getATalkZones(CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getATalkZones(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * zone_name goes through unchanged, including null; this class does not check it.
     */
    public CallbackInfo getATalkPrinters(String zone_name, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getATalkPrinters(zone_name, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getXenoSubdirLists(String source_path, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getXenoSubdirLists(source_path, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * This differs from getXenoSubdirLists only by also passing domain_list to comm_server.
     */
    public CallbackInfo getSubdirLists(String source_path, Class domain_list, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getSubdirLists(source_path, domain_list, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }


    /**
     * cb_info is final here, so the result of waitRQ is returned directly instead of being stored
     * back; the effect matches the other wrappers.
     */
    public CallbackInfo forceNestedPrint(SSKEY_ELEMENT dest, final CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.forceNestedPrint(dest, rL, cb_info);

        return waitRQ(st, cb_info);
    }


    public CallbackInfo manualPoll(SSKEY_ELEMENT input, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.manualPoll(input, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getTestPrints(CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getTestPrints(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * rp and is_auto are forwarded as given; the boolean is not interpreted here.
     */
    public CallbackInfo submitTestPrint(SSKEY_ELEMENT print_to, RIPJOBPATH rp, boolean is_auto, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.submitTestPrint(print_to, rp, is_auto, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GetImage
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getThumbnail(int job_id, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getThumbnail(job_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getPreview(int job_id, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getPreview(job_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    /**
     * This overload adds page; the two-argument form leaves the page choice to
     * comm_server.getPreview without a page.
     */
    public CallbackInfo getPreview(int job_id, int page, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getPreview(job_id, page, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getPacket(int packet_id, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getPacket(packet_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETUSERGUI
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getUserGUI(SSKEY_ELEMENT object_location, Class object_type, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getUserGUI(object_location, object_type, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETNEWPRINTUSERGUI
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNewPrinterUserGUI(SSKEY_ELEMENT printer, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getNewPrinterUserGUI(printer, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETNEWRIPUSERGUI
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNewRIPUserGUI(String jdf_filter_name, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getNewRIPUserGUI(jdf_filter_name, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETNEWDESTINATIONUSERGUI
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNewDestinationUserGUI(String jdf_destination_name, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getNewDestinationUserGUI(jdf_destination_name, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //PUTUSERGUI
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo putUserGUI(SSKEY_ELEMENT object_location, Class object_type, Vector frames, CallbackInfo cb_info) {
        // frames is forwarded as the same Vector reference; object_location and object_type play
        // the same part as in getUserGUI.
        CommServer.SendThread st  = comm_server.putUserGUI(object_location, object_type, frames, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETQUEUE
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getQueue(int packet_datatype, SSKEY_ELEMENT ssTree_location, int QLRecord_index, int QLRecord_count, CallbackInfo cb_info) {
        // QLRecord_index and QLRecord_count are passed through with no check that either is
        // non-negative.
        CommServer.SendThread st  = comm_server.getQueue(packet_datatype, ssTree_location, QLRecord_index, QLRecord_count, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo getQueue(int packet_datatype, SSKEY_ELEMENT ssTree_location, CallbackInfo cb_info) {
        // This sends the same request as the five-argument form with QLRecord_index 2 and
        // QLRecord_count 4; callers that need another range must use that form.
        CommServer.SendThread st  = comm_server.getQueue(packet_datatype, ssTree_location, 2, 4, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //MOVEJOB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo moveJob(int job_id, int ql_destpos, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.moveJob(job_id, ql_destpos, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //DELETEJOB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo deleteJob(int job_id, CallbackInfo cb_info) {
        // Unlike deleteList, no local cleanup follows here, whatever the reply.
        CommServer.SendThread st  = comm_server.deleteJob(job_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //STOPJOB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo cancelJob(int job_id, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.cancelJob(job_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //SUBMITJOB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo submitJob(SSJOB filtered_job, boolean free_array, CallbackInfo cb_info) {
        // This is the first of four submitJob overloads, and each builds its request from a
        // different comm_server.submitJob variant, chosen by argument types at compile time.
        // free_array is forwarded without being acted on here.
        CommServer.SendThread st    = comm_server.submitJob(filtered_job, free_array, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo submitJob(int imposignature_job_id, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.submitJob(imposignature_job_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo submitJob(int job_id, int jdf_tweak, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.submitJob(job_id, jdf_tweak, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    public CallbackInfo submitJob(int job_id, int jdf_tweak, SSKEY_ELEMENT input_or_service, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.submitJob(job_id, jdf_tweak, input_or_service, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETRIPJOBS
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getRIPJOBs(SSKEY_ELEMENT jdf_service, CallbackInfo cb_info, int beginning, int count) {
        // Unlike the other wrappers, cb_info is not the last parameter: beginning and count follow
        // it, and they reach comm_server in that same order.
        CommServer.SendThread st  = comm_server.getRIPJOBs(jdf_service, rL, cb_info, beginning, count);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //SUBMITRIPJOB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo submitRIPJOB(SSKEY_ELEMENT rip, SSKEY_ELEMENT input, int jdf_tweak, boolean delete_on_error, int filt_index, CallbackInfo cb_info) {
        // delete_on_error and filt_index are forwarded unchanged, with no check on filt_index.
        CommServer.SendThread st  = comm_server.submitRIPJOB(rip, input, jdf_tweak, delete_on_error, filt_index, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //TESTPOLLING
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo testPolling(INPUTFILTER jdf_filter, String jdf_path, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.testPolling(jdf_filter, jdf_path, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //SETPOLLINGLOCKENABLED
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo setPollingLockEnabled(boolean polling_enabled, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.setPollingLockEnabled(polling_enabled, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETICCPROFILEDATA
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getICCProfileData(int type, String srcpath, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getICCProfileData(type, srcpath, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //PUTICCPROFILEDATA
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo putICCProfileData(Vector profile, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.putICCProfileData(profile, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //PRINTDENSITYCHART
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo printDensityChart(SSKEY_ELEMENT printer, int density_lut_id, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.printDensityChart(printer, density_lut_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //OPENICCTWEAKSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo openICCTweakSession(ICCTWEAKSET state_request, CallbackInfo cb_info) {
        // This class keeps no session state, so the session id needed by the update, slice,
        // display-RGB and close calls comes from the caller, and their order is left to the caller
        // and the server.
        CommServer.SendThread st  = comm_server.openICCTweakSession(state_request, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //CLOSEICCTWEAKSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo closeICCTweakSession(SSINTEGER session_id, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.closeICCTweakSession(session_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //UPDATEICCTWEAKSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo updateICCTweakSession(SSINTEGER session_id, ICCTWEAKSET state_request, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.updateICCTweakSession(session_id, state_request, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETICCTWEAKSLICE
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getICCTweakSlice(SSINTEGER session_id, ICCTWEAK tweak_request, SSBOOLEAN return_rgb_data, SSINTEGER error_slice_data_count, SSINTEGER cieab_slice_data_count, SSINTEGER rgb_slice_data_count, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getICCTweakSlice(session_id, tweak_request, return_rgb_data, error_slice_data_count, cieab_slice_data_count, rgb_slice_data_count, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETICCTWEAKDISPLAYRGB
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getICCTweakDisplayRGB(SSINTEGER session_id, SSINTEGER flip, SSBOOLEAN return_rgb_data, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getICCTweakDisplayRGB(session_id, flip, return_rgb_data, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETNEWDENSITYLUT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getNewDENSITYLUT(SSKEY_ELEMENT printer, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getNewDENSITYLUT(printer, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //PRINTINKLIMITCHART
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo printInkLimitChart(SSKEY_ELEMENT printer, int patch_count, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.printInkLimitChart(printer, patch_count, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //PRINTLINEARISATIONCHART
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo printLinearisationChart(String jdf, SSKEY_ELEMENT printer, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.printLinearisationChart(jdf, printer, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //SUBMITSPECTRODENSITYDATA
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo submitSpectrodensityData(SSKEY_ELEMENT co_ordinate, boolean monochrome_colourant, Vector colourants, CallbackInfo cb_info) {
        // colourants is forwarded as the same Vector reference, alongside the monochrome flag,
        // without inspection.
        CommServer.SendThread st  = comm_server.submitSpectrodensityData(co_ordinate, monochrome_colourant, colourants, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //ABORTSPECTROPHOTOMETERREADING
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo abortSpectrophotometerreading(CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.abortSpectrophotometerreading(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETSESSIONID
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getSessionID(CallbackInfo cb_info) {
        // The id returned here is not stored either; retireSessionID, beginLinChartMeasurement and
        // the other session calls take it back from the caller as an argument.
        CommServer.SendThread st  = comm_server.getSessionID(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //RETIRESESSIONID
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo retireSessionID(int session_id, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.retireSessionID(session_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //BEGINLINCHARTMEASUREMENT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo beginLinChartMeasurement(int session_id, String lut, int lut_start_patch, int lut_end_patch, CallbackInfo cb_info) {
        // lut_start_patch and lut_end_patch are forwarded without checking that the start is at
        // most the end.
        CommServer.SendThread st = comm_server.beginLinChartMeasurement(session_id, lut, lut_start_patch, lut_end_patch, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //BEGINPATCHMEASUREMENT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo beginPatchMeasurement(int session_id, String iccp, int intent, int greymodel, int patch_size, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.beginPatchMeasurement(session_id, iccp, intent, greymodel, patch_size, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //CLOSEINSTRUMENT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo closeInstrument(int session_id, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.closeInstrument(session_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //ABORTINSTRUMENT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo abortInstrument(SSINTEGER session_id, CallbackInfo cb_info) {
        // This takes the session id as an SSINTEGER, while closeInstrument above takes a plain
        // int.
        CommServer.SendThread st = comm_server.abortInstrument(session_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //BEGINDENSITYMEASUREMENT
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo beginDensityMeasurement(int session_id, String idc_mode_text, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.beginDensityMeasurement(session_id, idc_mode_text, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //UPDATESPECTROSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo updateSpectroSession(int session_id, int MessageTime, CallbackInfo cb_info) {
        // MessageTime is forwarded unchanged next to the int session id.
        CommServer.SendThread st  = comm_server.updateSpectroSession(session_id, MessageTime, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //OPENSERVERERRORSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo openServerErrorSession(CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.openServerErrorSession(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //CLOSESERVERERRORSESSION
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo closeServerErrorSession(SSINTEGER session_id, CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.closeServerErrorSession(session_id, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //TRIMSERVERLOGFILE
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo trimServerLogFile(SSINTEGER byte_count, CallbackInfo cb_info) {
        // The byte_count wrapper is forwarded unchanged, with no check here for zero or negative
        // counts.
        CommServer.SendThread st  = comm_server.trimServerLogFile(byte_count, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETSERVERBACKLOG
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getServerBacklog(SSINTEGER backlog_size, CallbackInfo cb_info) {
        CommServer.SendThread st = comm_server.getServerBacklog(backlog_size, rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }

    ////////////////////////////////////////////////////////////////////////////
    //GETSERVERTIME
    ////////////////////////////////////////////////////////////////////////////
    public CallbackInfo getServerTime(CallbackInfo cb_info) {
        CommServer.SendThread st  = comm_server.getServerTime(rL, cb_info);

        cb_info = waitRQ(st, cb_info);

        return cb_info;
    }
    ////////////////////////////////////////////////////////////////////////////
	//////////////////////CLIENT CONSTRUCTORS///////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    public CommClient(CommServer comm_server) {
        super();

        // Stored without a null check, so a missing server shows up only on the first request.
        this.comm_server = comm_server;

    }

}
