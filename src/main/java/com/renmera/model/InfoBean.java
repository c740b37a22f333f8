package com.renmera.model;

/** 地图信息窗口中一个司机的资料（姓名、头像、电话、驾龄、籍贯、距离、司机id）。 */
public class InfoBean {
	/**
	 * Every field is a plain String stored as given, age and distance included. Setters do no
	 * parsing or null check, and an unset field reads as null.
	 */
	private String name;
	private String photoUrl;
	private String mobile;
	private String age;
	private String hometown;
	private String distance;
	private String sid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
