/*
 * Base class for the header parts that the collector classes extend.
 */
package app.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One part of the device header. collect puts the part's values into the header; fetch then
 * tells whether the part is complete (done), through fillAppKey, which a part may override.
 */
public abstract class InfoCollector {
    boolean done;
    final boolean optional;
    final boolean forceSync;
    boolean syncFromSub;

    /**
     * optional and forceSync are fixed per part when it is constructed. done and syncFromSub are
     * mutable package-private flags that are not written in this class.
     */
    InfoCollector(boolean optional, boolean forceSync) {
        this.optional = optional;
        this.forceSync = forceSync;
    }

    void collect(JSONObject header) throws JSONException {
    }

    /**
     * The base fillAppKey returns true, so a part counts as complete unless a subclass overrides
     * fetch or fillAppKey.
     */
    boolean fetch(JSONObject header) throws JSONException {
        return fillAppKey(header);
    }

    protected boolean fillAppKey(JSONObject header) throws JSONException {
        return true;
    }
}
