/*
 * Plain holder whose public fields receive parsed configuration lists, maps and flags, with no
 * logic of its own. Every nested type is a non-static inner class, so each instance needs an
 * enclosing object, for example config.new BannerBean(). Code that creates these types without an
 * outer instance cannot build them.
 */
package fenvatro.middleware.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置文档临时的中转类
 */

public class ConfigBean {

	public ArrayList<Function> functions;
	public ArrayList<BannerBean> Banners;
	public ArrayList<MenuBean> menus;
	public ArrayList<ProductBean> Products;
	public ArrayList<ShopBean> Shops;
	public ArrayList<AdvertisingBean> advertising;
	public ArrayList<NavigationBean> navigation;
	public SearchBean search;
	public SideColumnBean SideColumn;
	public String email,mobile;
	/**
	 * ismodel, shop and shotype are plain ints and default to 0 when nothing sets them.
	 */
	public int ismodel;
	public int shop;
	public int shotype;
	/**
	 * indexs and titles map string keys to string values and stay null until they are assigned.
	 */
	public HashMap<String,String> indexs;
	public HashMap<String, String> titles;


	public class BannerBean {
		public String Content,LinkUrl,ClickImgUrl,Pageid,ImgUrl,Title,Id,Category,Targerid,Data,IsChild,ControlId;
		public BannerBean(){ 	
		}
	}

	public class Function{
		/**
		 * Nine int codes, 101 through 109, declared once on Function so callers can compare
		 * against them.
		 */
		public final static int ABOUT = 101,
				REGIST = 102,
				FAVORITE = 103,
				FEEDBACK = 104,
				INVITE = 105,
				HOTLINE = 106,
				UPDATE = 107,
				SHOP = 108,
				AROUND = 109;
		public String Title,Remark,Imgclickurl,Imgurl,Id,ControlId,ApplicationId;
		/**
		 * Targertype is an int, unlike the string ids in the other nested types.
		 */
		public int Targertype;
		public HashMap<String, String> Attribute;

		public Function(){

		}
	}
	public class MenuBean{
		public String Content,ImgUrl,ClickImgUrl,Title,Id,Category,PageId,Data,IsChild,ControlId,Menutype;
		public HashMap<String, String> Attribute;
		public MenuBean(){			
		}

	}
	public class SearchBean{
		public String Targerid,Data,Pageid;
		public HashMap<String, String> Attribute;
	}

	public class ShopBean{
		public String Content,PageId,ImgUrl,Title,Description,Id,Category,Data,ControlId,IsChild,Menutype;
		public HashMap<String, String> Attribute;
		public ShopBean(){			
		}
	}
	public class ProductBean{
		public String PageId,ImgUrl,Title,Category,Data,Id,ControlId,IsChild,Menutype;
		public HashMap<String, String> Attribute;
	}
	public class AdvertisingBean{
		public String ClickImgUrl,Targerid,Data,Title,ImgUrl,Pageid,Linkurl,Category,Content,Id,ControlId,IsChild;
	}

	public class NavigationBean{
		public String ClickImgUrl,PageId,ImgUrl,Title,Category,Data,Id,ControlId,IsChild,Menutype,Content;
		public HashMap<String, String> Attribute;
	}

	public class SideColumnBean{
		public String  PageId;
		public HashMap<String, String> Attribute;
		/**
		 * ColumnBean is nested inside SideColumnBean, so each entry in this list needs a
		 * SideColumnBean to create it.
		 */
		public ArrayList<ColumnBean>Data;
		public class ColumnBean{
			public String LinkUrl;
			public String Title;
			public String AdUrl;
		}
	}
}
