/*
 * Pairs one NewGoodsBean with a count that is kept as text rather than a number.
 */
package fenvatro.middleware.bean;

public class ShopListBean {

	private NewGoodsBean bean;
	private String count;

	public NewGoodsBean getBean() {
		return bean;
	}

	public void setBean(NewGoodsBean bean) {
		this.bean = bean;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
