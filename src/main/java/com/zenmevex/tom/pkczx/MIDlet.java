package com.zenmevex.tom.pkczx;

import app.stream.ResourceStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

public abstract class MIDlet
{
    /** The MIDlet instance, stored globally when it is created */
    public static MIDlet midletInstance = null;

    /** Log tag */
    public static final String TAG = "jme2droid";

    /** The bridge through which this MIDlet shall communicate */
    private ChangzhenTom _bridge;

    /** Are the app. properties loaded ? See implementation of getAppProperty */
    private boolean isAppPropertiesLoaded;

    /** Properties of the app. This map will contain the names and values of application properties */
    private final HashMap appProperties;

    /**
     * Creates a new instance of MIDlet
     */
    protected MIDlet()
    {
        super();

        // Store the reference to the MIDlet instance, globally
        midletInstance = this;

        appProperties = new HashMap();
    }

    //-- _get/_setMIDletBridge

    /**
     * Sets the bridge associated with this MIDlet.
     *
     * @param   bridge  The bridge object that should be associated
     *         with this MIDlet
     */
    public void _setMidletBridge(ChangzhenTom bridge){
        _bridge = bridge;
    }

    /**
     * Gets the bridge associated with this <code>MIDlet</code>.
     *
     * @return the bridge associated with this <code>MIDlet</code>.
     */
    public ChangzhenTom _getMidletBridge(){
        return _bridge;
    }

    //-- MIDlet interface methods

    /**
     * Responsible for initializing the MIDlet and performing the initial screen creation
     */
    protected abstract void startApp();
    /**
     * Responsible for cleaning up the MIDlet when it is being destroyed.
     *
     * @param   unconditional   whether the destruction is unconditional
     */
    protected abstract void destroyApp(boolean unconditional);

    /**
     * Responsible for pausing the MIDlet when the MIDlet is pausing.
     */
    protected abstract void pauseApp();

    //-- Methods used by the app

    /*
     * Passes the request for the specified URL to the bridge.
     *
     * @param   URL  the requested URL
     * @return the bridge's result, or <code>false</code> if the
     * request failed.
     */
    public final boolean platformRequest(String URL){
    	boolean flag = false;
    	// Any exception, including a bridge that was never set, yields false.
    	try{flag =_bridge.platformRequest(URL);}catch(Exception e){return flag;}
    	return flag;
    }

    /*
     * Returns -1 always
     */
    public final int checkPermission( String permission ){
      return -1;
    }

    /*
     *
     * This is a dummy implementation
     */
    public final void resumeRequest(){

    }
  	/*
     *
     * This is a dummy implementation
     */
    public final void notifyPaused() {

    }

    //-- Methods used by this class

    public final void notifyDestroyed() {
      // Cleared before the bridge call, so it is null even when no bridge is set.
      ChangzhenTom.audioManager = null;

      if ( _bridge != null ) {
            _bridge.notifyDestroyed();
      }
    }

    public final String getAppProperty(String key) {
        String value = (String)this.appProperties.get(key);
        // The file is read once at most; a key missing from it returns null without rereading.
        if ( value == null && !this.isAppPropertiesLoaded) {
            try {
                InputStream is = ResourceStreams.open("/jadprops.txt");
                // Set before parsing so a failed or partial read is never retried.
                this.isAppPropertiesLoaded = true;
                if (is != null) {
                    InputStreamReader isr = new InputStreamReader(is);
                    char[] buf = new char[4096];
                    StringBuffer sb = new StringBuffer();
                    while (true) {
                        try {
                            int count = isr.read(buf);
                            if (count == -1)
                                break;
                            sb.append(buf, 0, count);
                        } catch (java.io.IOException ioe) {
                            // a read error ends the input
                            break;
                        }
                    }
                    isr.close();
                    String props = sb.toString();
                    // Lines split on newline only, so a trailing carriage return stays in the
                    // value.
                    String[] propsLines = split(props, '\n');
                    int count = propsLines.length;
                    for (int i = 0; i < count; i++) {
                        String line = propsLines[i];
                        int colonPos = line.indexOf(':');
                        if (colonPos != -1) {
                            String propName = line.substring(0, colonPos);
                            // Expects "name: value": the value begins two characters after the
                            // first colon, e.g. "A: b" gives "b".
                            String propVal = line.substring(Math.min(colonPos+2, line.length()));
                            this.appProperties.put(propName, propVal);
                        }
                    }
                    value = (String) this.appProperties.get(key);
                }
            } catch (Exception ioe) {
                // errors are ignored
            }
        }
        return value;
    }

    /**
     * Keeps empty pieces: "a\nb\n" gives {"a", "b", ""}; no separator gives {s}, and "" gives
     * {""}.
     */
    private String[] split(String s, char separator) {
        String[] parts = null;
        Vector splitParts = null;
        char[] chars = s.toCharArray();
        int count = chars.length;
        int start = 0;
        for (int i=0; i<count; i++) {
            char c = chars[i];
            if (c == separator) {
                if (splitParts == null) {
                    splitParts = new Vector();
                }
                splitParts.add( new String(chars, start, i-start) );
                start = i + 1;
            }
        }
        if (splitParts == null) {
            parts = new String[]{ s };

        } else {
            // The text after the last separator is always added, even when empty.
            splitParts.add( new String(chars, start, chars.length-start) );
            parts = (String[]) splitParts.toArray( new String[splitParts.size()] );
        }
        return parts;

    }

    protected void setSystemProperty(String name, String value) {
    }
}
