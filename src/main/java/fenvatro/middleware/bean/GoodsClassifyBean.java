/*
 * Holds one classified-goods record as twelve string fields, reached only through getter/setter
 * pairs. There is no declared constructor, so instances start with every field null. Fields that
 * look numeric, such as SortId, Count and ClassLayer, are still strings, so any sorting or
 * arithmetic needs them parsed first.
 */
package fenvatro.middleware.bean;

/**
 * 分类商品JavaBean
 */
public class GoodsClassifyBean {
	/**
	 * IsChild is a string rather than a boolean, so callers compare its text.
	 */
	private String Id,Title,ImgUrl,ParentId,ClassList,ClassLayer,SortId,PageUrl,KindId,Content,Count,IsChild;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getClassList() {
		return ClassList;
	}
	public void setClassList(String classList) {
		ClassList = classList;
	}
	public String getClassLayer() {
		return ClassLayer;
	}
	public void setClassLayer(String classLayer) {
		ClassLayer = classLayer;
	}
	public String getSortId() {
		return SortId;
	}
	public void setSortId(String sortId) {
		SortId = sortId;
	}
	public String getPageUrl() {
		return PageUrl;
	}
	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}
	public String getKindId() {
		return KindId;
	}
	public void setKindId(String kindId) {
		KindId = kindId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getIsChild() {
		return IsChild;
	}
	public void setIsChild(String isChild) {
		IsChild = isChild;
	}
}
