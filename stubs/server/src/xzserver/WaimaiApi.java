/*
 * Stand-in backend: food delivery (home categories and banners, shop list, shop, food types, foods).
 * Tables: waimaiCates, waimaiBanners (per school), waimaiShops (per school), waimaiFoodTypes (per
 * shop), waimaiFoods (per food type).
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WaimaiApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("capi/main/getMain", r -> {
            int school = AccountApi.user(store, r).getIntValue("currentSchool");
            JSONObject row = store.find("schools", "id", school);
            JSONArray banners = new JSONArray();
            for (Object o : store.table("waimaiBanners")) {
                JSONObject b = (JSONObject) o;
                if (b.getIntValue("school") == school && b.getIntValue("status") == 1) banners.add(b);
            }
            JSONObject data = new JSONObject(true);
            data.put("cate", store.table("waimaiCates"));
            data.put("schoolNmae", row == null ? "" : row.getString("name"));
            data.put("schoolId", school);
            data.put("banner", banners);
            return data;
        });
        s.route("capi/main/getMainShopList", r -> {
            int school = AccountApi.user(store, r).getIntValue("currentSchool");
            int size = r.getInt("pagesize", 20);
            int from = r.getInt("page", 0) * size;
            JSONArray list = new JSONArray();
            int n = 0;
            for (Object o : store.table("waimaiShops")) {
                JSONObject shop = (JSONObject) o;
                if (shop.getIntValue("school") != school) continue;
                if (n++ >= from && list.size() < size) list.add(shopInfo(store, shop));
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });
        s.route("api/shop/getShopByShopId", r -> shopInfo(store, shop(store, r.needInt("sid"))));
        s.route("api/foodType/getAllFoodType", r -> {
            int sid = shop(store, r.needInt("sid")).getIntValue("id");
            JSONArray list = new JSONArray();
            for (Object o : store.table("waimaiFoodTypes")) {
                if (((JSONObject) o).getIntValue("idShop") == sid) list.add(o);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });
        s.route("api/food/getFoodByType", r -> {
            JSONObject type = store.find("waimaiFoodTypes", "id", r.needInt("IdType"));
            if (type == null) throw new StubServer.ApiError("分类不存在");
            JSONObject shop = store.find("waimaiShops", "id", type.get("idShop"));
            JSONArray food = new JSONArray();
            for (Object o : store.table("waimaiFoods")) {
                JSONObject f = (JSONObject) o;
                if (f.getIntValue("idFoodType") != type.getIntValue("id")) continue;
                JSONObject out = new JSONObject(true);
                out.putAll(f);
                out.put("idShop", type.get("idShop"));
                out.put("foodTypeName", type.getString("name"));
                out.put("shopName", shop == null ? "" : shop.getString("name"));
                food.add(out);
            }
            JSONObject data = new JSONObject();
            data.put("food", food);
            return data;
        });
    }

    static JSONObject shop(Store store, int sid) throws StubServer.ApiError {
        JSONObject shop = store.find("waimaiShops", "id", sid);
        if (shop == null) throw new StubServer.ApiError("店铺不存在");
        return shop;
    }

    /** ShopInfo: the shop row, with its school's name, and whether it is open. */
    static JSONObject shopInfo(Store store, JSONObject shop) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(shop);
        JSONObject school = store.find("schools", "id", shop.get("school"));
        bean.put("schoolName", school == null ? "" : school.getString("name"));
        JSONObject info = new JSONObject(true);
        info.put("openStatus", shop.getIntValue("status") == 1 ? 1 : 0);
        info.put("shop", bean);
        return info;
    }
}
