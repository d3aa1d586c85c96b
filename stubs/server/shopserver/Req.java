/* Part of the shop server stand-in: one request's form parameters and the agent its token names. */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class Req {

    final Store store;
    private final Map<String, String> params;

    Req(Store store, Map<String, String> params) {
        this.store = store;
        this.params = params;
    }

    /** The parameter, or "" when it was not sent. */
    String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The parameter, refused with msg when it is empty. */
    String need(String name, String msg) {
        String value = p(name);
        if (value.isEmpty()) {
            throw new ApiError(msg);
        }
        return value;
    }

    int num(String name) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The agent whose token was sent. */
    JsonObject agent() {
        JsonObject agent = store.find("agents", "token", p("token"));
        if (p("token").isEmpty() || agent == null) {
            throw new ApiError("登录已失效，请重新登录");
        }
        return agent;
    }
}
