/*
 * Holds the state of one request and its reply: two error codes, a waiter, a timeout, protocol
 * fields, the reply data and up to eight key/value pairs. Code elsewhere fills it around a
 * request. checkResponse then turns the error codes or the first reply element into an ErrorBundle
 * and tells an optional FlipPanel to show either that error or its content. dispose drops every
 * reference, after which resetPairs and addPair throw NullPointerException.
 */
package ss.comm;

import java.util.Vector;

import ss.awt.FlipPanel;
import ss.basis.SSObject;
import ss.data.SSERROR;
import ss.guikits.ClientErrorKit;
import ss.guikits.SSErrorKit;
import ss.util.ErrorBundle;

public class CallbackInfo extends SSObject {
    private static final int MAX_PAIRS = 8;

    private String callback_command = null;
    protected int commserver_error = 0;
    /**
     * Stays -1 until checkResponse copies in the id of an SSERROR found as the first reply
     * element.
     */
    protected int bmserver_error = -1;
    private RequestWaiter waiter = null;

    private long timeout;

    public int sslp_command;
    public int packet_datatype;

    protected Vector callback_data;

    public String[] keys;
    public String[] values;

    private int pair_count;

    public int getCommServerError() {
        return this.commserver_error;
    }
    public void setCommServerError(int err) {
        this.commserver_error = err;
    }
    public int getBMServerError() {
        return this.bmserver_error;
    }
    public void setBMServerError(int err) {
        this.bmserver_error = err;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Zero or negative input, for example 0 or -5, falls back to 20000, the same default the
     * constructor sets.
     */
    public void setTimeout(long timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        } else {
            this.timeout = 20000L;
        }
    }

    public RequestWaiter getRequestWaiter() {
        return this.waiter;
    }

    public void setRequestWaiter(RequestWaiter waiter) {
        this.waiter = waiter;
    }

    public String getCallbackCommand() {
        return callback_command;
    }

    public Vector getCallbackData() {
        return callback_data;
    }

    public void resetPairs() {
        this.pair_count = 0;
        for (int i = 0; i < MAX_PAIRS; i ++) {
            keys[i] = null;
            values[i] = null;
        }
    }

    /**
     * There is no bound check: a null source is dropped, a null target is stored, and a ninth pair
     * before resetPairs throws ArrayIndexOutOfBoundsException.
     */
    public void addPair(String source, String target) {
        if (source == null) {
            return;
        }

        this.keys[pair_count] = source;
        this.values[pair_count] = target;

        pair_count ++;
    }

    public int getPairCount() {
        return this.pair_count;
    }

    /**
     * Returns null when nothing is wrong. Codes 1 to 3 always yield a comm-server bundle, code 4
     * only when stock_errors_too is true, and other codes fall through to the first reply element;
     * a bundle built for a non-null cb is shown on panel when one is given.
     */
    public static ErrorBundle checkResponse(CallbackInfo cb, boolean stock_errors_too, FlipPanel panel) {
        ErrorBundle eb = null;

        if (cb != null) {
            if (cb.getCommServerError() == 1) {
                eb = ClientErrorKit.getCommServerErrorBundle(cb);
                if (panel != null) {
                    panel.displayError(eb);
                }
            } else if (cb.getCommServerError() == 2) {
                eb = ClientErrorKit.getCommServerErrorBundle(cb);
                if (panel != null) {
                    panel.displayError(eb);
                }
            } else if (cb.getCommServerError() == 3) {
                eb = ClientErrorKit.getCommServerErrorBundle(cb);
                if (panel != null) {
                    panel.displayError(eb);
                }
            } else if (cb.getCommServerError() == 4) {
                if (stock_errors_too) {
                    eb = ClientErrorKit.getCommServerErrorBundle(cb);
                    if (panel != null) {
                        panel.displayError(eb);
                    }
                }
            } else {
                //check for SSErrors
                Vector v = cb.getCallbackData();

                //error in GetLists first packet
                if (v.size() > 0) {
                    if (v.firstElement() instanceof SSERROR) {
                        SSERROR sse = (SSERROR) v.firstElement();

                        if (sse != null) {
                            // Set before cb is handed to SSErrorKit, so cb already carries the
                            // server's error id when the bundle is built from it.
                            cb.setBMServerError(sse.id);
                        }

                        eb = SSErrorKit.getErrorBundle(cb, true);

                        if (panel != null) {
                            panel.displayError(eb);
                        }
                    } else if (v.firstElement() instanceof Integer) {
                        // Only the value 3 is treated as an error; any other Integer, or a first
                        // element of another type, leaves eb null.
                        Integer i = (Integer) v.firstElement();

                        //check for a no data errorcode
                        if (i.intValue() == 3) {
                            eb = ClientErrorKit.getErrorBundle(cb);

                            if (panel != null) {
                                panel.displayError(eb);
                            }
                        }
                    }
                }
            }
        } else {
            // A null cb still gives a comm-server bundle, but this branch does not show it on
            // panel.
            eb = ClientErrorKit.getCommServerErrorBundle(null);
        }

        // Example: code 4 with stock_errors_too false leaves eb null, so the panel switches to its
        // content instead of an error.
        if ((eb == null) && (panel != null)) {
            panel.showContent();
        }

        return eb;
    }

    public CallbackInfo() {
        super();

        this.callback_command = null;
        this.timeout = 20000L;
        this.commserver_error = 0;
        this.bmserver_error = -1;

        this.waiter = null;

        this.sslp_command = 0;
        this.packet_datatype = 0;

        this.pair_count = 0;

        this.keys = new String[MAX_PAIRS];
        this.values = new String[MAX_PAIRS];

        this.callback_data = null;
    }

    public CallbackInfo(String callback_command) {
        this();

        this.callback_command = callback_command;
    }

    /**
     * The argument lands in sslp_command while packet_datatype and commserver_error both become
     * -2020; since -2020 is not 1 to 4, checkResponse on such an object goes straight to the reply
     * data.
     */
    public CallbackInfo(int packet_datatype) {
        this();

        this.commserver_error = -2020;
        this.packet_datatype = -2020;
        this.sslp_command = packet_datatype;

    }

    /**
     * getCallbackData hands out this same Vector, so a caller still holding it sees it emptied by
     * removeAllElements.
     */
    public void dispose() {
        callback_command = null;
        waiter = null;

        if (callback_data != null) {
            callback_data.removeAllElements();
            callback_data = null;
        }

        if (keys != null) {
            for (int i = 0; i < MAX_PAIRS; i ++) {
                keys[i] = null;
            }
            keys = null;
        }

        if (values != null) {
            for (int i = 0; i < MAX_PAIRS; i ++) {
                values[i] = null;
            }
            values = null;
        }
    }
}
