/*
 * Holds one place as six strings (country, city, address, alias, latitude, longitude) that Android
 * components can pass to each other as a Parcelable. CREATOR rebuilds an instance through the
 * private Parcel constructor. That constructor reads the fields back in the same order
 * writeToParcel wrote them, so the two methods must change together.
 */
package net.welnetix.GymAndSlim.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationLocation implements Parcelable {
	
    /**
     * Required by the Parcelable contract; Android finds it by name to unmarshal single instances
     * and typed arrays.
     */
    public static final Parcelable.Creator<NotificationLocation> CREATOR = new Parcelable.Creator<NotificationLocation>() {
		public NotificationLocation createFromParcel(Parcel source) {
            return new NotificationLocation(source);
        }
		
        public NotificationLocation[] newArray(int size) {
            return new NotificationLocation[size];
        }
    };
	
	private String country;
	private String city;
	private String address;
	private String alias;
	private String lat;
	private String lon;
	
	public NotificationLocation() {}	
	
	private NotificationLocation(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Takes lat and lon before alias, unlike the field and parcel order, so callers must pass
	 * arguments in this signature's order.
	 */
	public NotificationLocation(String country, String city, String address, String lat, String lon, String alias) {
		this.country = country;
		this.city = city;
		this.address = address;
		this.lat = lat;
		this.lon = lon;	
		this.alias = alias;	
	}
	
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLatitude() {
		return lat;
	}

	public void setLatitude(String latitude) {
		this.lat = latitude;
	}

	public String getLongitude() {
		return lon;
	}

	public void setLongitude(String longitude) {
		this.lon = longitude;
	}
	
	/**
	 * Joins the raw strings with a comma and no space, e.g. "41.38" and "2.17" give "41.38,2.17";
	 * a null part appears as the text null.
	 */
	public String getStringLatLon() {
		return (lat + "," + lon);
	}

	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		country = in.readString();
		city = in.readString();
		address = in.readString();
		alias = in.readString();
		lat = in.readString();
		lon = in.readString();
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(country);
		dest.writeString(city);
		dest.writeString(address);
		dest.writeString(alias);
		dest.writeString(lat);
		dest.writeString(lon);
	}

	@Override
	public String toString() {
		return "LocationInfo [country=" + country + ", city=" + city
				+ ", address=" + address + ", alias=" + alias+ ", lat=" + lat
				+ ", lon=" + lon + "]";
	}
	
	
	
}
