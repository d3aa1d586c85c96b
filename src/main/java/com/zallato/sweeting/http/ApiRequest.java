/*
 * Builds parameter sets and sends POST requests to the app's backend, one static method per
 * endpoint. Each request method starts from getBaseLoginParams, which takes getBaseParams' fixed
 * os=android field and adds the signed-in user's token when AccountHelper holds one. The method
 * then puts its own arguments on top and hands everything to AsyncHttp.post, with an address that
 * ApiUrl.getUrl builds from three path parts, the first always "mobile". The caller's
 * JsonHttpHandler receives the response, and the RequestHandle from AsyncHttp is returned
 * unchanged. No fields are kept; the only state read is the current user, fetched again on every
 * call, so a login or logout affects the next request built.
 */
package com.zallato.sweeting.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;

/**
 * Holds only static request builders. RequestParams keeps one value per key, so a method that puts
 * a key the base parameters already set replaces the base value rather than sending it twice.
 */
public class ApiRequest {

	/**
	 * 获取基础参数
	 * */
	public static RequestParams getBaseParams() {
		// A new RequestParams on each call, so fields one request adds never leak into another.
		RequestParams requestParams = new RequestParams();
		// Every request method here reaches this line through getBaseLoginParams, so os=android
		// goes out with each of them.
		requestParams.put("os", "android");
		return requestParams;
	}

	/**
	 * 获取基础参数
	 * */
	public static RequestParams getBaseLoginParams(Context context) {
		// Starts from the os-only set, then adds the session token only when one is available.
		// Example: a stored user whose token is t1 gives os=android and token=t1. With no stored
		// user, as before login for sendCode or register, only os=android is sent.
		RequestParams requestParams = getBaseParams();
		// Read on every call rather than cached, so a user stored or cleared between two requests
		// is picked up by the second one.
		UserInfoBean infoBean = AccountHelper.getUser();
		// Both checks matter: getUser may return null, and TextUtils.isEmpty treats null and ""
		// alike, so neither a missing nor a blank token is put.
		if (infoBean != null && !TextUtils.isEmpty(infoBean.token)) {
			requestParams.put("token", infoBean.token);
		}
		return requestParams;
	}

	/**
	 * Posts the phone number to user/getCode. Before login the request carries only os and phone;
	 * the outcome arrives later in jsonHttpHandler, not in the returned handle.
	 */
	public static RequestHandle sendCode(Context context, String phone, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", phone);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "getCode"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same shape as sendCode, but posts to user/checkphone, so the server can report on the number
	 * before registration goes on.
	 */
	public static RequestHandle judgePhone(Context context, String phone, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", phone);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "checkphone"), requestParams, jsonHttpHandler);
	}

	/**
	 * Email counterpart of judgePhone: the single extra field is email, posted to user/checkmail.
	 */
	public static RequestHandle judgeEmail(Context context, String email, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("email", email);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "checkmail"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sends eleven caller fields beside the base ones. sex is an int that RequestParams turns into
	 * decimal text, so 1 goes out as "1". The password travels under the key passwd, not password
	 * as in login. A token is added only if a user is already stored.
	 */
	public static RequestHandle register(Context context, String referralcode, String idname, String passwd, String phone, String phoneverify, int sex, String idcardno, String idcardaddress, String nowaddress, String wechat, String wechatname, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("referralcode", referralcode);
		requestParams.put("idname", idname);
		requestParams.put("passwd", passwd);
		requestParams.put("phone", phone);
		requestParams.put("phoneverify", phoneverify);
		requestParams.put("sex", sex);
		requestParams.put("idcardno", idcardno);
		requestParams.put("idcardaddress", idcardaddress);
		requestParams.put("nowaddress", nowaddress);
		requestParams.put("wechat", wechat);
		requestParams.put("wechatname", wechatname);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "register"), requestParams, jsonHttpHandler);
	}

	/**
	 * The username argument is sent under the phone key. For example, username 13800000000 and
	 * password p1 go out as phone=13800000000 and password=p1, together with os and any stored
	 * token.
	 */
	public static RequestHandle login(Context context, String username, String password, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", username);
		requestParams.put("password", password);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "login"), requestParams, jsonHttpHandler);
	}

	/**
	 * Looks up profile data by phone through user/info. The token from getBaseLoginParams goes
	 * with it when a user is stored.
	 */
	public static RequestHandle userInfo(Context context, String phone, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", phone);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "info"), requestParams, jsonHttpHandler);
	}

	/**
	 * Seven caller fields go to user/rebulid, a path part passed exactly as written. newpassword
	 * and confirmpassword are both sent as given; nothing here compares them.
	 */
	public static RequestHandle oldRegister(Context context, String invitecode, String oldusername, String oldpassword,
											String bindingmobile, String verificationcode, String newpassword,
											String confirmpassword, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("invitecode", invitecode);
		requestParams.put("oldusername", oldusername);
		requestParams.put("oldpassword", oldpassword);
		requestParams.put("bindingmobile", bindingmobile);
		requestParams.put("verificationcode", verificationcode);
		requestParams.put("newpassword", newpassword);
		requestParams.put("confirmpassword", confirmpassword);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "rebulid"), requestParams, jsonHttpHandler);
	}

	/**
	 * The token argument is put after getBaseLoginParams may already have set one. Because keys
	 * are unique, the caller's value is the one sent: stored token t1 and argument t2 send
	 * token=t2. The four strings half, inhand, front and reverse go out unchanged.
	 */
	public static RequestHandle uploadAuthentpic(Context context, String token, String half, String inhand,
										   String front, String reverse, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("token", token);
		requestParams.put("half", half);
		requestParams.put("inhand", inhand);
		requestParams.put("front", front);
		requestParams.put("reverse", reverse);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "certification"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sends only the base fields, so the stored token is what identifies the session to
	 * user/logout. This method does not clear the stored user; AccountHelper still returns it
	 * until something else changes it.
	 */
	public static RequestHandle logout(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "logout"), requestParams, jsonHttpHandler);
	}

	/**
	 * getMyCodeList, getCodeGrade and getCodeBrand below all take no arguments beyond the handler
	 * and differ only in the user path part (codelist, codelevel, agentbrand). Without a stored
	 * user they carry just os.
	 */
	public static RequestHandle getMyCodeList(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "codelist"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle getCodeGrade(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "codelevel"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle getCodeBrand(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "agentbrand"), requestParams, jsonHttpHandler);
	}

	/**
	 * level is a String here, sent as given to user/createcode. Other methods in this class send
	 * numeric fields as int.
	 */
	public static RequestHandle generateInvitationCode(Context context, String level, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("level", level);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "createcode"), requestParams, jsonHttpHandler);
	}

	/**
	 * Fetches data for one code through user/qrcodeimg. What comes back is handled entirely by
	 * jsonHttpHandler.
	 */
	public static RequestHandle getCodePic(Context context, String code, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("code", code);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "qrcodeimg"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sends the old password plus passwd and rpasswd to user/changpasswd. The two new values are
	 * not compared locally, so a mismatch is only reported by the server's response.
	 */
	public static RequestHandle modifyLoginPW(Context context, String phone, String oldpasswd , String passwd, String rpasswd, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", phone);
		requestParams.put("oldpasswd", oldpasswd);
		requestParams.put("passwd", passwd);
		requestParams.put("rpasswd", rpasswd);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "changpasswd"), requestParams, jsonHttpHandler);
	}

	/**
	 * Carries two codes, verify and oldverify, with the phone, so one request covers both numbers
	 * for user/changphone.
	 */
	public static RequestHandle modifyBindPhone(Context context, String phone, String verify, String oldverify, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("phone", phone);
		requestParams.put("verify", verify);
		requestParams.put("oldverify", oldverify);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "changphone"), requestParams, jsonHttpHandler);
	}

	/**
	 * cid and page are ints turned into text, while the two sort values pass through as strings.
	 * Example: cid 3, page 1, pricesort "asc" go out as cid=3, page=1, pricesort=asc, plus
	 * inventorysort as given.
	 */
	public static RequestHandle getProductList(Context context, int cid, String inventorysort, String pricesort, int page, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("cid", cid);
		requestParams.put("inventorysort", inventorysort);
		requestParams.put("pricesort", pricesort);
		requestParams.put("page", page);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "productlist"), requestParams, jsonHttpHandler);
	}

	/**
	 * Single product lookup by tid through shop/productdetail. The tid key is also used by
	 * deleteShoppingCartGoods, getMessageDetails and problemDetails for their own ids.
	 */
	public static RequestHandle getProductDetails(Context context, String tid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("tid", tid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "productdetail"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same product detail data, keyed by barcode instead of tid, from shop/productdetailbarcode.
	 */
	public static RequestHandle getReturnProductDetails(Context context, String barcode, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("barcode", barcode);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "productdetailbarcode"), requestParams, jsonHttpHandler);
	}

	/**
	 * Uses the sells group rather than shop. The scanned value goes under productcode to
	 * sells/scancode.
	 */
	public static RequestHandle getTerminalSaleProductDetails(Context context, String productcode, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("productcode", productcode);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "sells", "scancode"), requestParams, jsonHttpHandler);
	}

	/**
	 * The goodsinfo argument travels under the productcode key, the same key
	 * getTerminalSaleProductDetails uses, and is posted to sells/addsells.
	 */
	public static RequestHandle terminalSaleConfirmOrder(Context context, String goodsinfo, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("productcode", goodsinfo);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "sells", "addsells"), requestParams, jsonHttpHandler);
	}

	/**
	 * count is a String here, not an int, so whatever text the caller passes is sent unchanged to
	 * aftersale/add.
	 */
	public static RequestHandle applyReturnProduct(Context context, String productid, String count, String content, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("productid", productid);
		requestParams.put("count", count);
		requestParams.put("content", content);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "aftersale", "add"), requestParams, jsonHttpHandler);
	}

	/**
	 * No fields beyond the base ones; the server works out the result from the token alone.
	 */
	public static RequestHandle getOrderNo(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "getrechargeorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Fetches the category list from shop/productcate. Its ids are presumably what getProductList
	 * takes as cid, though nothing here links them.
	 */
	public static RequestHandle getProductClassification(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "productcate"), requestParams, jsonHttpHandler);
	}

	/**
	 * Field order does not matter to the request: passwd, phone and verify all land in the same
	 * parameter map before the post.
	 */
	public static RequestHandle forgetPW(Context context, String passwd, String phone, String verify, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("passwd", passwd);
		requestParams.put("phone", phone);
		requestParams.put("verify", verify);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "forgetpassword"), requestParams, jsonHttpHandler);
	}

	/**
	 * sid is always sent as 0; callers cannot change it. num is an int, so adding 2 of an item
	 * sends num=2 with the goodsid and norms strings.
	 */
	public static RequestHandle joinShoppingCart(Context context, String goodsid, int num, String norms, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("sid", 0);
		requestParams.put("goodsid", goodsid);
		requestParams.put("num", num);
		requestParams.put("norms", norms);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "addtobasket"), requestParams, jsonHttpHandler);
	}

	/**
	 * Lists the cart through order/basketlist using only os and the token.
	 */
	public static RequestHandle getShoppingCartList(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "basketlist"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sets the count under goodsnum, not num as joinShoppingCart uses. goodsnum 5 goes out as "5".
	 */
	public static RequestHandle changeShoppingCartGoodsNum(Context context, String goodsid, int goodsnum, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("goodsid", goodsid);
		requestParams.put("goodsnum", goodsnum);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "chagebasketnum"), requestParams, jsonHttpHandler);
	}

	/**
	 * Removes a cart entry by tid via order/delbasket.
	 */
	public static RequestHandle deleteShoppingCartGoods(Context context, String tid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("tid", tid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "delbasket"), requestParams, jsonHttpHandler);
	}

	/**
	 * judgeStock and judgeStockNew build the same request: one productinfo field posted to
	 * order/checkisbook.
	 */
	public static RequestHandle judgeStock(Context context, String productinfo, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("productinfo", productinfo);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "checkisbook"), requestParams, jsonHttpHandler);
	}

	/**
	 * Identical to judgeStock in fields and path, so either may be called for the same result.
	 */
	public static RequestHandle judgeStockNew(Context context, String productinfo, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("productinfo", productinfo);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "checkisbook"), requestParams, jsonHttpHandler);
	}

	/**
	 * Courier list from order/getcourier, with base fields only.
	 */
	public static RequestHandle getExpress(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "getcourier"), requestParams, jsonHttpHandler);
	}

	/**
	 * noPaymentOrder and noPaymentOrderNew send the same base-only request to order/unpayorder.
	 */
	public static RequestHandle noPaymentOrder(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "unpayorder"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle noPaymentOrderNew(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "unpayorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * p and type are both ints turned into text. Example: p 2, type 1 sends p=2 and type=1 to
	 * order/orderlist.
	 */
	public static RequestHandle myOrderList(Context context, int p, int type, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("p", p);
		requestParams.put("type", type);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "orderlist"), requestParams, jsonHttpHandler);
	}

	/**
	 * The changegrade group's three calls (index, apply, cancelapply) carry only base fields, so
	 * the token alone tells the server whose grade is meant.
	 */
	public static RequestHandle improveGrade(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "changegrade", "index"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle determineImproveGrade(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "changegrade", "apply"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle cancelImproveGrade(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "changegrade", "cancelapply"), requestParams, jsonHttpHandler);
	}


	/**
	 * Same p and type fields as myOrderList, but posted under the Subordinate group, whose
	 * capitalised name is passed exactly as written.
	 */
	public static RequestHandle myChildOrderList(Context context, int p, int type, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("p", p);
		requestParams.put("type", type);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Subordinate", "childorderlist"), requestParams, jsonHttpHandler);
	}

	/**
	 * keyword and page go to shop/searchproduct. page is an int, so page 1 is sent as "1".
	 */
	public static RequestHandle getSearchResult(Context context, String keyword, int page, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("keyword", keyword);
		requestParams.put("page", page);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "searchproduct"), requestParams, jsonHttpHandler);
	}

	/**
	 * Paged message list; only page is added beyond the base fields.
	 */
	public static RequestHandle getMessageList(Context context, int page, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("page", page);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "message", "msglist"), requestParams, jsonHttpHandler);
	}

	/**
	 * One message by tid from message/msginfo.
	 */
	public static RequestHandle getMessageDetails(Context context, String tid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("tid", tid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "message", "msginfo"), requestParams, jsonHttpHandler);
	}

	/**
	 * Posts four order strings to order/beforeorder. orderConfirmNew uses the same path but sends
	 * blanketorderno instead of orderno and bookorderno, so each call sends only its own set of
	 * keys.
	 */
	public static RequestHandle orderConfirm(Context context, String goodsinfo, String bookgoodsinfo,String orderno, String bookorderno,  JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("goodsinfo", goodsinfo);
		requestParams.put("bookgoodsinfo", bookgoodsinfo);
		requestParams.put("orderno", orderno);
		requestParams.put("bookorderno", bookorderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "beforeorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Three strings, with blanketorderno as the single order key. The same key is used later by
	 * changeFreight and submitOrder.
	 */
	public static RequestHandle orderConfirmNew(Context context, String goodsinfo, String bookgoodsinfo,String blanketorderno,  JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("goodsinfo", goodsinfo);
		requestParams.put("bookgoodsinfo", bookgoodsinfo);
		requestParams.put("blanketorderno", blanketorderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "beforeorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Both newaddress and wechatid go in one request to user/changemsg, whichever of them the
	 * caller wants changed.
	 */
	public static RequestHandle changeAddressOrWechat(Context context, String newaddress, String wechatid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("newaddress", newaddress);
		requestParams.put("wechatid", wechatid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "changemsg"), requestParams, jsonHttpHandler);
	}

	/**
	 * The hot and history keyword list and its clearing (emptySearchHistory below) both use the
	 * shop group with base fields only.
	 */
	public static RequestHandle getSearchHotHistory(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "hothistorykeyword"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle emptySearchHistory(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "shop", "clearhistory"), requestParams, jsonHttpHandler);
	}

	/**
	 * Lists freight templates from freight/expresslist. Entries are later addressed by expressid
	 * in deleteFreightTemplate and setDefaultFreightTemplate.
	 */
	public static RequestHandle freightTemplate(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "freight", "expresslist"), requestParams, jsonHttpHandler);
	}

	/**
	 * The template id goes under expressid to freight/delexpress.
	 */
	public static RequestHandle deleteFreightTemplate(Context context, String expressid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("expressid", expressid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "freight", "delexpress"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same expressid field, posted to freight/setdefault.
	 */
	public static RequestHandle setDefaultFreightTemplate(Context context, String expressid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("expressid", expressid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "freight", "setdefault"), requestParams, jsonHttpHandler);
	}

	/**
	 * The expressId argument is sent under kuaidi_id, not expressid. The four weight and price
	 * values are strings passed through unchanged, so "1" and "10.00" reach the server exactly as
	 * typed.
	 */
	public static RequestHandle addFreightTemplate(Context context, String expressId, String firstweight, String firstweightprice, String addedweight, String addedweightprice, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("kuaidi_id", expressId);
		requestParams.put("firstweight", firstweight);
		requestParams.put("firstweightprice", firstweightprice);
		requestParams.put("addedweight", addedweight);
		requestParams.put("addedweightprice", addedweightprice);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "freight", "addexpress"), requestParams, jsonHttpHandler);
	}

	/**
	 * listtype is a String and page an int, posted to user/balancelist.
	 */
	public static RequestHandle getBalanceDetails(Context context, String listtype, int page, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("listtype", listtype);
		requestParams.put("page", page);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "balancelist"), requestParams, jsonHttpHandler);
	}

	/**
	 * Goods of one order by orderno from order/ordergoodslist.
	 */
	public static RequestHandle getOrderGoodsList(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "ordergoodslist"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sends the orderno argument under ordernum to order/delorder, which makes it the same request
	 * deleteOrder builds.
	 */
	public static RequestHandle deleteBookOrder(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("ordernum", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "delorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Pairs expressid with blanketorderno and posts them to order/calculatefreight.
	 */
	public static RequestHandle changeFreight(Context context, String expressid, String blanketorderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("expressid", expressid);
		requestParams.put("blanketorderno", blanketorderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "calculatefreight"), requestParams, jsonHttpHandler);
	}

	/**
	 * Reports orderno and paynumber to pay/paysdk.
	 */
	public static RequestHandle getSetCallbackInterface(Context context, String orderno, String paynumber, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		requestParams.put("paynumber", paynumber);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "pay", "paysdk"), requestParams, jsonHttpHandler);
	}

	/**
	 * Adds money as a String to the pay fields, so "9.90" is sent exactly as given to
	 * pay/updaterechargeorder.
	 */
	public static RequestHandle rechargeCallbackInterface(Context context, String orderno, String paynumber, String money, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		requestParams.put("paynumber", paynumber);
		requestParams.put("money", money);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "pay", "updaterechargeorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Five strings go to order/settlement. blanketorderno and expressid use the same keys as
	 * orderConfirmNew and changeFreight, so the values chosen there can be passed here unchanged.
	 */
	public static RequestHandle submitOrder(Context context, String blanketorderno, String expressid, String addressid, String msg, String paymode, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("blanketorderno", blanketorderno);
		requestParams.put("expressid", expressid);
		requestParams.put("addressid", addressid);
		requestParams.put("msg", msg);
		requestParams.put("paymode", paymode);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "settlement"), requestParams, jsonHttpHandler);
	}

	/**
	 * Balance lookup through user/mybalance with base fields only.
	 */
	public static RequestHandle myBanlace(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "mybalance"), requestParams, jsonHttpHandler);
	}

	/**
	 * Five tx fields, all strings. txprice is not parsed or checked here; "100" goes out as text.
	 */
	public static RequestHandle withdrawals(Context context, String txprice, String txname, String txmobile, String txyh, String txcard, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("txprice", txprice);
		requestParams.put("txname", txname);
		requestParams.put("txmobile", txmobile);
		requestParams.put("txyh", txyh);
		requestParams.put("txcard", txcard);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "withdraw"), requestParams, jsonHttpHandler);
	}

	/**
	 * remindDeliver and remindAudit send the same ordernum and consignorid pair and differ only in
	 * path part: ReminderDelivery (capitalised as written) or remindaudit.
	 */
	public static RequestHandle remindDeliver(Context context, String ordernum, String consignorid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("ordernum", ordernum);
		requestParams.put("consignorid", consignorid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "ReminderDelivery"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same two fields as remindDeliver, posted to order/remindaudit.
	 */
	public static RequestHandle remindAudit(Context context, String ordernum, String consignorid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("ordernum", ordernum);
		requestParams.put("consignorid", consignorid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "remindaudit"), requestParams, jsonHttpHandler);
	}

	/**
	 * Uses orderno rather than ordernum as the order key, alongside consignorid, for
	 * order/confirmreceipt.
	 */
	public static RequestHandle confirmReceipt(Context context, String orderno, String consignorid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		requestParams.put("consignorid", consignorid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "confirmreceipt"), requestParams, jsonHttpHandler);
	}

	/**
	 * Order removal by ordernum through order/delorder.
	 */
	public static RequestHandle deleteOrder(Context context, String ordernum, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("ordernum", ordernum);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "delorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * One order's details by orderno from order/orderdetails.
	 */
	public static RequestHandle getOrderDetails(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "orderdetails"), requestParams, jsonHttpHandler);
	}

	/**
	 * Uses the kuaidi group; id is sent as given to kuaidi/row.
	 */
	public static RequestHandle lookExpress(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "kuaidi", "row"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same orderno field as getOrderDetails, but posted under the Subordinate group.
	 */
	public static RequestHandle getSubordinateOrderDetails(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Subordinate", "orderdetails"), requestParams, jsonHttpHandler);
	}

	/**
	 * auditPass and subordinateAuditPass both send orderno to an auditorder path part, one under
	 * order and one under Subordinate.
	 */
	public static RequestHandle auditPass(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "order", "auditorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Subordinate-group audit for the given orderno.
	 */
	public static RequestHandle subordinateAuditPass(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Subordinate", "auditorder"), requestParams, jsonHttpHandler);
	}

	/**
	 * Posts orderno to Subordinate/replacesendgoods.
	 */
	public static RequestHandle superiorDeliver(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Subordinate", "replacesendgoods"), requestParams, jsonHttpHandler);
	}

	/**
	 * Uses the key order_id, unlike the orderno and ordernum keys elsewhere, and posts to
	 * Subordinate/cancelOrder.
	 */
	public static RequestHandle cancelSubordinateOrder(Context context, String order_id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("order_id", order_id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Subordinate", "cancelOrder"), requestParams, jsonHttpHandler);
	}

	/**
	 * The deliver group calls run in this order in the shown methods: index and scanrqcodelist
	 * take orderno, checkrqcode adds a scanned rqcode, and makedeliver takes one orderinfo string.
	 */
	public static RequestHandle deliverGoodsData(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "deliver", "index"), requestParams, jsonHttpHandler);
	}

	/**
	 * Same orderno field as deliverGoodsData, aimed at deliver/scanrqcodelist.
	 */
	public static RequestHandle deliverGoodsDataCore(Context context, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "deliver", "scanrqcodelist"), requestParams, jsonHttpHandler);
	}

	/**
	 * Sends the scanned rqcode together with its orderno, so the server can match the code to that
	 * order.
	 */
	public static RequestHandle scanGoodsQRcode(Context context, String rqcode, String orderno, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("rqcode", rqcode);
		requestParams.put("orderno", orderno);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "deliver", "checkrqcode"), requestParams, jsonHttpHandler);
	}

	/**
	 * Everything for the delivery travels in the single orderinfo string; no other field is added.
	 */
	public static RequestHandle confirmDeliverGoods(Context context, String orderinfo, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("orderinfo", orderinfo);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "deliver", "makedeliver"), requestParams, jsonHttpHandler);
	}

	/**
	 * head is a String sent as given to user/changehead.
	 */
	public static RequestHandle changeHeadPic(Context context, String head, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("head", head);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "changehead"), requestParams, jsonHttpHandler);
	}

	/**
	 * getLatestNews and getNewMsgNum take no arguments and use the message group, with path parts
	 * newest and msgnum.
	 */
	public static RequestHandle getLatestNews(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "message", "newest"), requestParams, jsonHttpHandler);
	}

	public static RequestHandle getNewMsgNum(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "message", "msgnum"), requestParams, jsonHttpHandler);
	}


	/**
	 * After-sale list from aftersale/rows with base fields only.
	 */
	public static RequestHandle getReturnGoodsLv(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "aftersale", "rows"), requestParams, jsonHttpHandler);
	}

	/**
	 * getKuaidiList is passed with its capital letter exactly as written.
	 */
	public static RequestHandle getExpressCompany(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "freight", "getKuaidiList"), requestParams, jsonHttpHandler);
	}

	/**
	 * Fetches the data that editAuditData below sends back.
	 */
	public static RequestHandle getAuditData(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "getAuditInfo"), requestParams, jsonHttpHandler);
	}

	/**
	 * Nine fields. sex is an int, as in register, and half, inhand, front and reverse use the same
	 * keys as uploadAuthentpic. Unlike that method it adds no token of its own, so only the stored
	 * token is sent.
	 */
	public static RequestHandle editAuditData(Context context, String wechatid, String wechatname, String cidname, String cid, int sex, String half, String inhand, String front, String reverse,JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("wechatid", wechatid);
		requestParams.put("wechatname", wechatname);
		requestParams.put("cidname", cidname);
		requestParams.put("cid", cid);
		requestParams.put("sex", sex);
		requestParams.put("half", half);
		requestParams.put("inhand", inhand);
		requestParams.put("front", front);
		requestParams.put("reverse", reverse);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "user", "editAuditInfo"), requestParams, jsonHttpHandler);
	}

	/**
	 * The address group uses rows for the list and row, del and def for a single entry picked by
	 * id.
	 */
	public static RequestHandle getAddressList(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "address", "rows"), requestParams, jsonHttpHandler);
	}

	/**
	 * One address by id from address/row.
	 */
	public static RequestHandle getAddressDetails(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "address", "row"), requestParams, jsonHttpHandler);
	}

	/**
	 * Deletes by id via address/del.
	 */
	public static RequestHandle deleteAddress(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "address", "del"), requestParams, jsonHttpHandler);
	}

	/**
	 * Marks an address default by id via address/def.
	 */
	public static RequestHandle setDefaultAddress(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "address", "def"), requestParams, jsonHttpHandler);
	}

	/**
	 * isdefault is an int, so 1 goes out as "1", together with the name, mobile and address
	 * strings.
	 */
	public static RequestHandle addAddress(Context context, String name, String mobile, String address, int isdefault, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("name", name);
		requestParams.put("mobile", mobile);
		requestParams.put("address", address);
		requestParams.put("isdefault", isdefault);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "address", "add"), requestParams, jsonHttpHandler);
	}

	/**
	 * Video categories from video/cates; their ids are what setVideoList sends as pid.
	 */
	public static RequestHandle getVideoClassify(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "video", "cates"), requestParams, jsonHttpHandler);
	}

	/**
	 * pid picks the category for video/rows.
	 */
	public static RequestHandle setVideoList(Context context, String pid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("pid", pid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "video", "rows"), requestParams, jsonHttpHandler);
	}

	/**
	 * One video entry by id from video/row.
	 */
	public static RequestHandle setVideoProduct(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "video", "row"), requestParams, jsonHttpHandler);
	}

	/**
	 * Article categories from article/cates; setDataCenterLv sends one of them as pid.
	 */
	public static RequestHandle getDataCenter(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "article", "cates"), requestParams, jsonHttpHandler);
	}

	/**
	 * pid picks the category for article/rows.
	 */
	public static RequestHandle setDataCenterLv(Context context, String pid, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("pid", pid);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "article", "rows"), requestParams, jsonHttpHandler);
	}

	/**
	 * The bank group mirrors the address group: rows and row list and fetch, del removes by id.
	 */
	public static RequestHandle setBankCardDel(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "bank", "del"), requestParams, jsonHttpHandler);
	}

	/**
	 * Bank categories whose ids setBankCardAdd sends as cateid.
	 */
	public static RequestHandle setBankCardCategory(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "bank", "cates"), requestParams, jsonHttpHandler);
	}

	/**
	 * Six fields. isdefault is an int like addAddress's, and verify carries a code alongside the
	 * card data.
	 */
	public static RequestHandle setBankCardAdd(Context context, String cateid, String account, String mobile, String cardnum, int isdefault, String verify, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("cateid", cateid);
		requestParams.put("account", account);
		requestParams.put("mobile", mobile);
		requestParams.put("cardnum", cardnum);
		requestParams.put("isdefault", isdefault);
		requestParams.put("verify", verify);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "bank", "add"), requestParams, jsonHttpHandler);
	}

	/**
	 * Card list from bank/rows with base fields only.
	 */
	public static RequestHandle setBankCardLv(Context context, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "bank", "rows"), requestParams, jsonHttpHandler);
	}
	
	/**
	 * One card by id from bank/row.
	 */
	public static RequestHandle setBankCardParticulars(Context context, String id, JsonHttpHandler jsonHttpHandler) {
		RequestParams requestParams = getBaseLoginParams(context);
		requestParams.put("id", id);
		return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "bank", "row"), requestParams, jsonHttpHandler);
	}

    /**
     * The Feedback group, capitalised as written, offers rows for the list, add with content, and
     * row by tid.
     */
    public static RequestHandle problemList(Context context,JsonHttpHandler jsonHttpHandler){
         RequestParams requestParams = getBaseLoginParams(context);
        return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Feedback", "rows"),requestParams, jsonHttpHandler);
    }
    /**
     * content is sent as given to Feedback/add.
     */
    public static RequestHandle problemFeedback(Context context,String content,JsonHttpHandler jsonHttpHandler){
        RequestParams requestParams = getBaseLoginParams(context);
        requestParams.put("content", content);
        return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Feedback", "add"),requestParams, jsonHttpHandler);
    }
    /**
     * One feedback entry by tid from Feedback/row.
     */
    public static RequestHandle problemDetails(Context context,String tid,JsonHttpHandler jsonHttpHandler){
        RequestParams requestParams = getBaseLoginParams(context);
        requestParams.put("tid", tid);
        return AsyncHttp.post(context, ApiUrl.getUrl("mobile", "Feedback", "row"),requestParams, jsonHttpHandler);
    }


}
