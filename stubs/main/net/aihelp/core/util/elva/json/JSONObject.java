// Stand-in for AIHelp's JSONObject (the AIHelp SDK can't be had here): an org.json object that
// writes a Collection value as a JSON array.
package net.aihelp.core.util.elva.json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

public class JSONObject extends org.json.JSONObject {
    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        super.put(name, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        return this;
    }
}
