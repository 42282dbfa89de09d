/*
 * Holds one customer record whose string fields default to empty, and derives display values from
 * it. The nickname and the contact checks are recomputed on every call from the remark, name, id,
 * phone and chat id fields. onlineMinutesLeft measures a 48-hour window after the last activity
 * time in minutes. getMm stores that result in m. isOffline refreshes m through getMm, while
 * getShowTime only reads it, so getShowTime shows whatever the last refresh left. The date strings
 * are built from the long timestamps, not from the string fields their setters write.
 */
package com.solnerio.verification.db.dbmodel;

import com.solnerio.verification.model.enumpack.EnumCustomerAdapter;
import com.solnerio.verification.tool.CheckValue;
import com.solnerio.verification.tool.Format;

import java.util.Calendar;

public class CustomerModel extends BaseModel {
	/**
	 * setFansUuid keeps this equal to fansUuid; a later setCustomers_unique_id call can make the
	 * two differ.
	 */
	String customers_unique_id = "";
	String id = "";// 客户ID
	String sysUuid = "";// 易信号
	String mchUuid = "";
	String openid = "";
	String isAtt = "";// 会员是否关注公众号 0.否 1.是
	String fansHead = "";// 会员头像url地址
	String fansUuid = "";// 会员uuid
	String fansName = "";// 会员昵称
	String fansPhone = "";// 会员手机号
	String fansMode = "";// 微信或易信 1.微信 2.易信 3.小程序
	String cliName = "";// 会员真实姓名
	String cliRemark = "";
	String cliCookie = "";
	String cliId = "";
	String guiRemark = "";
	String labelUuid = "";
	String cliLabel = "";
	String storeProvince = "";
	String storeCity = "";
	String channel = "";
	String gender = "";
	String provinceId = "";
	String cityId = "";
	String actDateStr = "";// 最后一次活跃时间
	String attDateStr = "";// 关注时间
	/**
	 * Every getNickName call overwrites this, so a stored value is replaced on each read.
	 */
	String nickName = "";// 你给用户起的昵称
	long createDate;
	long attDate;
	long actDate;// 最后一次活跃时间 时间戳，方便程序计算
	int m;// 距离离线时间还差多少分钟 过了离线时间 该值为0
	boolean isClick;
	String showTime;// 显示时间
	boolean isSee;// 是否查看过客户资料
	private EnumCustomerAdapter enumCustomerAdapter;

	/**
	 * Calls getMm, so it also refreshes m as a side effect. It is true only while minutes remain
	 * in the window and isAtt is exactly "1".
	 */
	public boolean isOffline() {
		return getMm() > 0 && "1".equals(getIsAtt());
	}

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public boolean isSee() {
		return isSee;
	}

	public void setIsSee(boolean isSee) {
		this.isSee = isSee;
	}

	/**
	 * Picks guiRemark if it passes CheckValue.checkString, otherwise fansName if it passes,
	 * otherwise id. The choice is cached in nickName before it is returned.
	 */
	public String getNickName() {
		if (CheckValue.checkString(getGuiRemark())) {
			nickName = getGuiRemark();
		} else if (CheckValue.checkString(getFansName())) {
			nickName = getFansName();
		}else {
			nickName=getId();
		}
		return nickName;
	}

	private void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Uses the same check as isCanSMS: both depend only on fansPhone passing
	 * CheckValue.checkString.
	 */
	public boolean isCanPhone() {
		if (CheckValue.checkString(getFansPhone())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCanSMS() {
		if (CheckValue.checkString(getFansPhone())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Chat availability depends only on sysUuid passing CheckValue.checkString.
	 */
	public boolean isCanChat() {
		if (CheckValue.checkString(getSysUuid())) {
			return true;
		} else {
			return false;
		}

	}

	public String getCustomers_unique_id() {
		return customers_unique_id;
	}

	public void setCustomers_unique_id(String customers_unique_id) {
		this.customers_unique_id = customers_unique_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		this.sysUuid = sysUuid;
	}

	public String getMchUuid() {
		return mchUuid;
	}

	public void setMchUuid(String mchUuid) {
		this.mchUuid = mchUuid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getIsAtt() {
		return isAtt;
	}

	public void setIsAtt(String isAtt) {
		this.isAtt = isAtt;
	}

	public String getFansHead() {
		return fansHead;
	}

	public void setFansHead(String fansHead) {
		this.fansHead = fansHead;
	}

	public String getFansUuid() {
		return fansUuid;
	}

	public void setFansUuid(String fansUuid) {
		this.fansUuid = fansUuid;
		// Mirrors the fans id into customers_unique_id, so setting this one identifier sets both.
		this.customers_unique_id=fansUuid;
	}

	public String getFansName() {
		return fansName;
	}

	public void setFansName(String fansName) {
		this.fansName = fansName;
		
	}

	public String getFansPhone() {
		return fansPhone;
	}

	public void setFansPhone(String fansPhone) {
		this.fansPhone = fansPhone;
	}

	public String getFansMode() {
		return fansMode;
	}

	public void setFansMode(String fansMode) {
		this.fansMode = fansMode;
	}

	public String getCliName() {
		return cliName;
	}

	public void setCliName(String cliName) {
		this.cliName = cliName;
	}

	public String getCliRemark() {
		return cliRemark;
	}

	public void setCliRemark(String cliRemark) {
		this.cliRemark = cliRemark;
	}

	public String getCliCookie() {
		return cliCookie;
	}

	public void setCliCookie(String cliCookie) {
		this.cliCookie = cliCookie;
	}

	public String getCliId() {
		return cliId;
	}

	public void setCliId(String cliId) {
		this.cliId = cliId;
	}

	public String getGuiRemark() {
		return guiRemark;
	}

	public void setGuiRemark(String guiRemark) {
		this.guiRemark = guiRemark;
	}

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	public String getCliLabel() {
		return cliLabel;
	}

	public void setCliLabel(String cliLabel) {
		this.cliLabel = cliLabel;
	}

	public String getStoreProvince() {
		return storeProvince;
	}

	public void setStoreProvince(String storeProvince) {
		this.storeProvince = storeProvince;
	}

	public String getStoreCity() {
		return storeCity;
	}

	public void setStoreCity(String storeCity) {
		this.storeCity = storeCity;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setAttDate(long attDate) {
		this.attDate = attDate;
	}

	public long getAttDate() {
		return attDate;
	}

	/**
	 * Built from actDate on each call. A zero timestamp gives null, and the string passed to
	 * setActDateStr is never read here.
	 */
	public String getActDateStr() {
		return  getActDate() == 0 ? null : Format.dateToString3(getActDate());
	}

	public void setActDateStr(String actDateStr) {
		this.actDateStr = actDateStr;
	}

	/**
	 * Follows the same rule for attDate: zero gives null, anything else goes through
	 * Format.dateToString3.
	 */
	public String getAttDateStr() {
		return  getAttDate() == 0 ? null : Format.dateToString3(getAttDate());
	}

	public void setAttDateStr(String attDateStr) {
		this.attDateStr = attDateStr;
	}

	public void setActDate(long actDate) {
		this.actDate = actDate;
	}

	public long getActDate() {
		return actDate;
	}

	/**
	 * Returns the stored count without recomputing it; call getMm for a fresh value.
	 */
	public int getM() {
		return m;
	}

	// 按最后一次活跃时间刷新离线倒计时，并返回剩余分钟数
	public int getMm() {
		setM(onlineMinutesLeft(getActDate()));
		return getM();
	}

	public void setM(int m) {
		this.m = m;
	}

	/**
	 * Reads m as last stored, without refreshing it. Under an hour only minutes are shown, e.g. m
	 * = 45 gives "45分". Otherwise it shows hours and minutes: m = 135 gives 135/60 = 2 and 135%60
	 * = 15, so "2时15分".
	 */
	public String getShowTime() {
		return m < 60 ? m + "分" : (m / 60 + "时" + m % 60 + "分");
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * Both timeline values come from attDate through the Format helpers, not from actDate.
	 */
	public int getTimeLine() {
		return Format.dateToInt(getAttDate());
	}
	public String getTimeLineString() {
		return Format.dateToString2(getAttDate());
	}

	public EnumCustomerAdapter getEnumCustomerAdapter() {
		return enumCustomerAdapter;
	}

	public void setEnumCustomerAdapter(EnumCustomerAdapter enumCustomerAdapter) {
		this.enumCustomerAdapter = enumCustomerAdapter;
	}

	// 离线时间为48小时 以分钟为单位做递减
	public int onlineMinutesLeft(long actDate) {
		// Both calendars use the default time zone and locale, so day and hour boundaries are
		// local ones.
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		cal.setTimeInMillis(actDate);
		int minutes = 0;
		int nowYear = 0;
		int nowDay = 0;
		int nowHour = 0;
		int nowMi = 0;
		int cYear = 0;
		int cDay = 0;
		int cHour = 0;
		int cMi = 0;
		// A zero timestamp means no recorded activity and returns 0 before any field is compared.
		if (0 == actDate) {
			return 0;
		} else {
			nowYear = now.get(Calendar.YEAR);
			nowDay = now.get(Calendar.DAY_OF_YEAR);
			nowHour = now.get(Calendar.HOUR_OF_DAY);
			nowMi = now.get(Calendar.MINUTE);
			cYear = cal.get(Calendar.YEAR);
			cDay = cal.get(Calendar.DAY_OF_YEAR);
			cHour = cal.get(Calendar.HOUR_OF_DAY);
			cMi = cal.get(Calendar.MINUTE);
			// Within one year, day-of-year differences are compared directly: 3 or more days, or 2
			// days with the current time of day not earlier than the activity's, ends the window.
			if (nowYear == cYear) {
				if (nowDay - cDay >= 3
						|| ((nowDay - cDay) == 2 && (nowHour * 60 + nowMi >= cHour * 60 + cMi))) {
					return 0;
				}

			} else {
				// Across a year boundary both instants are shifted back two days and their day and
				// hour reread; nowMi and cMi still come from the unshifted instants. Shifted
				// instants still in two years are more than two days apart.
				Calendar calendar = Calendar.getInstance();
				// Two days is 172,800,000 ms, which still fits in int arithmetic before it is
				// widened to long for the subtraction.
				calendar.setTimeInMillis(System.currentTimeMillis() - 2 * 24 * 60
						* 60 * 1000);
				Calendar tempCal = Calendar.getInstance();
				tempCal.setTimeInMillis(actDate - 2 * 24 * 60 * 60
						* 1000);
				nowDay = calendar.get(Calendar.DAY_OF_YEAR);
				nowHour = calendar.get(Calendar.HOUR_OF_DAY);
				cDay = tempCal.get(Calendar.DAY_OF_YEAR);
				cHour = tempCal.get(Calendar.HOUR_OF_DAY);
				if (calendar.get(Calendar.YEAR) != tempCal.get(Calendar.YEAR) || nowDay - cDay >= 3
						|| ((nowDay - cDay) == 2 && (nowHour * 60 + nowMi >= cHour * 60 + cMi))) {
					return 0;
				}
			}
			// The result is 2880 minus the elapsed day, hour and minute differences. Example:
			// activity on day 100 at 10:30 and now day 101 at 09:00 gives 2880 - (1440 - 60 - 30)
			// = 1530. Now day 102 at 10:00 gives 2880 - (2880 + 0 - 30) = 30. At 10:30 or later on
			// day 102, the two-day check has already returned 0.
			minutes = 2880 - ((nowDay - cDay) * 24 * 60 + (nowHour - cHour)
					* 60 + (nowMi - cMi));
		}
		return minutes;
	}
}
