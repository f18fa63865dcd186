package fenvatro.middleware.bean;

/**
 * 
 * 配置文档的PageID
 *
 */

public class PageId {

	/**
	 * 商场Id
	 */
	public final static String MALL = "1";
	
	/**
	 * 商场分类导航的id
	 */
	public final static String BUSINESS_PARK = "61";
	
	
	/**
	 * 热销商品的id
	 */
	public final static String HOT_GOODS = "62";
	
	/**
	 * 搜索商品的ID
	 */
	public final static String SEARCH_GOODS="60";
	
	/**
	 * 广告ID
	 */
	public final static String AD = "124";
	
	/**
	 * 登陆页面的ID
	 */
	public final static String LOGIN = "123";
	
	/**
	 * 商品详情的Id
	 */
	public final static String GOODS_DETAILS = "21";
	
	/**
	 * 购物车的ID
	 */
	public final static String SHOP_CART = "-13";
	
	/**
	 * 个人信息的ID
	 */
	public final static String USER_INFO = "-12";
	
	/**
	 * 商家页面 
	 */
	public final static String USER_SHOP = "-21";
	
	/**
	 * 商家详情页面
	 */
	public final static String SHOP_DETAILS = "-22";
	
	/**
	 * 路线规划页面
	 */
	public final static String DRIVE_ROUTE = "-23";
	
	/**
	 * 商品列表的Id
	 */
	public final static String GOODS_LIST = "-24";
	
	
	/**
	 * 商城登陆页面的ID
	 */
	public final static String MALL_LOGIN = "-25";
	
	/**
	 * 商城注册页面的ID
	 */
	public final static String MALL_REGISTER = "-26";
	
	/**
	 * 我的订单页面的ID
	 */
	public final static String MY_ORDER = "-18";
	
	/**
	 * 最新好货的ID
	 */
	public final static String NEW_GOODS = "-19";
	
	/**
	 * 修改密码页面的ID
	 */
	public final static String CHANGE_PASSWORD = "-28";
	
	/**
	 * 我的收藏页面
	 */
	public final static String COLLECT_LIST = "-29";
	
	/**
	 * 收货地址页面的id
	 */
	public final static String RECEIPT_INFO = "-30";
	
	/**
	 * 配送方式页面的ID
	 */
	public final  static String DELIVERY_INFO = "-31";
	
	/**
	 * 订单确认页面的ID
	 */
	public final static String ORDER_CONFIRM = "-32";
	
	/**
	 * 地址管理页面的Id
	 */
	public final static String ADDRESS_MANAGER = "-33";
	/**
	 * 商城商品添加地址页面
	 */
	public final static String ADD_ADDRESS ="-34";
	
	/**
	 * 商品分类
	 */
	public final static String GOODS_CLASSIFY = "-102";
	/**
	 * 特价商品页面
	 */
	public final static String SPECIAL_PRICE = "-101";
	
	/**
	 * 商家分类
	 */
	public final static String SHOP_CLASSIFY = "-100";
}
