/*
 * Builds the request URLs and form maps that the app uses to talk to two backends. Each request
 * method lays out its arguments as alternating key/value pairs, packs them into a JSON object,
 * DES-encrypts the JSON text, signs the method name plus the ciphertext with MD5, and returns a
 * GET URL of the form server?Method=…&Params=…&Sign=…. App requests use GetParams and GetUrl with
 * the key and server held by FenvatroApp. Mall requests use GetMallParams and GetMallUrl with the
 * fixed KeyStr and ServerAdd, and each Params string must go to the URL builder of the same
 * family. Every public builder catches all exceptions, logs them and returns null, so callers must
 * check for null before sending.
 */
package fenvatro.middleware.util;

import android.util.Log;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.ReceiptInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取URLAddr中地址、参数或返回应用版本信息地址
 */
public class UrlAddr
{

    private static final String LOG_TAG = "UrlAddr";
    /**
     * Fixed endpoint for every mall request; unlike GetUrl, GetMallUrl never asks FenvatroApp for
     * the server address.
     */
    private static final String ServerAdd = "http://cloud.example/API/GetMemberInfo.ashx";

    /**
     * These plain URLs carry no Method, Params or Sign query and are not built by any method here;
     * callers use them as given or through String.format.
     */
    public static final String LOGIN_URL = "http://cloud.example/Appdata/Members_Logon";
    /**
     * Has one %s placeholder for the app id, so String.format(LEAVE_COUNT_URL, appId) fills in the
     * AppId value.
     */
    public static final String LEAVE_COUNT_URL = "http://cloud.example/appdata/Feedback_GetCount?AppId=%s";
    /**
     * The placeholders come in order: %d for the page number, then %s for the app id, and the page
     * size is fixed at 10. For example, String.format(LEAVE_MESSAGES_URL, 2, appId) asks for the
     * second page of ten. Swapping the two arguments throws IllegalFormatConversionException,
     * because %d cannot take a String.
     */
    public static final String LEAVE_MESSAGES_URL = "http://cloud.example/appdata/Feedback_GetPageList?page=%d&pagesize=10&AppId=%s";
    /**
     * Used twice in mall requests: as the DES key in GetMallParams and as the text wrapped around
     * the signed string in GetMallUrl. Changing it changes both the ciphertext and the Sign.
     */
    public static final String KeyStr = "CHANGEME";
    public static final String CLOUD_HOST = "http://cloud.example";

    // args are alternating key/value pairs; the JSON is DES-encrypted with the app key
    private static String GetParams(Object... args) throws Exception
    {
        JSONObject jsonObject = new JSONObject();
        // The index moves by two on each pass, so args[i] is read as a key and args[i + 1] as its
        // value. An odd number of args makes the last key read past the end and throw
        // ArrayIndexOutOfBoundsException, which the public callers turn into a null URL.
        for (int i = 0; i < args.length; i++, i++)
        {
            // accumulate keeps both values when a key is given twice, turning them into a JSON
            // array rather than letting the later value win. Keys pass through toString(), while
            // values keep their type, so an int becomes a JSON number.
            jsonObject.accumulate(args[i].toString(), args[i + 1]);
        }
        String jsonString = jsonObject.toString();
        // Logs the plaintext JSON before it is encrypted.
        Log.e(LOG_TAG, "====================== Params ======================");
        Log.d("", jsonString);
        // Encrypts with the app key as it stands at call time, so the result must go to GetUrl,
        // which signs with that same key.
        return Algorithm.DesEncrypt(jsonString, FenvatroApp.getInstance().getAppKey());
    }

    // args are alternating key/value pairs; the JSON is DES-encrypted with the mall key
    private static String GetMallParams(Object... args) throws Exception
    {
        JSONObject jsonObject = new JSONObject();
        // The pairing loop is the same as in GetParams; this method differs only in using KeyStr
        // and in not logging the plaintext.
        for (int i = 0; i < args.length; i++, i++)
        {
            jsonObject.accumulate(args[i].toString(), args[i + 1]);
        }
        String jsonString = jsonObject.toString();
        Log.e(LOG_TAG, "====================== Params ======================");
        return Algorithm.DesEncrypt(jsonString, KeyStr);
    }

    private static String GetUrl(String method, String params) throws Exception
    {
        // The signed text is key + "Method" + method + "Params" + params + key. For example,
        // method getvision with ciphertext P gives KEY + "MethodgetvisionParams" + P + KEY.
        String metgodMD5 = FenvatroApp.getInstance().getAppKey() + "Method" + method + "Params" + params + FenvatroApp.getInstance().getAppKey();
        // The text is upper-cased with Locale.ENGLISH before hashing, so the device locale cannot
        // change the letters. GetMallUrl hashes without upper-casing, so the two kinds of
        // signature cannot be swapped for each other.
        String Sign = Algorithm.Md5Encrypt(metgodMD5.toUpperCase(Locale.ENGLISH));
        // Params is appended exactly as DesEncrypt returned it, and the server address is read
        // from FenvatroApp on every call.
        return FenvatroApp.getInstance().getServer() + "?Method=" + method + "&Params=" + params + "&Sign=" + Sign;
    }

    private static String GetMallUrl(String method, String params) throws Exception
    {
        // Sign is the MD5 of method and params wrapped in the mall key
        String metgodMD5 = KeyStr + "Method" + method + "Params" + params + KeyStr;
        String Sign = Algorithm.Md5Encrypt(metgodMD5);
        // Logs only the method name, not the params or the signature.
        Log.i("tag", ServerAdd + "?Method=" + method);
        return ServerAdd + "?Method=" + method + "&Params=" + params + "&Sign=" + Sign;
    }

    /**
     * Requests version info for the current app id with type "0" under the app-key scheme. Returns
     * null if looking up the app id, key or server, or the encryption, throws.
     */
    public static String getVersion()
    {
        String url = null;
        try
        {
            String params = GetParams("appid", FenvatroApp.getInstance().getAppId(), "type", "0");
            url = GetUrl("getvision", params);
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "应用版本信息地址获取失败", e);
        }
        return url;
    }

    /**
     * The key targerid is sent exactly as written, so renaming it changes the request.
     */
    public static String getPage(String cId)
    {
        String url = null;
        try
        {
            String params = GetParams("targerid", cId);
            url = GetUrl("getpageatribute", params);
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "页面样式信息地址获取失败", e);
        }
        return url;
    }


    /**
     * 把参数和值转换成JSON字符串
     */
    public static String GetJson(String... args)
    {
        // Returns plain, unencrypted JSON; for example, GetJson("a","1","b","2") gives
        // {"a":"1","b":"2"}. Only JSONException is caught, leaving the result null. An odd number
        // of args throws ArrayIndexOutOfBoundsException out of this method instead of returning
        // null.
        String result = null;

        try
        {
            JSONObject object = new JSONObject();
            for (int i = 0; i < args.length; i++, i++)
            {
                object.accumulate(args[i], args[i + 1]);
            }
            result = object.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The numbers are turned into strings with + "", so pagesize 10 is sent as the JSON string
     * "10" and not as the number 10.
     */
    public static String getNewGoods(String id, int pagesize, int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id, "pagesize", pagesize + "",
                    "pageindex", pageindex + "", "appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("get_new_goods", params);
        } catch (Exception e)
        {
            Log.e("tag", "", e);
        }
        return result;
    }

    /**
     * Unlike getNewGoods, the params carry no appid.
     */
    public static String getStoreGoodsInfo(String storeid, int pagesize,
                                           int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("storeid", storeid, "pagesize",
                    pagesize + "", "pageindex", pageindex + "");
            result = GetMallUrl("get_storegoods_info", params);
        } catch (Exception e)
        {
            Log.e("tag", "商户店铺源码获取失败", e);
        }
        return result;
    }

    /**
     * The userId argument is sent under the key picid.
     */
    public static String getGoodInfo(String userId, String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("picid", userId, "id", id);
            result = GetMallUrl("get_good_info", params);
        } catch (Exception e)
        {
            Log.e("tag", "商品详情源码获取失败");
        }
        return result;
    }

    public static String getStoreInfo(String storeid)
    {
        String result = null;
        try
        {
            String params = GetMallParams("storeid", storeid);
            result = GetMallUrl("get_store_info", params);
        } catch (Exception e)
        {
            Log.e("tag", "商户信息源码获取失败", e);
        }
        return result;
    }

    /**
     * Sends the same key pair as getGoodInfo, picid and id, under the method add_shop.
     */
    public static String addShop(String picid, String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("picid", picid, "id", id);
            result = GetMallUrl("add_shop", params);
        } catch (Exception e)
        {
            Log.e("tag", "添加到购物车失败", e);
        }
        return result;
    }

    public static String getShopList(String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id);
            result = GetMallUrl("shopcart_list", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取购物车商品列表失败", e);
        }
        return result;
    }

    /**
     * picids goes out unchanged as one string under pic_ids.
     */
    public static String deleteShopGoods(String picids, String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("pic_ids", picids, "id", id);
            result = GetMallUrl("del_shopcart", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取购物车商品列表失败", e);
        }
        return result;
    }

    public static String submitReceiptInfo(ReceiptInfo receipt)
    {
        String result = null;
        try
        {
            // Falls into the catch and returns null if receipt or its address info is null, or if
            // the delivery bean array has fewer than two entries.
            AddressInfo addressInfo = receipt.getAddressInfo();
            String temp[] = receipt.getDeliveryBean();
            int count = 0;
            // total of the comma-separated item counts; unparsable entries are skipped
            for (String temp2 : receipt.getCount().split(","))
                try
                {
                    count += Integer.parseInt(temp2);
                } catch (Exception e2)
                {
                }
            // count is passed as an int, so it becomes a JSON number while the other fields are
            // strings. delivery_id and delivery_time are always "0", and shipmethod and freight
            // come from the first two delivery bean entries.
            String params = GetMallParams(
                    "id",
                    receipt.getUserId(),
                    "name",
                    addressInfo.getName(),
                    "mobile",
                    addressInfo.getMobile(),
                    "address",
                    addressInfo.getAddress(),
                    "postcode",
                    addressInfo.getZip(),
                    "message",
                    receipt.getMessage(),
                    "count",
                    count,
                    "picAmount",
                    receipt.getPicAmount(),
                    "pic_ids",
                    receipt.getPic_ids(),
                    "delivery_id",
                    "0",
                    "delivery_time",
                    "0",
                    "shipmethod", temp[0],
                    "freight", temp[1],
                    "ProvinceId", addressInfo.getProvinceid());
            result = GetMallUrl("submit_order", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取购物车商品列表失败", e);
        }
        return result;
    }

    /**
     * The count argument goes out under the key ordercount.
     */
    public static String getDeliveryInfo(String picids, String provinceid, String count)
    {
        String result = null;
        try
        {
            String params = GetMallParams("appid",
                    FenvatroApp.getInstance().getAppId(), "picids", picids,
                    "provinceid", provinceid, "ordercount", count);
            result = GetMallUrl("get_order_freight", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取快递公司列表接口失败", e);
        }
        return result;
    }

    /**
     * This overload sends only the app id and calls a different method name from the four-argument
     * version.
     */
    public static String getDeliveryInfo()
    {
        String result = null;
        try
        {
            String params = GetMallParams("appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("delivery_method", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取快递信息失败", e);
        }
        return result;
    }

    /**
     * The area id is sent under districtid, and isDefault is passed through unchanged.
     */
    public static String addAddress(String id, AddressInfo info, String isDefault)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id, "name", info.getName(),
                    "mobile", info.getMobile(), "address", info.getAddress(),
                    "provinceid", info.getProvinceid(), "cityid",
                    info.getCityId(), "districtid", info.getAreaId(),
                    "postcode", info.getZip(), "is_default", isDefault);
            result = GetMallUrl("add_address", params);
        } catch (Exception e)
        {
            Log.e("tag", "添加地址失败", e);
        }
        return result;
    }

    /**
     * getDeaultAddress, setDeaultAddress, deleteAddress and getAddressList all send the same
     * params, {"id": id}, and differ only in the method name.
     */
    public static String getDeaultAddress(String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id);
            result = GetMallUrl("default_address", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取默认地址失败", e);
        }
        return result;
    }

    public static String setDeaultAddress(String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id);
            result = GetMallUrl("set_default", params);
        } catch (Exception e)
        {
            Log.e("tag", "设置默认地址失败", e);
        }
        return result;
    }

    public static String deleteAddress(String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id);
            result = GetMallUrl("del_address", params);
        } catch (Exception e)
        {
            Log.e("tag", "删除地址失败", e);
        }
        return result;
    }

    /**
     * The only param is orderid, so the order is looked up without a user id.
     */
    public static String getOrderInfo(String orderid)
    {
        String result = null;
        try
        {
            String params = GetMallParams("orderid", orderid);
            result = GetMallUrl("get_order_detail", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取订单信息失败", e);
        }
        return result;
    }

    /**
     * The id argument is sent under the key userid.
     */
    public static String getOrderList(String id, int pagesize, int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("userid", id, "pagesize", pagesize + "",
                    "pageindex", pageindex + "");
            result = GetMallUrl("get_user_orderinfo", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取订单列表失败", e);
        }
        return result;
    }

    public static String getAddressList(String id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id);
            result = GetMallUrl("get_address_list", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取地址列表失败", e);
        }
        return result;
    }

    /**
     * The params hold only the app id, as in the no-argument getDeliveryInfo.
     */
    public static String getMallAds()
    {
        String result = null;
        try
        {
            String params = GetMallParams("appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("get_homepage_imgs", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取地址列表失败", e);
        }
        return result;
    }

    /**
     * Sends id under the key name and count under the key userid, and has no ordercount key as
     * getDeliveryInfo does.
     */
    public static String getCountFreight(String id, String picids, String provinceid,
                                         String count)
    {
        String result = null;
        try
        {
            String params = GetMallParams("appid", FenvatroApp.getInstance().getAppId(),
                    "name", id, "picids", picids, "provinceid", provinceid,
                    "userid", count);
            result = GetMallUrl("count_freight", params);
        } catch (Exception e)
        {
            Log.e("tag", "计算运费失败", e);
        }
        return result;
    }

    /**
     * The id argument is sent under typeid, with paging converted to strings as in getNewGoods.
     */
    public static String getRelatedGoods(String id, int pagesize, int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("typeid", id, "pagesize", pagesize + "",
                    "pageindex", pageindex + "", "appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("get_related_goods", params);
        } catch (Exception e)
        {
            Log.e("debug", "源码下载失败", e);
        }
        return result;
    }

    /**
     * Sends the same paging and app id as getNewGoods, keyed by channelid.
     */
    public static String getChannelGoods(String channelid, int pagesize,
                                         int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("channelid", channelid, "pagesize",
                    pagesize + "", "pageindex", pageindex + "", "appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("get_channel_goods", params);
        } catch (Exception e)
        {
            Log.e("tag", "分类内容源码获取失败", e);
        }
        return result;
    }

    /**
     * The keywords are put into the JSON as given, and the whole JSON is encrypted, so no separate
     * escaping is done here.
     */
    public static String getSearchGoodsList(String keywords, int pagesize,
                                            int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("keywords", keywords, "pagesize",
                    pagesize + "", "pageindex", pageindex + "", "appid",
                    FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("search_good", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取搜索商品列表失败", e);
        }
        return result;
    }

    /**
     * location and distance are passed through as strings, with no parsing or range check.
     */
    public static String getBusinessParkList(String location, String distance)
    {
        String result = null;
        try
        {
            String params = GetMallParams("location", location,
                    "distance", distance, "appid", FenvatroApp
                    .getInstance().getAppId());
            result = GetMallUrl("get_business", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取商业圈列表失败", e);
        }
        return result;
    }

    /**
     * The password is placed in the JSON that GetMallParams encrypts, next to the mobile and the
     * app id.
     */
    public static String userLogin(String mobile, String psw)
    {
        String result = null;
        try
        {
            String params = GetMallParams("mobile", mobile, "password",
                    psw, "appid", FenvatroApp.getInstance().getAppId());
            result = GetMallUrl("user_login", params);
        } catch (Exception e)
        {
            Log.e("tag", "用户登录源码获取失败", e);
        }
        return result;
    }

    /**
     * Both passwords go into the encrypted params under oldpwd and newpwd, keyed by userid.
     */
    public static String updateUserPassword(String id, String oldPsw, String newPsw)
    {
        String result = null;
        try
        {
            String params = GetMallParams("userid", id, "oldpwd", oldPsw,
                    "newpwd", newPsw);
            result = GetMallUrl("update_user_password", params);
        } catch (Exception e)
        {
            Log.e("tag", "修改密码源码获取失败", e);
        }
        return result;
    }

    /**
     * Sends name and mobile together, so both are sent on every call, even when only one of them
     * has changed.
     */
    public static String updateUserInfo(String id, String name, String mobile)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id, "name", name, "mobile",
                    mobile);
            result = GetMallUrl("update_user_info", params);
        } catch (Exception e)
        {
            Log.e("tag", "修改用户信息获取失败", e);
        }
        return result;
    }

    /**
     * newImg is sent as the string it is given, under new_img.
     */
    public static String updateUserPhoto(String userId, String newImg)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", userId, "new_img", newImg);
            result = GetMallUrl("update_user_img", params);
        } catch (Exception e)
        {
            Log.e("tag", "修改用户头像获取失败", e);
        }
        return result;
    }

    /**
     * Unlike userLogin, the name is also sent, under username.
     */
    public static String userRegister(String name, String mobile, String psw)
    {
        String result = null;
        try
        {
            String params = GetMallParams("username", name, "mobile", mobile,
                    "password", psw, "appid", FenvatroApp.getInstance()
                            .getAppId());
            result = GetMallUrl("user_register", params);
        } catch (Exception e)
        {
            Log.e("tag", "用户注册源码获取失败", e);
        }
        return result;
    }

    /**
     * Pages through a user's collected items with paging converted to strings; no appid is sent.
     */
    public static String collectList(String userId, int pagesize, int pageindex)
    {
        String result = null;
        try
        {
            String params = GetMallParams("userid", userId, "pagesize",
                    pagesize + "", "pageindex", pageindex + "");
            result = GetMallUrl("get_collect_pics", params);
        } catch (Exception e)
        {
            Log.e("tag", "收藏商品列表源码获取失败", e);
        }
        return result;
    }

    /**
     * pic_ids is one string, so several ids must already be joined by the caller.
     */
    public static String collectClear(String userid, String pic_ids)
    {
        String result = null;
        try
        {
            String params = GetMallParams("userid", userid, "pic_ids", pic_ids);
            result = GetMallUrl("del_collect_pic", params);
        } catch (Exception e)
        {
            Log.e("tag", "清除收藏商品列表源码获取失败", e);
        }
        return result;
    }

    /**
     * The argument order is picid, then userid, the reverse of collectClear.
     */
    public static String collect(String picid, String userid)
    {
        String result = null;
        try
        {
            String params = GetMallParams("picid", picid, "userid", userid);
            result = GetMallUrl("submit_collect_pic", params);
        } catch (Exception e)
        {
            Log.e("tag", "提交收藏商品源码获取失败", e);
        }
        return result;
    }

    /**
     * Both arguments are passed unchanged under id and identity_id.
     */
    public static String gerCityList(String id, String identity_id)
    {
        String result = null;
        try
        {
            String params = GetMallParams("id", id, "identity_id",
                    identity_id);
            result = GetMallUrl("get_area", params);
        } catch (Exception e)
        {
            Log.e("tag", "获取城市列表失败", e);
        }
        return result;
    }

    /**
     * Builds form fields rather than a URL, with no encryption or signature. Only AppId, MemName,
     * Password and RealName carry caller data, Sex is fixed at "0", and every other field is an
     * empty string. A new HashMap is made on each call, so the caller may change it.
     */
    public static Map<String, String> getRegist(String memName, String pwd, String name)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("AppId", FenvatroApp.getInstance().getAppId());
        map.put("MemName", memName);
        map.put("Password", pwd);
        map.put("Sex", "0");
        map.put("RealName", name);
        map.put("Question", "");
        map.put("GroupId", "");
        map.put("Company", "");
        map.put("Address", "");
        map.put("ZipCode", "");
        map.put("Fax", "");
        map.put("Telephone", "");
        map.put("Mobile", "");
        map.put("Email", "");
        map.put("HomePage", "");
        map.put("ImgUrl", "");
        return map;
    }

    /**
     * The message argument goes under Title and contact under Content, and AppId is read from
     * FenvatroApp at call time.
     */
    public static Map<String, String> getFeedBack(String name, String qq, String tel, String message, String contact)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("AppId", FenvatroApp.getInstance().getAppId());
        map.put("UserName", name);
        map.put("UserQQ", qq);
        map.put("UserTel", tel);
        map.put("Title", message);
        map.put("Content", contact);
        return map;
    }

}
