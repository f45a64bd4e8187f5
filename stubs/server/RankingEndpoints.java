// Stand-in server: the best-library ranking (BriraLinRankingFragment(2), the gallery and its
// service). A small seed of ranked images, ranked by their likes; praise adds a like; the images
// are solid pictures drawn from the id.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class RankingEndpoints {

    static void register(final StandInServer server) {
        final List<JSONObject> items = new ArrayList<>();
        String[][] seed = {
                {"Alice", "North School", "120", "Morning light over the reading room"},
                {"Bob", "East School", "96", "Shelves after the rain"},
                {"Carol", "North School", "75", "The old stairs"},
                {"Dan", "West School", "60", "Lamps at night"},
                {"Eve", "South School", "41", "Quiet corner"},
                {"Finn", "East School", "12", "A library is a garden carried in the pocket"}};
        try {
            for (int i = 0; i < seed.length; i++) {
                JSONObject item = new JSONObject().put("id", String.valueOf(i + 1)).put("userName", seed[i][0])
                        .put("schoolName", seed[i][1]).put("goodSize", Integer.parseInt(seed[i][2]))
                        .put("content", seed[i][3]).put("number", String.valueOf(1001 + i))
                        .put("insertTime", System.currentTimeMillis() - (i + 1) * 3600_000L).put("isCheck", 1);
                if (i < seed.length - 1) { // the last one is text only
                    item.put("imageUrl", "https://service.example/bestlibs/image?id=" + (i + 1) + "&type={type}");
                }
                items.add(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // GET /bestlibs/ranking?page=&size=: {"result":1,"data":[…]}, most liked first, "orders" = place
        server.route("/bestlibs/ranking", request -> {
            int page = Integer.parseInt(request.param("page"));
            int size = Integer.parseInt(request.param("size"));
            JSONArray data = new JSONArray();
            synchronized (items) {
                List<JSONObject> ranked = new ArrayList<>(items);
                ranked.sort((a, b) -> b.optInt("goodSize") - a.optInt("goodSize"));
                for (int i = (page - 1) * size; i >= 0 && i < Math.min(ranked.size(), page * size); i++) {
                    data.put(new JSONObject(ranked.get(i).toString()).put("orders", String.valueOf(i + 1)));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });
        // GET /bestlibs/praise?id=: "$" + message once the like is added, else the error message
        server.route("/bestlibs/praise", request -> {
            synchronized (items) {
                for (JSONObject item : items) {
                    if (item.getString("id").equals(request.param("id"))) {
                        item.put("goodSize", item.getInt("goodSize") + 1);
                        return StandInServer.Response.status(200, "$点赞成功");
                    }
                }
            }
            return StandInServer.Response.status(200, "图片不存在");
        });
        // GET /bestlibs/image?id=&type=: a PNG of one colour per id, "mid" half the full size
        server.route("/bestlibs/image", request -> {
            int scale = "mid".equals(request.param("type")) ? 1 : 2;
            BufferedImage image = new BufferedImage(120 * scale, 180 * scale, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor(Integer.parseInt(request.param("id")) * 0.15f, 0.5f, 0.8f);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Response(200, "image/png", png.toByteArray());
        });
    }
}
