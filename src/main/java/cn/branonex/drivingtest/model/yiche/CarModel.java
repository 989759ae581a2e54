/*
 * Carries one car price quote from a dealer: identity and update data for the price entry, the
 * model's name and image, the list, discount, actual and group-buy prices, stock state, and the
 * dealer's identity, city and contact details. Fields are plain mutable state set through setters.
 * writeToParcel writes all twenty-two fields in one fixed order, so the object can be passed
 * between Android components and rebuilt by the reader behind CREATOR.
 */
package cn.branonex.drivingtest.model.yiche;

import android.os.Parcel;
import android.os.Parcelable;

public class CarModel implements Parcelable {
	
	long NewsID;					//媒体价格ID
	int RemainDay;					//信息每隔多少天更新
	String UpdateTime;				//价格更新时间

	long CarID;						//车型ID
	String CarName;					//车型名称
	String iamgeUrl;				//车型图
	double ReferPrice;				//厂商指导价
	double FavPrice;				//优惠
	/**
	 * Stored exactly as set; nothing here computes it from ReferPrice and FavPrice, so the three
	 * prices can disagree if callers set them independently.
	 */
	double ActPrice;				//实际优惠后价格
	int Discount;					//折扣
	/**
	 * Kept as an int, and nothing limits it to 0 or 1; any value set here is stored and parcelled
	 * as given.
	 */
	int IsPresent;					//是否促销
	double PrePrice;				//团购价格
	String PreInfo;					//团购优惠信息
	String StoreState;				//是否有现车
	String PicUrl;					//经销商图片
	
	long DealerID;					//经销商ID
	String DealerName;				//经销商名称
	/**
	 * Like IsPresent, an int flag with no range check.
	 */
	int Is4s;						//是否4s
	int CityID;						//城市ID
	String CallCenterNumber;		//订车电话
	String SaleRegion;				//销售区域
	String NewsUrl;					//新闻地址
	
	public long getNewsID() {
		return NewsID;
	}
	public void setNewsID(long newsID) {
		NewsID = newsID;
	}
	public int getRemainDay() {
		return RemainDay;
	}
	public void setRemainDay(int remainDay) {
		RemainDay = remainDay;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public long getCarID() {
		return CarID;
	}
	public void setCarID(long carID) {
		CarID = carID;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getIamgeUrl() {
		return iamgeUrl;
	}
	public void setIamgeUrl(String iamgeUrl) {
		this.iamgeUrl = iamgeUrl;
	}
	public double getReferPrice() {
		return ReferPrice;
	}
	public void setReferPrice(double referPrice) {
		ReferPrice = referPrice;
	}
	public double getFavPrice() {
		return FavPrice;
	}
	public void setFavPrice(double favPrice) {
		FavPrice = favPrice;
	}
	public double getActPrice() {
		return ActPrice;
	}
	public void setActPrice(double actPrice) {
		ActPrice = actPrice;
	}
	public int getDiscount() {
		return Discount;
	}
	public void setDiscount(int discount) {
		Discount = discount;
	}
	public int getIsPresent() {
		return IsPresent;
	}
	public void setIsPresent(int isPresent) {
		IsPresent = isPresent;
	}
	public double getPrePrice() {
		return PrePrice;
	}
	public void setPrePrice(double prePrice) {
		PrePrice = prePrice;
	}
	public String getPreInfo() {
		return PreInfo;
	}
	public void setPreInfo(String preInfo) {
		PreInfo = preInfo;
	}
	public String getStoreState() {
		return StoreState;
	}
	public void setStoreState(String storeState) {
		StoreState = storeState;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public void setDealerID(long dealerID) {
		DealerID = dealerID;
	}
	public long getDealerID() {
		return DealerID;
	}
	public String getDealerName() {
		return DealerName;
	}
	public void setDealerName(String dealerName) {
		DealerName = dealerName;
	}
	public int getIs4s() {
		return Is4s;
	}
	public void setIs4s(int is4s) {
		Is4s = is4s;
	}
	public int getCityID() {
		return CityID;
	}
	public void setCityID(int cityID) {
		CityID = cityID;
	}
	public String getCallCenterNumber() {
		return CallCenterNumber;
	}
	public void setCallCenterNumber(String callCenterNumber) {
		CallCenterNumber = callCenterNumber;
	}
	public String getSaleRegion() {
		return SaleRegion;
	}
	public void setSaleRegion(String saleRegion) {
		SaleRegion = saleRegion;
	}
	public String getNewsUrl() {
		return NewsUrl;
	}
	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order and width matter here: the IDs go out as 8-byte longs, counts and flags as ints,
		// and prices as doubles. The reader must pull each field with the matching call in the
		// same order, or every later field is misread.
		dest.writeLong(NewsID);
		dest.writeInt(RemainDay);
		// writeString accepts null, so string fields that were never set come back as null after
		// the round trip.
		dest.writeString(UpdateTime);
		dest.writeLong(CarID);
		dest.writeString(CarName);
		dest.writeString(iamgeUrl);
		dest.writeDouble(ReferPrice);
		dest.writeDouble(FavPrice);
		dest.writeDouble(ActPrice);
		dest.writeInt(Discount);
		dest.writeInt(IsPresent);
		dest.writeDouble(PrePrice);
		dest.writeString(PreInfo);
		dest.writeString(StoreState);
		dest.writeString(PicUrl);
		dest.writeLong(DealerID);
		dest.writeString(DealerName);
		dest.writeInt(Is4s);
		dest.writeInt(CityID);
		dest.writeString(CallCenterNumber);
		dest.writeString(SaleRegion);
		dest.writeString(NewsUrl);
	}
	/**
	 * Android uses CREATOR to rebuild a CarModel from a parcel, so its reads must follow the
	 * writes above one for one.
	 */
	public static final Parcelable.Creator<CarModel> CREATOR = new CarModelCreator();
}
