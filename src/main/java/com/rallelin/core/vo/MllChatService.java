package com.rallelin.core.vo;

/**
 * @Description 聊天对象(好友/客服): one row of MllChatServiceInfo. root is the logged-in user the row
 *              belongs to, fd marks a roster friend, del a removed one.
 */
public class MllChatService {

	private String username;
	private String nickname;
	private String avatar;
	private int age;
	private String sex;
	private String city;
	private String tel;
	private String email;
	private String indiysignature;
	private String experhanll;
	private String root;
	private boolean fd;
	private boolean del;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIndiysignature() {
		return indiysignature;
	}

	public void setIndiysignature(String indiysignature) {
		this.indiysignature = indiysignature;
	}

	public String getExperhanll() {
		return experhanll;
	}

	public void setExperhanll(String experhanll) {
		this.experhanll = experhanll;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public boolean isFd() {
		return fd;
	}

	public void setFd(boolean fd) {
		this.fd = fd;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
