/*
 * Part of the stand-in dispatch server (see DispatchServer): its in-memory store of drivers,
 * orders through their trip, cities, the settings it announces and the app version it offers,
 * with the JSON views the app parses. Every answer is computed from it.
 */
package dispatch;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final Gson GSON = new Gson();

    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final JsonArray cities = new JsonArray();
    final JsonObject conf = obj("heartLoopTime", 10, "heartInOrderLoopTime", 5, "heartPreOrderWorkLoop", 5,
            "offworkheartbeat", 100, "waitForTime", 90, "getOrderTime", 3, "froceOrderWait", 15,
            "froceOrderUpdate", 300, "arriveTime", 900, "billingTime", 300, "retryCountLimit", 3,
            "amendspacemax", 10, "service_phone", "4008000000", "isShowReportBtn", "1001,1002",
            "listenSeconds", 15, "orderCountdown", 15, "maxDistanceAdjust", 10, "phone", "4008000000");
    final List<JsonObject> notices = new ArrayList<>();
    String host, version = "1.0", versionLog = "";
    int upType;
    String subsidyRule = "高峰时段(7-9点, 17-19点)完成的订单, 车费按1.2倍计入收入。";
    private int orderSeq;

    Store() {
        city(1, "上海", "Shanghai", "sh", "310000", "289", 31.2304, 121.4737, "人民广场");
        city(2, "北京", "Beijing", "bj", "110000", "131", 39.9087, 116.3975, "天安门");
        driver(new Driver(1001, "13800000000", "123456", "王师傅", "沪A12345", "别克GL8", "商务", 1));
        Driver li = driver(new Driver(1002, "13800000001", "654321", "李师傅", "京B67890", "奥迪A6L", "豪华", 2));
        li.newPriceRule = true;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private void city(int id, String name, String enName, String abbr, String gdCode, String bdCode, double lat, double lng, String addr) {
        cities.add(obj("cityId", id, "name", name, "enName", enName, "abbr", abbr, "gdCode", gdCode, "bdCode", bdCode,
                "centerLoc", obj("lat", lat, "lng", lng, "addr", addr, "addr2", name)));
    }

    JsonObject city(int id) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getAsJsonObject().get("cityId").getAsInt() == id) {
                return cities.get(i).getAsJsonObject();
            }
        }
        return cities.get(0).getAsJsonObject();
    }

    private Driver driver(Driver d) {
        drivers.put(d.phone, d);
        return d;
    }

    Driver byToken(String token) {
        for (Driver d : drivers.values()) {
            if (token != null && token.equals(d.token)) {
                return d;
            }
        }
        return null;
    }

    /** A new open order from the dispatcher's fields, defaults in the driver's city. */
    Order newOrder(Map<String, String> f, int cityId) {
        JsonObject center = city(cityId).getAsJsonObject("centerLoc");
        double lat = center.get("lat").getAsDouble(), lng = center.get("lng").getAsDouble();
        Order o = new Order(String.format("D%tY%<tm%<td%04d", new Date(), ++orderSeq));
        o.orderType = num(f.get("orderType"), 1);
        o.prodType = num(f.get("prodType"), 1);
        o.customerName = f.getOrDefault("customerName", "张先生");
        o.customerPhone = f.getOrDefault("customerPhone", "13900000000");
        o.appointTime = f.getOrDefault("appointTime", format(System.currentTimeMillis() + (o.orderType == 2 ? 3600000 : 0)));
        o.note = f.getOrDefault("note", "");
        o.flightNo = f.getOrDefault("flightNo", "");
        o.startLoc = obj("addr", f.getOrDefault("from", center.get("addr").getAsString()), "addr2", "",
                "lat", dbl(f.get("fromLat"), lat + 0.01), "lng", dbl(f.get("fromLng"), lng + 0.01));
        o.destLoc = obj("addr", f.getOrDefault("to", "火车站"), "addr2", "",
                "lat", dbl(f.get("toLat"), lat - 0.04), "lng", dbl(f.get("toLng"), lng - 0.12));
        orders.put(o.id, o);
        return o;
    }

    List<Order> ordersOf(Driver d) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (d.phone.equals(o.driver)) {
                list.add(0, o);
            }
        }
        return list;
    }

    JsonObject info(Driver d) {
        int done = 0, today = 0, history = 0;
        String day = format(System.currentTimeMillis()).substring(0, 10);
        for (Order o : ordersOf(d)) {
            done += o.status == 43 ? 1 : 0;
            today += o.status == 43 && format(o.finished).startsWith(day) ? 1 : 0;
            history += o.status >= 43 ? 1 : 0;
        }
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return obj("incomAll", round(d.income), "balance", round(d.balance), "canWithDrawCash", d.balance > 0 ? 1 : 0,
                "isWithDrawCashDate", weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY ? 1 : 0,
                "driverInfo", obj("driverId", d.id, "carPlateId", d.plate, "carModel", d.carModel, "cityId", d.cityId,
                        "phone", d.phone, "photo", host + "/img/avatar.png", "name", d.name, "star", d.star,
                        "orderCount", done, "carLevel", d.carLevel, "driverPoint", done * 10, "historyOrderCount", history,
                        "cityAbbr", city(d.cityId).get("abbr").getAsString(), "listenStatus", d.listenStatus,
                        "props", 0, "todayOrderCount", today));
    }

    JsonObject state() {
        JsonArray ds = new JsonArray(), os = new JsonArray();
        for (Driver d : drivers.values()) {
            ds.add(obj("phone", d.phone, "password", d.password, "captcha", d.captcha, "loggedIn", d.token != null,
                    "connected", d.session != null, "listenStatus", d.listenStatus, "lat", d.lat, "lng", d.lng,
                    "silenceInfo", d.silence, "deviceLog", d.log, "installedApps", d.apps, "unconfirmed", d.unconfirmed.keySet(),
                    "forceRecords", d.forceRecords));
        }
        for (Order o : orders.values()) {
            os.add(obj("orderId", o.id, "status", o.status, "driver", o.driver, "offered", o.offered,
                    "orderProps", o.orderProps, "price", o.price, "calls", o.calls, "trackMeters", Math.round(o.trackMeters())));
        }
        return obj("drivers", ds, "orders", os, "version", version, "upType", upType);
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double dbl(String s, double fallback) {
        try {
            double v = Double.parseDouble(s.trim());
            return Double.isFinite(v) ? v : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    /** Start fee, per kilometre and per minute. */
    static double fare(double meters, long seconds) {
        return round(10 + 2.5 * meters / 1000 + 0.5 * seconds / 60);
    }

    static final class Driver {
        final long id;
        final String phone, name, plate, carModel, carLevel;
        String password, token, secret, captcha, silence = "", log, apps, provider = "";
        int cityId, listenStatus = 4, received, robbed;
        boolean newPriceRule;
        double income, balance, lat, lng, star = 4.9;
        final List<JsonObject> feedbacks = new ArrayList<>();
        final List<JsonObject> forceRecords = new ArrayList<>();
        final Map<Long, String> unconfirmed = new LinkedHashMap<>();
        volatile PushChannel.Session session;

        Driver(long id, String phone, String password, String name, String plate, String carModel, String carLevel, int cityId) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.plate = plate;
            this.carModel = carModel;
            this.carLevel = carLevel;
            this.cityId = cityId;
        }

        void locate(String lat, String lng) {
            double la = dbl(lat, 0), ln = dbl(lng, 0);
            if (la != 0 || ln != 0) {
                this.lat = la;
                this.lng = ln;
            }
        }

        /** Whether this driver, on duty, listens to orders of that type (listen 2: instant, 3: reservations). */
        boolean listensTo(int orderType) {
            return listenStatus == 1 || listenStatus == 2 && orderType == 1 || listenStatus == 3 && orderType == 2;
        }
    }

    static final class Order {
        final String id;
        int status, orderType, prodType, orderProps, calls;
        String driver, customerName, customerPhone, appointTime, note, flightNo;
        JsonObject startLoc, destLoc;
        final Set<String> offered = new LinkedHashSet<>();
        final List<double[]> track = new ArrayList<>();
        final Map<String, Double> fees = new LinkedHashMap<>();
        long arrived, launched, stopped, finished;
        double price;

        Order(String id) {
            this.id = id;
        }

        private static double meters(JsonObject a, JsonObject b) {
            return Store.meters(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
        }

        double trackMeters() {
            double sum = 0;
            for (int i = 1; i < track.size(); i++) {
                sum += Store.meters(track.get(i - 1)[0], track.get(i - 1)[1], track.get(i)[0], track.get(i)[1]);
            }
            return sum;
        }

        long seconds() {
            return launched == 0 ? 0 : ((stopped > 0 ? stopped : System.currentTimeMillis()) - launched) / 1000;
        }

        /** Waiting minutes between arrival and the passenger boarding, charged for hourly rentals. */
        int waitFee() {
            return arrived == 0 ? 0 : (int) (((launched > 0 ? launched : System.currentTimeMillis()) - arrived) / 60000);
        }

        double income() {
            return round(price * 0.8);
        }

        JsonObject json(Driver viewer) {
            double trip = meters(startLoc, destLoc);
            long minutes = Math.round(trip / 500);
            double toPickup = viewer == null || viewer.lat == 0 ? 0 : Store.meters(viewer.lat, viewer.lng,
                    startLoc.get("lat").getAsDouble(), startLoc.get("lng").getAsDouble());
            return obj("orderId", id, "customerName", customerName, "customerPhone", customerPhone,
                    "orderCustomerName", customerName, "orderCustomerPhone", customerPhone,
                    "distance", Math.round(toPickup), "appointTime", appointTime, "orderTimeusage", minutes,
                    "estFee", fare(trip, minutes * 60), "orderType", orderType, "prodType", prodType, "status", status,
                    "flightNo", flightNo, "orderNote", note, "orderProps", orderProps, "orderTip", 0, "subsidyPer", "",
                    "orderDistance", Math.round(trip), "startLoc", startLoc, "destLoc", destLoc);
        }

        JsonObject statistics() {
            return obj("orderId", id, "totalSec", seconds(), "totalDis", Math.round(trackMeters()), "status", status,
                    "efService", prodType == 5 ? waitFee() : 0);
        }

        /** The order and its statistics in one object, as pushes 254 and 402 carry them. */
        JsonObject withStatistics(Driver viewer) {
            JsonObject j = json(viewer);
            statistics().entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
            return j;
        }

        JsonObject history() {
            JsonArray items = new JsonArray();
            fees.forEach((title, value) -> items.add(value + "#/#" + title));
            return obj("orderId", id, "appointTime", appointTime, "prodType", prodType, "status", status,
                    "actTimeUsage", String.valueOf(seconds() / 60), "actDistance", String.valueOf(round(trackMeters() / 1000)),
                    "orderNote", note, "realPrice", price, "orderProps", orderProps, "startLoc", startLoc, "destLoc", destLoc,
                    "orderFeeDetail", obj("distance", round(trackMeters() / 1000), "timeUsage", seconds() / 60, "price", price,
                            "subsidy", 0, "actPrice", price, "actIncome", income(), "buckleUp", round(price - income()),
                            "coupon", 0, "feeItems", items));
        }
    }
}
