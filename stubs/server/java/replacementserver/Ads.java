// Replacement server: the legacy ad server (www.adserver.example). GET /?r=api/ad&type=T lists the
// ads of that placement from data/ads/ads.json as {"items":[{id,name,image_url,ad_url}]} (an unknown
// placement has none); each ad's picture is drawn from its "image" entry (size and colour) as a
// PNG at its image_url's path. An ad without one answers 404 there, like a picture taken down.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Ads {
    static final String HOST = "www.adserver.example";

    private final ReplacementServer server;

    Ads(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        JsonObject ads;
        try {
            ads = server.data("ads/ads.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The ad server shares the root path with the dictionary server: told apart by host.
        ReplacementServer.Handler other = server.handler("");
        server.route("", r -> HOST.equals(r.host) ? list(ads, r) : other.handle(r));
        for (Map.Entry<String, JsonElement> placement : ads.entrySet()) {
            for (JsonElement e : placement.getValue().getAsJsonArray()) {
                JsonObject ad = e.getAsJsonObject();
                String path = URI.create(ad.get("image_url").getAsString()).getPath();
                server.route(path, r -> picture(ad));
            }
        }
    }

    private Object list(JsonObject ads, ReplacementServer.Request r) {
        if (!"api/ad".equals(r.param("r"))) return new ReplacementServer.Status(404, ReplacementServer.error(404, "no such action"));
        JsonArray items = new JsonArray();
        JsonElement placement = ads.get(r.param("type", ""));
        if (placement != null) {
            for (JsonElement e : placement.getAsJsonArray()) {
                JsonObject ad = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "name", "image_url", "ad_url"}) item.add(field, ad.get(field));
                items.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", items);
        return answer;
    }

    private Object picture(JsonObject ad) throws IOException {
        if (!ad.has("image")) return new ReplacementServer.Status(404, ReplacementServer.error(404, "picture removed"));
        JsonObject image = ad.getAsJsonObject("image");
        return draw(image.get("width").getAsInt(), image.get("height").getAsInt(), image.get("color").getAsString(), "png");
    }

    /** Answers the path with a plain 240x240 picture in the format its name ends with (gif, jpg):
     *  the pictures the app shows from its file hosts (stroke orders, pronunciation). */
    static void servePicture(ReplacementServer server, String path) {
        server.route(path, r -> draw(240, 240, "#4A90D9", path.substring(path.lastIndexOf('.') + 1)));
    }

    /** A picture of one colour in the format (an ImageIO name: png, jpg, gif). */
    static byte[] draw(int width, int height, String color, String format) throws IOException {
        int rgb = Color.decode(color).getRGB();
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) picture.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        return out.toByteArray();
    }
}
