/*
 * Holds one message entry as seven strings, including the user's name, QQ and phone, a title and
 * content, a time and a reply, with getters and setters only.
 */
package fenvatro.middleware.bean;

public class LeaveMessage {
	/**
	 * Time is stored as text, so ordering by time needs it parsed first.
	 */
	private String UserName,UserQQ,UserTel,Title,Content,Time,Reply;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserQQ() {
		return UserQQ;
	}

	public void setUserQQ(String userQQ) {
		UserQQ = userQQ;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getReply() {
		return Reply;
	}

	public void setReply(String reply) {
		Reply = reply;
	}
	
}
