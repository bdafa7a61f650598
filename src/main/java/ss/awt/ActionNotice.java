/*
 * Abstract frame for notice windows that report when they are finished. A subclass calls
 * notifyDone, which sets the done flag, sends an ActionEvent with the set command to each
 * registered listener and interrupts the thread given to setThread. Up to 32 indexed client data
 * slots carry data for the caller. The three show methods differ only in placement: centred over
 * the owner frame, centred on the screen, or left where it was. Each one also clears done when the
 * window goes from hidden to shown, may start a repeating three-second timer that brings the
 * window to the front, and restores the normal frame state.
 */
package ss.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.startup.SSImages;
import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;
import ss.util.Timeable;
import ss.util.Timer;

public abstract class ActionNotice
    extends Frame
{
    /**
     * Valid client data indexes are 0 to 31.
     */
    public final static int MAX_CLIENT_DATA_COUNT = 32;
    private boolean done = false;
    private Vector action_listeners = new Vector();
    private String action_command;
    private Thread thread;
    private Object[] client_data = new Object[MAX_CLIENT_DATA_COUNT];
    private Frame frame;
    private boolean is_autofront = true;
    private Timer autofront_timer = null;
    private UserTimeable user_timeable = new UserTimeable();
    /**
     * The minimum size is three big gaps in each direction.
     */
    private Dimension min_size = new Dimension(
        SSConstants.BIG_GAP+SSConstants.BIG_GAP+SSConstants.BIG_GAP,
        SSConstants.BIG_GAP+SSConstants.BIG_GAP+SSConstants.BIG_GAP);
	protected Component content;

    public abstract Object getResult();

    /**
     * done is set before the listeners run, so isDone() already returns true inside them; the
     * thread is interrupted last, after every listener has returned.
     */
    protected void notifyDone()
    {
        done = true;
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
            action_command);
        for (int i = 0; i < action_listeners.size(); i++)
            ((ActionListener)action_listeners.elementAt(i)).actionPerformed(ae);
        if (thread != null)
            thread.interrupt();
    }

    public boolean isDone()
    {
        return done;
    }

    public void addActionListener(ActionListener listener)
    {
        if (listener != null)
            action_listeners.addElement(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        if (listener != null)
            action_listeners.removeElement(listener);
    }

    public void setActionCommand(String value)
    {
        action_command = value;
    }

    public String getActionCommand()
    {
        return action_command;
    }

    public void setThread(Thread thread)
    {
        this.thread = thread;
    }

    /**
     * Any index outside 0..31 throws; for example index 32 or -1.
     */
    public void setClientData(Object data, int index)
        throws IndexOutOfBoundsException
    {
        if ((index >= 0) && (index < MAX_CLIENT_DATA_COUNT))
            client_data[index] = data;
        else
        {
            throw new IndexOutOfBoundsException(
                "ss.awt.ActionNotice.setClientData() index " + index);
        }
    }

    public Object getClientData(int index)
        throws IndexOutOfBoundsException
    {
        if ((index >= 0) && (index < MAX_CLIENT_DATA_COUNT))
            return client_data[index];
        else
        {
            throw new IndexOutOfBoundsException(
                "ss.util.ActionNotice.getClientData() index " + index);
        }
    }

    /**
     * Replaces the whole array, so every slot reads null afterwards.
     */
    public synchronized void clearClientData()
    {
        client_data = new Object[MAX_CLIENT_DATA_COUNT];
    }

    public void setFrame(Frame frame)
    {
        this.frame = frame;
    }

    public Frame getFrame()
    {
        return frame;
    }

    /**
     * The timer is stopped first so it makes no further toFront calls on the disposed frame.
     */
    public void dispose()
    {
        if (autofront_timer != null)
        {
            autofront_timer.stop_timing();
            autofront_timer = null;
        }
        super.dispose();
    }

    public void setAutofrontEnabled(boolean flag)
    {
        is_autofront = flag;
    }

    public boolean isAutofrontEnabled()
    {
        return is_autofront;
    }

    private class UserTimeable
        implements Timeable
    {
        /**
         * Runs each time the timer expires; once the client setting is off it stops the timer and
         * clears the field, so that a later initAutofront can start a new one.
         */
        public void expire()
        {
            if (TaskManager.getClientBoolean(
                "notices_autofront"))
            {
                if (isVisible() && is_autofront)
                    toFront();
            }
            else
            {
                if (autofront_timer != null)
                {
                    autofront_timer.stop_timing();
                    autofront_timer = null;
                }
            }
        }
    }

    /**
     * A timer is started only when showing, the client setting is on, autofront is enabled and no
     * timer exists yet, which keeps it to one timer; hiding does not stop it, but expire checks
     * isVisible() before calling toFront().
     */
    private final void initAutofront(boolean is_visible)
    {
        if (is_visible && TaskManager.getClientBoolean(
            "notices_autofront"))
        {
            if (is_autofront && (autofront_timer == null))
            {
                autofront_timer = new Timer(user_timeable, 3000L);
                autofront_timer.setOnceOff(false);
                autofront_timer.start();
            }
        }
    }

    private final void resetFrameState()
    {
        try
        {
            // only reset the state where Frame provides setState(int)
            Class[] types = { Integer.TYPE };
            // getMethod throws instead of returning null, so when setState is missing control goes
            // straight to the catch clauses and the state stays as it is.
            Method m = Frame.class.getMethod("setState", types);
            if (m != null)
                setState(Frame.NORMAL);
        }
        catch (NoSuchMethodException e) { /* ok */ }
        catch (SecurityException e) { /* ok */ }
        catch (IllegalArgumentException e) { /* ok */ }
    }

    public void setVisible(boolean is_visible)
    {
        if (is_visible)
        {
			// Reshowing a window that is already visible keeps done unchanged.
			if (!isVisible()) 
				done = false;
            // With no owner frame the current location is kept.
            if (frame != null)
            {
                setLocation(ImageProcessor.getCenteringPoint(
                    frame.getLocation(), frame.getSize(), getSize()));
            }
        }
        initAutofront(is_visible);
        resetFrameState();
        super.setVisible(is_visible);
    }

    public void setVisibleScreenCentered(boolean is_visible)
    {
        // Hiding through this method sets done to true without notifying any listener; showing
        // sets it to false.
        done = !is_visible;
        if (is_visible)
        {
			if (!isVisible()) 
				done = false;
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            setLocation(ImageProcessor.getCenteringPoint(new Point(0,0),
                toolkit.getScreenSize(), getSize()));
        }
        initAutofront(is_visible);
        resetFrameState();
        super.setVisible(is_visible);
    }

    /**
     * Keeps the current location, so the window appears where it was last placed.
     */
    public void setVisibleLastVisible(boolean is_visible)
    {
        if (is_visible)
		{
			if (!isVisible()) 
				done = false;
		}
        initAutofront(is_visible);
        resetFrameState();
        super.setVisible(is_visible);
    }

    public Dimension getMinimumSize()
    {
        return min_size;
    }

    public Component getContent()
    {
    	return content;
    }

	/**
	 * All existing children are removed, so only the new content remains, in the centre of the
	 * frame's default BorderLayout; pack() then sizes the frame to it.
	 */
	protected void addContent(Component content)
	{
		this.content = content;
        removeAll();
        add(this.content, BorderLayout.CENTER);
        pack();
	}

    /**
     * A null title keeps the default title; a null frame means setVisible does not centre over an
     * owner.
     */
    public ActionNotice(String title, Frame frame)
    {
        if (title != null)
            setTitle(title);
        setIconImage(SSImages.getUserAppImageSet(
            1000)[1]);
        setFrame(frame);
    }
}
