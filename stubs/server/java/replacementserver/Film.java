// Replacement server: the film ranking screen (cn.vellavio.film.app). Answers the ranking tabs
// (data/film/tabs.json) and each tab's list from the films (data/film/films.json), in the
// language asked (lang zh or ug): "hot" by views, "score" the films rated 8 or more by rating,
// "coming" the films with no episode out yet; an unknown list answers 404 with its message.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Film {
    private final ReplacementServer server;

    Film(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/api/v1/ranking/tabs", this::tabs);
        server.route("/api/v1/ranking/list", this::list);
    }

    private static String lang(ReplacementServer.Request r) {
        return "ug".equals(r.param("lang")) ? "ug" : "zh";
    }

    private Object tabs(ReplacementServer.Request r) throws Exception {
        JsonObject tabs = server.data("film/tabs.json").getAsJsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : tabs.getAsJsonArray("items")) {
            JsonObject item = new JsonObject();
            item.addProperty("flag", e.getAsJsonObject().get("flag").getAsString());
            item.addProperty("name", e.getAsJsonObject().get("name_" + lang(r)).getAsString());
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("url", tabs.get("url").getAsString());
        out.add("items", items);
        return out;
    }

    private Object list(ReplacementServer.Request r) throws Exception {
        String flag = r.param("flag", "");
        List<JsonObject> films = new ArrayList<>();
        for (JsonElement e : server.data("film/films.json").getAsJsonArray()) {
            films.add(e.getAsJsonObject());
        }
        switch (flag) {
            case "hot":
                films.sort(Comparator.comparingInt((JsonObject f) -> f.get("views").getAsInt()).reversed());
                break;
            case "score":
                films.removeIf(f -> f.get("rating").getAsInt() < 8);
                films.sort(Comparator.comparingInt((JsonObject f) -> f.get("rating").getAsInt()).reversed());
                break;
            case "coming":
                films.removeIf(f -> f.get("episodes_count").getAsInt() > 0);
                break;
            default:
                JsonObject error = new JsonObject();
                error.addProperty("code", 404);
                error.addProperty("message", "ug".equals(lang(r)) ? "بۇ تىزىملىك يوق" : "没有这个榜单");
                return new ReplacementServer.Status(404, error);
        }
        String lang = lang(r);
        JsonArray out = new JsonArray();
        for (JsonObject f : films) {
            JsonObject film = new JsonObject();
            film.addProperty("id", f.get("id").getAsInt());
            film.addProperty("title", f.get("title_" + lang).getAsString());
            film.addProperty("cover", f.get("cover").getAsString());
            film.addProperty("summary", f.get("summary_" + lang).getAsString());
            for (String key : new String[]{"rating", "total_episode", "episodes_count", "is_free"}) {
                film.add(key, f.get(key));
            }
            JsonArray categories = new JsonArray();
            for (JsonElement c : f.getAsJsonArray("categories")) {
                JsonObject category = new JsonObject();
                category.add("id", c.getAsJsonObject().get("id"));
                category.addProperty("name", c.getAsJsonObject().get("name_" + lang).getAsString());
                categories.add(category);
            }
            film.add("categories", categories);
            out.add(film);
        }
        return out;
    }
}
