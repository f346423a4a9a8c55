package com.bradelor.standin;

import com.bradelor.parse.JsonResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend API (app_center1/*.cf, see shared/api-contract.md): every reply is computed from
 * data.json and from what clients sent, in the envelope {status, message, data[, page]}. Application errors are HTTP 200
 * with status 0 and a readable message. Per-user state is kept by the token's user, else by appId.
 */
final class Api {
    static final int FAILURE = 0;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A file part of a multipart request. */
    static final class Upload {
        final String field;
        final String fileName;
        final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** Thrown by a handler to answer with a failure status and this message. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private final String address;
    private JsonObject db;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> passwordConfirmed = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int nextId;
    /** Whether a seller (by user id) is bound to the chat server now; set by ChatServer. */
    Predicate<String> sellerOnline = userId -> false;

    // the request being handled (handlers run one at a time)
    private Map<String, String> p;
    private JsonObject user;
    private JsonObject state;

    Api(String address) {
        this.address = address;
        load();
    }

    synchronized void load() {
        db = JsonParser.parseString(Backend.read("data.json")).getAsJsonObject();
        db.add("states", new JsonObject());
        sessions.clear();
        passwordConfirmed.clear();
        uploads.clear();
        outbox.clear();
        received.clear();
        nextId = 10000;
    }

    synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized List<Map<String, String>> requests(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
    }

    synchronized void setUpdate(int versionCode, int forceUpdate) {
        db.getAsJsonObject("update").addProperty("versionCode", versionCode);
        db.getAsJsonObject("update").addProperty("forceUpdate", forceUpdate);
    }

    synchronized String updateFile() {
        JsonObject update = db.getAsJsonObject("update").deepCopy();
        update.addProperty("updateUrl", address + "/update/bradelor.apk");
        return update.toString();
    }

    synchronized String wifiAuth(String cardNo) {
        boolean known = cardNo != null && has(db.getAsJsonArray("wifiCards"), cardNo.trim());
        JsonObject reply = new JsonObject();
        reply.addProperty("success", known);
        reply.addProperty("msg", known ? "Welcome to the fair Wi-Fi." : "Unknown card number.");
        return reply.toString();
    }

    synchronized byte[] image(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        File file = new File(Backend.HOME, "images" + path);
        return path.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    // ---- dispatch ---------------------------------------------------------------------------------------------------

    /** The reply to one API request, or null for an unknown endpoint. */
    synchronized JsonObject call(String name, Map<String, String> params, Upload upload) {
        received.computeIfAbsent(name, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
        p = params;
        user = userOfToken(params.get("token"));
        state = stateOf(user != null ? "u" + s(user, "userId") : "a" + params.get("appId"));
        try {
            switch (name) {
                case "user/login.cf": return login();
                case "user/regist.cf": return register();
                case "user/scan.cf": return scanBadge();
                case "user/resetPasswordByAccount.cf": return findAccount();
                case "user/resetPasswordByMode.cf": return resetByMail();
                case "user/sendMobileCode.cf": return sendMobileCode();
                case "user/validateResetCode.cf": return validateCode();
                case "user/moblieWayToPasswordUpdate.cf": return passwordByCode();
                case "user/pwdConfirm.cf": return confirmPassword();
                case "user/resetPwd.cf": return resetByReferrer();
                case "home/getShortVersions.cf": return homeVersion();
                case "home/getHomepage.cf": return homepage();
                case "home/getLatestHotKeyWords.cf": return hotKeywords();
                case "home/saveFeedback.cf": return feedback();
                case "search/products.cf": return searchProducts();
                case "search/shops.cf": case "search/shopCategories.cf": return searchShops();
                case "dict/category/search.cf": return categories();
                case "dict/suggestCategory2.cf": return suggestCategories();
                case "dict/productTypes.cf": return productTypes();
                case "dict/countries.cf": return ok(db.get("countries"));
                case "dict/categoryProperties.cf": return categoryProperties();
                case "search/toProductDetail.cf": return productDetail();
                case "shop/detail.cf": return shopDetail();
                case "shop/getBoothInfo.cf": return booths();
                case "sellerCompany/viewCompanyInfo.cf": return companyInfo();
                case "personProfile/seller/show.cf": return sellerProfile();
                case "favorite/add.cf": return favorite(true);
                case "favorite/remove.cf": return favorite(false);
                case "favorite/updatePotentialCustomer.cf": return potentialCustomer();
                case "procurement/send.cf": return sendBuyingRequest();
                case "buyer/buyingRequest/list.cf": return buyingRequests();
                case "buyer/buyingRequest/detail.cf": return buyingRequestDetail();
                case "buyer/buyingRequest/quotation/list.cf": return quotations();
                case "buyer/quotation/detail.cf": return quotationDetail();
                case "message/saveInquiry.cf": return saveInquiry();
                case "message/inquirys.cf": return inquiries();
                case "message/getInquiryDetail.cf": return inquiryDetail();
                case "message/replyInquiry.cf": return replyInquiry();
                case "chat/chatList.cf": return chatList();
                case "chat/chatDetail.cf": return chatDetail();
                case "chat/chatReply.cf": return chatReply();
                case "chat/isBind.cf": return chatBound();
                case "chat/chatPrompts.cf": return chatPrompts();
                case "sns/newSns.cf": return moments("new");
                case "sns/popularSns.cf": return moments("popular");
                case "sns/followSns.cf": return moments("follow");
                case "sns/detailSns.cf": return ok(moment(post(p("id"))));
                case "sns/focusSns.cf": return focusMoment();
                case "umpush/updateUmDeviceInfo.cf": return device();
                case "umpush/getUserTags.cf": return ok(userTags());
                case "umpush/getCustomTags.cf": return ok(db.get("pushTags"));
                case "umpush/updateCustomTags.cf": return updateTags();
                case "umpush/userTagStatus.cf": return remember("appliedTags", p("tagNames"));
                case "umpush/pushStatistics.cf": return count("pushClicks", need(p("messageId"), "No message id."));
                case "promotion/config.cf": return ok(db.getAsJsonObject("config").get("beaconEnabled"));
                case "promotion/pushPromotion.cf": return promotion();
                case "statistics/countNewApp.cf": return count("newApp", "1");
                case "statistics/countStart.cf": return count("starts", "1");
                case "statistics/records.cf": return records();
                case "referrer/config.cf": return ok(db.getAsJsonObject("config").get("referrerEnabled"));
                case "referrer/saveAppReferrer.cf": return saveReferrer();
                case "referrer/getAppNumber.cf": return appNumber();
                case "fdfsUpload/uploadImage.cf": return upload(upload);
                case "activity/scanqrcode.cf": return scanLuckCode();
                case "scan/collect.cf": return collect();
                case "personProfile/getDeviceNotification.cf": return ok(notifySettings());
                case "personProfile/setUpDeviceNotification.cf": return setNotifySettings();
                case "personProfile/show.cf": return profile();
                case "personProfile/save.cf": return saveProfile();
                // the older version's endpoints
                case "message/messages.cf": return messages();
                case "buyer/quotation/list.cf": return allQuotations();
                case "pavilion/search.cf": return searchBooths();
                case "pavilion/selectCategoryByArea.cf": return pavilionAreas();
                case "dict/suggestCategory.cf": return suggestCategory();
                case "search/productsCat.cf": p.put("catId", p("catIds")); return searchProducts();
                default: return null;
            }
        } catch (Fail f) {
            return reply(FAILURE, f.getMessage(), null);
        }
    }

    // ---- user ---------------------------------------------------------------------------------------------------

    private JsonObject login() {
        JsonObject u = find("users", "email", p("userEmail"));
        check(u != null && s(u, "password").equals(p("password")), "Incorrect email or password.");
        return signIn(u);
    }

    private JsonObject signIn(JsonObject u) {
        String token = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        sessions.put(token, i(u, "userId"));
        JsonObject vo = obj("userId", i(u, "userId"), "companyName", s(u, "companyName"), "email", s(u, "email"),
                "buyerPhoto", s(u, "photo"), "fullname", s(u, "fullname"));
        return reply(JsonResult.SUCCESS, token, vo);
    }

    /** Creates the account, or signs in when the scanned badge's account exists (isLogin). */
    private JsonObject register() {
        String email = p("userEmail");
        String badge = p("bradelorId");
        if ("true".equals(p("isLogin"))) {
            JsonObject u = blank(badge) ? null : find("users", "bradelorId", badge);
            u = u != null ? u : find("users", "email", email);
            check(u != null && s(u, "password").equals(p("password")), "Incorrect email or password.");
            return signIn(u);
        }
        check(email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid email address.");
        check(find("users", "email", email) == null, "This email is already registered. Please sign in.");
        checkPassword(p("password"));
        check(!blank(p("firstname")) && !blank(p("companyName")), "Please enter your name and your company.");
        check(find("countries", "countryId", p("countryId")) != null, "Please choose your country.");
        check(blank(badge) || find("users", "bradelorId", badge) == null, "This badge is already registered. Please sign in.");
        JsonObject u = obj("userId", newId(), "email", email.trim(), "password", p("password"), "fullname", p("firstname"),
                "companyName", p("companyName"), "countryId", Integer.parseInt(p("countryId").trim()), "mobile", p("mobile"),
                "bradelorId", blank(badge) ? null : badge, "photo", "", "gender", "", "skype", "", "wechat", "", "whatsapp", "",
                "productType", p("productType"), "source", p("source"), "referee", p("referee"));
        arr("users").add(u);
        return signIn(u);
    }

    private JsonObject scanBadge() {
        JsonObject badge = find("badges", "bradelorId", p("bradelorId"));
        check(badge != null, "This badge is not known. Please check the number.");
        JsonObject account = find("users", "bradelorId", p("bradelorId"));
        JsonObject country = find("countries", "countryId", s(badge, "countryId"));
        return ok(obj("exist", account != null, "bradelorId", s(badge, "bradelorId"),
                "email", account != null ? maskEmail(s(account, "email")) : s(badge, "email"),
                "fullname", s(badge, "fullname"), "companyEnName", s(badge, "companyEnName"),
                "countryId", s(badge, "countryId"), "countryEnName", s(country, "countryEnName"),
                "countryCode", s(country, "countryCode"), "phone", s(badge, "phone"), "phoneCode", s(badge, "phoneCode")));
    }

    /** First step of a reset: the account by email, mobile or badge number, and a sign for the next step. */
    private JsonObject findAccount() {
        String name = need(p("username"), "Please enter your email or mobile number.").trim();
        JsonObject u = first(arr("users"), x -> name.equalsIgnoreCase(s(x, "email")) || name.equals(s(x, "bradelorId"))
                || !blank(s(x, "mobile")) && (name.equals(s(x, "mobile")) || s(x, "mobile").endsWith("-" + name)));
        check(u != null, "No account was found for " + name + ".");
        String sign = Long.toHexString(RANDOM.nextLong());
        u.addProperty("resetSign", sign);
        return ok(obj("userEmail", maskEmail(s(u, "email")), "mobile", maskMobile(s(u, "mobile")), "userId", i(u, "userId"),
                "sign", sign));
    }

    /** Resets the password to a temporary one and mails it. */
    private JsonObject resetByMail() {
        JsonObject u = find("users", "userId", p("userId"));
        check(u != null && !blank(p("sign")) && p("sign").equals(s(u, "resetSign")), "This reset request has expired. Please start again.");
        String temporary = "Fair" + (100000 + RANDOM.nextInt(900000));
        u.addProperty("password", temporary);
        u.remove("resetSign");
        send(s(u, "email"), "Your Bradelor password was reset. Sign in with the temporary password " + temporary + ".");
        return ok(null);
    }

    /** Sends a code to the account's mobile (password reset) or to a new number (phone change, signed in). */
    private JsonObject sendMobileCode() {
        JsonObject u = find("users", "userId", p("userId"));
        check(u != null, "Unknown user.");
        String to = blank(p("mobile")) ? s(u, "mobile") : p("mobile");
        if (!blank(p("mobile"))) {
            check(user == u, "Please sign in first.");
            check(first(arr("users"), x -> to.equals(s(x, "mobile")) && x != u) == null, "This mobile number is used by another account.");
        }
        check(!blank(to), "This account has no mobile number. Please reset by email.");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        u.addProperty("resetCode", code);
        u.addProperty("codeMobile", to);
        send(to, "Your Bradelor verification code is " + code + ".");
        return ok(null);
    }

    private JsonObject validateCode() {
        JsonObject u = withCode();
        if (!blank(p("mobile"))) {
            check(p("mobile").equals(s(u, "codeMobile")), "The code was sent to another number.");
            u.addProperty("mobile", p("mobile"));
            u.remove("resetCode");
        }
        return ok(null);
    }

    private JsonObject passwordByCode() {
        JsonObject u = withCode();
        check(p("newPassword") != null && p("newPassword").equals(p("newPasswordConfirm")), "Passwords do not match.");
        checkPassword(p("newPassword"));
        u.addProperty("password", p("newPassword"));
        u.remove("resetCode");
        return ok(null);
    }

    private JsonObject withCode() {
        JsonObject u = find("users", "userId", p("userId"));
        check(u != null && !blank(p("resetCode")) && p("resetCode").trim().equals(s(u, "resetCode")), "The code is wrong or has expired.");
        return u;
    }

    private JsonObject confirmPassword() {
        signedIn();
        check(s(user, "password").equals(p("password")), "Incorrect password.");
        passwordConfirmed.add(p("token"));
        return ok(null);
    }

    /** A referrer (a student helper with a known code) sets a new password for the account of a badge and email. */
    private JsonObject resetByReferrer() {
        check(has(arr("referrerCodes"), p("code")), "Only a registered referrer can reset a password.");
        JsonObject u = first(arr("users"), x -> !blank(p("bradelorId")) && p("bradelorId").equals(s(x, "bradelorId"))
                && String.valueOf(p("userEmail")).equalsIgnoreCase(s(x, "email")));
        check(u != null, "No account matches this badge and email.");
        checkPassword(p("newPwd"));
        u.addProperty("password", p("newPwd"));
        return ok(null);
    }

    // ---- home -----------------------------------------------------------------------------------------------------

    private JsonObject homeVersion() {
        String version = Integer.toHexString(db.get("homepage").toString().hashCode());
        JsonObject reply = ok(obj("homeVersion", version));
        reply.addProperty("homeVersion", version);
        return reply;
    }

    private JsonObject homepage() {
        JsonObject page = new JsonObject();
        int id = 1;
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("homepage").entrySet()) {
            JsonObject section = e.getValue().getAsJsonObject();
            JsonArray details = new JsonArray();
            for (JsonElement item : section.getAsJsonArray("items")) {
                details.add(homeDetail(item.getAsJsonObject(), id++));
            }
            page.add(e.getKey(), obj("title", s(section, "title"), "homepageDetails", details,
                    "homepageTitle", section.has("head") ? homeDetail(section.getAsJsonObject("head"), id++) : null));
        }
        return ok(page);
    }

    /** One homepage entry: 1 product, 2 supplier, 3 category ("id;name"), 4 product keyword, 5 category keyword. */
    private JsonObject homeDetail(JsonObject item, int id) {
        String name = s(item, "name");
        String img = s(item, "img");
        int type;
        String value;
        if (item.has("product")) {
            JsonObject product = find("products", "productId", s(item, "product"));
            type = 1;
            value = s(product, "productId");
            name = name != null ? name : s(product, "name");
            img = img != null ? img : s(product, "imgs").split(",")[0];
        } else if (item.has("seller")) {
            JsonObject seller = find("sellers", "sellerId", s(item, "seller"));
            type = 2;
            value = s(seller, "sellerId");
            name = name != null ? name : s(seller, "companyEnName");
            img = img != null ? img : s(seller, "logo");
        } else if (item.has("category")) {
            JsonObject category = find("categories", "categoryId", s(item, "category"));
            type = 3;
            value = s(category, "categoryId") + ";" + s(category, "categoryEname");
            name = name != null ? name : s(category, "categoryEname");
            JsonObject product = first(arr("products"), x -> under(x, Set.of(s(category, "categoryId"))));
            img = img != null ? img : product == null ? null : s(product, "imgs").split(",")[0];
        } else {
            type = item.has("productKeyword") ? 4 : 5;
            value = s(item, type == 4 ? "productKeyword" : "categoryKeyword");
            name = name != null ? name : value;
        }
        return obj("id", id, "contentType", type, "contentValue", value, "contentName", name, "imgUrlIosBackend", img,
                "imgUrlIosFront", img);
    }

    /** The keywords searched most here first, then the data's own. */
    private JsonObject hotKeywords() {
        String type = "1".equals(p("searchType")) ? "1" : "0";
        JsonObject counts = child(db, "searchCounts" + type);
        List<String> words = counts.entrySet().stream()
                .sorted((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        for (JsonElement w : db.getAsJsonObject("hotKeywords").getAsJsonArray(type)) {
            if (!words.contains(w.getAsString())) {
                words.add(w.getAsString());
            }
        }
        JsonArray data = new JsonArray();
        data.add(obj("keyword", String.join(",", words.subList(0, Math.min(10, words.size())))));
        return ok(data);
    }

    private void countSearch(String type, String keyword) {
        if (!blank(keyword)) {
            JsonObject counts = child(db, "searchCounts" + type);
            String word = keyword.trim().toLowerCase();
            counts.addProperty(word, counts.has(word) ? counts.get(word).getAsInt() + 1 : 1);
        }
    }

    private JsonObject feedback() {
        check(!blank(p("content")) || "1".equals(p("feedbackType")), "Please enter your feedback.");
        list(state, "feedback").add(obj("content", p("content"), "feedbackType", p("feedbackType"), "time", now()));
        return ok(null);
    }

    // ---- search, dictionaries -----------------------------------------------------------------------------------------

    private JsonObject searchProducts() {
        String keyword = lower(p("keyword"));
        Set<String> cats = csv(p("catId"));
        Set<String> provinces = csv(p("provId"));
        Set<String> types = csv(p("companyType"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject product : objects("products")) {
            JsonObject seller = find("sellers", "sellerId", s(product, "sellerId"));
            if ((keyword.isEmpty() || lower(s(product, "name")).contains(keyword) || lower(categoryPath(product)).contains(keyword)
                    || lower(s(seller, "companyEnName")).contains(keyword))
                    && (cats.isEmpty() || under(product, cats))
                    && (blank(p("sellerId")) || p("sellerId").equals(s(seller, "sellerId")))
                    && (blank(p("productIds")) || csv(p("productIds")).contains(s(product, "productId")))
                    && sellerMatches(seller, provinces, "provId", types)) {
                hits.add(product);
            }
        }
        if (page(1) == 1) {
            countSearch("0", p("keyword"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject product : pageOf(hits, 1)) {
            list.add(productItem(product));
        }
        Set<String> leafs = new LinkedHashSet<>();
        Set<String> sellers = new LinkedHashSet<>();
        for (JsonObject product : hits) {
            leafs.add(s(product, "catId"));
            sellers.add(s(product, "sellerId"));
        }
        JsonArray cat3 = new JsonArray();
        for (String leaf : leafs) {
            cat3.add(obj("name", s(find("categories", "categoryId", leaf), "categoryEname"), "code", Integer.parseInt(leaf)));
        }
        JsonObject reply = ok(obj("productList", list, "cat3Map", cat3, "searchProvList", sellerFacet(sellers, "provinces", "provId"),
                "companyTypeList", sellerFacet(sellers, "companyTypes", "companyType")));
        reply.add("page", pageInfo(hits.size(), 1));
        return reply;
    }

    private JsonObject productItem(JsonObject product) {
        JsonObject seller = find("sellers", "sellerId", s(product, "sellerId"));
        return obj("productId", i(product, "productId"), "productNameTitle", s(product, "name"), "name", s(product, "name"),
                "imgs", s(product, "imgs"), "moq", s(product, "minOrder") + " " + s(product, "unit"), "minOrder", i(product, "minOrder"),
                "minOrderUnitEnName", s(product, "unit"), "fobPriceFrom", product.get("fobPriceFrom"), "fobPriceTo", product.get("fobPriceTo"),
                "logo", join(seller.getAsJsonArray("certificates")), "fairNo", s(seller, "fairNo"));
    }

    private JsonObject searchShops() {
        String keyword = lower(p("keyword"));
        Set<String> cats = csv(p("categoryIds"));
        Set<String> provinceNames = csv(p("provinceEnName"));
        Set<String> provinces = new HashSet<>();
        for (JsonObject province : objects("provinces")) {
            if (provinceNames.contains(s(province, "name"))) {
                provinces.add(s(province, "code"));
            }
        }
        if (!provinceNames.isEmpty() && provinces.isEmpty()) {
            provinces.add("none");
        }
        List<JsonObject> hits = new ArrayList<>();
        Map<String, List<JsonObject>> shown = new HashMap<>();
        for (JsonObject seller : objects("sellers")) {
            List<JsonObject> products = new ArrayList<>();
            boolean productHit = false;
            for (JsonObject product : objects("products")) {
                if (s(product, "sellerId").equals(s(seller, "sellerId")) && (cats.isEmpty() || under(product, cats))) {
                    products.add(product);
                    productHit |= !keyword.isEmpty() && lower(s(product, "name")).contains(keyword);
                }
            }
            if ((keyword.isEmpty() || productHit || lower(s(seller, "companyEnName")).contains(keyword)
                    || lower(s(seller, "mainProducts")).contains(keyword))
                    && (cats.isEmpty() || !products.isEmpty())
                    && (blank(p("sellerIds")) || csv(p("sellerIds")).contains(s(seller, "sellerId")))
                    && sellerMatches(seller, provinces, "provId", csv(p("companyTypeID")))) {
                hits.add(seller);
                shown.put(s(seller, "sellerId"), products);
            }
        }
        if (page(0) == 0) {
            countSearch("1", p("keyword"));
        }
        JsonArray shops = new JsonArray();
        JsonObject productMap = new JsonObject();
        for (JsonObject seller : pageOf(hits, 0)) {
            shops.add(obj("sellerId", i(seller, "sellerId"), "userId", i(seller, "userId"), "companyEnName", s(seller, "companyEnName"),
                    "mainProducts", s(seller, "mainProducts"), "companyTypeEnName", companyType(seller),
                    "logo", s(seller, "logo") + "," + join(seller.getAsJsonArray("certificates")), "fairNo", s(seller, "fairNo")));
            JsonArray products = new JsonArray();
            for (JsonObject product : shown.get(s(seller, "sellerId")).subList(0, Math.min(4, shown.get(s(seller, "sellerId")).size()))) {
                products.add(productItem(product));
            }
            productMap.add(s(seller, "sellerId"), products);
        }
        Set<String> ids = hits.stream().map(x -> s(x, "sellerId")).collect(Collectors.toCollection(LinkedHashSet::new));
        JsonObject reply = ok(obj("shopList", shops, "productMap", productMap, "provinceList", sellerFacet(ids, "provinces", "provId"),
                "companyTypes", sellerFacet(ids, "companyTypes", "companyType")));
        reply.add("page", pageInfo(hits.size(), 0));
        return reply;
    }

    /** The province, company type and fair filters shared by both searches. */
    private boolean sellerMatches(JsonObject seller, Set<String> provinces, String provinceField, Set<String> types) {
        return (provinces.isEmpty() || provinces.contains(s(seller, provinceField)))
                && (types.isEmpty() || types.contains(s(seller, "companyType")))
                && (!"true".equals(p("isExhibitor")) || s(seller, "fairNo") != null
                        && (csv(p("fairStage")).isEmpty() || csv(p("fairStage")).contains(s(seller, "fairStage"))));
    }

    /** {name, code} of the provinces or company types of these sellers. */
    private JsonArray sellerFacet(Set<String> sellerIds, String dictionary, String field) {
        Set<String> codes = new LinkedHashSet<>();
        for (String id : sellerIds) {
            codes.add(s(find("sellers", "sellerId", id), field));
        }
        JsonArray facet = new JsonArray();
        for (JsonObject entry : objects(dictionary)) {
            if (codes.contains(s(entry, "code"))) {
                facet.add(entry);
            }
        }
        return facet;
    }

    private JsonObject categories() {
        String parent = blank(p("parentId")) ? "0" : p("parentId").trim();
        check("0".equals(parent) || find("categories", "categoryId", parent) != null, "Unknown category.");
        JsonArray data = new JsonArray();
        for (JsonObject c : objects("categories")) {
            if (s(c, "parentId").equals(parent)) {
                data.add(obj("categoryId", i(c, "categoryId"), "categoryEname", s(c, "categoryEname"), "isBottom", isLeaf(c) ? 1 : 0));
            }
        }
        return ok(data);
    }

    /** Bottom categories whose path or products mention the prefix; all of them for an empty one. */
    private JsonObject suggestCategories() {
        String prefix = lower(p("prefix"));
        JsonArray data = new JsonArray();
        for (JsonObject c : objects("categories")) {
            String cascade = cascade(c);
            if (isLeaf(c) && (lower(cascade).contains(prefix) || first(arr("products"), x -> s(x, "catId").equals(s(c, "categoryId"))
                    && lower(s(x, "name")).contains(prefix)) != null)) {
                data.add(obj("categoryId", s(c, "categoryId"), "categoryCascade", cascade));
            }
        }
        return ok(data);
    }

    private JsonObject productTypes() {
        JsonObject types = db.getAsJsonObject("productTypes");
        JsonObject data = new JsonObject();
        for (String group : new String[]{"recommend", "more"}) {
            JsonArray list = new JsonArray();
            for (JsonElement id : types.getAsJsonArray(group)) {
                JsonObject c = find("categories", "categoryId", id.getAsString());
                list.add(obj("categoryId", i(c, "categoryId"), "categoryEname", s(c, "categoryEname"), "isBottom", isLeaf(c) ? 1 : 0));
            }
            data.add(group + "ProductTypes", list);
        }
        return ok(data);
    }

    private JsonObject categoryProperties() {
        JsonObject c = find("categories", "categoryId", p("lastCategoryId"));
        check(c != null && isLeaf(c), "Please choose a bottom category.");
        JsonArray properties = new JsonArray();
        if (c.has("properties")) {
            for (JsonElement e : c.getAsJsonArray("properties")) {
                JsonObject prop = e.getAsJsonObject();
                JsonArray values = new JsonArray();
                for (JsonElement v : prop.getAsJsonArray("values")) {
                    values.add(obj("propertyValueEn", v.getAsString()));
                }
                properties.add(obj("propertyEnName", s(prop, "name"), "isMutipleSelect", i(prop, "multi"), "propertyValues", values));
            }
        }
        return ok(obj("categoryId", i(c, "categoryId"), "categoryEname", s(c, "categoryEname"), "properties", properties));
    }

    // ---- product, supplier --------------------------------------------------------------------------------------------

    private JsonObject productDetail() {
        JsonObject product = find("products", "productId", p("productId"));
        check(product != null, "This product is no longer available.");
        JsonObject seller = find("sellers", "sellerId", s(product, "sellerId"));
        fromPromotion();
        JsonArray properties = new JsonArray();
        for (Map.Entry<String, JsonElement> e : product.getAsJsonObject("properties").entrySet()) {
            properties.add(obj("propertyEnName", e.getKey(), "propertyEnValue", e.getValue().getAsString()));
        }
        JsonObject data = obj("product", obj("productId", i(product, "productId"), "userId", i(seller, "userId"),
                "sellerId", i(seller, "sellerId"), "name", s(product, "name"), "imgs", s(product, "imgs"),
                "fobPriceFrom", product.get("fobPriceFrom"), "fobPriceTo", product.get("fobPriceTo"), "fobPriceUnitEnName", s(product, "unit"),
                "minOrder", i(product, "minOrder"), "minOrderUnitEnName", s(product, "unit"), "monthOrder", i(product, "monthOrder"),
                "monthOrderUnitEnName", s(product, "unit") + " per Month", "shipmentPort", s(product, "shipmentPort"),
                "payments", s(product, "payments"), "propertyList", properties,
                "productDetail", obj("shortDescription", s(product, "shortDescription"), "detailDescription", s(product, "detailDescription"))),
                "shopInfo", obj("sellerId", i(seller, "sellerId"), "companyId", i(seller, "companyId"), "companyEnName", s(seller, "companyEnName"),
                "logo", s(seller, "logo") + "," + join(seller.getAsJsonArray("certificates")), "fairNo", s(seller, "fairNo"),
                "boothNo1", firstBooth(seller), "companyNatureEnName", s(seller, "companyNatureEnName"),
                "companyTypeEnName", companyType(seller), "cityEnName", s(seller, "cityEnName"),
                "provinceEnName", s(find("provinces", "code", s(seller, "provId")), "name")));
        list(state, "viewedProducts").add(obj("productId", i(product, "productId"), "time", now()));
        return ok(data);
    }

    private JsonObject shopDetail() {
        JsonObject seller = seller(p("sellerId"));
        fromPromotion();
        JsonArray certs = new JsonArray();
        for (JsonElement url : seller.getAsJsonArray("certificates")) {
            certs.add(obj("name", url.getAsString().replaceAll(".*/|-S\\.png", ""), "url", url.getAsString()));
        }
        JsonArray products = new JsonArray();
        for (JsonObject product : objects("products")) {
            if (s(product, "sellerId").equals(s(seller, "sellerId"))) {
                products.add(obj("productId", s(product, "productId"), "name", s(product, "name"), "img", s(product, "imgs"),
                        "moq", s(product, "minOrder") + " " + s(product, "unit")));
            }
        }
        return ok(obj("sellerShopInfo", obj("sellerId", i(seller, "sellerId"), "userId", i(seller, "userId"),
                "companyId", i(seller, "companyId"), "companyName", s(seller, "companyEnName"), "companyLogo", s(seller, "logo"),
                "companyAddress", s(seller, "address"), "businessType", companyType(seller),
                "companyType", s(seller, "companyNatureEnName"), "mainProducts", s(seller, "mainProducts"),
                "certIconInfos", certs, "boothNo1", firstBooth(seller)), "productInfos", products));
    }

    private void fromPromotion() {
        if ("1".equals(p("fromPromotion"))) {
            list(state, "promotionViews").add(obj("planId", p("planId"), "time", now()));
        }
    }

    /** "Hall <vol>: ...;<booth>": the app reads the hall number from index 5 up to the ':' and the booth after the ';'. */
    private JsonObject booths() {
        JsonObject seller = seller(p("sellerId"));
        JsonArray data = new JsonArray();
        for (JsonElement e : seller.getAsJsonArray("booths")) {
            JsonObject booth = e.getAsJsonObject();
            data.add("Hall " + i(booth, "hall") + ": booth " + s(booth, "booth") + ", phase " + s(seller, "fairStage") + ";" + s(booth, "booth"));
        }
        return ok(data);
    }

    private JsonObject companyInfo() {
        JsonObject seller = find("sellers", "companyId", p("companyId"));
        check(seller != null, "This company was not found.");
        return ok(obj("companyId", s(seller, "companyId"), "companyImgs", s(seller, "companyImgs"), "desciption", s(seller, "description"),
                "companyName", s(seller, "companyEnName"), "mainProduct", s(seller, "mainProducts"),
                "companyCountryEnName", s(seller, "countryEnName"), "mainMarkets", s(seller, "mainMarkets"),
                "companyChineseName", s(seller, "companyChineseName"), "companyType", s(seller, "companyNatureEnName"),
                "businessType", companyType(seller), "companyLocation", s(seller, "cityEnName") + ", "
                        + s(find("provinces", "code", s(seller, "provId")), "name"),
                "companyChineseAddress", s(seller, "chineseAddress"), "companyEnAddress", s(seller, "address"),
                "companyPostCode", s(seller, "postCode"), "companyEmpNum", s(seller, "empNum"),
                "companyRegisteredCapital", s(seller, "capital"), "companyWebsite", s(seller, "website"),
                "companyContactPerson", s(seller, "contactPerson"), "sellerUserId", s(seller, "userId"), "sellerId", i(seller, "sellerId")));
    }

    private JsonObject sellerProfile() {
        JsonObject seller = find("sellers", "userId", p("userId"));
        check(seller != null, "This supplier was not found.");
        return ok(obj("photo", s(seller, "logo"), "sellerName", s(seller, "contactPerson"), "companyEnName", s(seller, "companyEnName"),
                "companyId", i(seller, "companyId"), "companyType", companyType(seller), "mainProducts", s(seller, "mainProducts"),
                "companyEnAddress", s(seller, "address"), "sellerId", i(seller, "sellerId")));
    }

    // ---- favourites ---------------------------------------------------------------------------------------------------

    private JsonObject favorite(boolean add) {
        String type = p("favType");
        String key = need(p("primaryKey"), "Nothing to save.");
        check("1".equals(type) ? find("products", "productId", key) != null : "2".equals(type) && find("sellers", "sellerId", key) != null,
                "This product or supplier was not found.");
        JsonArray favorites = list(state, "favorites");
        favorites.remove(first(favorites, x -> type.equals(s(x, "favType")) && key.equals(s(x, "primaryKey"))));
        if (add) {
            favorites.add(obj("favType", type, "primaryKey", key, "note", p("note"), "time", now()));
        }
        return ok(null);
    }

    private JsonObject potentialCustomer() {
        JsonObject seller = seller(p("sellerId"));
        JsonArray customers = list(seller, "potentialCustomers");
        String who = user != null ? s(user, "userId") : p("appId");
        if (!has(customers, who)) {
            customers.add(who);
        }
        return ok(null);
    }

    // ---- buying requests ----------------------------------------------------------------------------------------------

    private JsonObject sendBuyingRequest() {
        signedIn();
        String text = need(p("procurementStr"), "The buying request is empty.");
        JsonObject r;
        try {
            r = JsonParser.parseString(text.trim().startsWith("{") ? text : URLDecoder.decode(text, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("The buying request could not be read.");
        }
        check(!blank(s(r, "productName")), "Please enter the product name.");
        String description = String.valueOf(s(r, "productDes")).trim();
        check(description.length() >= 20 && description.length() <= 8000, "The description must have 20 to 8000 characters.");
        JsonObject category = find("categories", "categoryId", s(r, "productLastCategoryId"));
        check(category != null && isLeaf(category), "Please choose a bottom category.");
        // The older app sends no valid-until date: such a request stays open for 30 days.
        LocalDateTime end = blank(s(r, "endTimeStr")) ? LocalDateTime.now().plusDays(30) : parseTime(s(r, "endTimeStr"));
        check(end != null && end.isAfter(LocalDateTime.now()), "Please choose a valid-until date in the future.");
        check(i(r, "moq") == 1 || i(r, "expectNum") > 0, "Please enter the quantity.");
        JsonArray properties = r.has("procurementProductProperties") && r.get("procurementProductProperties").isJsonArray()
                ? r.getAsJsonArray("procurementProductProperties") : new JsonArray();
        String id = String.valueOf(newId());
        arr("procurements").add(obj("procurementId", id, "userId", i(user, "userId"), "productName", s(r, "productName").trim(),
                "productLastCategoryId", i(category, "categoryId"), "productDes", description,
                "expectNum", i(r, "moq") == 1 ? null : i(r, "expectNum"), "expectUnit", s(r, "expectUnit"), "moq", i(r, "moq"),
                "startTime", now(), "endTime", end.format(TIME), "status", "Pending", "expectPrice", 0, "trading", "",
                "attachmentUrl", s(r, "attachmentUrl"), "attachmentName", s(r, "attachmentName"), "properties", properties,
                "supplierRequired", new JsonArray()));
        return reply(JsonResult.SUCCESS, id, null);
    }

    private JsonObject buyingRequests() {
        signedIn();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : objects("procurements")) {
            if (s(r, "userId").equals(s(user, "userId"))) {
                mine.add(r);
            }
        }
        newestFirst(mine, "startTime");
        JsonArray data = new JsonArray();
        for (JsonObject r : pageOf(mine, 1)) {
            List<JsonObject> quotes = quotesOf(s(r, "procurementId"));
            data.add(obj("procurementId", s(r, "procurementId"), "productName", s(r, "productName"), "startTime", s(r, "startTime"),
                    "status", status(r), "quoteNum", quotes.size(),
                    "unReadQuoteNum", quotes.stream().filter(q -> !q.get("read").getAsBoolean()).count()));
        }
        JsonObject reply = ok(data);
        reply.add("page", pageInfo(mine.size(), 1));
        return reply;
    }

    /** Approved requests past their valid-until time read as Expired. */
    private static String status(JsonObject r) {
        LocalDateTime end = parseTime(s(r, "endTime"));
        return "Approved".equals(s(r, "status")) && end != null && end.isBefore(LocalDateTime.now()) ? "Expired" : s(r, "status");
    }

    private JsonObject buyingRequestDetail() {
        JsonObject r = myBuyingRequest(p("procurementId"));
        JsonObject leaf = find("categories", "categoryId", s(r, "productLastCategoryId"));
        List<JsonObject> quotes = quotesOf(s(r, "procurementId"));
        List<JsonObject> talks = objects("inquiries").stream().filter(m -> s(r, "procurementId").equals(s(m, "procurementId")))
                .collect(Collectors.toList());
        return ok(obj("ProcurementDetail", obj("procurementId", s(r, "procurementId"), "status", status(r), "reason", s(r, "reason"),
                "productName", s(r, "productName"), "startTime", s(r, "startTime"), "endTime", s(r, "endTime"),
                "productCategory", cascade(leaf).replaceAll(">>[^>]*$", ""), "productLastCategory", s(leaf, "categoryEname"),
                "moq", i(r, "moq"), "expectNum", r.get("expectNum"), "expectUnit", s(r, "expectUnit"), "productDes", s(r, "productDes"),
                "trading", s(r, "trading"), "expectPrice", r.get("expectPrice"), "expectPriceUnit", s(r, "expectPriceUnit"),
                "paymentMethod", s(r, "paymentMethod"), "portOfArrival", s(r, "portOfArrival"), "expect", s(r, "expect"),
                "supplierRequired", r.get("supplierRequired"), "quoteNum", quotesOf(s(r, "procurementId")).size(),
                "viewCount", quotes.size(), "unviewCount", quotes.stream().filter(q -> !q.get("read").getAsBoolean()).count(),
                "totalInquiry", talks.size(), "unReadInquiry", talks.stream().mapToLong(this::unreadReplies).sum())));
    }

    private JsonObject quotations() {
        JsonObject r = myBuyingRequest(p("procurementId"));
        JsonArray data = new JsonArray();
        for (JsonObject q : quotesOf(s(r, "procurementId"))) {
            data.add(obj("inqueryUUID", s(q, "quoteId"), "companyName", s(find("sellers", "sellerId", s(q, "sellerId")), "companyEnName"),
                    "read", q.get("read").getAsBoolean(), "price", q.get("price"), "trading", s(q, "trading"), "unit", s(q, "unit")));
        }
        return ok(data);
    }

    private JsonObject quotationDetail() {
        JsonObject q = find("quotations", "quoteId", p("quoteId"));
        check(q != null, "This quotation was not found.");
        JsonObject r = myBuyingRequest(s(q, "procurementId"));
        JsonObject seller = find("sellers", "sellerId", s(q, "sellerId"));
        JsonObject product = q.has("productId") ? find("products", "productId", s(q, "productId")) : null;
        q.addProperty("read", true);
        double price = q.get("price").getAsDouble();
        return ok(obj("quoteDetail", obj("quoteId", s(q, "quoteId"), "sellerCompanyEnName", s(seller, "companyEnName"),
                "sellerId", i(seller, "sellerId"), "sellerUserId", i(seller, "userId"), "sellerCompanyId", i(seller, "companyId"),
                "procurementId", s(r, "procurementId"), "procurementSubject", s(r, "productName"),
                "fobPrice", price < 0 ? "Not provided" : String.format("US $ %.2f / %s", price, s(q, "unit")), "shipmentTerms", s(q, "shipmentTerms"),
                "shippingPort", s(q, "shippingPort"), "quoteDate", s(q, "quoteDate"), "validTo", s(q, "validTo"),
                "description", s(q, "description"), "qtyMoq", i(q, "qtyMoq"), "moqUnit", s(q, "moqUnit"),
                "product", product == null ? null : obj("productId", i(product, "productId"), "name", s(product, "name"),
                        "imgs", s(product, "imgs"), "productDetail", obj("shortDescription", s(product, "shortDescription"),
                                "detailDescription", s(product, "detailDescription"))))));
    }

    private JsonObject myBuyingRequest(String id) {
        signedIn();
        JsonObject r = find("procurements", "procurementId", id);
        check(r != null && s(r, "userId").equals(s(user, "userId")), "This buying request was not found.");
        return r;
    }

    private List<JsonObject> quotesOf(String procurementId) {
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonObject q : objects("quotations")) {
            if (s(q, "procurementId").equals(procurementId)) {
                quotes.add(q);
            }
        }
        return quotes;
    }

    // ---- inquiries -------------------------------------------------------------------------------------------------

    private JsonObject saveInquiry() {
        signedIn();
        check(!blank(p("subject")) && !blank(p("content")), "Please enter a subject and a message.");
        JsonObject seller = find("sellers", "userId", p("receiverId"));
        check(seller != null, "The receiver of this message was not found.");
        String type = need(p("messageTypeId"), "Unknown message type.");
        check(type.equals("1") || type.equals("4") || type.equals("5"), "Unknown message type.");
        JsonObject inquiry = obj("messageId", String.valueOf(newId()), "userId", i(user, "userId"), "messageTypeId", Integer.parseInt(type),
                "receiverId", i(seller, "userId"), "subject", p("subject").trim(), "content", p("content").trim(), "createTime", now(),
                "messageState", 1, "fromSns", p("fromSns"), "filePath", p("filePath"), "fileName", p("fileName"), "replys", new JsonArray());
        if (type.equals("1")) {
            JsonObject product = find("products", "productId", p("productId"));
            check(product != null, "This product is no longer available.");
            check(s(product, "sellerId").equals(s(seller, "sellerId")), "The receiver does not sell this product.");
            check(p("totalNum") != null && p("totalNum").matches("\\d+") && Integer.parseInt(p("totalNum")) > 0, "Please enter the quantity.");
            inquiry.addProperty("productId", i(product, "productId"));
            inquiry.addProperty("totalNum", Integer.parseInt(p("totalNum")));
            inquiry.addProperty("unit", p("unit"));
        } else if (type.equals("4")) {
            JsonObject r = myBuyingRequest(p("procumentId"));
            JsonObject q = find("quotations", "quoteId", p("quoteId"));
            check(q != null && s(q, "procurementId").equals(s(r, "procurementId")), "This quotation was not found.");
            inquiry.addProperty("procurementId", s(r, "procurementId"));
            inquiry.addProperty("quoteId", s(q, "quoteId"));
        }
        arr("inquiries").add(inquiry);
        return ok(null);
    }

    private JsonObject inquiries() {
        signedIn();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : objects("inquiries")) {
            if (s(m, "userId").equals(s(user, "userId"))) {
                mine.add(m);
            }
        }
        newestFirst(mine, "createTime");
        JsonArray data = new JsonArray();
        for (JsonObject m : pageOf(mine, 1)) {
            JsonObject seller = find("sellers", "userId", s(m, "receiverId"));
            long unread = unreadReplies(m);
            data.add(obj("messageId", s(m, "messageId"), "subject", s(m, "subject"), "receiverName", s(seller, "companyEnName"),
                    "receiverPhoto", s(seller, "logo"), "messageState", i(m, "messageState"), "createTime", s(m, "createTime"),
                    "unReadNum", unread));
        }
        JsonObject reply = ok(data);
        reply.add("page", pageInfo(mine.size(), 1));
        return reply;
    }

    private JsonObject inquiryDetail() {
        JsonObject m = myInquiry();
        JsonObject seller = find("sellers", "userId", s(m, "receiverId"));
        JsonArray replies = new JsonArray();
        for (JsonObject r : objects(m.getAsJsonArray("replys"))) {
            boolean mine = s(r, "userId").equals(s(user, "userId"));
            r.addProperty("read", true);
            replies.add(obj("userId", i(r, "userId"), "userName", mine ? s(user, "fullname") : s(seller, "contactPerson"),
                    "userPhoto", mine ? s(user, "photo") : s(seller, "logo"), "content", s(r, "content"), "createTime", s(r, "createTime"),
                    "filePath", s(r, "filePath"), "fileName", s(r, "fileName")));
        }
        JsonObject data = obj("messageDTO", obj("messageId", s(m, "messageId"), "messageTypeId", i(m, "messageTypeId"),
                "messageState", i(m, "messageState"), "reasonEnName", s(m, "reasonEnName"), "receiverName", s(seller, "companyEnName"),
                "receiverId", i(m, "receiverId"), "createById", i(m, "userId"), "subject", s(m, "subject"),
                "createTime", s(m, "createTime"), "content", s(m, "content")), "replys", replies);
        if (m.has("productId")) {
            JsonObject product = find("products", "productId", s(m, "productId"));
            data.add("productInfo", obj("productId", i(product, "productId"), "productName", s(product, "name"),
                    "productPhoto", s(product, "imgs").split(",")[0], "minOrder", i(product, "minOrder"),
                    "totalNum", i(m, "totalNum"), "unit", s(m, "unit")));
        }
        if (m.has("procurementId")) {
            data.add("procurement", obj("procurementId", s(m, "procurementId"),
                    "productName", s(find("procurements", "procurementId", s(m, "procurementId")), "productName")));
        }
        return ok(data);
    }

    private JsonObject replyInquiry() {
        JsonObject m = myInquiry();
        check(i(m, "messageState") == 1, "This message did not pass review and cannot be answered.");
        check(!blank(p("content")), "Please enter your reply.");
        m.getAsJsonArray("replys").add(obj("userId", i(user, "userId"), "content", p("content").trim(), "createTime", now(),
                "read", true, "filePath", p("filePath"), "fileName", p("fileName")));
        return ok(null);
    }

    private JsonObject myInquiry() {
        signedIn();
        JsonObject m = find("inquiries", "messageId", p("messageId"));
        check(m != null && s(m, "userId").equals(s(user, "userId")), "This message was not found.");
        return m;
    }

    /** The supplier's replies not yet read in a message of the signed-in user. */
    private long unreadReplies(JsonObject m) {
        return objects(m.getAsJsonArray("replys")).stream()
                .filter(r -> !s(r, "userId").equals(s(user, "userId")) && !r.get("read").getAsBoolean()).count();
    }

    // ---- the older version's endpoints -------------------------------------------------------------------------------

    /** The suppliers' replies to the user's messages, newest first, one row each (a row is read once its message is opened). */
    private JsonObject messages() {
        signedIn();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : objects("inquiries")) {
            if (s(m, "userId").equals(s(user, "userId"))) {
                JsonObject seller = find("sellers", "userId", s(m, "receiverId"));
                for (JsonObject r : objects(m.getAsJsonArray("replys"))) {
                    if (!s(r, "userId").equals(s(user, "userId"))) {
                        rows.add(obj("messageId", s(m, "messageId"), "messageTypeId", i(m, "messageTypeId"), "subject", "Re: " + s(m, "subject"),
                                "content", s(r, "content"), "createTime", s(r, "createTime"), "receiverId", i(m, "receiverId"),
                                "receiverName", s(seller, "companyEnName"), "receiverPhoto", s(seller, "logo"),
                                "messageState", i(m, "messageState"), "unReadNum", r.get("read").getAsBoolean() ? 0 : 1));
                    }
                }
            }
        }
        newestFirst(rows, "createTime");
        JsonArray data = new JsonArray();
        pageOf(rows, 1).forEach(data::add);
        JsonObject reply = ok(data);
        reply.add("page", pageInfo(rows.size(), 1));
        return reply;
    }

    /** The quotations on all of the user's buying requests, newest first. */
    private JsonObject allQuotations() {
        signedIn();
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonObject r : objects("procurements")) {
            if (s(r, "userId").equals(s(user, "userId"))) {
                quotes.addAll(quotesOf(s(r, "procurementId")));
            }
        }
        newestFirst(quotes, "quoteDate");
        JsonArray data = new JsonArray();
        for (JsonObject q : quotes) {
            data.add(obj("inqueryUUID", s(q, "quoteId"), "companyName", s(find("sellers", "sellerId", s(q, "sellerId")), "companyEnName"),
                    "read", q.get("read").getAsBoolean(), "price", q.get("price"), "trading", s(q, "trading"), "unit", s(q, "unit")));
        }
        return ok(data);
    }

    /** The booths whose number starts with the one asked (case aside), with their exhibitor. */
    private JsonObject searchBooths() {
        String asked = lower(need(p("yjtBoothNo"), "Please enter a booth number."));
        JsonArray data = new JsonArray();
        for (JsonObject seller : objects("sellers")) {
            for (JsonObject booth : objects(seller.getAsJsonArray("booths"))) {
                if (lower(s(booth, "booth")).startsWith(asked)) {
                    data.add(obj("yjtBoothNo", s(booth, "booth"), "sellerId", i(seller, "sellerId"), "companyEnName", s(seller, "companyEnName"),
                            "mainProducts", s(seller, "mainProducts"), "tradeArea", s(seller, "mainMarkets"),
                            "oemExper", s(seller, "oemExper"), "odmExper", s(seller, "odmExper")));
                }
            }
        }
        return ok(data);
    }

    /** The exhibition areas of one hall group: A = halls 1-8, B = 9-16, C = 17 and up; booths = the booths in the area. */
    private JsonObject pavilionAreas() {
        String group = need(p("floorNoGroup"), "Please choose a hall group.").trim().toUpperCase();
        check(group.matches("[ABC]"), "Unknown hall group.");
        JsonArray data = new JsonArray();
        for (JsonObject area : objects("pavilionAreas")) {
            int hall = Integer.parseInt(s(area, "areano").replaceAll("\\..*", ""));
            if (group.charAt(0) == (hall <= 8 ? 'A' : hall <= 16 ? 'B' : 'C')) {
                List<String> booths = new ArrayList<>();
                for (JsonObject seller : objects("sellers")) {
                    for (JsonObject booth : objects(seller.getAsJsonArray("booths"))) {
                        if (s(booth, "booth").matches(Pattern.quote(s(area, "areano")) + "[A-Za-z].*")) {
                            booths.add(s(booth, "booth").substring(s(area, "areano").length()));
                        }
                    }
                }
                JsonObject row = area.deepCopy();
                row.addProperty("booths", String.join(",", booths));
                data.add(row);
            }
        }
        return ok(data);
    }

    /** The bottom category that most words of the text name (in its path or its products' names); no data when none does. */
    private JsonObject suggestCategory() {
        List<String> words = new ArrayList<>();
        for (String w : lower(p("prefix")).split("[^a-z0-9]+")) {
            if (w.length() > 2) {
                words.add(w);
            }
        }
        JsonObject best = null;
        long bestScore = 0;
        long bestCount = 0;
        for (JsonObject c : objects("categories")) {
            if (!isLeaf(c)) {
                continue;
            }
            StringBuilder text = new StringBuilder(lower(cascade(c)));
            long count = 0;
            for (JsonObject product : objects("products")) {
                if (s(product, "catId").equals(s(c, "categoryId"))) {
                    text.append(' ').append(lower(s(product, "name")));
                    count++;
                }
            }
            long score = words.stream().filter(w -> text.indexOf(w) >= 0).count();
            if (score > bestScore || score == bestScore && score > 0 && count > bestCount) {
                best = c;
                bestScore = score;
                bestCount = count;
            }
        }
        return ok(best == null ? null : obj("categoryId", i(best, "categoryId"), "categoryEname", s(best, "categoryEname"),
                "prodCount", bestCount, "selectSingular", false));
    }

    // ---- chat (ChatServer calls the package-private methods) -----------------------------------------------------------

    private JsonObject chatList() {
        signedIn();
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Set<String> unread = new HashSet<>();
        for (JsonObject c : objects("chats")) {
            if (s(c, "buyerUserId").equals(s(user, "userId"))) {
                last.put(s(c, "sellerUserId"), c);
                if (i(c, "direction") == 1 && !c.get("read").getAsBoolean()) {
                    unread.add(s(c, "sellerUserId"));
                }
            }
        }
        List<JsonObject> conversations = new ArrayList<>(last.values());
        newestFirst(conversations, "sendTime");
        JsonArray data = new JsonArray();
        for (JsonObject c : conversations) {
            JsonObject seller = find("sellers", "userId", s(c, "sellerUserId"));
            data.add(obj("userId", s(seller, "userId"), "userName", s(seller, "contactPerson"), "userPhoto", s(seller, "logo"),
                    "companyName", s(seller, "companyEnName"), "content", s(c, "content"), "sendTime", s(c, "sendTime"),
                    "isRead", unread.contains(s(c, "sellerUserId")) ? 0 : 1));
        }
        return ok(data);
    }

    private JsonObject chatDetail() {
        signedIn();
        check(s(user, "userId").equals(p("buyerUserId")), "You can only read your own chats.");
        JsonObject seller = find("sellers", "userId", p("sellerUserId"));
        check(seller != null, "This supplier was not found.");
        JsonArray items = new JsonArray();
        for (JsonObject c : objects("chats")) {
            if (s(c, "buyerUserId").equals(s(user, "userId")) && s(c, "sellerUserId").equals(s(seller, "userId"))) {
                c.addProperty("read", true);
                items.add(GSON.toJsonTree(chatItem(c)));
            }
        }
        return ok(obj("username", s(seller, "contactPerson"), "userId", s(seller, "userId"), "chatItems", items));
    }

    private JsonObject chatReply() {
        signedIn();
        check(find("sellers", "userId", p("userId")) != null, "This supplier was not found.");
        check(!blank(p("content")), "Please enter a message.");
        return ok(GSON.toJsonTree(addChat(s(user, "userId"), p("userId"), 0, p("content"))));
    }

    private JsonObject chatBound() {
        JsonObject seller = seller(p("sellerId"));
        return ok(seller.get("chatBound").getAsBoolean() || sellerOnline.test(s(seller, "userId")));
    }

    /** Seller messages not yet read nor announced, each announced once. */
    private JsonObject chatPrompts() {
        signedIn();
        JsonArray data = new JsonArray();
        for (JsonObject c : objects("chats")) {
            if (s(c, "buyerUserId").equals(s(user, "userId")) && i(c, "direction") == 1 && !c.get("read").getAsBoolean()
                    && !c.has("prompted")) {
                c.addProperty("prompted", true);
                data.add(GSON.toJsonTree(chatItem(c)));
            }
        }
        return ok(data);
    }

    synchronized Map<String, Object> addChat(String buyerUserId, String sellerUserId, int direction, String content) {
        JsonObject c = obj("buyerUserId", Integer.parseInt(buyerUserId), "sellerUserId", Integer.parseInt(sellerUserId),
                "direction", direction, "content", content.trim(), "sendTime", now(), "read", direction == 0);
        arr("chats").add(c);
        return chatItem(c);
    }

    synchronized boolean isUser(String userId) {
        return find("users", "userId", userId) != null;
    }

    synchronized boolean isSeller(String userId) {
        return find("sellers", "userId", userId) != null;
    }

    synchronized String userIdOfToken(String token) {
        JsonObject u = userOfToken(token);
        return u == null ? null : s(u, "userId");
    }

    /** ChatItemDTO as a plain map (for socket.io too): direction 0 = the buyer, 1 = the seller. */
    private Map<String, Object> chatItem(JsonObject c) {
        JsonObject seller = find("sellers", "userId", s(c, "sellerUserId"));
        JsonObject buyer = find("users", "userId", s(c, "buyerUserId"));
        boolean fromBuyer = i(c, "direction") == 0;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("direction", i(c, "direction"));
        item.put("userName", fromBuyer ? s(buyer, "fullname") : s(seller, "contactPerson"));
        item.put("userPhoto", fromBuyer ? s(buyer, "photo") : s(seller, "logo"));
        item.put("content", s(c, "content"));
        item.put("sendTime", s(c, "sendTime"));
        item.put("sellerUserId", s(c, "sellerUserId"));
        item.put("buyerUserId", s(c, "buyerUserId"));
        return item;
    }

    // ---- moments ----------------------------------------------------------------------------------------------------

    private JsonObject moments(String feed) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : objects("moments")) {
            if (!feed.equals("follow") || has(list(state, "follows"), s(post, "sellerId"))) {
                posts.add(post);
            }
        }
        posts.sort(feed.equals("popular") ? Comparator.comparing((JsonObject x) -> i(x, "likeTotal")).reversed()
                : Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject post : pageOf(posts, 1)) {
            data.add(moment(post));
        }
        JsonObject reply = ok(data);
        reply.add("page", pageInfo(posts.size(), 1));
        return reply;
    }

    private JsonObject post(String id) {
        JsonObject post = find("moments", "id", id);
        check(post != null, "This post was removed.");
        return post;
    }

    /** SnsPromotionDTO as the viewer sees it: type 0 = a supplier's post, 1 = the platform's (companyEnName empty). */
    private JsonObject moment(JsonObject post) {
        JsonObject seller = find("sellers", "sellerId", s(post, "sellerId"));
        return obj("id", i(post, "id"), "imgUrls", post.get("imgUrls"), "subject", s(post, "subject"), "content", s(post, "content"),
                "createTime", s(post, "createTime"), "type", seller != null ? 0 : 1,
                "sellerName", seller != null ? s(seller, "contactPerson") : "Bradelor", "supplierPhoto", seller != null ? s(seller, "logo") : "",
                "companyEnName", seller != null ? s(seller, "companyEnName") : "", "userId", seller != null ? i(seller, "userId") : null,
                "sellerId", seller != null ? i(seller, "sellerId") : null, "likeTotal", i(post, "likeTotal"),
                "like", has(list(state, "likes"), s(post, "id")) ? 1 : 0,
                "followed", seller != null && has(list(state, "follows"), s(seller, "sellerId")) ? 1 : 0);
    }

    private JsonObject focusMoment() {
        JsonObject post = post(p("id"));
        if ("1".equals(p("like"))) {
            check(!has(list(state, "likes"), s(post, "id")), "You already like this post.");
            list(state, "likes").add(s(post, "id"));
            post.addProperty("likeTotal", i(post, "likeTotal") + 1);
        } else {
            check(p("followed") != null, "Nothing to change.");
            check(find("sellers", "sellerId", s(post, "sellerId")) != null, "Posts of the fair cannot be followed.");
            JsonArray follows = list(state, "follows");
            follows.remove(new com.google.gson.JsonPrimitive(s(post, "sellerId")));
            if ("1".equals(p("followed"))) {
                follows.add(s(post, "sellerId"));
            }
        }
        return ok(moment(post));
    }

    // ---- push, promotion, statistics, referrer ------------------------------------------------------------------------

    private JsonObject device() {
        state.addProperty("deviceToken", need(p("deviceToken"), "No device token."));
        return ok(null);
    }

    private JsonArray userTags() {
        if (!state.has("tags")) {
            state.add("tags", db.get("defaultTags").deepCopy());
        }
        return state.getAsJsonArray("tags");
    }

    private JsonObject updateTags() {
        JsonArray tags = new JsonArray();
        for (String tag : csv(p("tagNames"))) {
            check(has(arr("pushTags"), tag), "Unknown tag: " + tag + ".");
            tags.add(tag);
        }
        state.add("tags", tags);
        return ok(tags);
    }

    private JsonObject remember(String field, String value) {
        state.addProperty(field, value);
        return ok(null);
    }

    private JsonObject count(String field, String what) {
        JsonObject counts = child(state, field);
        counts.addProperty(what, counts.has(what) ? counts.get(what).getAsInt() + 1 : 1);
        return ok(null);
    }

    private JsonObject promotion() {
        JsonObject plan = find("promotions", "major", p("ibeaconId"));
        check(plan != null, "No promotion runs on this beacon.");
        list(state, "beacons").add(obj("major", s(plan, "major"), "time", now()));
        JsonObject data = plan.deepCopy();
        data.remove("major");
        return ok(data);
    }

    private JsonObject records() {
        JsonArray records;
        try {
            records = JsonParser.parseString(need(p("records"), "No records.")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("The records could not be read.");
        }
        list(db, "records").addAll(records);
        return ok(records.size());
    }

    private JsonObject saveReferrer() {
        state.addProperty("referrer", need(p("referrer"), "Please enter the referrer."));
        state.addProperty("deviceName", p("deviceName"));
        return ok(null);
    }

    private JsonObject appNumber() {
        if (!state.has("appNumber")) {
            state.addProperty("appNumber", String.format("A%06d", newId()));
        }
        return ok(obj("appNumber", s(state, "appNumber")));
    }

    // ---- upload, scan, settings, profile -------------------------------------------------------------------------------

    private JsonObject upload(Upload upload) {
        check(upload != null && upload.bytes.length > 0 && "fieldname".equals(upload.field), "No image was received.");
        String name = String.valueOf(upload.fileName).toLowerCase();
        String path = "/upload/" + newId() + (name.matches(".*\\.(jpe?g|png|gif|webp)") ? name.substring(name.lastIndexOf('.')) : ".png");
        uploads.put(path, upload.bytes);
        return ok(obj("url", path, "abslouteUrl", address + "/image" + path, "fileSize", upload.bytes.length, "errno", "0"));
    }

    /** The lucky-draw QR code of a booth: the supplier, and type 2 when the supplier runs a draw (one chance each). */
    private JsonObject scanLuckCode() {
        signedIn();
        JsonObject seller = sellerOfCode(p("urlStr"));
        boolean luck = seller.get("luckDraw").getAsBoolean();
        if (luck && !has(list(state, "luckScans"), s(seller, "sellerId"))) {
            list(state, "luckScans").add(s(seller, "sellerId"));
        }
        JsonObject reply = ok(i(seller, "sellerId"));
        reply.addProperty("type", luck ? 2 : 1);
        return reply;
    }

    private JsonObject collect() {
        JsonObject seller = sellerOfCode(p("urlStr"));
        list(state, "collected").add(s(seller, "sellerId"));
        return ok(i(seller, "sellerId"));
    }

    private JsonObject sellerOfCode(String code) {
        Matcher m = Pattern.compile("sellerId=(\\d+)").matcher(String.valueOf(code));
        JsonObject seller = m.find() ? find("sellers", "sellerId", m.group(1)) : find("sellers", "qrCode", code);
        check(seller != null, "This QR code does not belong to a supplier of the fair.");
        return seller;
    }

    private JsonObject notifySettings() {
        if (!state.has("notify")) {
            state.add("notify", obj("notifyRequestAndMessage", 1, "notifyPromotion", 1));
        }
        return state.getAsJsonObject("notify");
    }

    private JsonObject setNotifySettings() {
        JsonObject notify = notifySettings();
        for (String field : new String[]{"notifyRequestAndMessage", "notifyPromotion"}) {
            if (p(field) != null) {
                check(p(field).equals("0") || p(field).equals("1"), "A setting is either 0 or 1.");
                notify.addProperty(field, Integer.parseInt(p(field)));
            }
        }
        return ok(notify);
    }

    private JsonObject profile() {
        signedIn();
        return ok(obj("companyName", s(user, "companyName"), "photo", s(user, "photo"), "name", s(user, "fullname"),
                "gender", s(user, "gender"), "countryName", s(find("countries", "countryId", s(user, "countryId")), "countryEnName"),
                "email", s(user, "email"), "mobile", s(user, "mobile"), "skype", s(user, "skype"), "wechat", s(user, "wechat"),
                "whatsapp", s(user, "whatsapp")));
    }

    /** Saves the fields sent; a new email needs the password confirmed in this session (user/pwdConfirm.cf). */
    private JsonObject saveProfile() {
        signedIn();
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : new String[]{"companyName", "name", "skype", "wechat", "whatsapp", "email", "gender", "photo", "countryId"}) {
            if (p(field) != null) {
                fields.put(field, p(field).trim());
            }
        }
        check(!fields.isEmpty(), "Nothing to save.");
        check(!"".equals(fields.get("name")) && !"".equals(fields.get("companyName")), "This field cannot be empty.");
        if (fields.containsKey("email")) {
            String email = fields.get("email");
            check(passwordConfirmed.contains(p("token")), "Please confirm your password first.");
            check(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid email address.");
            JsonObject other = find("users", "email", email);
            check(other == null || other == user, "This email is already registered.");
        }
        check(!fields.containsKey("countryId") || find("countries", "countryId", fields.get("countryId")) != null, "Please choose your country.");
        check(!fields.containsKey("gender") || fields.get("gender").matches("[012]"), "Please choose a gender.");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String key = e.getKey().equals("name") ? "fullname" : e.getKey();
            if (key.equals("countryId")) {
                user.addProperty(key, Integer.parseInt(e.getValue()));
            } else {
                user.addProperty(key, e.getValue());
            }
        }
        return ok(null);
    }

    // ---- web pages --------------------------------------------------------------------------------------------------

    /** The lucky draw (activity/to_choujiang.cf), its introduction, the pavilion map (/map/) and the topic page. */
    synchronized String page(String name, Map<String, String> params) {
        Map<String, String> values = new HashMap<>();
        StringBuilder rows = new StringBuilder();
        StringBuilder action = new StringBuilder();
        String file;
        if (name.equals("activity/to_choujiang.cf")) {
            file = "luck.html";
            JsonObject u = userOfToken(params.get("token"));
            String text;
            if (u == null) {
                text = "Please sign in to join the lucky draw.";
            } else {
                JsonObject st = stateOf("u" + s(u, "userId"));
                int chances = list(st, "luckScans").size() - list(st, "prizes").size();
                if ("1".equals(params.get("draw")) && chances > 0) {
                    JsonArray prizes = arr("prizes");
                    String prize = prizes.get((i(u, "userId") + list(st, "prizes").size()) % prizes.size()).getAsString();
                    list(st, "prizes").add(prize);
                    chances--;
                    action.append("<p class=\"won\">You won ").append(html(prize)).append("!</p>");
                }
                text = "Hello " + html(s(u, "fullname")) + ", you have " + chances + " draw" + (chances == 1 ? "" : "s") + " left.";
                if (chances > 0) {
                    action.append("<p><a id=\"draw\" href=\"to_choujiang.cf?token=").append(params.get("token")).append("&draw=1\">Draw</a></p>");
                }
                for (JsonElement prize : list(st, "prizes")) {
                    rows.append("<li>").append(html(prize.getAsString())).append("</li>");
                }
            }
            values.put("text", text);
        } else if (name.equals("activity/to_introduce.cf")) {
            file = "luck.html";
            values.put("text", "Scan the lucky-draw QR code at one of these booths for one draw each:");
            for (JsonObject seller : objects("sellers")) {
                if (seller.get("luckDraw").getAsBoolean()) {
                    rows.append("<li>").append(html(s(seller, "companyEnName"))).append(", booth ").append(firstBooth(seller)).append("</li>");
                }
            }
        } else if (name.equals("/map/")) {
            file = "map.html";
            values.put("tel", s(db.getAsJsonObject("config"), "serviceTel"));
            for (JsonObject seller : objects("sellers")) {
                for (JsonElement e : seller.getAsJsonArray("booths")) {
                    JsonObject booth = e.getAsJsonObject();
                    rows.append("<tr id=\"b").append(s(booth, "booth")).append("\" data-hall=\"").append(i(booth, "hall")).append("\"><td>")
                            .append(i(booth, "hall")).append("</td><td>").append(s(booth, "booth")).append("</td><td>")
                            .append(html(s(seller, "companyEnName"))).append("</td><td><a href=\"tel:").append(s(seller, "tel"))
                            .append("\">Call</a></td></tr>");
                }
            }
        } else {
            file = "topic.html";
            for (JsonElement e : db.getAsJsonObject("homepage").getAsJsonObject("homepageRecommendProduct").getAsJsonArray("items")) {
                JsonObject product = find("products", "productId", s(e.getAsJsonObject(), "product"));
                JsonObject seller = find("sellers", "sellerId", s(product, "sellerId"));
                rows.append("<li><a href=\"product/").append(s(product, "productId")).append("\">").append(html(s(product, "name")))
                        .append("</a> from <a href=\"shop/").append(s(seller, "sellerId")).append("\">")
                        .append(html(s(seller, "companyEnName"))).append("</a></li>");
            }
        }
        values.put("rows", rows.toString());
        values.put("action", action.toString());
        values.put("image", address + "/image");
        String page = Backend.read("web/" + file);
        for (Map.Entry<String, String> e : values.entrySet()) {
            page = page.replace("{{" + e.getKey() + "}}", e.getValue());
        }
        return page;
    }

    // ---- helpers ----------------------------------------------------------------------------------------------------

    private JsonObject ok(Object data) {
        return reply(JsonResult.SUCCESS, "OK", data);
    }

    private static JsonObject reply(int status, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return reply;
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new Fail(message);
        }
    }

    private static String need(String value, String message) {
        check(!blank(value), message);
        return value;
    }

    private void signedIn() {
        check(user != null, "Please sign in first.");
    }

    private void checkPassword(String password) {
        check(password != null && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*"),
                "Please use at least one number and one letter.");
    }

    private void send(String to, String text) {
        String line = "To " + to + ": " + text;
        outbox.add(line);
        System.out.println("[stand-in mail/SMS] " + line);
    }

    private String p(String name) {
        return p.get(name);
    }

    private JsonObject userOfToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "userId", String.valueOf(id));
    }

    private JsonObject stateOf(String key) {
        return child(db.getAsJsonObject("states"), key);
    }

    private JsonObject seller(String sellerId) {
        JsonObject seller = find("sellers", "sellerId", sellerId);
        check(seller != null, "This supplier was not found.");
        return seller;
    }

    private String companyType(JsonObject seller) {
        return s(find("companyTypes", "code", s(seller, "companyType")), "name");
    }

    private static String firstBooth(JsonObject seller) {
        JsonArray booths = seller.getAsJsonArray("booths");
        return booths.size() == 0 ? null : s(booths.get(0).getAsJsonObject(), "booth");
    }

    private boolean isLeaf(JsonObject category) {
        return first(arr("categories"), x -> s(x, "parentId").equals(s(category, "categoryId"))) == null;
    }

    /** "Root>>Middle>>Leaf". */
    private String cascade(JsonObject category) {
        JsonObject parent = find("categories", "categoryId", s(category, "parentId"));
        return (parent == null ? "" : cascade(parent) + ">>") + s(category, "categoryEname");
    }

    private String categoryPath(JsonObject product) {
        return cascade(find("categories", "categoryId", s(product, "catId")));
    }

    /** Whether the product's category or one above it is in the set. */
    private boolean under(JsonObject product, Set<String> categoryIds) {
        for (JsonObject c = find("categories", "categoryId", s(product, "catId")); c != null; c = find("categories", "categoryId", s(c, "parentId"))) {
            if (categoryIds.contains(s(c, "categoryId"))) {
                return true;
            }
        }
        return false;
    }

    /** Sorted by the time field, newest first; of equal times the one added last first. */
    private static void newestFirst(List<JsonObject> list, String timeField) {
        Collections.reverse(list);
        list.sort(Comparator.comparing((JsonObject x) -> s(x, timeField)).reversed());
    }

    private int page(int first) {
        String page = p("page");
        return page != null && page.matches("\\d+") ? Integer.parseInt(page) : first;
    }

    private int pageSize() {
        String size = p("pageSize");
        return size != null && size.matches("\\d+") && Integer.parseInt(size) > 0 ? Integer.parseInt(size) : 20;
    }

    /** The requested page of the list, pages counted from first (1, or 0 for the supplier search). */
    private <T> List<T> pageOf(List<T> all, int first) {
        int from = Math.max(0, page(first) - first) * pageSize();
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize()));
    }

    private JsonObject pageInfo(int total, int first) {
        return obj("page", page(first), "pageSize", pageSize(), "total", total);
    }

    private int newId() {
        return nextId++;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDateTime parseTime(String text) {
        if (blank(text)) {
            return null;
        }
        try {
            return LocalDateTime.parse(text.trim(), TIME);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length()))).atTime(23, 59, 59);
            } catch (DateTimeParseException again) {
                return null;
            }
        }
    }

    private static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at < 0 ? email : email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    private static String maskMobile(String mobile) {
        return mobile == null || mobile.length() < 6 ? mobile : mobile.substring(0, mobile.length() - 6) + "****" + mobile.substring(mobile.length() - 2);
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    private static Set<String> csv(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty() && !item.trim().equals("-1")) {
                    set.add(item.trim());
                }
            }
        }
        return set;
    }

    private static String join(JsonArray array) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : array) {
            items.add(e.getAsString());
        }
        return String.join(",", items);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** A JsonObject from key, value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            o.add((String) pairs[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonArray list(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    private static JsonObject child(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonObject());
        }
        return owner.getAsJsonObject(name);
    }

    private List<JsonObject> objects(String name) {
        return objects(arr(name));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first object of a data array whose field equals the value (case aside). */
    private JsonObject find(String array, String field, String value) {
        return value == null ? null : first(arr(array), x -> value.trim().equalsIgnoreCase(s(x, field)));
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
