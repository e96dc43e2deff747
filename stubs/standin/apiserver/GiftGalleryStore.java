package standin.apiserver;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The live API stand-in's gift gallery of an anchor (礼物图鉴, on the 资料 page of the anchor's space, see
 * {@link LiveApiServer}): the kinds of the catalogue's gifts the anchor has been given in their rooms (lit), of all
 * the catalogue's kinds, and the picture of the last one lit (the catalogue has no pictures). Answered in the
 * envelope {"status": 1, "message": data} that the app's newer parser reads.
 */
final class GiftGalleryStore {

    /** The reply to a request of the path, or null for a path not served here. */
    String answer(String path, Map<String, String> params, LiveStore store) {
        if (!path.equals("/activity/giftGallery/init")) {
            return null;
        }
        Set<String> lit = new HashSet<>();
        for (LiveStore.Room room : store.rooms().values()) {
            if (room.anchor.uid.equals(params.get("anchorUid"))) {
                room.gifts.forEach(gift -> lit.add(gift.get("giftId").getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", lit.size());
        data.addProperty("totalCount", LiveStore.GIFTS.length);
        data.addProperty("lastGiftImg", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", data);
        return reply.toString();
    }
}
