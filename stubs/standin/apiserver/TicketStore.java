package standin.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live API stand-in's return-coin tickets (see {@link LiveApiServer}): each user's tickets, as the recharge page
 * reads them ({id, type, num, attach, status, beginTime, expireTime}; status 0: free to use), none until something
 * gives one. The count answers the user's free tickets, the list a page of them ({@link #PAGE} a page) with the
 * number of pages, and cancelling a ticket's binding frees it.
 */
final class TicketStore {

    static final int PAGE = 10;

    private final Map<String, List<JsonObject>> tickets = new HashMap<>();

    String answer(String path, LiveStore.User user, Map<String, String> params) {
        switch (path) {
            case "/pay/v1/ticketNum.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : LiveStore.ok(new JsonPrimitive(
                        held(user).stream().filter(t -> t.get("status").getAsInt() == 0).count()));
            case "/pay/v1/ticketList.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : list(held(user), Math.max(1, LiveStore.number(params.get("page"))));
            case "/pay/v1/cancelTicketBind.android":
                return user == null ? LiveStore.refuse(401, "请先登录") : cancel(held(user), params.get("ticketId"));
            default:
                return null;
        }
    }

    private List<JsonObject> held(LiveStore.User user) {
        return tickets.computeIfAbsent(user.uid, uid -> new ArrayList<>());
    }

    private static String list(List<JsonObject> held, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(held.size(), page * PAGE); i++) {
            list.add(held.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageTotal", (held.size() + PAGE - 1) / PAGE);
        return LiveStore.ok(data);
    }

    private static String cancel(List<JsonObject> held, String ticketId) {
        for (JsonObject ticket : held) {
            if (ticket.get("id").getAsString().equals(ticketId)) {
                ticket.addProperty("status", 0);
                return LiveStore.ok(null);
            }
        }
        return LiveStore.refuse(404, "返币券不存在");
    }
}
