// A stand-in for the shop backend, which can't be had: the home page, goods, search and favourites.
package com.solvimex.sqlt.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvimex.sqlt.backend.ShopBackend.Evaluation;
import com.solvimex.sqlt.backend.ShopBackend.Goods;
import com.solvimex.sqlt.backend.ShopBackend.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.solvimex.sqlt.backend.ShopBackend.obj;
import static com.solvimex.sqlt.backend.ShopBackend.page;

/**
 * Home sections, the goods detail, the "you may like" list, search and the favourite toggle.
 */
final class GoodsApi {

    /** Goods per home page; later home pages carry only further goods. */
    private static final int HOME_GOODS = 6;

    private GoodsApi() {
    }

    static void routes(ShopBackend b) {
        b.route("api/home", r -> {
            int page = Math.max(1, r.i("page"));
            List<Goods> all = new ArrayList<>(b.goods.values());
            List<Goods> slice = all.subList(Math.min(all.size(), (page - 1) * HOME_GOODS), Math.min(all.size(), page * HOME_GOODS));
            Map<String, Object> home = obj("goods_list", slice.isEmpty() ? null : new ArrayList<>(slice));
            if (page == 1) {
                home.put("bannerList", b.seed.get("banners"));
                home.put("activityList", activities(b));
                home.put("goods_rmd_list", b.seed.get("introductions"));
                home.put("season_list", b.seed.get("seasons"));
                home.put("renyang_rmd_list", b.seed.get("adopts"));
                home.put("shishuo_list", b.seed.get("culture"));
            }
            return home;
        });
        b.route("api/goods/youxuan_list", r -> {
            List<Goods> list = new ArrayList<>(b.goods.values());
            list.sort(Comparator.comparingInt((Goods g) -> g.sales_volumes).reversed());
            return page(list, r, 10);
        });
        b.route("api/goods/goods_search_lists", r -> {
            String key = r.s("name");
            List<Goods> list = new ArrayList<>();
            for (Goods g : b.goods.values()) {
                if (g.name.contains(key) || g.characteristic.contains(key) || g.place_of_origin.contains(key)) {
                    list.add(g);
                }
            }
            return page(list, r, 15);
        });
        // The detail with the favourite flag of the signed-in user and the latest evaluation.
        b.route("api/goods/info", r -> {
            Goods g = b.goods(r.i("goods_id"));
            User user = r.token == null ? null : b.tokens.get(r.token);
            if (user == null) {
                user = b.userById(r.i("user_id"));
            }
            JsonObject info = b.gson.toJsonTree(g).getAsJsonObject();
            info.addProperty("is_collect", user != null && user.collects.contains(g.goods_id) ? 1 : 0);
            Evaluation latest = null;
            for (Evaluation evaluation : b.evaluations) {
                if (evaluation.goods_id == g.goods_id) {
                    latest = evaluation;
                }
            }
            if (latest != null) {
                User author = b.userById(latest.user_id);
                boolean anonymous = latest.is_anonymous == 0 || author == null;
                info.addProperty("nickname", anonymous ? "匿名用户" : author.nickname);
                info.addProperty("head_pic", b.url(anonymous ? "pictures/avatar/anonymous.png" : author.head_pic));
                info.addProperty("evaluate_time", latest.evaluate_time);
                info.addProperty("content", latest.content);
                info.add("images_url", b.gson.toJsonTree(urls(b, latest.images_url)));
            }
            return info;
        });
        b.route("api/goods/add_collect", r -> {
            User user = r.user();
            int id = b.goods(r.i("goods_id")).goods_id;
            if (user.collects.remove(id)) {
                r.message = "取消收藏";
            } else {
                user.collects.add(id);
                r.message = "收藏成功";
            }
            return null;
        });
        b.route("api/goods/collect_list", r -> {
            List<Goods> list = new ArrayList<>();
            for (int id : r.user().collects) {
                list.add(b.goods.get(id));
            }
            return page(list, r, 10);
        });
    }

    /** The seeded activities with their goods_ids turned into goods. */
    private static JsonArray activities(ShopBackend b) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.seed.getAsJsonArray("activities")) {
            JsonObject activity = e.getAsJsonObject().deepCopy();
            JsonArray goods = new JsonArray();
            for (JsonElement id : activity.remove("goods_ids").getAsJsonArray()) {
                goods.add(b.gson.toJsonTree(b.goods(id.getAsInt())));
            }
            activity.add("goodsList", goods);
            list.add(activity);
        }
        return list;
    }

    static List<String> urls(ShopBackend b, List<String> paths) {
        List<String> list = new ArrayList<>();
        for (String path : paths) {
            list.add(b.url(path));
        }
        return list;
    }
}
