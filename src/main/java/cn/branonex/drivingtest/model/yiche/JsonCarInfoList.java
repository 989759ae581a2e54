/*
 * Models a reply that carries a list of car entries. The outer wrapper holds an ID, a status code,
 * a message, a method name and the entry list. The wrapper is plain getter and setter state and is
 * not Parcelable. Only each nested CarInfoSubModel can be written to a Parcel, so it is the
 * entries, not the wrapper, that get passed between components.
 */
package cn.branonex.drivingtest.model.yiche;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JsonCarInfoList {
	
	private String ID;
	/**
	 * An int with no values checked here; how to interpret it is left to callers.
	 */
	private int Status;
	private String Message;
	private String Method;
	/**
	 * Null until setData is called. getData returns this same list object, not a copy, so changes
	 * made through it affect the wrapper.
	 */
	private List<CarInfoSubModel> Data;
	
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getMethod() {
		return Method;
	}

	public void setMethod(String method) {
		Method = method;
	}

	public List<CarInfoSubModel> getData() {
		return Data;
	}

	public void setData(List<CarInfoSubModel> data) {
		Data = data;
	}

	/**
	 * Static nested, so entries can be created and unparcelled without an outer JsonCarInfoList
	 * instance. Most fields, including price-like ones such as AveragePrice and CarReferPrice, are
	 * kept as strings.
	 */
	public static class CarInfoSubModel implements Parcelable {
		
		String AveragePrice;
		String Car_ID;
		String Car_Name;
		String Car_YearType;
		String CarReferPrice;
		String UnderPan_ForwardGearNum;
		String UnderPan_TransmissionType;
		String Engine_MaxPower;
		String Engine_ExhaustForFloat;
		/**
		 * MinPrice and MaxPrice are the only numeric fields of an entry; they are written with
		 * writeFloat, so the reader must use float reads at the same positions.
		 */
		float MinPrice;
		float MaxPrice;
		String Car_SaleState;
		String CarImg;
		
		public String getAveragePrice() {
			return AveragePrice;
		}
		public void setAveragePrice(String averagePrice) {
			AveragePrice = averagePrice;
		}
		public String getCar_ID() {
			return Car_ID;
		}
		public void setCar_ID(String car_ID) {
			Car_ID = car_ID;
		}
		public String getCar_Name() {
			return Car_Name;
		}
		public void setCar_Name(String car_Name) {
			Car_Name = car_Name;
		}
		public String getCar_YearType() {
			return Car_YearType;
		}
		public void setCar_YearType(String car_YearType) {
			Car_YearType = car_YearType;
		}
		public String getCarReferPrice() {
			return CarReferPrice;
		}
		public void setCarReferPrice(String carReferPrice) {
			CarReferPrice = carReferPrice;
		}
		public String getUnderPan_ForwardGearNum() {
			return UnderPan_ForwardGearNum;
		}
		public void setUnderPan_ForwardGearNum(String underPan_ForwardGearNum) {
			UnderPan_ForwardGearNum = underPan_ForwardGearNum;
		}
		public String getUnderPan_TransmissionType() {
			return UnderPan_TransmissionType;
		}
		public void setUnderPan_TransmissionType(String underPan_TransmissionType) {
			UnderPan_TransmissionType = underPan_TransmissionType;
		}
		public String getEngine_MaxPower() {
			return Engine_MaxPower;
		}
		public void setEngine_MaxPower(String engine_MaxPower) {
			Engine_MaxPower = engine_MaxPower;
		}
		public String getEngine_ExhaustForFloat() {
			return Engine_ExhaustForFloat;
		}
		public void setEngine_ExhaustForFloat(String engine_ExhaustForFloat) {
			Engine_ExhaustForFloat = engine_ExhaustForFloat;
		}
		public float getMinPrice() {
			return MinPrice;
		}
		public void setMinPrice(float minPrice) {
			MinPrice = minPrice;
		}
		public float getMaxPrice() {
			return MaxPrice;
		}
		public void setMaxPrice(float maxPrice) {
			MaxPrice = maxPrice;
		}
		public String getCar_SaleState() {
			return Car_SaleState;
		}
		public void setCar_SaleState(String car_SaleState) {
			Car_SaleState = car_SaleState;
		}
		public String getCarImg() {
			return CarImg;
		}
		public void setCarImg(String carImg) {
			CarImg = carImg;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes all thirteen fields in declaration order. The reader behind CREATOR must read
			// nine strings, then two floats, then two strings, in exactly this sequence.
			dest.writeString(AveragePrice);
			dest.writeString(Car_ID);
			dest.writeString(Car_Name);
			dest.writeString(Car_YearType);
			dest.writeString(CarReferPrice);
			dest.writeString(UnderPan_ForwardGearNum);
			dest.writeString(UnderPan_TransmissionType);
			dest.writeString(Engine_MaxPower);
			dest.writeString(Engine_ExhaustForFloat);
			dest.writeFloat(MinPrice);
			dest.writeFloat(MaxPrice);
			dest.writeString(Car_SaleState);
			dest.writeString(CarImg);
		}
		
		/**
		 * Rebuilds entries from a parcel, so it must stay in step with writeToParcel above.
		 */
		public static final Parcelable.Creator<CarInfoSubModel> CREATOR = new CarInfoSubModelCreator();
		
	}
	
}
